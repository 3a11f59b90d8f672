package unnamed;

import com.brinofen.phone.PhoneApplication;

/**
 * Wraps the start-up load of the conversations (DataInit.init) as a Runnable so it can be posted
 * or run on another thread.
 */
final class DeferredInitTask implements Runnable {
    
    @Override
    public void run() {
        DataInit.init(PhoneApplication.getInstance());
    }
}

package unnamed;

/**
 * Wraps AppStartup.init as a Runnable so it can be posted or run on another thread.
 */
final class DeferredInitTask implements Runnable {
    
    @Override
    public void run() {
        AppStartup.init();
    }
}

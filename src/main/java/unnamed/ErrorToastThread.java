/*
 * Shows a long, centred toast with an exit notice plus the given message, using the owning
 * CrashHandler's context. It runs on its own thread: Looper.prepare lets that thread create the
 * toast, and Looper.loop keeps the thread alive so the toast can display.
 */
package unnamed;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

final class ErrorToastThread extends Thread {
    final CrashHandler owner;
    final String message;

    ErrorToastThread(CrashHandler owner, String message) {
        this.owner = owner;
        this.message = message;
    }
    
    @Override
    public void run() {
        Looper.prepare();
        Toast toast = Toast.makeText(this.owner.context, (new StringBuilder())
                .append("程序出错，即将退出:\r\n").append(this.message)
                .toString(), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Looper.loop();
    }

}

/*
 * For message code 2, calls the installer's onCheckFinished and then shows its install dialog for
 * the APK path carried in msg.obj. Any exception, including one from the base handler, is printed
 * and dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class InstallHandler extends Handler {
    final ApkInstaller installer;

    InstallHandler(final ApkInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void handleMessage(final Message msg) {
        try {
            switch (msg.what) {
                case 2:
                    this.installer.onCheckFinished();
                    this.installer.showInstallDialog(this.installer.context, (String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

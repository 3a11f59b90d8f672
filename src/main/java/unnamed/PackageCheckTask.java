/*
 * Checks an APK file in the background: it reads the file's package info and asks the installer
 * for a matching installed package, reporting any match through onPackageFound. It then posts
 * message code 2 with the path to the installer's handler; 2 is the code on which InstallHandler
 * shows the install dialog.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Message;

final class PackageCheckTask implements Runnable {
    final ApkInstaller installer;
    final String packagePath;

    PackageCheckTask(ApkInstaller installer, String packagePath) {
        this.installer = installer;
        this.packagePath = packagePath;
    }

    @Override
    public void run() {
        PackageInfo packageInfo = ApkInstaller.getArchiveInfo(this.installer.context, this.packagePath);
        String installedPackage = this.installer.findInstalledPackage(packageInfo);
        if (installedPackage != null) {
            this.installer.onPackageFound(this.installer.context, installedPackage, this.packagePath);
        }
        // This message is sent whether or not a package was found.
        Message message = new Message();
        message.what = 2;
        message.obj = this.packagePath;
        this.installer.handler.sendMessage(message);
    }
}

/*
 * Dialog click handler that opens the system package installer for a downloaded APK path.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class InstallApkListener implements DialogInterface.OnClickListener {
    final ApkInstaller installer;
    final String apkPath;
    final Context context;

    InstallApkListener(ApkInstaller installer, String apkPath, Context context) {
        this.installer = installer;
        this.apkPath = apkPath;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        MiscUtils.chmod("644", this.apkPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK is needed because the stored context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + this.apkPath), "application/vnd.android.package-archive");
        this.context.startActivity(intent);
    }
}

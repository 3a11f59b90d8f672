package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.brinofen.phone.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Checks, before the payment-app charge screen, that the payment app's pay service is installed.
 * When it is not, the installer bundled in the assets is copied out, checked against the installed
 * packages on a worker thread (PackageCheckTask), and InstallHandler then offers to install it.
 */
public class ApkInstaller {
    /** The bundled installer of the payment app, in assets/. */
    static final String APK_NAME = "alipay_plugin.apk";

    Context context;
    Handler handler;
    private ProgressDialog progressDialog;

    public ApkInstaller(Context context) {
        this.context = context;
        this.handler = new InstallHandler(this);
    }

    /**
     * True when an app answers the pay service action. Otherwise false, and the install offer
     * follows once the bundled installer has been checked.
     */
    public boolean checkInstalled() {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(IAlixPay.class.getName()), 0);
        if (services != null && services.size() > 0) {
            return true;
        }
        String path = context.getCacheDir().getAbsolutePath() + "/" + APK_NAME;
        if (copyAsset(APK_NAME, path)) {
            progressDialog = ProgressDialog.show(context, null,
                    context.getString(R.string.alipay_checking_install), false, true);
            new Thread(new PackageCheckTask(this, path)).start();
        } else {
            ToastUtil.showToast(R.string.alipay_not_installed);
        }
        return false;
    }

    private boolean copyAsset(String name, String path) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(name);
            out = new FileOutputStream(path);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            Logger.error("copy " + name + " failed: " + e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Ends the check: the progress dialog closes. */
    void onCheckFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Asks whether to install the package at path; OK hands it to the system installer. */
    void showInstallDialog(Context context, String path) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alipay_install_title)
                .setMessage(R.string.alipay_install_message)
                .setPositiveButton(R.string.alipay_install_ok, new InstallApkListener(this, path, context))
                .setNegativeButton(R.string.alipay_install_cancel, new NoopClickListener(this))
                .show();
    }

    /** The package of the archive at path, or null when it cannot be read. */
    static PackageInfo getArchiveInfo(Context context, String path) {
        return context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
    }

    /** The name of the installed package that the archive would replace, or null. */
    String findInstalledPackage(PackageInfo archiveInfo) {
        if (archiveInfo == null) {
            return null;
        }
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(archiveInfo.packageName, 0);
            return installed.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** An older install of the payment app without the pay service: the archive updates it. */
    void onPackageFound(Context context, String packageName, String path) {
        Logger.info("installed " + packageName + " lacks the pay service; offering " + path);
    }
}

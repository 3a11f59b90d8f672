/*
 * Dialog click handler for ApkInstaller whose onClick has no effect.
 */
package unnamed;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {
    final ApkInstaller installer;

    NoopClickListener(final ApkInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}

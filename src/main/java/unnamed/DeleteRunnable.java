/*
 * Runnable that deletes the rows matching a where clause and its selection arguments from a
 * content URI, through SqliteWrapper, using the owning MessageSender's context and resolver, on
 * whichever thread runs it.
 */
package unnamed;

import android.net.Uri;

import com.brinofen.phone.mms.util.SqliteWrapper;

final class DeleteRunnable implements Runnable {

    final MessageSender owner;
    final Uri uri;
    final String where;
    final String[] selectionArgs;

    DeleteRunnable(MessageSender owner, Uri uri, String where, String[] selectionArgs) {
        this.owner = owner;
        this.uri = uri;
        this.where = where;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public void run() {
        SqliteWrapper.delete(owner.context, owner.resolver, uri, where, selectionArgs);
    }
}

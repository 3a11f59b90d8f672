/*
 * Loads a small photo with rounded corners for one contact into the owner's bitmap cache, and
 * tells the owner's listener on the UI thread when a bitmap was cached. An existing cache entry
 * ends the work early. With a photo id, the photo blob is read from the contacts Data table. With
 * no blob, or no photo id, it falls back to an account photo looked up by phone number, but only
 * when the contact's photo flag is "1". Every path scales to 50 by 50 and rounds the corners with
 * radius 4 before caching under the raw contact id.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.Iterator;
import java.util.List;

class PhotoLoadTask extends AsyncTask<Contact, Void, Boolean> {

    final ContactPhotoLoader owner;

    PhotoLoadTask(ContactPhotoLoader owner) {
        this.owner = owner;
    }


    // Uses the account photo of the first valid phone number that has one.
    private boolean cachePhotoFromRecord(Contact contact) {

        long contactId = contact.getRawContactId();
        List phoneList = contact.getPhones();
        // A null or empty phone list returns false without any lookup.
        if ((phoneList == null) || (phoneList.size() <= 0))
            return false;
        Iterator<MessageEntry> iterator = phoneList.iterator();
        while(true) {
            if (!iterator.hasNext())
                return false;
            // Invalid numbers are skipped, and the loop stops at the first number that has an
            // account photo.
            String strPhone = iterator.next().getContent();

            if (PhoneNumberChecker.isValidPhoneNumber(strPhone)) {
                Bitmap accountPhoto = AccountDataDao.getInstance().getAccountPhoto(strPhone);
                if (accountPhoto != null) {
                    Bitmap mBitmap = Bitmap.createScaledBitmap(accountPhoto, 50, 50, true);
                    // createScaledBitmap can return the same instance when the source is already
                    // 50 by 50, so the source is recycled only when it is a different object.
                    if (mBitmap != accountPhoto)
                        accountPhoto.recycle();
                    Bitmap realBitmap = BitmapUtil2.roundCorners(mBitmap, 4.0F);
                    mBitmap.recycle();
                    owner.bitmapCache.put(contactId, realBitmap);
                    return true;
                }
            }
        }
    }

    protected Boolean loadPhoto(Contact... contacts) {


        try {
            Contact contact = contacts[0];
            long contactId = contact.getRawContactId();
            // A cache hit falls through to return false, so the listener is not notified again.
            Bitmap bCachedBitmap = owner.getCachedBitmap(Long.valueOf(contactId));
            if (bCachedBitmap == null) {
                long phoneId = contact.getPhotoId();

                if (phoneId != 0) {
                    Cursor cursor = null;
                    try {
                        cursor = owner.resolver.query(ContactsContract.Data.CONTENT_URI, ContactPhotoLoader.PROJECTION,
                                "_id = " + phoneId, null, null);
                        if ((cursor != null) && (cursor.moveToNext())) {
                            byte[] blob = cursor.getBlob(1);
                            // Starts as true so that the blob path reports success; the fallback
                            // paths override it.
                            Boolean bool = true;

                            if (blob != null) {
                                Bitmap photoBitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                                Bitmap bScaleSmall = Bitmap.createScaledBitmap(photoBitmap, 50, 50, true);
                                if (bScaleSmall != photoBitmap)
                                    photoBitmap.recycle();
                                Bitmap realBitmap = BitmapUtil2.roundCorners(bScaleSmall, 4.0F);
                                bScaleSmall.recycle();
                                owner.bitmapCache.put(contactId, realBitmap);

                            } else {
                                if ("1".equals(contact.getPhotoFlag())) {
                                    bool = Boolean.valueOf(cachePhotoFromRecord(contact));

                                } else {

                                    bool = false;
                                }
                            }
                            return bool;
                        } else {
                            // When no row matches the photo id, this returns false without trying
                            // the account photo.
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if ("1".equals(contact.getPhotoFlag())) {
                    return cachePhotoFromRecord(contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    protected void onPhotoLoaded(Boolean aBoolean) {

        // Only a true result triggers onChanged; loadPhoto never returns null, so the unboxing
        // here cannot fail.
        if (aBoolean)
            this.owner.listener.onChanged();
    }

    @Override
    protected Boolean doInBackground(Contact... params) {
        return loadPhoto(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onPhotoLoaded(aBoolean);
    }
}

/*
 * Builds a list of Recipient objects from strings, parsed entries or a semicolon-separated string,
 * skipping empty values. Addresses come out as a de-duplicated array or as a semicolon-joined
 * string. It can also report whether any recipient is flagged. Two lists compare by size and
 * membership, ignoring order.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecipientList extends ArrayList {

   public static RecipientList fromIterable(Iterable source, boolean flag) {
      RecipientList recipientList = new RecipientList();
      // Every element must be a String. Null or empty ones are skipped, and flag is passed to each
      // created Recipient.
      Iterator itr = source.iterator();
      while(itr.hasNext()) {
         String number = (String)itr.next();
         if(!TextUtils.isEmpty(number)) {
            Recipient recipient = Recipient.create(number, flag);
            recipientList.add(recipient);
         }
      }

      return recipientList;
   }
   public static RecipientList fromEntries(String source, boolean flag) {
      RecipientList recipientList = new RecipientList();
      List contactList = AppStartup.parseEntries(source);
      Iterator itr = contactList.iterator();
      while(itr.hasNext()) {
         TimedLabel entry = (TimedLabel)itr.next();
         // Only entries with a non-empty name are kept. The name becomes the address and the id
         // is kept as the recipient id.
         if(entry != null && !TextUtils.isEmpty(entry.name)) {
            Recipient recipient = Recipient.create(entry.name, flag);
            recipient.setRecipientId(entry.id);
            recipientList.add(recipient);
         }
      }
      return recipientList;
   }

   public static RecipientList fromSemicolonString(String semicolonString, boolean flag, boolean keepString) {
      RecipientList recipientList = new RecipientList();
      // Empty pieces from doubled or trailing semicolons are skipped, so "1;;2" gives two
      // recipients.
      String[] dests = semicolonString.split(";");
      for(String destNumber : dests) {
         if(!TextUtils.isEmpty(destNumber)) {
            Recipient recipient = Recipient.create(destNumber, flag);
            // With keepString set, the raw piece also becomes the recipient's name.
            if(keepString) {
               recipient.setName(destNumber);
            }
            recipientList.add(recipient);
         }
      }
      return recipientList;
   }
   public String joinAddresses() {
      // Joins the unescaped, de-duplicated addresses, so a list holding "a" twice gives "a".
      return TextUtils.join(";", this.getAddresses());
   }

   public String[] getAddressArray(boolean escapeAddress) {
      List addressList = new ArrayList();
      for (Object obj : this) {
         Recipient recipient = (Recipient) obj;
         String address = recipient.getAddress();
         if (escapeAddress) {
            address = AddressValidator.escape(address);
         }
         // Empty addresses and repeats are dropped after escaping, and first-seen order is kept.
         // The addresses a, a and "" give [a].
         if (!TextUtils.isEmpty(address) && !addressList.contains(address)) {
            addressList.add(address);
         }
      }
      return (String[]) addressList.toArray(new String[addressList.size()]);
   }

   public boolean hasFlaggedAddress() {
      Iterator itr = this.iterator();
      Recipient flagged;
      // Returns true at the first flagged recipient; an empty list returns false.
      do {
         if(!itr.hasNext()) {
            return false;
         }
         Recipient recipient = (Recipient)itr.next();
         flagged = recipient;
      } while(!flagged.isFlagged());
      return true;
   }
   public String[] getAddresses() {
      return this.getAddressArray(false);
   }
   public boolean equals(Object obj) {
      boolean isEquals = false;
      try {
         RecipientList recipientList = (RecipientList)obj;
         // Lists of equal size match when every recipient here is contained in the other. A null
         // argument yields false. A non-RecipientList argument throws ClassCastException inside
         // the try and also yields false.
         if(recipientList != null && this.size() == recipientList.size()) {
            Iterator itr = this.iterator();
            do {
               if(!itr.hasNext()) {
                  return true;
               }
            } while(recipientList.contains((Recipient)itr.next()));
            return false;
         }
      } catch (ClassCastException e) {}
      return isEquals;
   }

   /**
    * Depends only on the size, since equals ignores order and repeats.
    */
   public int hashCode() {
      return this.size();
   }

}

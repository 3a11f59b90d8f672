/*
 * Builds the client's server requests and hands them to a task queue. Each public method creates a
 * NetworkTask around the caller's ErrorListener and tags it with an id string. It then fills in
 * one of two kinds of payload. The first is headers and parameter lists only. The second is a URL
 * plus an XML message made from parallel tag-name and tag-value arrays, then encrypted. Every path
 * ends in sendWithType, which stores a result code, uses that code to pick a parser from
 * PacketHandlerFactory and adds the task to TaskManager. The class keeps no per-request state; its
 * only field is the shared instance behind getInstance.
 */
package unnamed;

import com.brinofen.phone.PhoneApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServerRequests {
   private static ServerRequests instance;

   /**
    * Private, so the only instance is the one getInstance creates.
    */
   private ServerRequests() {
   }

   /**
    * The first call creates the instance and every later call returns that same object; nothing
    * else ever assigns the field.
    */
   public static ServerRequests getInstance() {
      if (instance == null) {
         instance = new ServerRequests();
      }

      return instance;
   }

   /**
    * Shorthand for result code 0. Requests that need no dedicated parser code use it, such as
    * checkVersion, requestClientAuth, uploadUserFeedback, getGift and queryPointsInfo.
    */
   private void send(NetworkTask request) {
      this.sendWithType(request, 0);
   }

   /**
    * Every request in this class passes through here. The order matters: the parser is looked up
    * by the code just stored, and only then is the fully prepared task queued. Nothing is sent on
    * the network in this method itself; it returns once TaskManager has the task.
    */
   private void sendWithType(NetworkTask request, int resultCode) {
      request.setResultCode(resultCode);
      // The lookup reads the code back from the request, so it must follow setResultCode. Swapping
      // the two lines would pick the parser for whatever code the task held before.
      request.setParser(PacketHandlerFactory.getInstance().getHandler(request.getResultCode()));
      // Queuing is the last step. Any header, parameter or body set on the task after this line is
      // not part of this call's preparation.
      TaskManager.getInstance().addTask(request);
   }

   /**
    * Shared by the circle-member requests. It puts the add, update and delete lists under fixed
    * keys and the circle id under a header. Callers pass null for the lists they do not change,
    * for example removeCircleMembers passes only a delete list. The caller still sets the id and
    * result code afterwards.
    */
   private NetworkTask buildCircleMemberRequest(ErrorListener listener, String circleId, ArrayList addMembers, ArrayList updateMembers, ArrayList deleteMembers) {
      NetworkTask request = new NetworkTask(listener);
      request.putParams("addCircleMemberList", addMembers);
      request.putParams("updateCircleMemberList", updateMembers);
      request.putParams("delCircleMemberList", deleteMembers);
      // This header is named "circleid" in lower case. The other circle requests in this class use
      // the "Circle-Id" header instead.
      request.putHeader("circleid", circleId);
      return request;
   }

   /**
    * Asks for the newest client version. The body holds only the user agent and request time, so
    * no stored user info is read.
    */
   public void checkVersion(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("101012");
      // buildUrlPath takes no uid, unlike the per-user requests that call AppConfig.buildUrl with
      // the stored uid.
      request.setUrl(AppConfig.buildUrlPath("/GetNewestVersion"));
      String[] customTagName = new String[]{"useragent", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String[] customTagContent = new String[]{userAgent, DateFormatter.getCurrentTime()};
      // With both custom arrays null, the message carries only the two base tags.
      String customMsg = NetworkUtils.buildXmlMessage(customTagName, customTagContent, (String[])null, (String[])null);
      // The message is logged in plain form, before the encryption on the next line.
      Logger.debug("update version:" + customMsg);
      // Like most bodies here, this one is encrypted with the fixed key string. chargePoints is
      // the one method that may choose another key.
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.send(request);
   }

   /**
    * Asks for contact updates since the stored update time, starting at item startNo, and routes
    * the reply to the parser for code 36.
    */
   public void queryContactUpdate(ErrorListener listener, int startNo) {
      NetworkTask request = new NetworkTask(listener);
      // This may be null when the setting was never stored. No default is applied here, unlike
      // getRechargeable, which substitutes an empty string.
      String lastUpdateTime = AppConfig.getConfig("XContact-UpdateTime");
      request.setId("600015");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      // The stored user info must be non-null, since its uid is read directly to build the
      // per-user URL. The same holds for every method that calls getUserInfo().getUid().
      String url = AppConfig.buildUrl("/GetContactUpdateInfo", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"lastupdatetime", "startno"};
      // The start number becomes decimal text, for example 20 becomes "20".
      String[] customTagVal = new String[]{lastUpdateTime, "" + startNo};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 36);
   }

   /**
    * Hands the server the address book's numbers (type 0: all of them, 1: those just saved); it
    * answers with the state of the registered ones in the push /UpdateContactsStatus.
    */
   public void uploadContactsStatus(ErrorListener listener, int type, String[] numbers) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301032");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      request.setUrl(AppConfig.buildUrl("/UploadContactsStatus", userInfo.getUid()));
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String[] baseTagVal = new String[]{AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(), DateFormatter.getCurrentTime()};
      String[] customTagStr = new String[]{"type", "contacts"};
      // The type is sent as decimal text, so 1 becomes "1". The numbers array is joined into one
      // comma-separated value under the single "contacts" tag.
      String[] customTagVal = new String[]{"" + type, StringUtils.join(numbers, ",")};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      request.setRequestBody(CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg));
      // It goes through send, so the parser for result code 0 handles the reply.
      this.send(request);
   }

   /**
    * Confirms a downloaded range of changes, from startNo to endNo, each sent as decimal text.
    */
   public void confirmDownloadChanged(ErrorListener listener, int startNo, int endNo) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301041");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/ConfirmDownloadChanged", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      // This request and verifyClientAuth stamp the request time with DateFormatter.FULL_FORMAT.
      // The other methods here use the default format.
      String timeStr = DateFormatter.getCurrentTime(DateFormatter.FULL_FORMAT);
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"startno", "endno"};
      String[] customTagVal = new String[]{"" + startNo, "" + endNo};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.send(request);
   }

   /**
    * A header-only request: it sets no URL and no body, just the id and two headers. The parser
    * for result code 1 handles it, and that code is shared by most message, thread, contact and
    * call queries in this class.
    */
   public void requestMessageList(ErrorListener listener, int count, String lastTime) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500001");
      // The count is turned into text, for example 50 becomes "50". lastTime is passed through as
      // given.
      request.putHeader("num", "" + count);
      request.putHeader("lastTime", lastTime);
      this.sendWithType(request, 1);
   }

   /**
    * The same as requestMessageList, with the thread id added as a decimal-text header.
    */
   public void requestMessagesByThread(ErrorListener listener, int count, String lastTime, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500005");
      request.putHeader("num", "" + count);
      request.putHeader("lastTime", lastTime);
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   /**
    * Adds the phone number to the thread-scoped message query.
    */
   public void requestMessagesByPhone(ErrorListener listener, int count, String lastTime, long threadId, String phone) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500004");
      request.putHeader("num", "" + count);
      request.putHeader("lastTime", lastTime);
      request.putHeader("threadId", "" + threadId);
      request.putHeader("phoneNum", phone);
      this.sendWithType(request, 1);
   }

   /**
    * Only the thread id travels, as a header in decimal text.
    */
   public void requestThreadInfo(ErrorListener listener, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500007");
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   /**
    * Both the message id and the flag value are sent as decimal-text headers.
    */
   public void updateMessageFlag(ErrorListener listener, long msgId, int msgFlag) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500011");
      request.putHeader("msgId", "" + msgId);
      request.putHeader("msgFlag", "" + msgFlag);
      this.sendWithType(request, 1);
   }

   /**
    * Starts client authentication for a phone number. The body pairs the number with the device id
    * and the wifi MAC address.
    */
   public void requestClientAuth(ErrorListener listener, String phoneNumber) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("101010");
      request.setUrl(AppConfig.buildUrlPath("/ClientAuth"));
      // withImei is true when the device id is empty, and in that case the tag name at index 1 is
      // blank. withMAC works the same way for the MAC address at index 2.
      boolean withImei = StringUtils.isEmpty((CharSequence)PhoneApplication.getInstance().getDeviceId2());
      boolean withMAC = StringUtils.isEmpty((CharSequence)NetworkUtils.getWifiMacAddress(PhoneApplication.getInstance()));
      // Names and values are parallel arrays. Index 1 pairs "imei" (or "") with the IMEI, and
      // index 2 pairs "mac" (or "") with the wifi MAC address.
      String[] customTagStr = new String[]{"mobilenum", withImei?"":"imei", withMAC?"":"mac"};
      // The device id and MAC are read a second time here for the values. The value array always
      // has three entries, even when a name beside it is blank.
      String[] customTagVal = new String[]{phoneNumber, PhoneApplication.getInstance().getDeviceId2(), NetworkUtils.getWifiMacAddress(PhoneApplication.getInstance())};
      String[] baseTagStr = new String[]{"useragent", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, timeStr};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      // The reply goes to the parser for result code 0. verifyClientAuth, which posts to the same
      // /ClientAuth path, uses result code 18.
      this.send(request);
   }

   /**
    * Sends the background setting. The uid argument goes only into the "number" header; the URL is
    * built from the stored user info's uid instead.
    */
   public void uploadBackgroundSetting(ErrorListener listener, String uid, int background) {
      NetworkTask httpPostRequest = new NetworkTask(listener);
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/UploadUserinfo", userInfo.getUid());
      httpPostRequest.setUrl(url);
      httpPostRequest.setId("600017");
      httpPostRequest.putHeader("number", uid);
      httpPostRequest.putHeader("background", String.valueOf(background));
      // The body comes from XmlRequestBuilder.buildUploadRequest with the constant 1 and the
      // background value, not from buildXmlMessage. So no useragent, network or reqtime tags are
      // added here.
      String reqSrc = XmlRequestBuilder.buildUploadRequest(1, background);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", reqSrc);
      httpPostRequest.setRequestBody(reqMsg);
      // Same /UploadUserinfo path as uploadUserInfo, but with its own id and result code 37.
      this.sendWithType(httpPostRequest, 37);
   }

   /**
    * The second step of client authentication. It repeats the device details and adds the SMS
    * verification code and a channel id.
    */
   public void verifyClientAuth(ErrorListener listener, String phoneNumber, String verifyCode) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("101011");
      request.setUrl(AppConfig.buildUrlPath("/ClientAuth"));
      boolean withImei = StringUtils.isEmpty((CharSequence)PhoneApplication.getInstance().getDeviceId2());
      boolean withMAC = StringUtils.isEmpty((CharSequence)NetworkUtils.getWifiMacAddress(PhoneApplication.getInstance()));
      // The channel id value is AppConfig.getDeviceId(). As with the IMEI and MAC, its tag name is
      // blank whenever that value is empty.
      boolean withChannel = StringUtils.isEmpty((CharSequence)AppConfig.getDeviceId());
      // Five name/value pairs line up by position: mobilenum, smsverifycode, then the three
      // optional names whose values are read on the next line.
      String[] customTagStr = new String[]{"mobilenum", "smsverifycode", withImei?"":"imei", withMAC?"":"mac", withChannel?"":"channelid"};
      String[] customTagVal = new String[]{phoneNumber, verifyCode, PhoneApplication.getInstance().getDeviceId2(), NetworkUtils.getWifiMacAddress(PhoneApplication.getInstance()), AppConfig.getDeviceId()};
      String[] baseTagStr = new String[]{"useragent", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String timeStr = DateFormatter.getCurrentTime(DateFormatter.FULL_FORMAT);
      String[] baseTagVal = new String[]{userAgent, timeStr};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      // Result code 18 routes the reply to its own parser.
      this.sendWithType(request, 18);
   }

   /**
    * Posts a text message to a circle. The circle id goes both in the Circle-Id header and in the
    * encrypted "circleid" tag.
    */
   public void createTextMessage(ErrorListener listener, String circleId, String recentMessageId, String content) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700012");
      request.putHeader("Circle-Id", circleId);
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/CreateTextMessage", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"circleid", "recentmessageid", "message"};
      String[] customTagVal = new String[]{circleId, recentMessageId, content};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      // Result code 30 selects the parser for this reply.
      this.sendWithType(request, 30);
   }

   /**
    * Header-only circle message fetch with no URL or body. Null inputs are replaced by "0".
    */
   public void updateCircleMessageList(ErrorListener listener, String circleId, String recentMessageId, String updateLastTime, int count) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700021");
      request.putHeader("Circle-Id", circleId);
      // Always asks for the raw result here. requestCircleMessages, which has the same headers,
      // lets the caller choose.
      request.setReturnRaw(true);
      // For example, a null updateLastTime sends "0", and a value such as "1700" is sent
      // unchanged.
      request.putHeader("update-lasttime", updateLastTime == null?"0":updateLastTime);
      request.putHeader("message-id", recentMessageId == null?"0":recentMessageId);
      // Action type "0" is what this and requestCircleMessages send. recallCircleMessage sends
      // "1".
      request.putHeader("action-type", "0");
      request.putHeader("message-num", "" + count);
      this.sendWithType(request, 44);
   }

   public void uploadUserFeedback(ErrorListener listener, String feedback, String userName, String cellNum, String email) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("600006");
      request.setUrl(AppConfig.buildUrlPath("/UploadUserFeedback"));
      String[] baseTagStr = new String[]{"useragent", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, timeStr};
      String[] customTagStr = new String[]{"userid", "cellnum", "email", "content"};
      String[] customTagVal = new String[]{userName, cellNum, email, feedback};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.send(request);
   }

   /**
    * Charges points with a card. The tag names differ from the parameter names, so see the mapping
    * below.
    */
   public void chargePoints(ErrorListener listener, String chargeType, String months, String price, String cardNum, String cardPwd) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("800004");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/ChargePoints", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      // Values pair by position: months is sent as "provinces", price as "amount", cardNum as
      // "cardno" and cardPwd as "cardpw".
      String[] customTagStr = new String[]{"chargetype", "provinces", "amount", "cardno", "cardpw"};
      String[] customTagVal = new String[]{chargeType, months, price, cardNum, cardPwd};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      // Unlike the other requests, this body is encrypted with the signature from the stored user
      // info when there is one, else with the fixed key string (the user info holds none until set).
      String signature = AppConfig.getUserInfo().getSignature();
      if (signature == null) {
         signature = "ENCRYPTION_KEY";
      }
      String reqMsg = CryptoUtil.encryptString(signature, customMsg);
      request.setRequestBody(reqMsg);
      this.send(request);
   }

   /**
    * Like updateCircleMessageList, but the raw-result flag comes from the caller and the reply
    * goes to result code 27 instead of 44.
    */
   public void requestCircleMessages(ErrorListener listener, String circleId, String recentMessageId, String updateLastTime, boolean needRawResult, int count) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700010");
      request.putHeader("Circle-Id", circleId);
      request.setReturnRaw(needRawResult);
      request.putHeader("update-lasttime", updateLastTime == null?"0":updateLastTime);
      request.putHeader("message-id", recentMessageId == null?"0":recentMessageId);
      request.putHeader("action-type", "0");
      request.putHeader("message-num", "" + count);
      this.sendWithType(request, 27);
   }

   /**
    * Posts a picture message. The image bytes are attached as a header, and their size and MD5 go
    * into the encrypted body.
    */
   public void createPicMessage(ErrorListener listener, String circleId, String recentMessageId, String content, byte[] photoData) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700013");
      request.putHeader("Circle-Id", circleId);
      // This header holds the byte array itself, not text.
      request.putHeader("Circle-Pic", photoData);
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/CreatePicMessage", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"circleid", "recentmessageid", "message", "picsize", "picmd5", "pictype"};
      // photoData must be non-null, because its length is read. For a 2048-byte image, picsize is
      // "2048" and picmd5 is the digest of those bytes. pictype is always "0".
      String[] customTagVal = new String[]{circleId, recentMessageId, content, "" + photoData.length, StringUtils.md5(photoData), "0"};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 35);
   }

   /**
    * Fetches circle settings newer than lastUpdateTime, which is sent as "0" when null.
    */
   public void updateCircleSetting(ErrorListener listener, String circleId, String lastUpdateTime, boolean needRawResult) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700003");
      request.putHeader("Circle-Id", circleId);
      request.setReturnRaw(needRawResult);
      request.putHeader("update-lasttime", lastUpdateTime == null?"0":lastUpdateTime);
      this.sendWithType(request, 23);
   }

   /**
    * Sends all three member lists, any of which may be null, and sets the id only after the shared
    * builder returns.
    */
   public void updateCircleMembers(ErrorListener listener, String circleId, ArrayList addMembers, ArrayList updateMembers, ArrayList deleteMembers) {
      NetworkTask request = this.buildCircleMemberRequest(listener, circleId, addMembers, updateMembers, deleteMembers);
      request.setId("700009");
      this.sendWithType(request, 28);
   }

   /**
    * Searches with a keyword over the given contact list, sent as parameters under "contacts".
    */
   public void searchContacts(ErrorListener listener, String key, List contactsList) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("201021");
      request.putHeader("keyword", key);
      request.putParams("contacts", contactsList);
      this.sendWithType(request, 1);
   }

   /**
    * Adds a schedule list under "schlList". searchContactsByGroup sends the same keys under
    * another id.
    */
   public void searchContactsWithSchedule(ErrorListener listener, String key, List contactsList, ArrayList schList) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("201020");
      request.putHeader("keyword", key);
      request.putParams("contacts", contactsList);
      request.putParams("schlList", schList);
      this.sendWithType(request, 1);
   }

   /**
    * The parameter names do not match the keys: contacts becomes the add list, and addMembers goes
    * under "circle_contact".
    */
   public void uploadCircleContacts(ErrorListener listener, String circleId, List addMembers, ArrayList contacts, String charset) {
      NetworkTask request = this.buildCircleMemberRequest(listener, circleId, contacts, (ArrayList)null, (ArrayList)null);
      request.setId("700008");
      request.putParams("circle_contact", addMembers);
      // A null charset sends "0" as the SMS flag; any other value is sent unchanged.
      request.putHeader("smsflag", charset == null?"0":charset);
      this.sendWithType(request, 31);
   }

   /**
    * The members list becomes the delete list. Note that circleId comes last in this signature,
    * unlike the other circle methods.
    */
   public void removeCircleMembers(ErrorListener listener, ArrayList members, String circleId) {
      NetworkTask request = this.buildCircleMemberRequest(listener, circleId, (ArrayList)null, (ArrayList)null, members);
      request.setId("700007");
      this.sendWithType(request, 25);
   }

   /**
    * Uploads contact and group changes. Only the six known keys are read from the map, and any
    * other entries are ignored.
    */
   public void uploadContactChanges(ErrorListener listener, HashMap changeMap) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301030");
      // Three retries are set here, as in uploadContacts, requestContactInfo and
      // requestUploadSync. No other request in this class sets a retry count.
      request.setRetryCount(3);
      // A key is copied only when its value is non-null, so absent categories never appear on the
      // request. Each value must be a List, or the cast throws.
      if(changeMap.get("Add-Contacts") != null) {
         request.putParams("Add-Contacts", (List)changeMap.get("Add-Contacts"));
      }

      if(changeMap.get("Update-Contacts") != null) {
         request.putParams("Update-Contacts", (List)changeMap.get("Update-Contacts"));
      }

      if(changeMap.get("Delete-Contacts") != null) {
         request.putParams("Delete-Contacts", (List)changeMap.get("Delete-Contacts"));
      }

      if(changeMap.get("Add-Groups") != null) {
         request.putParams("Add-Groups", (List)changeMap.get("Add-Groups"));
      }

      if(changeMap.get("Update-Groups") != null) {
         request.putParams("Update-Groups", (List)changeMap.get("Update-Groups"));
      }

      if(changeMap.get("Delete-Groups") != null) {
         request.putParams("Delete-Groups", (List)changeMap.get("Delete-Groups"));
      }

      // Result code 7 selects the parser for the change upload.
      this.sendWithType(request, 7);
   }

   /**
    * The whole upload list travels as one parameter, "Upload-Body".
    */
   public void uploadContacts(ErrorListener listener, List uploadList) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301010");
      request.setRetryCount(3);
      request.putParams("Upload-Body", uploadList);
      this.sendWithType(request, 4);
   }

   /**
    * The call item is attached to the task and also turned into the XML body by
    * XmlRequestBuilder.buildPhotoTagRequest.
    */
   public void uploadUserInfo(ErrorListener listener, CallItem callItem) {
      NetworkTask request = new NetworkTask(listener);
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/UploadUserinfo", userInfo.getUid());
      request.setUrl(url);
      request.setId("600012");
      request.setCallItem(callItem);
      String reqSrc = XmlRequestBuilder.buildPhotoTagRequest(callItem);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", reqSrc);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 20);
   }

   /**
    * Sets no id, URL or body, only the contact info and result code 33.
    */
   public void requestCircleInfo(ErrorListener listener, ContactInfo circleInfo) {
      NetworkTask request = new NetworkTask(listener);
      request.setContactInfo(circleInfo);
      this.sendWithType(request, 33);
   }

   /**
    * Like uploadCircleContacts, but it carries the circle as contact info and uses result code 40.
    * A null charset again sends "0".
    */
   public void addCircleMembers(ErrorListener listener, ContactInfo circleInfo, ArrayList addMemeberList, List uploadList, String charset) {
      NetworkTask request = new NetworkTask(listener);
      request.setContactInfo(circleInfo);
      request.putParams("circle_contact", uploadList);
      request.putHeader("smsflag", charset == null?"0":charset);
      request.putParams("addCircleMemberList", addMemeberList);
      this.sendWithType(request, 40);
   }

   /**
    * Carries only the id and the raw-result flag.
    */
   public void setCircleStatus(ErrorListener listener, boolean needRawResult) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700006");
      request.setReturnRaw(needRawResult);
      this.sendWithType(request, 24);
   }

   /**
    * Uploads privilege entries. If either array is null or empty, the method returns without
    * building or queuing anything.
    */
   public void uploadPrivilegeInfo(ErrorListener listener, String[] entryTypes, String[] entryIds) {
      if(entryTypes != null && entryTypes.length != 0) {
         if(entryIds != null && entryIds.length != 0) {
            // One "action type" name is made per entry type, so two entry types give two identical
            // names. The length of entryIds is not compared with entryTypes.
            String[] types = new String[entryTypes.length];

            for(int i = 0; i < types.length; ++i) {
               types[i] = "action type";
            }

            NetworkTask request = new NetworkTask(listener);
            // The entry type is "0" when AppConfig.showPhotos is set and "1" otherwise.
            String entryType = AppConfig.showPhotos?"0":"1";
            request.setId("600016");
            ActiveActionResult userInfo = AppConfig.getUserInfo();
            String url = AppConfig.buildUrl("/UploadPrivilegeInfo", userInfo.getUid());
            request.setUrl(url);
            String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
            String userAgent = AppConfig.getUserAgent();
            String networkStr = NetworkUtils.getNetworkCategory();
            String timeStr = DateFormatter.getCurrentTime();
            String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
            // For example, with showPhotos set the start tag reads: entry type="0".
            String startTag = "entry type=\"" + entryType + "\"";
            // This uses buildXmlRequest, which takes the start tag and three parallel arrays, not
            // the name/value pairs that buildXmlMessage takes.
            String customMsg = NetworkUtils.buildXmlRequest(baseTagStr, baseTagVal, startTag, types, entryTypes, entryIds);
            String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
            request.setRequestBody(reqMsg);
            this.sendWithType(request, 38);
         }
      }
   }

   /**
    * Carries only the id; result code 11 selects the parser.
    */
   public void queryUserStatus(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("600001");
      this.sendWithType(request, 11);
   }

   /**
    * The same headers as requestMessageList, under a different id.
    */
   public void requestMessagesBefore(ErrorListener listener, int count, String lastTime) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500002");
      request.putHeader("num", "" + count);
      request.putHeader("lastTime", lastTime);
      this.sendWithType(request, 1);
   }

   /**
    * The thread-scoped variant, with the thread id as a decimal-text header.
    */
   public void requestThreadMessagesBefore(ErrorListener listener, int count, String lastTime, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500029");
      request.putHeader("num", "" + count);
      request.putHeader("lastTime", lastTime);
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   /**
    * The same as requestThreadMessagesBefore, plus the phone number.
    */
   public void requestPhoneMessagesBefore(ErrorListener listener, int count, String lastTime, long threadId, String phone) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500028");
      request.putHeader("num", "" + count);
      request.putHeader("lastTime", lastTime);
      request.putHeader("threadId", "" + threadId);
      request.putHeader("phoneNum", phone);
      this.sendWithType(request, 1);
   }

   /**
    * Only the thread id is sent, as decimal text.
    */
   public void deleteThread(ErrorListener listener, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500014");
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   /**
    * Unregisters the user with an SMS code. The "" + prefix turns a null code into the text
    * "null".
    */
   public void unregister(ErrorListener listener, String verifyCode) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("101013");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/UnReg", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"smsverifycode"};
      String[] customTagVal = new String[]{"" + verifyCode};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 17);
   }

   /**
    * These headers use upper-case names. The limit is sent as decimal text, for example 10 becomes
    * "10".
    */
   public void queryPhoneLimit(ErrorListener listener, String phoneNum, int count) {
      NetworkTask request = new NetworkTask(listener);
      request.putHeader("PHONE", phoneNum);
      request.putHeader("LIMITNUM", String.valueOf(count));
      request.setId("401013");
      this.sendWithType(request, 1);
   }

   /**
    * The group name is sent under the "groupId" header. addGroupItems builds the same shape under
    * a different id.
    */
   public void addGroupData(ErrorListener listener, String groupName, List uploadList) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("201013");
      request.putHeader("groupId", groupName);
      request.putParams("dataList", uploadList);
      this.sendWithType(request, 1);
   }

   public void searchContactsByGroup(ErrorListener listener, String key, List contactsList, ArrayList schList) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("201022");
      request.putHeader("keyword", key);
      request.putParams("contacts", contactsList);
      request.putParams("schlList", schList);
      this.sendWithType(request, 1);
   }

   /**
    * The content argument is sent as the "lastTime" header, and contactMd5 as the circle id.
    */
   public void queryCircleMessage(ErrorListener listener, String contactMd5, String content) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700020");
      request.putHeader("lastTime", content);
      request.putHeader("Circle-Id", contactMd5);
      this.sendWithType(request, 1);
   }

   /**
    * The arguments map by position: content is sent as "message-id" (or "0" when null), lastTime
    * as "lastTime", and messageId as "message-num". Action type "1" marks this request apart from
    * the fetches.
    */
   public void recallCircleMessage(ErrorListener listener, String contactMd5, String content, String lastTime, int messageId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700015");
      request.putHeader("Circle-Id", contactMd5);
      request.setReturnRaw(false);
      request.putHeader("message-id", content == null?"0":content);
      request.putHeader("action-type", "1");
      request.putHeader("lastTime", lastTime);
      request.putHeader("message-num", "" + messageId);
      this.sendWithType(request, 42);
   }

   /**
    * The removal list travels under "batchDelDataList". The message and thread batch deletes use
    * the same key with other ids.
    */
   public void batchDeleteContacts(ErrorListener listener, List removeList) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("201012");
      request.putParams("batchDelDataList", removeList);
      this.sendWithType(request, 1);
   }

   /**
    * Fetches the stored user's info. It sends only the base tags.
    */
   public void getUserInfo(ErrorListener listener) {
      NetworkTask httpPostRequest = new NetworkTask(listener);
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String uid = userInfo.getUid();
      httpPostRequest.setId("600009");
      String url = AppConfig.buildUrl("/GetUserinfo", uid);
      httpPostRequest.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      // The "" + prefix turns a null network category into the text "null", whereas the other
      // methods pass it through unchanged.
      String[] baseTagVal = new String[]{userAgent, "" + networkStr, timeStr};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, (String[])null, (String[])null);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      httpPostRequest.setRequestBody(reqMsg);
      this.sendWithType(httpPostRequest, 19);
   }

   /**
    * The msgId argument is sent under the "lastTime" header.
    */
   public void requestMessageByNum(ErrorListener listener, int msgNum, String msgId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500026");
      request.putHeader("num", "" + msgNum);
      request.putHeader("lastTime", msgId);
      this.sendWithType(request, 1);
   }

   /**
    * Only the thread id is sent, as decimal text.
    */
   public void requestThreadSync(ErrorListener listener, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500009");
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   /**
    * The phone number is sent alone, under the upper-case "PHONE" header.
    */
   public void queryPhone(ErrorListener listener, String phoneNum) {
      NetworkTask request = new NetworkTask(listener);
      request.putHeader("PHONE", phoneNum);
      request.setId("401014");
      this.sendWithType(request, 1);
   }

   /**
    * The SIP counterpart of queryPhoneLimit.
    */
   public void querySipLimit(ErrorListener listener, String sipNum, int count) {
      NetworkTask request = new NetworkTask(listener);
      request.putHeader("SIPACCOUNT", sipNum);
      request.putHeader("LIMITNUM", String.valueOf(count));
      request.setId("401017");
      this.sendWithType(request, 1);
   }

   /**
    * The circle id and message id travel both as headers and as encrypted tags, "circleid" and
    * "currentmessageid".
    */
   public void deleteCircleMessage(ErrorListener listener, String contactMd5Value, String messageId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700017");
      request.putHeader("Circle-Id", contactMd5Value);
      request.putHeader("message-id", messageId);
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/DeleteCircleMessage", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"circleid", "currentmessageid"};
      String[] customTagVal = new String[]{contactMd5Value, messageId};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      // Result code 41 selects the parser for this reply.
      this.sendWithType(request, 41);
   }

   /**
    * The same shape as addGroupData, under its own id.
    */
   public void addGroupItems(ErrorListener listener, String groupName, List uploadList) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("201014");
      request.putHeader("groupId", groupName);
      request.putParams("dataList", uploadList);
      this.sendWithType(request, 1);
   }

   public void batchDeleteMessages(ErrorListener listener, List removeList) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500023");
      request.putParams("batchDelDataList", removeList);
      this.sendWithType(request, 1);
   }

   /**
    * Carries only the id; result code 5 selects the parser.
    */
   public void requestGroupSync(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301022");
      this.sendWithType(request, 5);
   }

   /**
    * The same headers as requestMessageList, under a different id.
    */
   public void requestMessagesSince(ErrorListener listener, int count, String lastTime) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500027");
      request.putHeader("num", "" + count);
      request.putHeader("lastTime", lastTime);
      this.sendWithType(request, 1);
   }

   public void requestThreadMessages(ErrorListener listener, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500016");
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   /**
    * The SIP account is sent alone, under "SIPACCOUNT".
    */
   public void querySipAccount(ErrorListener listener, String sipNum) {
      NetworkTask request = new NetworkTask(listener);
      request.putHeader("SIPACCOUNT", sipNum);
      request.setId("401018");
      this.sendWithType(request, 1);
   }

   /**
    * Checks a payment signature. The flow id is sent both as a header and as the "flowid" tag.
    */
   public void checkAliSign(ErrorListener listener, String payFlowId, String sign) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("800011");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/CheckAliSign", userInfo.getUid());
      request.setUrl(url);
      request.putHeader("flowid", payFlowId);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"flowid", "sign"};
      String[] customTagVal = new String[]{payFlowId, sign};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      // Result code 47 selects the parser for this reply.
      this.sendWithType(request, 47);
   }

   public void batchDeleteThreads(ErrorListener listener, List removeList) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500024");
      request.putParams("batchDelDataList", removeList);
      this.sendWithType(request, 1);
   }

   /**
    * Carries only the id; result code 8 selects the parser.
    */
   public void requestContactGroups(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301031");
      this.sendWithType(request, 8);
   }

   /**
    * Only the message id is sent, as decimal text.
    */
   public void deleteMessage(ErrorListener listener, long msgId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500018");
      request.putHeader("msgId", "" + msgId);
      this.sendWithType(request, 1);
   }

   /**
    * exitCircle and removeCircle build the same body and share result code 32. Only the id and the
    * URL path differ.
    */
   public void exitCircle(ErrorListener listener, String contactMd5Value) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700002");
      request.putHeader("Circle-Id", contactMd5Value);
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/ExitCircle", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"circleid"};
      String[] customTagVal = new String[]{contactMd5Value};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 32);
   }

   /**
    * The call log list travels under "CallsListItem".
    */
   public void deleteCallLogs(ErrorListener listener, List callLogs) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("401015");
      request.putParams("CallsListItem", callLogs);
      this.sendWithType(request, 1);
   }

   /**
    * Carries only the id and three retries; result code 6 selects the parser.
    */
   public void requestContactInfo(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301020");
      request.setRetryCount(3);
      this.sendWithType(request, 6);
   }

   public void requestThreadSummary(ErrorListener listener, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500012");
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   /**
    * The same body as exitCircle, posted to /RemoveCircle.
    */
   public void removeCircle(ErrorListener listener, String contactMd5Value) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700004");
      request.putHeader("Circle-Id", contactMd5Value);
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/RemoveCircle", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"circleid"};
      String[] customTagVal = new String[]{contactMd5Value};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 32);
   }

   /**
    * Carries only the id and three retries; result code 9 selects the parser.
    */
   public void requestUploadSync(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301040");
      request.setRetryCount(3);
      this.sendWithType(request, 9);
   }

   public void requestThreadStatus(ErrorListener listener, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500019");
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   /**
    * Sends the new signature text as the only custom tag; result code 26 selects the parser.
    */
   public void setUserSignature(ErrorListener listener, String signature) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("700014");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/SetUserSignature", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"signature"};
      String[] customTagVal = new String[]{signature};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 26);
   }

   /**
    * Carries only the id; result code 39 selects the parser.
    */
   public void requestPrivilegeSync(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301043");
      this.sendWithType(request, 39);
   }

   /**
    * The verification code is read again from the stored user info, so that info must be non-null.
    * The reply uses result code 0.
    */
   public void checkAliCharge(ErrorListener listener, String chargeChannelId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("800009");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/ChargeAliCheck", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"channelid", "vercode"};
      String[] customTagVal = new String[]{chargeChannelId, AppConfig.getUserInfo().getVerCode()};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.send(request);
   }

   /**
    * Only the thread id is sent, as decimal text.
    */
   public void requestThreadDetail(ErrorListener listener, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500020");
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   /**
    * This and the following request methods up to requestGroupList carry only an id and use result
    * code 1.
    */
   public void queryCallStatus(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("401010");
      this.sendWithType(request, 1);
   }

   public void requestThreadDraft(ErrorListener listener, long threadId) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500030");
      request.putHeader("threadId", "" + threadId);
      this.sendWithType(request, 1);
   }

   public void queryCallRecords(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("401016");
      this.sendWithType(request, 1);
   }

   public void queryCallBalance(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("401012");
      this.sendWithType(request, 1);
   }

   public void requestMessageCount(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500006");
      this.sendWithType(request, 1);
   }

   public void requestUnreadCount(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500013");
      this.sendWithType(request, 1);
   }

   public void requestMessageSummaryAll(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500008");
      this.sendWithType(request, 1);
   }

   public void requestDraftList(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500015");
      this.sendWithType(request, 1);
   }

   public void requestThreadList(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500010");
      this.sendWithType(request, 1);
   }

   public void requestMessageTotal(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("500017");
      this.sendWithType(request, 1);
   }

   public void requestContactList(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("201015");
      this.sendWithType(request, 1);
   }

   public void requestGroupList(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("301042");
      this.sendWithType(request, 1);
   }

   /**
    * Asks for circle updates since a stored time, preferring the "Dynamic-Time" setting.
    */
   public void getCircleDynamicInfo(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      String dynamicTime = AppConfig.getConfig("Dynamic-Time");
      // "Dynamic-Time" is used unless it is null or empty; otherwise "Circle-UpdateTime" is used.
      // For example, an empty Dynamic-Time with a Circle-UpdateTime of "1700" sends "1700".
      String lastUpdateTime = dynamicTime != null && !dynamicTime.equals("")?dynamicTime:AppConfig.getConfig("Circle-UpdateTime");
      request.setId("700011");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/GetCircleDynamicInfo", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"lastupdatetime"};
      String[] customTagVal = new String[]{lastUpdateTime};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 34);
   }

   /**
    * Requests the VoIP account with the base tags only.
    */
   public void getVoipAccount(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("800001");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/GetVoipAccount", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      // Null custom arrays mean the message carries just the three base tags, as in getUserInfo.
      String[] customTagStr = null;
      String[] customTagVal = null;
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 43);
   }

   /**
    * Sends the stored verification code. The reply uses result code 0 through send.
    */
   public void getGift(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("800003");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/GetGift", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"vercode"};
      String[] customTagVal = new String[]{AppConfig.getUserInfo().getVerCode()};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.send(request);
   }

   /**
    * Builds the same body as getGift, under a different id and path.
    */
   public void queryPointsInfo(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("800005");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/QueryPointsInfo", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"vercode"};
      String[] customTagVal = new String[]{AppConfig.getUserInfo().getVerCode()};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.send(request);
   }

   /**
    * Asks for the recharge options changed since the stored "ChargeType-UpdateTime".
    */
   public void getRechargeable(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("800006");
      String lastUpdateTime = AppConfig.getConfig("ChargeType-UpdateTime");
      ActiveActionResult userInfo = AppConfig.getUserInfo();
      String url = AppConfig.buildUrl("/GetRechargeable", userInfo.getUid());
      request.setUrl(url);
      String[] baseTagStr = new String[]{"useragent", "network", "reqtime"};
      String userAgent = AppConfig.getUserAgent();
      String networkStr = NetworkUtils.getNetworkCategory();
      String timeStr = DateFormatter.getCurrentTime();
      String[] baseTagVal = new String[]{userAgent, networkStr, timeStr};
      String[] customTagStr = new String[]{"lastupdatetime"};
      // A missing setting is sent as an empty string, not null.
      String[] customTagVal = new String[]{lastUpdateTime == null?"":lastUpdateTime};
      String customMsg = NetworkUtils.buildXmlMessage(baseTagStr, baseTagVal, customTagStr, customTagVal);
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg);
      request.setRequestBody(reqMsg);
      this.sendWithType(request, 45);
   }

   /** The behaviour report (RequestXmlBuilder) over the rows of user_behaviour_analysis. */
   public void uploadUserBehavior(ErrorListener listener, List records) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("600008");
      // The URL is built without the uid, so the stored user info is not read here.
      request.setUrl(AppConfig.buildUrlPath("/UploadUserBehavior"));
      // The body comes straight from RequestXmlBuilder over the records. No base tags are added by
      // this method.
      String reqMsg = CryptoUtil.encryptString("ENCRYPTION_KEY", RequestXmlBuilder.buildRequest(records));
      request.setRequestBody(reqMsg);
      this.send(request);
   }

   /** The banner of the circle list (600019: lastupdatetime, display, starttime, endtime, url@link). */
   public void getBannerInfo(ErrorListener listener) {
      NetworkTask request = new NetworkTask(listener);
      request.setId("600019");
      request.setUrl(AppConfig.buildUrlPath("/GetBannerInfo"));
      String[] customTagName = new String[]{"useragent", "reqtime"};
      String[] customTagContent = new String[]{AppConfig.getUserAgent(), DateFormatter.getCurrentTime()};
      // Only the user agent and request time are sent, and the reply uses result code 0.
      String customMsg = NetworkUtils.buildXmlMessage(customTagName, customTagContent, (String[])null, (String[])null);
      request.setRequestBody(CryptoUtil.encryptString("ENCRYPTION_KEY", customMsg));
      this.send(request);
   }
}

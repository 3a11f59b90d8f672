/*
 * Runs one NetworkTask to completion: doRequest picks a branch from the task's result code and,
 * for code 1, from its id, then fills a Document through local DAO calls or through server calls
 * inherited from CircleRequestTask. Most branches follow the same pattern. The task's priority is
 * set to 161 on entry, and a failure sets 162, calls the task's ErrorListener.onError and ends the
 * branch. A finally block pauses the task and closes any progress shown. A non-null result is
 * passed to finishResponse, and in every path that reaches the end, priority goes to 162 and the
 * listener's onProcess is called. The server-backed helpers write to AccountDataDao or AppConfig
 * only after the send did not throw, and several of them only when the response path is exactly
 * "0000".
 */
package unnamed;

import com.brinofen.phone.PhoneApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * sendRequest, sendWithRetry, sendWithBusyRetry, sendSms, reportProgress and the circle and
 * contact helpers called below without a receiver are not declared in this class, so they come
 * from CircleRequestTask or its ancestors.
 */
public class RequestHandler extends CircleRequestTask {

	/**
	 * Log prefix, used only by the SMS registration error path.
	 */
	public static final String TAG2 = RequestHandler.class.getName();
	/**
	 * The single shared handler, created on first use by syncContactLists.
	 */
	private static RequestHandler instance;

	/**
	 * Private so that syncContactLists and getInstance are the only ways to obtain a handler.
	 */
	private RequestHandler() {
	}
	
	/**
	 * Handles code 38. It sends the caller's task and stores the returned value with
	 * savePrivilege. A SQLException from that save is printed and swallowed, so the network result
	 * is still returned. A ContactException is reported through the listener and gives null. A
	 * ServerException is not caught, but the finally block still pauses the task. No progress
	 * dialog is opened or closed here.
	 */
	private Document processSyncData(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		Document result = null;
		try {
			result = sendRequest(request);
			if (result!=null) {
				// The parser on the task must yield a ValueModel; any other response type throws
				// ClassCastException out of this method.
				String entry = ((ValueModel)result).getValue();
				try {
					AccountDataDao.getInstance().savePrivilege(entry);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (ContactException ne) {
			ne.printStackTrace();
			request.setPriority(162);

			if (feedback!=null) {
				feedback.onError(request.getId(), ne);
			}
			result = null;
		} finally {
			if (request!=null) {
				request.pause();
			}
		}
		return result;
	}
	
	/**
	 * Handles code 39. The caller's task supplies only the progress title, the id used in error
	 * reports and the priority; the server call goes out on a second task (id "301043") built
	 * here. Unlike the other helpers, it catches ServerException itself and does not declare it.
	 */
	private Document queryBackupInfo(NetworkTask request, ErrorListener feedback)
	{
		if (feedback!=null) feedback.showConnectionProgress(2, request.getTitle());
		NetworkTask request2 = null;
		Document result = null;
		// Read before sending, so the same counts go on the result both when the server answers
		// and in the ServerException fallback.
		Integer[] vals = ContactRequestBuilder.getIncrementCounts();
		try {
			request2 = new NetworkTask("301043");
			// The URL embeds the current session key, so AppConfig.getUserInfo() must return a
			// user here.
			String uriPath = AppConfig.buildUrl("/QueryBackupInfo", 
					AppConfig.getUserInfo().getSessionKey());
			request2.setUrl(uriPath);
			// The body is an XML message with only useragent, network category and a request time
			// formatted with TIMESTAMP_FORMAT, encrypted by CryptoUtil before it is set on the
			// task.
			String data = CryptoUtil.encryptString("REQUEST_ENCRYPTION_KEY", 
					NetworkUtils.buildXmlMessage(
					new String[]{"useragent","network","reqtime"}, 
					new String[]{AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(), DateFormatter.getCurrentTime(DateFormatter.TIMESTAMP_FORMAT)}, 
					null, 
					null));
			request2.setRequestBody(data);
			// The parser is looked up by request2's own result code, as its constructor left it,
			// not by the caller's code.
			request2.setParser(PacketHandlerFactory.getInstance().getHandler(request2.getResultCode()));
			result = sendRequest(request2);
			result.setData(vals);
		} catch (ServerException ne2) {
			ne2.printStackTrace();
			// When the server rejects the query, an empty SettingValue still carries the
			// increment counts, so the caller gets data instead of null.
			result = new SettingValue();
			result.setData(vals);
		} catch (ContactException ne2){
			ne2.printStackTrace();
			// Errors are reported against the caller's task id and priority, even though request2
			// made the failing call.
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), ne2);
			}
			result = null;
		} finally {
			// Only the inner task is paused here; the caller's task is not.
			if (request2!=null) request2.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}
	
	/**
	 * Handles code 41. After a response that did not throw, it links the message id and circle id
	 * carried in the caller's request headers through updateCircleAndMessage. A SQLException from
	 * that link is printed and ignored.
	 */
	private Document updateMessageCircle(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		if (feedback!=null) feedback.showConnectionProgress(2, request.getTitle());
		Document result = null;
		try {
			result = sendRequest(request);
			if (result!=null) {
				// The header names differ in case ("message-id" and "Circle-Id") and are passed to
				// getHeader exactly as written.
				String msgId = request.getHeader("message-id");
				String circleId = request.getHeader("Circle-Id");
				try {
					AccountDataDao.getInstance().updateCircleAndMessage(msgId, circleId);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (ContactException ne) {
			ne.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), ne);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}

	/**
	 * Handles code 43, and is also called from processBackupUpdate with no listener. Only a
	 * response whose path equals "0000" is stored: it becomes a ContactInfo2 completed from
	 * AppConfig, is saved as the SIP config, and then the voice helper is started. A runtime
	 * android.database.SQLException from the save is reported to the listener like a network
	 * failure and gives null.
	 */
	private Document saveAccountInfo(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		if (feedback!=null) feedback.showConnectionProgress(2, request.getTitle());
		Document result = null;
		try {
			result = sendRequest(request);
			if (result!=null) {
				// Any other path is handed back unchanged, with no local write and no voice helper
				// start.
				if (!result.getPath().equals("0000")) return result;
				ContactInfo2 entry = (ContactInfo2)result;
				// Session key, user id and phone come from the current AppConfig, not from the
				// response. They must be set before saveSipConfig stores the entry; the user id is
				// the key that initVoiceHelper and WizardActivity look the row up by.
				entry.setSessionKey(AppConfig.getUserInfo().getSessionKey());
				entry.setUserId(AppConfig.getUserInfo().getUserId());
				entry.setAddress(AppConfig.getUserInfo().getPhone());
	    		AccountDataDao.getInstance().saveSipConfig(entry);
				// Runs only after saveSipConfig returned, so the voice helper starts with the row
				// just written.
				PhoneApplication.getInstance().initVoiceHelper();
			}
		} catch (ContactException ne) {
			ne.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), ne);
			}
			result = null;
		} catch (android.database.SQLException e) {
			e.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), e);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}
	
	/**
	 * Handles code 45. It casts the response to ShareInfo and, for path "0000", records the server
	 * update time from the response data (which must be a String). It replaces the stored charge
	 * types only when the returned list is non-empty. No progress is shown here, but the finally
	 * block still closes any that the caller opened.
	 */
	private Document updateChargeTypes(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		Document result = null;
		try {
			result = (ShareInfo)sendRequest(request);
			if (result!=null) {
				if (!result.getPath().equals("0000")) return result;
				AppConfig.setConfig("ChargeType-UpdateTime", (String)result.getData());
				ArrayList<ContactEntry3> entry = (ArrayList<ContactEntry3>) ((ShareInfo)result).getList();
				// With a null or empty list the old charge types and the local update time stay as
				// they were; only the server update time has changed.
				if (entry!=null && entry.size()>0) {
		    		// Delete before save, so the new list replaces the stored rows instead of
		    		// being added to them.
		    		AccountDataDao.getInstance().deleteChargeTypes();
		    		AccountDataDao.getInstance().saveChannelInfoList(entry);
					AppConfig.setConfig("ChargeType-LocUpdateTime", DateFormatter.getCurrentTime());
					// Publish and summary texts are written only when non-empty, so an empty field
					// in the response keeps the earlier stored value.
					if (!StringUtils.isEmpty(((ShareInfo) result).getPublish()))
						AppConfig.setConfig("ChargeType-Publish", ((ShareInfo) result).getPublish());
					if (!StringUtils.isEmpty(((ShareInfo)result).getSummary()))
						AppConfig.setConfig("ChargeType-Publishdesc", ((ShareInfo)result).getSummary());
				}
			}
		} catch (ContactException ne) {
			ne.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), ne);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}
	
	/**
	 * Handles code 46. For path "0000", it collects the msgId of each SmsRecord in the
	 * GroupMessageInfo response and sends them back in one ConfirmGetMsgResult request. The
	 * fetched document, not the confirmation's reply, is returned.
	 */
	private Document processIdList(NetworkTask request, ErrorListener feedback) throws ServerException {
		if (feedback!=null) feedback.showConnectionProgress(2, request.getTitle());
		Document result = null;
		try {
			result = sendRequest(request);
			if (result!=null) {
				if (!result.getPath().equals("0000")) return result;
				ArrayList<SmsRecord> ids = ((GroupMessageInfo)result).getEntries();
				if (ids!=null && ids.size()>0) {
					Iterator<SmsRecord> it = ids.iterator();
					StringBuffer msgIds = new StringBuffer();
					while(it.hasNext()) {
						SmsRecord field = it.next();
						if (msgIds.length()>0) msgIds.append(";");
						// Server message ids are joined with ";". For example, ids 12, 15 and 20 give
						// "12;15;20", which are then sent to ConfirmGetMsgResult.
						msgIds.append(field.getMsgId());
					}
					// The confirmation is sent only when at least one id came back. Its reply is
					// discarded and its task is not paused. If it throws ContactException, the
					// whole method reports an error and returns null, even though the fetch itself
					// worked.
					NetworkTask request2 = createConfirmMsgRequest(msgIds.toString());
					sendRequest(request2);
				}
			}
		} catch (ContactException ne) {
			ne.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), ne);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}
	
	/**
	 * Handles code 47: after a "0000" response it removes the local order keyed by the request's
	 * flowid header.
	 */
	private Document deleteFlow(NetworkTask request, ErrorListener feedback) throws ServerException {
		if (feedback!=null) feedback.showConnectionProgress(2, request.getTitle());
		Document result = null;
		try {
			// Read before the send so the id comes from the request as the caller built it.
			String flowId = request.getHeader("flowid");
			result = sendRequest(request);
			if (result!=null) {
				if (!result.getPath().equals("0000")) return result;
				AccountDataDao.getInstance().deleteAlipayOrder(flowId);
			}
		} catch (ContactException ne) {
			ne.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), ne);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}
	
	/**
	 * Lazily creates the shared handler: the first call constructs it and every later call returns
	 * that same object.
	 */
	public static RequestHandler syncContactLists()
	{
		if (instance==null) {
			instance = new RequestHandler();
		}
		return instance;
	}

	/**
	 * Same instance as syncContactLists.
	 */
	public static RequestHandler getInstance() {
		return syncContactLists();
	}

	/**
	 * Runs doRequest on the caller's thread; ServerException from it propagates.
	 */
	public void execute(NetworkTask task) throws ServerException {
		doRequest(task);
	}

	/**
	 * Builds the GetSMSRegInfo request (id "600005"). Its URL is made with buildUrlPath, with no
	 * session key, and its parser is picked by the category passed in. The body carries the user
	 * agent and request time, plus device id and device UUID fields.
	 */
	private NetworkTask createSmsRegInfoRequest(int category)
	{
		NetworkTask result = new NetworkTask();
		result.setId("600005");
		String uriPath = AppConfig.buildUrlPath("/GetSMSRegInfo");
		result.setUrl(uriPath);
		PacketParser parser = PacketHandlerFactory.getInstance().getHandler(category);
		result.setParser(parser);
		
        // A field name is filled in only when its value exists. A null device id leaves the name
        // empty while its value stays null. getDeviceId2 is called again when the values are
        // collected.
        String id = PhoneApplication.getInstance().getDeviceId2(), name1 = "", name2 = "";
        if (id!=null) name1 = "imei";
        if (PhoneApplication.getInstance().getDeviceUuid()!=null) name2 = "mac";
		String data = CryptoUtil.encryptString("REQUEST_ENCRYPTION_KEY", 
				NetworkUtils.buildXmlMessage(
				new String[]{"useragent","reqtime"}, 
				new String[]{AppConfig.getUserAgent(), DateFormatter.getCurrentTime()}, 
				new String[]{name1, name2}, 
				new String[]{PhoneApplication.getInstance().getDeviceId2(), PhoneApplication.getInstance().getDeviceUuid()}));
		result.setRequestBody(data);
		return result;
	}
	
	/**
	 * Builds the CheckSMSRegResult request (id "600004"). Its body carries the registration token
	 * as sms_reg_code, plus device id, device UUID and channel id, each named only when present.
	 * Its retry count is set to 5.
	 */
	private NetworkTask createCheckSmsRegRequest(int category, String token)
	{
		NetworkTask result = new NetworkTask();
		String uriPath = AppConfig.buildUrlPath("/CheckSMSRegResult");
		result.setUrl(uriPath);
		result.setId("600004");
        String id = PhoneApplication.getInstance().getDeviceId2(), name1 = "", name2 = "", name3 = "";
        if (id!=null) name1 = "imei";
        if (PhoneApplication.getInstance().getDeviceUuid()!=null) name2 = "mac";
        if (AppConfig.getDeviceId()!=null) name3 = "channelid";
		String data = CryptoUtil.encryptString("REQUEST_ENCRYPTION_KEY", 
				NetworkUtils.buildXmlMessage(
				new String[]{"useragent","reqtime"}, 
				new String[]{AppConfig.getUserAgent(), DateFormatter.getCurrentTime()}, 
				new String[]{"sms_reg_code", name1, name2, name3}, 
				new String[]{token, PhoneApplication.getInstance().getDeviceId2(), PhoneApplication.getInstance().getDeviceUuid(), AppConfig.getDeviceId()}));
		result.setRequestBody(data);
		PacketParser parser = PacketHandlerFactory.getInstance().getHandler(category);
		result.setParser(parser);
		result.setRetryCount(5);
		return result;
	}
	
	/**
	 * Builds the GetVoipAccount request (id "800001") for the current session. It has result code
	 * 43, which picks its parser here and makes doRequest route it to saveAccountInfo.
	 */
	private NetworkTask createVoipAccountRequest(ErrorListener listener)
	{
		NetworkTask result = new NetworkTask(listener);
		result.setId("800001");
		String uriPath = AppConfig.buildUrl("/GetVoipAccount", 
				AppConfig.getUserInfo().getSessionKey());
		result.setUrl(uriPath);
		String data = CryptoUtil.encryptString("REQUEST_ENCRYPTION_KEY", 
				NetworkUtils.buildXmlMessage(
				new String[]{"useragent","network","reqtime"}, 
				new String[]{AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(), DateFormatter.getCurrentTime()}, 
				null, 
				null));
		result.setRequestBody(data);
		result.setResultCode(43);
		PacketParser parser = PacketHandlerFactory.getInstance().getHandler(result.getResultCode());
		result.setParser(parser);
		return result;
	}

	/**
	 * Returns the name of the contact found by phoneNum in TaskManager2's current result, or null
	 * when there is no result or no match.
	 */
	private String loadLocalCircleResult(String phoneNum)
	{
		if (TaskManager2.getInstance().getResult()!=null) {
			Contact circle = TaskManager2.getInstance().getResult().findByName(phoneNum);
			if (circle!=null) return circle.getName();
		}
		return null;
	}
	
	/**
	 * Builds the ConfirmGetMsgResult request (id "800008") with a ";"-joined msgids field. Its
	 * parser is the one registered for code 0.
	 */
	private NetworkTask createConfirmMsgRequest(String msgIds)
	{
		NetworkTask result = new NetworkTask();
		result.setId("800008");
		String uriPath = AppConfig.buildUrl("/ConfirmGetMsgResult",
				AppConfig.getUserInfo().getSessionKey());
		result.setUrl(uriPath);
		PacketParser parser = PacketHandlerFactory.getInstance().getHandler(0);
		result.setParser(parser);
		String data = CryptoUtil.encryptString("REQUEST_ENCRYPTION_KEY", 
				NetworkUtils.buildXmlMessage(
				new String[]{"useragent","network","reqtime"}, 
				new String[]{AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(), DateFormatter.getCurrentTime()}, 
				new String[]{"msgids"}, 
				new String[]{msgIds}));
		result.setRequestBody(data);
		return result;
	}
	
	/**
	 * Handles code 20. The CallItem to store is taken from the task before sending, and it is
	 * saved locally whenever the send did not throw, whatever the response holds. No progress is
	 * shown or closed here.
	 */
	private Document processSaveRecord(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		Document result = null;
		try {
			CallItem record = (CallItem)request.getResponse();
			result = sendRequest(request);
			AccountDataDao.getInstance().saveAccount(record);
		} catch (ContactException e) {
			e.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), e);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
		}
		return result;
	}
	
	/**
	 * Handles code 37. The number and background headers are read before the send, and the local
	 * command runs only after sendWithRetry returned. The background header must hold a decimal
	 * integer. Otherwise Integer.valueOf throws NumberFormatException, which is not caught here,
	 * after the request was already sent.
	 */
	private Document processUpdateNumber(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		Document result = null;
		try {
			String number = request.getHeader("number");
			String limit = request.getHeader("background");
			result = sendWithRetry(request, true);
			AccountDataDao.getInstance().sendCommand(number, Integer.valueOf(limit));
		} catch (ContactException e) {
			e.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), e);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
		}
		return result;
	}

	/**
	 * Handles code 19. It casts the response to CallItem, replaces any stored entry with the same
	 * display name, stamps it with the user's phone and saves it. Then, if a session key exists,
	 * it fetches the VoIP account through saveAccountInfo. SQL errors from the delete and save are
	 * ignored. A ContactException sets priority 162 and returns null without calling onError.
	 */
	private Document processBackupUpdate(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		if (feedback!=null) feedback.showConnectionProgress(2, request.getTitle());
		Document result = null;
		try {
			result = sendRequest(request);
			Document document = result;
			CallItem contact = (CallItem)document;
			// A sort key that is present is always rewritten to "1"; a null sort key stays null.
			if (contact.getSortKey()!=null) {
				contact.setSortKey("1");
			}
			if (contact.getDisplayName()!=null) {
				try {
					AccountDataDao.getInstance().deleteByDisplayName(contact.getDisplayName());
				} catch (android.database.SQLException e1) {}
			}
			// The label becomes the phone of the logged-in user before saving, whatever the
			// response carried.
			contact.setLabel(AppConfig.getUserInfo().getPhone());
			try {
				AccountDataDao.getInstance().saveAccount(contact);
			} catch (android.database.SQLException e) {
			}
    		if (AppConfig.getUserInfo().getSessionKey()!=null) {
    			NetworkTask request2 = createVoipAccountRequest(null);
    			// This nested call has no listener, so it opens no progress of its own. A
    			// ServerException from it leaves this method too.
    			saveAccountInfo(request2, null);
    		}
		} catch (ContactException e) {
			e.printStackTrace();
			request.setPriority(162);
			result = null;
		} finally {
			if (request!=null) request.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}

	/**
	 * Handles code 18. Local SMS threads are cleared only after sendWithRetry returned without a
	 * ContactException. This method closes a progress dialog but does not open one.
	 */
	private Document processClearAll(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		Document result = null;
		try {
			result = sendWithRetry(request, true);
			AccountDataDao.getInstance().clearSmsThreads();
		} catch (ContactException e) {
			e.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), e);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}

	/**
	 * Handles code 17: sends the request and then logs the user out through PhoneApplication.
	 */
	private Document processRefreshAccount(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		if (feedback!=null) feedback.showConnectionProgress(2, request.getTitle());
		Document result = null;
		try {
			result = sendRequest(request);
			// Logout runs after any response that did not throw. It can itself fail with
			// LogoutException, which is reported like a network error.
			PhoneApplication.getInstance().logout();
		} catch (ContactException e) {
			e.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), e);
			}
			result = null;
		} catch (LogoutException e) {
			e.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), e);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}
	
	/**
	 * Handles code 11 in four steps. It fetches a registration token and target number, texts the
	 * token to that number, waits 5 seconds, and asks the server for the result. Only then does it
	 * write any local state: it clears local SMS threads, saves the registration and account
	 * details, sets the auth info and turns on AppConfig.showPhotos. The caller's task supplies
	 * only title, result code, id and priority; the two server calls use tasks built here.
	 */
	private Document processSmsRegistration(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		if (feedback!=null) feedback.showConnectionProgress(2, request.getTitle());
		
		NetworkTask request2 = createSmsRegInfoRequest(request.getResultCode());
		NetworkTask request3 = null;
		Document result = null;
		SmsRegistration reg = null;
		try {
			reg = (SmsRegistration)sendRequest(request2);
			String token = reg.getToken();
			sendSms(reg.getPhoneNumber(), token);
			try {
				// An interrupt is swallowed, so it only cuts the wait short and the check request
				// still goes out.
				Thread.sleep(5000L);
			} catch (InterruptedException e2) {}
			request3 = createCheckSmsRegRequest(request.getResultCode(), token);
			// The check uses the same token that was just texted. A null reply is turned into a
			// ContactException so it follows the same error path as a network failure.
			result = sendWithBusyRetry(request3);
			if (result==null) {
				throw new ContactException("网络错误,请重试!");
			}
			ActiveActionResult authResult = (ActiveActionResult) result;
			authResult.setToken(token);
    		AccountDataDao.getInstance().clearSmsThreads();
			AccountDataDao.getInstance().saveUserRegistration2(authResult);
			// The display name comes from TaskManager2's cached result and may be null when the
			// phone is not found there.
			AccountDataDao.getInstance().saveAccountDetails(authResult.getPhone(), null, loadLocalCircleResult(authResult.getPhone()), null);
			PhoneApplication.getInstance().setAuthInfoCopy(authResult);
			AppConfig.showPhotos = true;
			return result;
		} catch (ContactException e3) {
			// This path logs through Logger instead of printing a stack trace. It also closes the
			// progress here, and the finally block closes it again.
			Logger.logError(TAG2 + " " + e3.toString());
			request.setPriority(162);
			if (feedback!=null) feedback.closeConnectionProgress();
			if (feedback!=null) {
				feedback.onError(request.getId(), e3);
			}
			result = null;
		} finally {
			// Runs after the successful return value was taken, so the registration object is
			// released on both paths. Both inner tasks are paused.
			if (reg!=null) reg.release();
			if (request2!=null) request2.pause();
			if (request3!=null) request3.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}
	
	/**
	 * Handles id "201015" locally. Each SIM contact that getMatchedId does not find in the session
	 * list is inserted with its first phone and first email. Each one it does find keeps its raw
	 * contact id. This method catches every Exception itself, so doRequest receives null on
	 * failure and the listener has already had onError.
	 */
	private Document processImportSimContacts(NetworkTask request, ErrorListener feedback)
	{
		if (feedback!=null) feedback.showConnectionProgress(2, request.getTitle());
		reportProgress(feedback, "准备导入SIM卡联系人...", -1, -1);
		Document result = new Document();
		String[] infos = new String[2];
		ArrayList<Contact> rawList = ContactDao.getInstance().getSimContacts();
		CircleList set = PhoneApplication.getInstance().getSession();
		StringBuilder names = new StringBuilder();

		if (feedback!=null) {
			feedback.closeConnectionProgress();
			// The progress display is reopened with mode 1 before the import loop; reportProgress
			// then updates it with counts.
			feedback.showConnectionProgress(1, request.getTitle());
		}
		// vals[0] is the number of SIM contacts read and vals[1] the number already present in the
		// session list. Both stay 0 when there is nothing to import or no session.
		Integer[] vals = new Integer[]{0, 0};
		try {
			if (rawList!=null && rawList.size()>0 && set!=null) {
				vals[0] = rawList.size();
				if (!request.isCancelled() && rawList!=null) {
					reportProgress(feedback, "正在导入SIM卡联系人...", -1, -1);
					ContactDao dao = ContactDao.getInstance();						
					int total = rawList.size();
					int index = 0;
					// An inserted contact is removed from rawList without advancing index, because
					// the next contact shifts into the same slot. Only a matched contact advances
					// index. With 5 SIM contacts of which 2 already exist, 3 are inserted and
					// index ends at 2.
					while(index<total && !request.isCancelled()) {
						Contact rawContact = rawList.get(index);
						long id = dao.getMatchedId(set, rawContact);
						if (id==-1L) {
							Contact2 contact = new Contact2();
							contact.setDisplayName(rawContact.getName());
							MessageEntry entry = null;
							if (rawContact.getPhones()!=null && rawContact.getPhones().size()>0) {
								entry = rawContact.getPhones().get(0);
								names.append(entry.getContent()).append(" ");	
							}

							contact.setPhoneEntry(entry);
							TextRecord2 field = null;
							if (rawContact.getEmails()!=null && rawContact.getEmails().size()>0) {
								field = rawContact.getEmails().get(0);
							}

							contact.setEmailEntry(field);
							dao.insertContactBasic(contact);
							rawList.remove(index);
							rawContact.clear();
							total--;
						} else {
							rawContact.setRawContactId(id);
							index++;
						}
						// Once every contact has been inserted and removed, no progress is
						// reported with a total of zero, and the loop ends.
						if (total==0) continue;
						reportProgress(feedback, "正在导入SIM卡联系人...", index, total);
					}
					// If the task is cancelled part way, this counts only the matches found before
					// stopping.
					vals[1] = index;
				} else {
					// Reached only when the task was cancelled before the loop began, since
					// rawList is already known to be non-null here.
					Logger.logDebug("there are " + 0 + "import sim , it had cancelled.");
				}
			}
			// In the example above, infos[0] is "5,2". infos[1] holds the first phone of each
			// inserted contact, separated by spaces, with the trailing space trimmed.
			infos[0] = vals[0] + "," + vals[1];
			infos[1] = names.toString();
			if (infos[1]!=null) infos[1] = infos[1].trim();
			result.setData(infos);
			// What remains in rawList are the contacts that already existed, each with its raw
			// contact id set.
			result.setList(rawList);
		} catch (Exception e) {
			e.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), e);
			}
			result = null;
		} finally {
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}
	
	/**
	 * Handles code 36. It stores the server update time and saves the returned members. Then it
	 * marks every AppConfig contact whose phone is in the active member list. That marking runs
	 * even when the send returned null.
	 */
	private Document processImportXContacts(NetworkTask request, ErrorListener feedback) throws ServerException
	{
		Document result = null;
		try {
			result = sendRequest(request);
			if (result!=null) {
				if (result.getData()!=null) {
					AppConfig.setConfig("XContact-UpdateTime", result.getData().toString());
				}
				try {
					// A runtime SQL error from this save is ignored here, so the marking below
					// still runs.
					AccountDataDao.getInstance().saveContacts((ArrayList<ContactMember>) result.getList());
				} catch (android.database.SQLException e) {
				}
			}
    		ArrayList<String> list =  AccountDataDao.getInstance().getActiveMemberPhones();
    		int count=0;
    		if (list!=null) {
    			Iterator<String> it = list.iterator();
    			while(it.hasNext()) {
    				String item = it.next();
    				Contact b = AppConfig.getContact(item);
    				if (b!=null) {
    					b.setMarked(true);
    					count++;
    				}
    			}
    		}
    		
    		// The mark count replaces the update-time data, so the caller receives the number of
    		// marked contacts, not the update time already written to AppConfig.
    		if (result!=null) result.setData(count);
		} catch (ContactException e) {
			e.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), e);
			}
			result = null;
		} catch (android.database.SQLException e) {
			e.printStackTrace();
			request.setPriority(162);
			if (feedback!=null) {
				feedback.onError(request.getId(), e);
			}
			result = null;
		} finally {
			if (request!=null) request.pause();
			if (feedback!=null) feedback.closeConnectionProgress();
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public void doRequest(NetworkTask task) throws ServerException {
		if (task==null) throw new NullPointerException("handle resource is null.");
		task.setPriority(161);
		Document result = null;
		ErrorListener feedback = task.getErrorListener();
		// Codes 0 and 26 are sent as they are with sendWithRetry(true), with no local
		// processing.
		if (task.getResultCode()==0 || 
				task.getResultCode()==26) {
			try {
				result = sendWithRetry(task, true);
			} catch (ContactException e) {
				e.printStackTrace();
				task.setPriority(162);
				if (feedback!=null) {
					feedback.onError(task.getId(), e);
				}
				return;
			} finally {
				task.pause();
				if (feedback!=null) feedback.closeConnectionProgress();
			}
		} else if (task.getResultCode()==1) {
			// Local contact search over the list passed in as "contacts". Ids "201020" and
			// "201022" also pass the "schlList" list to searchContactsHighlighted and return it as
			// data; "201021" does a plain search. The document is named after the id so the caller
			// can tell them apart.
			if ("201020".equals(task.getId()) || "201022".equals(task.getId()) || "201021".equals(task.getId())) {
				String keyword = task.getHeader("keyword");
				List<Contact> contacts = (List<Contact>) task.getParams("contacts");
				if (contacts == null) {
					// Without a contacts list, the task is paused and the method returns before
					// finishResponse and onProcess, so the listener hears nothing.
					task.pause();
					return;
				}
				try {
					result = new Document();
					List<Contact> resultContacts;
					if ("201020".equals(task.getId())) {
						ArrayList spannabeNames = (ArrayList) task.getParams("schlList");
						resultContacts = (List<Contact>) ContactDao.getInstance().searchContactsHighlighted(contacts, keyword, spannabeNames);
						result.setName("201020");
						result.setData(spannabeNames);
					} else if ("201022".equals(task.getId())) {
						ArrayList spannabeNames = (ArrayList) task.getParams("schlList");
						resultContacts = (List<Contact>) ContactDao.getInstance().searchContactsHighlighted(contacts, keyword, spannabeNames);
						result.setName("201022");
						result.setData(spannabeNames);
					} else {
						resultContacts = (List<Contact>) ContactDao.getInstance().searchContacts(contacts, keyword);
						result.setName("201021");
					}
					result.setList(resultContacts);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("201012".equals(task.getId())) {
				// Batch delete of raw contacts. Each id is deleted from the contacts store. If the
				// id is in the session list, that contact's phone member rows are removed and it
				// is dropped from the list. The result data is the number of ids processed before
				// the end or a cancellation.
				if (feedback!=null) feedback.showConnectionProgress(1, task.getTitle());
				result = new Document();
				List<Long> batchDelDataList = (List<Long>) task.getParams("batchDelDataList");
				try {
					int total = batchDelDataList.size();
					CircleList set = PhoneApplication.getInstance().getSession();
					int count = 1;
					// count runs from 1, so an empty list skips the loop and gives data 0.
					while(count<=total && !task.isCancelled()) {
						Long item = batchDelDataList.get(count-1);
						ContactDao.getInstance().deleteRawContact(item);
						Contact contact = set.findById(item);
						if (contact != null) {
							List<MessageEntry> phones = contact.getPhones();
							if (phones != null && phones.size() > 0) {
								AccountDataDao.getInstance().deleteContactMembers(phones);
							}
							set.remove(contact);
						}
						// The percentage uses integer division: 3 done out of 8 gives 3*100/8 =
						// 37.
						if (feedback!=null) feedback.notifyProgress("正在删除(" + count + "/" + total + ")", count * 100 / total);
						count++;
					}					
					result.setData(count-1);
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					if (batchDelDataList != null) {
						// The caller's list is emptied afterwards, on success and on failure
						// alike.
						batchDelDataList.clear();
					}
					task.pause();
				}
			} else if ("201013".equals(task.getId())) {
				if (feedback!=null) feedback.showConnectionProgress(1, task.getTitle());
				result = new Document();
				String groupId = task.getHeader("groupId");
				List<Long> dataList = (List<Long>) task.getParams("dataList");
				NamedRecord v = new NamedRecord(groupId);
				try {
					int total = dataList.size();
					CircleList set = PhoneApplication.getInstance().getSession();
					int count = 1;
					while(count<=total && !task.isCancelled()) {
						Long item = dataList.get(count-1);
						ContactDao.getInstance().insertGroupMembership(item, v);
						// findById must find every listed id; if it does not, the call on its
						// result throws and the whole batch stops in the catch block, after the
						// rows already inserted.
						set.findById(item).addGroup(v);
						if (feedback!=null) feedback.notifyProgress("正在添加(" + count + "/" + total + ")", count * 100 / total);
						count++;
					}					
					result.setData(count-1);
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					if (dataList != null) {
						dataList.clear();
					}
					task.pause();
				}
			} else if ("201014".equals(task.getId())) {
				if (feedback!=null) feedback.showConnectionProgress(1, task.getTitle());
				result = new Document();
				String groupId = task.getHeader("groupId");
				List<Long> dataList = (List<Long>) task.getParams("dataList");
				NamedRecord v = new NamedRecord(groupId);
				try {
					int total = dataList.size();
					CircleList set = PhoneApplication.getInstance().getSession();
					int count = 1;
					while(count<=total && !task.isCancelled()) {
						Long item = dataList.get(count-1);
						ContactDao.getInstance().deleteGroupMembership(groupId, item);
						ArrayList<NamedRecord> groups = set.findById(item).getGroups();
						if (groups!=null) {
							groups.remove(v);
						}
						if (feedback!=null) feedback.notifyProgress("正在移除(" + count + "/" + total + ")", count * 100 / total);
						count++;
					}					
					result.setData(count-1);
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					if (dataList != null) {
						dataList.clear();
					}
					task.pause();
				}
				
			} else if ("401010".equals(task.getId())) {
				// Merges phone call logs with VoIP call logs. When both exist, the VoIP entries
				// are appended to the first list, which is then sorted with ReverseNameComparator.
				// When only one exists, it is returned as it is, unsorted.
				try {
					List<CallRecord> calls1 = (List<CallRecord>)ContactDao.getInstance().getCallLogs(0, true);
					List<CallRecord> calls2 = AccountDataDao.getInstance().getCallLogs(0, true);
					List<CallRecord> calls = calls1;
					if (calls1!=null) {
						if (calls2!=null) {
							calls1.addAll(calls2);
							Collections.sort(calls1, new ReverseNameComparator());
						}
					} else {
						calls = calls2;
					}
					result = new Document();
					result.setList(calls);
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("401013".equals(task.getId())){
				try {
					// Call log search by the PHONE header, with LIMITNUM parsed as an int; a
					// non-numeric LIMITNUM goes to onError.
					List<CallRecord> calls = (List<CallRecord>)ContactDao.getInstance().searchCallLogs(task.getHeader("PHONE"), Integer.parseInt(task.getHeader("LIMITNUM")));
					result = new Document();
					result.setList(calls);
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("401017".equals(task.getId())){
				try {
					// VoIP call history for the SIPACCOUNT header, limited by LIMITNUM; the double
					// cast goes through a raw List.
					List<CallRecord> calls = (List<CallRecord>)(List)AccountDataDao.getInstance().getCallHistory(task.getHeader("SIPACCOUNT"), Integer.parseInt(task.getHeader("LIMITNUM")));
					result = new Document();
					result.setList(calls);
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("401016".equals(task.getId())){
				try {
					// Same merge as id "401010", followed by fillContactIds on the merged list
					// when it is not null.
					List<CallRecord> calls1 = (List<CallRecord>)ContactDao.getInstance().getCallLogs(0, true);
					List<CallRecord> calls2 = (List<CallRecord>)AccountDataDao.getInstance().getCallLogs(0, true);
					List<CallRecord> calls = calls1;
					if (calls1!=null) {
						if (calls2!=null) {
							calls1.addAll(calls2);
							Collections.sort(calls1, new ReverseNameComparator());
						}
					} else {
						calls = calls2;
					}
					
					if (calls!=null) calls = ContactDao.getInstance().fillContactIds((ArrayList<CallRecord>) calls);
					result = new Document();
					result.setList(calls);
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("401014".equals(task.getId())){
				try {
					// Deletes phone call logs for the number in the PHONE header; the result
					// document stays empty.
					ContactDao.getInstance().deleteCallLogsByNumber(task.getHeader("PHONE"));
					result = new Document();
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("401018".equals(task.getId())){
				try {
					// Deletes VoIP calls for the SIPACCOUNT header; the result document stays
					// empty.
					AccountDataDao.getInstance().deleteVoipCallsBySipAccount(task.getHeader("SIPACCOUNT"));
					result = new Document();
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("401015".equals(task.getId())){
				try {
					// Runs fillContactIds on the caller's "CallsListItem" list and returns the
					// filled list.
					ArrayList<CallRecord> calls = (ArrayList<CallRecord>)task.getParams("CallsListItem");
					List<CallRecord> items = ContactDao.getInstance().fillContactIds(calls);
					result = new Document();
					result.setList(items);
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("401012".equals(task.getId())){
				try {
					// Clears phone logs first, then VoIP calls; if the first throws, the second
					// does not run. Only BaseException is caught here, so other exceptions leave
					// doRequest after the task is paused.
					ContactDao.getInstance().deleteAllCallLogs();
					AccountDataDao.getInstance().deleteAllVoipCalls();
					result = new Document();
				} catch (BaseException e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("201009".equals(task.getId())) {
				// Parsed before the try block, so a malformed rawContactId throws out of doRequest
				// without pausing the task or calling onError.
				long rawContactId = Long.parseLong(task.getHeader("rawContactId"));
				try {
					result = ContactDao.getInstance().getContact(rawContactId);
				} catch (BaseException e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500001".equals(task.getId()) || "500026".equals(task.getId())){
				result = new Document();
				try {
					String lastTime = task.getHeader("lastTime");
					int num = Integer.parseInt(task.getHeader("num"));
					List<ListItem> threads = SmsThreadManager.getInstance().getThreads(num, lastTime);
					if (threads!=null) {
						CircleList set = PhoneApplication.getInstance().getSession();
						Iterator<ListItem> iterator = threads.iterator();
						while(iterator.hasNext()) {
							ListItem item = iterator.next();
							String contactId = item.getAddress();
							if (contactId==null) {
								if (item.getRecipients()!=null && !item.getRecipients().equals("")) {
									String phoneNum = SmsThreadManager.getInstance().resolveAddresses(item.getRecipients());
									if (phoneNum!=null) {
										item.setAddress(phoneNum);
										String[] array = StringUtils.split(phoneNum, ",");
										for (int i=0;i<array.length;i++) {
											Contact entry = set.findByName(array[i]);
											if (entry!=null) {
												String displayName = entry.getName();
												if (displayName!=null) array[i] = displayName;
											}
											// This runs inside the loop, so the display name is
											// rewritten on each pass and the last one holds every
											// replacement. With "111,222" and only 222 known as A,
											// the final display name is "111,A".
											item.setDisplayName(StringUtils.join(array, ","));
										}
									}
								}
							} else {
								Contact contact = set.findByName(contactId);
								if (contact!=null) {
									String displayName = contact.getName();
									if (displayName!=null) item.setDisplayName(displayName);
									// Only positive photo ids are copied, so a thread keeps its
									// own value when the contact has none.
									long photoId = contact.getPhotoId();
									if (photoId>0) item.setPhotoId(photoId);
									
									String path = contact.getPhotoPath(contactId);
									if (path!=null) item.setPhotoPath(path);
									
									String url = contact.getPhotoUrl();
									// The photo URL is stored in the item's email field.
									if (url!=null) item.setEmail(url);
								}
							}
						}
						result.setList(threads);
					}
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500002".equals(task.getId()) || "500027".equals(task.getId())){
				result = new Document();
				try {
					String lastTime = task.getHeader("lastTime");
					int num = Integer.parseInt(task.getHeader("num"));
					List<ExtendedMessage> threads = AccountDataDao.getInstance().getSmsThreads(num, lastTime);
					CircleList set = PhoneApplication.getInstance().getSession();
					if (threads!=null) {
						Iterator<ExtendedMessage> iterator = threads.iterator();
						while(iterator.hasNext()) {
							ExtendedMessage item = iterator.next();
							if (item.getKind()==1) {
								String addresses = item.getAddress();
								if (addresses!=null) {
									String[] names = StringUtils.split(addresses, ",");
									for (int i=0;i<names.length;i++) {
										Contact contact = set.findByName(names[i]);
										if (contact!=null) {
											String displayName = contact.getName();
											if (displayName!=null) names[i] = displayName;
										}
										// As with system threads, the joined name is set on every
										// pass and the last pass holds all replacements.
										item.setDisplayName(StringUtils.join(names, ","));
									}
								}
							} else {
								Contact contact = set.findByName(item.getAddress());
								if (contact!=null) {
									String displayName = contact.getName();
									if (displayName!=null) item.setDisplayName(displayName);
									long photoId = contact.getPhotoId();
									if (photoId>0) item.setPhotoId(photoId);
									
									String path = contact.getPhotoPath(item.getAddress());
									if (path!=null) item.setPhotoPath(path);
									
									String url = contact.getPhotoUrl();
									if (url!=null) item.setEmail(url);
								}
							}
						}
						result.setList(threads);
					}
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500004".equals(task.getId()) || "500028".equals(task.getId())){
				result = new Document();
				try {
					String lastTime = task.getHeader("lastTime");
					int num = Integer.parseInt(task.getHeader("num"));
					long threadId = Long.parseLong(task.getHeader("threadId"));
					String phoneNum = task.getHeader("phoneNum");
					result.setList(SmsThreadManager.getInstance().getAllMessages(num, lastTime, threadId, phoneNum, true));
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500005".equals(task.getId()) || "500029".equals(task.getId())){
				// Messages of one locally stored thread, paged by num and lastTime.
				result = new Document();
				try {
					String lastTime = task.getHeader("lastTime");
					int num = Integer.parseInt(task.getHeader("num"));
					long threadId = Long.parseLong(task.getHeader("threadId"));
					result.setList(AccountDataDao.getInstance().getSmsMessages(threadId, num, lastTime));
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500006".equals(task.getId())){
				result = new Document();
				try {
					result.setData(SmsThreadManager.getInstance().getUnreadCount());
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500007".equals(task.getId())){
				result = new Document();
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					SmsThreadManager.getInstance().markThreadRead(threadId);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500008".equals(task.getId())){
				result = new Document();
				if (feedback!=null) feedback.showConnectionProgress(2, task.getTitle());
				if (feedback!=null) feedback.notifyProgress("正在设置,请稍后...", 0);
				try {
					SmsThreadManager.getInstance().markAllRead();
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					task.pause();
				}
			} else if ("500009".equals(task.getId())){
				result = new Document();
				if (feedback!=null) feedback.showConnectionProgress(2, task.getTitle());
				if (feedback!=null) feedback.notifyProgress("正在删除,请稍后...", 0);
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					SmsThreadManager.getInstance().deleteConversation(threadId);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					task.pause();
				}
			} else if ("500010".equals(task.getId())){
				result = new Document();
				if (feedback!=null) feedback.showConnectionProgress(2, task.getTitle());
				if (feedback!=null) feedback.notifyProgress("正在删除,请稍后...", 0);
				try {
					SmsThreadManager.getInstance().deleteAllConversations();
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					task.pause();
				}
			} else if ("500011".equals(task.getId())){
				result = new Document();
				try {
					long msgId = Long.parseLong(task.getHeader("msgId"));
					// The msgFlag header is passed to deleteMessage as its type; both headers must
					// parse as numbers or the branch reports an error.
					int type = Integer.parseInt(task.getHeader("msgFlag"));
					SmsThreadManager.getInstance().deleteMessage(msgId, type);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500013".equals(task.getId())){
				result = new Document();
				try {
					result.setData(AccountDataDao.getInstance().getUnreadCount());
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500014".equals(task.getId())){
				result = new Document();
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					AccountDataDao.getInstance().markThreadRead(threadId);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500015".equals(task.getId())){
				result = new Document();
				if (feedback!=null) feedback.showConnectionProgress(2, task.getTitle());
				if (feedback!=null) feedback.notifyProgress("正在设置,请稍后...", 0);
				try {
					AccountDataDao.getInstance().markAllSmsRead();
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					task.pause();
				}
			} else if ("500016".equals(task.getId())){
				result = new Document();
				if (feedback!=null) feedback.showConnectionProgress(2, task.getTitle());
				if (feedback!=null) feedback.notifyProgress("正在删除,请稍后...", 0);
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					AccountDataDao.getInstance().deleteSmsThread(threadId);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					task.pause();
				}
			} else if ("500017".equals(task.getId())){
				result = new Document();
				if (feedback!=null) feedback.showConnectionProgress(2, task.getTitle());
				if (feedback!=null) feedback.notifyProgress("正在删除,请稍后...", 0);
				try {
					AccountDataDao.getInstance().clearSmsThreads();
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					task.pause();
				}
			} else if ("500018".equals(task.getId())){
				result = new Document();
				try {
					long msgId = Long.parseLong(task.getHeader("msgId"));
					AccountDataDao.getInstance().deleteSmsById(msgId);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500012".equals(task.getId())){
				// Message count of one system thread; id "500019" counts messages of a locally
				// stored thread.
				result = new Document();
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					result.setData(SmsThreadManager.getInstance().getMessageCount(threadId));
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500019".equals(task.getId())){
				result = new Document();
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					result.setData(AccountDataDao.getInstance().countSmsInThread(threadId));
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500021".equals(task.getId())){
				// Saves a message with the given id, number, content and thread into local
				// storage; the result document stays empty.
				result = new Document();
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					long msgId = Long.parseLong(task.getHeader("msgId"));
					String phoneNum = task.getHeader("phoneNum");
					String content = task.getHeader("content");
					AccountDataDao.getInstance().saveSmsMessage(msgId, phoneNum, content, threadId);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500022".equals(task.getId())){
				result = new Document();
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					AccountDataDao.getInstance().deleteDraftsInThread(threadId);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500020".equals(task.getId())){
				result = new Document();
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					ContactRecord3 sms = AccountDataDao.getInstance().getLatestSmsInThread(threadId);
					// The data stays null when the thread has no message, so callers must check
					// for it.
					if (sms!=null) result.setData(sms);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("500023".equals(task.getId())){
				result = new Document();
				try {
					if (feedback!=null) feedback.showConnectionProgress(2, task.getTitle());
					if (feedback!=null) feedback.notifyProgress("正在删除,请稍后...", 0);
					// System thread deletes take String ids, while id "500024" takes Long thread
					// ids for local storage; both lists come from the "batchDelDataList" param.
					List<String> items = (List<String>) task.getParams("batchDelDataList");
					SmsThreadManager.getInstance().deleteThreads(items);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					task.pause();
				}
			} else if ("500024".equals(task.getId())){
				result = new Document();
				try {
					if (feedback!=null) feedback.showConnectionProgress(2, task.getTitle());
					if (feedback!=null) feedback.notifyProgress("正在删除,请稍后...", 0);
					List<Long> items = (List<Long>) task.getParams("batchDelDataList");
					AccountDataDao.getInstance().deleteSmsByThreadIds(items);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					if (feedback!=null) feedback.closeConnectionProgress();
					task.pause();
				}
			} else if ("500030".equals(task.getId())){
				result = new Document();
				try {
					long threadId = Long.parseLong(task.getHeader("threadId"));
					ContactRecord3 sms = SmsThreadManager.getInstance().getLatestDraft(threadId);
					// Latest draft of a system thread; the data stays null when there is none.
					if (sms!=null) result.setData(sms);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("301042".equals(task.getId())){
				result = new Document();
				try {
					AccountDataDao.getInstance().clearBackupLog();
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("201015".equals(task.getId())){
				// The import reports its own errors and returns null on failure. This branch does
				// not pause the task, and it falls through to the shared ending.
				result = processImportSimContacts(task, feedback);
			} else if ("600013".equals(task.getId())){
				// Counts how many message senders in the circle are in the session list, plus one
				// if the user's own phone is there. Each record is counted, so a sender with
				// several messages counts once per message. With 3 records from 2 known senders
				// and the user known, the count is 4. An empty or missing session list gives 0.
				result = new Document();
				String circleId = task.getHeader("circle_id");
				try {
					List<MessageRecord> calls = AccountDataDao.getInstance().getMessageRecords(circleId);
					CircleList set = PhoneApplication.getInstance().getSession();
					int index = 0;
					if (set!=null && set.size()>0) {
						Iterator<MessageRecord> iterator = calls.iterator();
						while(iterator.hasNext()) {
							String entry = iterator.next().getSender();
							Contact contact = set.findByName(entry);
							if (contact!=null) index++;
						}
						Contact contact = set.findByName(AppConfig.getUserInfo().getPhone());
						if (contact!=null) index++;
					}
					result.setData(index);
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("700015".equals(task.getId())){
				// Messages of the Circle-Id circle older than lastTime; num is passed through as a
				// String.
				result = new Document();
				try {
					String lastTime = task.getHeader("lastTime");
					String num = task.getHeader("num");
					String circleId = task.getHeader("Circle-Id");
					result.setList(AccountDataDao.getInstance().loadMessagesBefore(circleId, lastTime, num));
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("700020".equals(task.getId())){
				result = new Document();
				try {
					String lastTime = task.getHeader("lastTime");
					String circleId = task.getHeader("Circle-Id");
					result.setList(AccountDataDao.getInstance().loadMessagesSince(circleId, lastTime));
				} catch (Exception e) {
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			} else if ("600018".equals(task.getId())) {
				try {
					result = new Document();
					result.setData(AccountDataDao.getInstance().getSpecialData(task.getHeader("number")));
				} catch (Exception e) {
					e.printStackTrace();
					task.setPriority(162);
					if (feedback!=null) {
						feedback.onError(task.getId(), e);
					}
					return;
				} finally {
					task.pause();
				}
			}
		} else if (task.getResultCode()==5) {
			// Codes other than 0, 1 and 26 go to one helper per code. These helpers pause their
			// own tasks, report their own errors and return null on failure.
			result = queryContactList(task, feedback);
		} else if (task.getResultCode()==4) {
			result = backupContacts(task, feedback);
		} else if (task.getResultCode()==8) {
			result = queryContactMap(task, feedback);
		} else if (task.getResultCode()==7) {
			result = backupChangedContacts(task, feedback);
		} else if (task.getResultCode()==6) {
			result = downloadContacts(task, feedback);
		} else if (task.getResultCode()==9) {
			result = downloadChangedContacts(task, feedback);
		} else if (task.getResultCode()==11) {
			result = processSmsRegistration(task, feedback);
		} else if (task.getResultCode()==17) {
			result = processRefreshAccount(task, feedback);
		} else if (task.getResultCode()==18) {
			result = processClearAll(task, feedback);
		} else if (task.getResultCode()==19) {
			result = processBackupUpdate(task, feedback);
		} else if (task.getResultCode()==20) {
			result = processSaveRecord(task, feedback);
		} else if (task.getResultCode()==37) {
			result = processUpdateNumber(task, feedback);
		} else if (task.getResultCode()==21) {
			result = createCircle(task, feedback);
		} else if (task.getResultCode()==40) {
			result = createCircleWithMembers(task, feedback);
		} else if (task.getResultCode()==23) {
			result = fetchCircleMembers(task, feedback);
		} else if (task.getResultCode()!=28 && task.getResultCode()!=25 && task.getResultCode()!=31) {
			if (task.getResultCode()==24) {
				result = syncCircleList(task, feedback);
			} else if (task.getResultCode()==27) {
				result = fetchMessages(task, feedback);
			} else if (task.getResultCode()==44) {
				result = fetchMessagesAndMembers(task, feedback);
			} else if (task.getResultCode()==42) {
				// Code 42 uses the same handler as code 27.
				result = fetchMessages(task, feedback);
			} else if (task.getResultCode()==30) {
				result = leaveCircle(task, feedback);
			} else if (task.getResultCode()==32) {
				result = deleteCircle(task, feedback);
			} else if (task.getResultCode()==33) {
				result = modifyCircle(task, feedback);
			} else if (task.getResultCode()==34) {
				result = fetchDynamicInfo(task, feedback);
			} else if (task.getResultCode()==35) {
				result = uploadCirclePic(task, feedback);
			} else if (task.getResultCode()==36) {
				result = processImportXContacts(task, feedback);
			} else if (task.getResultCode()==38) {
				result = processSyncData(task, feedback);
			} else if (task.getResultCode()==39) {
				result = queryBackupInfo(task, feedback);
			} else if (task.getResultCode()==41) {
				result = updateMessageCircle(task, feedback);
			} else if (task.getResultCode()==43) {
				result = saveAccountInfo(task, feedback);
			} else if (task.getResultCode()==45) {
				result = updateChargeTypes(task, feedback);
			} else if (task.getResultCode()==46) {
				result = processIdList(task, feedback);
			} else if (task.getResultCode()==47) {
				result = deleteFlow(task, feedback);
			}
		} else {
			result = updateCircleMembers(task, feedback);
		}
		
		// Every failing branch above returns early, so this point is reached only on success or
		// with a null result from an unmatched code or id.
		if (result!=null) {
			// Only a real document is handed to the task; a null result leaves the task's response
			// untouched.
			task.finishResponse(result);
		}
		// Set on every path that reaches here, including one where a helper has already set it
		// after an error.
		task.setPriority(162);
		if (feedback!=null) { 
			// Called even when result is null. A helper that failed has already called onError, so
			// the listener then receives onError followed by onProcess(null).
			feedback.onProcess(result);
		} 
	}
}

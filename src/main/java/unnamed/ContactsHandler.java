/*
 * Drives contact backup and restore against a remote service for subclasses. It builds requests
 * encrypted with the user's key, picks each request's URL from a function id, sends them through a
 * flag-selected handler with retry on network failure, and checks the returned Document's result
 * code. Full and changed-only backups upload batches prepared by ContactRequestBuilder one after
 * another. Full and changed-only downloads page through server results, write groups and contacts
 * into ContactDao, and map server group ids to local ones through AccountDataDao. Each batch
 * operation reports to an optional ErrorListener, logs a ResultRecord, and on success rewrites the
 * contact cache.
 */
package unnamed;

import android.telephony.SmsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declares no abstract methods; subclasses call its protected final helpers, which they cannot
 * override. The instance field retryCount is shared by sendWithRetry and sendWithBusyRetry, so two
 * sends running at once on one instance would count against, and reset, the same value.
 */
public abstract class ContactsHandler {
	/**
	 * Fully qualified class name, used as a prefix on several error log lines below.
	 */
	public static final String TAG = ContactsHandler.class.getName();
	
	/**
	 * 重试次数,默认为1
	 */
	int retryCount = 1;
	
	/**
	 * 请求配置的URL，直接发送向目标服务器。
	 * 
	 * @param networkTask
	 *            Http请求网络通讯对象
	 * @return {@link Document}
	 * @throws ServerException
	 * @throws ContactException
	 */
	private final Document doRequest(NetworkTask networkTask) throws ContactException, ServerException {
		// Goes through sendRequest, so every batch and page request below gets the standard retry
		// on ContactException; a ServerException or the final ContactException reaches the caller.
		Document result = sendRequest(networkTask);
		return result;
	}

	/**
	 * Builds one page request for the paged downloads: header fields plus a range whose start is
	 * pageNo and whose end is fixed at 32767 are wrapped into XML by NetworkUtils, then encrypted
	 * with the user's crypto key; flags pick the response parser and id picks the URL.
	 */
	private NetworkTask loadGroup(int pageNo, int flags, String id) {
		NetworkTask groupTask = new NetworkTask();
		String path = getUrlPath(id);
		groupTask.setUrl(path);
		String[] keys = new String[] { "useragent", "network", "reqtime" };
		String[] values = new String[] { AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(), DateFormatter.getCurrentTime() };
		String[] keys2 = new String[] { "startno", "endno" };
		// pageNo is the start index the caller derives from the previous response; the end value
		// is the same for every page.
		String[] values2 = new String[] { "" + pageNo, "32767" };
		String requestBody = NetworkUtils.buildXmlMessage(keys, values, keys2, values2);
		groupTask.setRequestBody(CryptoUtil.encryptBytes(AppConfig.getUserInfo().getCryptoKey(), requestBody));
		groupTask.setParser(PacketHandlerFactory.getInstance().getHandler(flags));
		groupTask.setId(id);
		return groupTask;
	}
	
	/**
	 * Rewrites the contact cache from the local database. If reading fails, the error is only
	 * logged and writeContactCache still runs with whatever was read, groups possibly set and
	 * contacts null; only an IOException from the write reaches the caller.
	 */
	private void syncContactLists() throws IOException {
		List groups = null;
		List contacts = null;
		try {
			groups = ContactDao.getInstance().getGroups();
			contacts = ContactDao.getInstance().getContactList(false);
		} catch (BaseException e) {
			Logger.e(e.toString());
		}
		
		AppStorageUtils.writeContactCache(groups, contacts);
	}
	
	/**
	 * Sends one task and treats any response whose path is not 0000 as a server error. A
	 * ContactException from the transport is retried by recursion while standard is true and
	 * retryCount is below the task's retry count; with a retry count of 3 that gives attempts at
	 * retryCount 1, 2 and 3, then a ContactException. A null response is returned as null.
	 */
	protected final Document sendWithRetry(NetworkTask httpSendTask, boolean standard) throws ContactException, ServerException {
		try {
			Document pack = null;
			try {
				// 发送打包内容到指定的URL
				pack = dispatchRequest(httpSendTask);
				// The response path carries the result code, and 0000 is the only code accepted as
				// success.
				String path = pack == null ? null : pack.getPath();
				if (null != pack && !path.equals("0000")) {
					Logger.d("Server return error code [" + path + "], don't retry it.");
					throw new ServerException(pack.getDescription(), path);
				}
			} catch (ContactException e) {
				String errorMsg = e.getMessage();
				// A message holding "@:" (the refused request's IOException, wrapped by the handler)
				// becomes a ServerException telling the user the account was activated on another phone.
				if (errorMsg.contains("@:")) {
					throw new ServerException("该帐号已在其他手机激活，如需在本机使用，请重新激活！");
				}
				
				// The cancel check comes before the retry check, so a cancelled task is never sent
				// again.
				if (httpSendTask.isCancelled()) {
					throw new ContactException("user cancelled, then back immediately." + e.getMessage());
				}
				
				// 业务操作错误，网络异常重试
				if (standard && retryCount < httpSendTask.getRetryCount()) {
					retryCount++;
					Logger.d("Network error, Coming in again send: " + retryCount);
					// Each level reads retryCount in its catch before its own finally resets it,
					// so the count still climbs across nested attempts.
					return sendWithRetry(httpSendTask, standard);
				} else {
					errorMsg = e.getMessage();
					// The two messages differ only by whether retrying was enabled; the caller
					// gets a ContactException either way.
					if (standard) {
						throw new ContactException("no set retry." + errorMsg);
					} else {
						throw new ContactException("try " + retryCount + " times, network maybe disconnect." + errorMsg);
					}
				}
			} finally {
				// Runs at every level of the recursion, so once the outermost call ends the
				// counter is back at 1 for the next send.
				retryCount = 1;
			}
			return pack;
		} catch (Throwable t) {
			// sneakyThrow rethrows the caught Throwable itself, unwrapped, so checked and
			// unchecked exceptions reach the caller unchanged; the throw keyword here only
			// satisfies the compiler, because sneakyThrow never returns.
			throw sneakyThrow(t);
		}
	}

	protected final Document sendRequest(NetworkTask httpSendTask) throws ContactException, ServerException {
		return sendWithRetry(httpSendTask, true);
	}

	/**
	 * 发送联系人备份请求到服务器
	 * 
	 * @param httpSendTask
	 *            请求内容
	 * @return Document 自定义对象
	 * @throws ContactException
	 */
	private final Document dispatchRequest(NetworkTask httpSendTask) throws ContactException {
		// SingletonFactory is keyed by the task's flags, so the flags choose the handler that
		// sends it; no retry and no result-code check happen at this level.
		return SingletonFactory.getInstance(httpSendTask.getFlags()).handle(httpSendTask);
	}
	
	/**
	 * 获取请求的功能号的URL地址
	 * 
	 * @param id
	 *            功能号
	 * @return 字符串的URL地址
	 */
	protected final String getUrlPath(String id) {
		// An id outside the listed ones returns the empty string without going through buildUrl.
		// baseUrl holds the user's uid, which buildUrl receives with each path.
		String path = "";
		String baseUrl = AppConfig.getUserInfo().getUid();
		if (id.equals("301010")) {
			path = "/BackupContacts";
			path = AppConfig.buildUrl(path, baseUrl);
		} else if (id.equals("301030")) {
			path = "/UpdateContacts";
			path = AppConfig.buildUrl(path, baseUrl);
		} else if (id.equals("301020")) {
			path = "/DownloadContacts";
			path = AppConfig.buildUrl(path, baseUrl);
		} else if (id.equals("301040")) {
			path = "/DownloadChangedContacts";
			path = AppConfig.buildUrl(path, baseUrl);
		} else if (id.equals("700003")) {
			path = "/GetCircleMemberList";
			path = AppConfig.buildUrl(path, baseUrl);
		} else if (id.equals("700006")) {
			path = "/GetCircleList";
			path = AppConfig.buildUrl(path, baseUrl);
		} else if (id.equals("700009")
				|| id.equals("700008")
				|| id.equals("700007")) {
			// Three ids map to this path, and three others share GetCircleMsgList below.
			path = "/UpdateCircleMember";
			path = AppConfig.buildUrl(path, baseUrl);
		} else if (id.equals("700010")
			|| id.equals("700015")
			|| id.equals("700021")) {
			path = "/GetCircleMsgList";
			path = AppConfig.buildUrl(path, baseUrl);
		}
		return path;
	}
	
	/**
	 * 查询联系人集合
	 * @param networkTask
	 * @param errorListener 错误监听器
	 * @return
	 */
	protected final Document queryContactList(NetworkTask networkTask, ErrorListener errorListener) {
		// Prepares the full backup batches locally: ContactRequestBuilder splits all contacts into
		// RequestBatch items, which go into a new Document. On ImageLoadException the result is
		// null, and the task's priority is set to 162 before the listener hears of the error.
		if (errorListener != null) {
			errorListener.showConnectionProgress(2, networkTask.getTitle());
		}
		Document data = null;
		try {
			ArrayList<RequestBatch> items = ContactRequestBuilder.splitAllContacts(networkTask);
			data = new Document();
			data.setData(items);
		} catch (ImageLoadException e) {
			Logger.e(TAG + " " + e.toString());
			networkTask.setPriority(162);
			if (errorListener != null) {
				errorListener.onError(networkTask.getId(), e);
			}
		} finally {
			try {
				// A fixed 200 ms pause before the progress display closes, on success and failure
				// alike; an interrupt is swallowed, and the thread's interrupt status stays
				// cleared.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			
			if (errorListener != null) {
				errorListener.closeConnectionProgress();
			}
		}
		return data;
	}
	
	protected final Document sendWithDelay(NetworkTask networkTask, boolean withFeedback) throws ContactException, ServerException {
		// Wraps one unretried send (standard false) between an optional progress display, sized by
		// the task's max retry, and a 350 ms pause; the finally closes the display whether the
		// send returns or throws.
		ErrorListener errorListener = networkTask.getErrorListener();
		try {
			if (withFeedback && errorListener != null) {
				errorListener.showConnectionProgress(networkTask.getMaxRetry(), networkTask.getTitle());
			}
			
			try {
				Thread.sleep(350);
			} catch (InterruptedException e) {
			}
			
			return sendWithRetry(networkTask, false);
		} finally {
			if (withFeedback && errorListener != null) {
				errorListener.closeConnectionProgress();
			}
		}
	}
	
	protected final NetworkTask buildRequest(String data, int flags, String id) {
		// Same assembly as loadGroup, but data is already the request text and is encrypted as
		// given; the upload loops pass each batch body with id 301010 or 301030.
		NetworkTask result = new NetworkTask();
		String path = getUrlPath(id);
		result.setUrl(path);
		result.setRequestBody(CryptoUtil.encryptBytes(AppConfig.getUserInfo().getCryptoKey(), data));
		result.setParser(PacketHandlerFactory.getInstance().getHandler(flags));
		result.setId(id);
		return result;
	}
	
	private ResultRecord createRecord(int feature, String description, int target, int copy, int total) {
		// Writes the backup log entry, then returns a record built from the same values.
		// currentTimeMillis is read twice, so the logged and returned times can differ by a few
		// milliseconds.
		AccountDataDao.getInstance().writeContactsBackupLog(feature, description, target, copy, total,System.currentTimeMillis());
		return new ResultRecord(feature, description, target, copy, total, System.currentTimeMillis());
	}

    /**
     * 报告进度状态。
     *
     * @param errorListener 监听器
     * @param title 提示信息
     * @param current 已处理数量
     * @param total 总数量
     */
	protected final void reportProgress(ErrorListener errorListener, String title, int current, int total) {
		// Without a listener nothing happens, not even the pause below.
		if (errorListener == null) {
			return;
		}
        Logger.info("Index:" + current + ", Count:" + total);

		int i;
        // A negative current or total asks for an indeterminate display (-1). Otherwise the
        // percent is current*100/total in integer division, so 45 of 60 gives 75 and 2 of 3 gives
        // 66; a total of 0 reports 100, and anything above 100 is clamped.
        if (current > -1 && total > -1) {
            if (total == 0) {
                i = 100;
            } else {
                // current * 100 passes the int range once current exceeds 21474836, and the
                // product wraps.
                int p = current * 100;
                i = p / total;
            }
            if (i > 100) {
                i = 100;
            }
            errorListener.notifyProgress(title, i);
		} else {
			errorListener.notifyProgress(title, -1);
		}
		try {
			// Every reported step pauses the caller 150 ms, so a backup of n batches spends at
			// least n times 150 ms here.
			Thread.sleep(150);
		} catch (InterruptedException e) {
		}
	}

	protected final void sendSms(String destination, String code) throws ContactException {
		// An empty or null number or text is rejected before SmsManager is reached.
		if (destination == null || destination.length() == 0 || code == null || code.length() == 0) {
			throw new ContactException("target mobile or target code is null.");
		}
		try {
			SmsManager manager = SmsManager.getDefault();
			// No sent or delivery intents are passed, so the message is only handed to the
			// platform and its delivery is never known here; any exception is wrapped in
			// ContactException.
			manager.sendTextMessage(destination, null, code, null, null);
            Logger.info("[ContactsHandler - doSendSMS] To " + destination + " send " + code + " finish.");
		} catch (Exception e) {
			e.printStackTrace();
			throw new ContactException(e);
		}
	}
	
	protected final void persistList(List items) {
		// The cast accepts an ArrayList or null; any other List type throws ClassCastException.
		// Callers in this class do not touch the list after handing it to StringUtils.clearItems.
		ArrayList list = (ArrayList) items;
		StringUtils.clearItems(list);
	}
	
	protected final Document sendQuiet(NetworkTask httpSendTask) throws ContactException, ServerException {
		// A single unretried send with the 350 ms delay and no progress display.
		return sendWithDelay(httpSendTask, false);
	}
	
	protected final Document backupContacts(NetworkTask httpSendTask, ErrorListener errorListener) {
		// Uploads the prepared batches stored under Upload-Body one by one, each through doRequest
		// with its standard retry, and records feature 4 as 取消, 成功 or 失败. The first failing batch
		// ends the backup with null, and batches sent before it stay on the server.
		if (errorListener != null) {
			errorListener.showConnectionProgress(1, httpSendTask.getTitle());
		}
		
		// Unchecked cast: the parameter must hold an ArrayList of RequestBatch or be absent
		// (null).
		ArrayList<RequestBatch> packs = (ArrayList<RequestBatch>) httpSendTask.getParams("Upload-Body");
		int size = 0;
		int completed = 0;
		int index = 0;
		int flags;
		int total = 0;
		NetworkTask networkTask;
		
		try {
			// size is still 0 here, so a cancel or missing body always logs and records 0 packs.
			if (httpSendTask.isCancelled() || packs == null) {
				Logger.d("there are " + size + "pack, it had cancelled.");
				
				ResultRecord result = createRecord(4, "取消", size, 0, 0);
				Document response = new Document();
				response.setData(result);
				return response;
			}
			
			reportProgress(errorListener, "正在备份联系人...", -1, -1);
			
			size = packs.size();
			while(index < size) {
				if (httpSendTask.isCancelled()) {
					break;
				}
				
				RequestBatch item = packs.get(index);
				// completed sums the batch counts, while total is replaced by each batch's value,
				// so the last sent batch sets the total checked after the loop. Example: batches
				// of 40, 40 and 20 with total 100 report 40, 80 and 100 percent.
				total = item.getTotal();
				completed += item.getCount();
				flags = httpSendTask.getResultCode();
				// The response parser is chosen by the outer task's result code.
				networkTask = buildRequest(item.getBody(), flags, "301010");
				try {
					doRequest(networkTask);
					reportProgress(errorListener, "正在备份联系人...", completed, total);
				} catch (ContactException e) {
					Logger.e(TAG + " " + e.toString());
					// Priority 162 is set on the outer task before the listener is told; progress
					// is closed here and again by the outer finally.
					httpSendTask.setPriority(162);
					if (errorListener != null) {
						errorListener.closeConnectionProgress();
					}
					
					if (errorListener != null) {
						errorListener.onError(httpSendTask.getId(), e);
					}
					return null;
				} finally {
					// pause runs on the per-batch task whether its send succeeded or failed.
					networkTask.pause();
				}
				
				index++;
			}
			
			Document response;
			ResultRecord result;
			// A cancel during the loop records how many contacts had been sent.
			if (httpSendTask.isCancelled()) {
				result = createRecord(4, "取消", completed, 0, 0);
				response = new Document();
				response.setData(result);
				return response;
			}
			
			// If the counts never reach the last total, no record is written and the method
			// reaches the final return null without telling the listener.
			if (completed >= total) {
				syncContactLists();
				
				result = createRecord(4, "成功", total, 0, 0);
				response = new Document();
				response.setData(result);
				
				// The stored account data string is used as a flag string: index 8 is set to 1
				// when no contact cache exists or it reads 0, and the string is saved back either
				// way. A too-short string throws StringIndexOutOfBoundsException, which the catch
				// below turns into a 失败 record after 成功 was already logged.
				String privilege = AccountDataDao.getInstance().getAccountData(AppConfig.getUserInfo().getAccountId());
				if (privilege != null && privilege.length() > 0) {
					StringBuffer buf = new StringBuffer(privilege);
					if (!AppStorageUtils.contactCacheExists() || buf.substring(8, 9).equals("0")) {
						buf.replace(8, 9, "1");
					}
					AccountDataDao.getInstance().savePrivilege(buf.toString());
				}
				return response;
			}
		} catch (Exception e) {
			// Any other exception, including an IOException from syncContactLists, logs a 失败
			// record with zero counts.
			e.printStackTrace();
			createRecord(4, "失败", 0, 0, 0);
			if (errorListener != null) {
				errorListener.onError(httpSendTask.getId(), e);
			}
			return null;
		} finally {
			if (errorListener != null) {
				errorListener.closeConnectionProgress();
			}
			// Runs on every exit from the try, including the cancel return, so the batch list is
			// always handed to persistList.
			persistList(packs);
		}
		
		return null;
	}
	
	protected final void clearCaches() {
		// Only calls restartTask on the TaskManager2 instance; both downloads call it after
		// recording success.
		TaskManager2.getInstance().restartTask();
	}
	
	protected final Document sendWithBusyRetry(NetworkTask httpSendTask)
			throws ContactException, ServerException {
		// Unlike sendWithRetry, transport exceptions are not retried; only result code 1010 is,
		// after a 3 s pause, for at most the task's retry count attempts in total. Any other code
		// apart from 0000 becomes a ServerException that carries the description but not the code.
		Document result = dispatchRequest(httpSendTask);
		try {
			String code = result.getPath();
			if (!code.equals("0000")) {
				// 返回码为1010时延时重试
				if ("1010".equals(code)
						&& retryCount < httpSendTask.getRetryCount()) {
					// The recursive call reads the raised counter before its own finally resets
					// it, so with a retry count of 2 a second 1010 ends in a ServerException.
					retryCount++;
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
                    result = sendWithBusyRetry(httpSendTask);
                } else {
					throw new ServerException(result.getDescription());
				}
			}
		} finally {
			retryCount = 1;
		}
		
		return result;
	}
	
	protected final Document queryContactMap(NetworkTask networkTask, ErrorListener errorListener) {
		// Same shape as queryContactList, but it collects incremental changes into a HashMap and
		// closes progress without the 200 ms pause; the task supplies only its title and id and
		// gets priority 162 on failure.
		if (errorListener != null) {
			errorListener.showConnectionProgress(2, networkTask.getTitle());
		}
		Document response = null;
		try {
			HashMap data = ContactRequestBuilder.collectIncrementChanges();
			response = new Document();
			response.setData(data);
		} catch (ImageLoadException e) {
			Logger.e(TAG + " " + e.getMessage());
			networkTask.setPriority(162);
			if (errorListener != null) {
				errorListener.onError(networkTask.getId(), e);
			}
		} finally {
			if (errorListener != null) {
				errorListener.closeConnectionProgress();
			}
		}
		return response;
	}
	
	protected final Document backupChangedContacts(NetworkTask networkTask, ErrorListener errorListener) {
		// Uploads incremental batches with id 301030, tallies updated, removed and added contacts
		// by batch type, and records feature 7. The split runs before the main try, so its failure
		// returns null without a 失败 record and without the finally below.
		if (errorListener != null) {
			errorListener.showConnectionProgress(1, networkTask.getTitle());
		}
		
		reportProgress(errorListener, "正在备份联系人变化部分...", -1, -1);
		
		ArrayList items = null;
		try {
			items = ContactRequestBuilder.splitIncrementRequests(networkTask);
		} catch (ImageLoadException e) {
			Logger.e(TAG + " " + e.toString());
			networkTask.setPriority(162);
			if (errorListener != null) {
				errorListener.closeConnectionProgress();
			}
			
			if (errorListener != null) {
				errorListener.onError(networkTask.getId(), e);
			}
			
			return null;
		}
		
		int size = 0;
		int index = 0;
		int flags;
		int total = 0;
		int completed = 0;
		Document response = null;
		NetworkTask httpSendTask = null;
		ResultRecord result;
		int add = 0;
		int remove = 0;
		int update = 0;
		try {
			// size is still 0, so the log always says 0 packs.
			if (networkTask.isCancelled() || items == null) {
				Logger.d("there are " + size + "pack, it had cancelled.");
				
				// createRecord's slots are target, copy and total, so update, remove and add land
				// in them in that order, here and in the records below.
				result = createRecord(7, "取消", update, remove, add);
				response = new Document();
				response.setData(result);
				return response;
			}
			
			size = items.size();
			while(index < size) {
				if (networkTask.isCancelled()) {
					break;
				}
				
				RequestBatch item = (RequestBatch) items.get(index);
				Logger.verbose("this pack type is: " + item.getTypeName());
				
				flags = networkTask.getResultCode();
				String body = item.getBody();
				httpSendTask = buildRequest(body, flags, "301030");
				try {
					// total and completed change before the send, so a failing batch is still
					// counted, although the method then returns null.
					total = item.getTotal();
					completed += item.getCount();
					doRequest(httpSendTask);
					
					// 结果统计
					switch(item.getType()) {
					case 1:
						update += item.getCount();
						break;
					case 2:
						remove += item.getCount();
						break;
					case 3:
						add += item.getCount();
						break;
					default:
						break;
					}
					
					reportProgress(errorListener, "正在备份联系人变化部分...", completed, total);
				} catch (ContactException e) {
					Logger.e(TAG + " " + e.toString());
					networkTask.setPriority(162);
					if (errorListener != null) {
						errorListener.closeConnectionProgress();
					}
					
					if (errorListener != null) {
						errorListener.onError(networkTask.getId(), e);
					}
					
					return null;
				} finally {
					httpSendTask.pause();
				}
				
				index++;
			}
			
			if (networkTask.isCancelled()) {
				result = createRecord(7, "取消", update, remove, add);
				response = new Document();
				response.setData(result);
				return response;
			}
			
			// As in backupContacts, counts short of the last total fall through to null with no
			// record.
			if (completed >= total) {
				syncContactLists();
				
				result = createRecord(7, "成功", update, remove, add);
				response = new Document();
				response.setData(result);
				return response;
			}
		} catch (Exception e) {
			e.printStackTrace();
			createRecord(7, "失败", 0, 0, 0);
			if (errorListener != null) {
				errorListener.onError(networkTask.getId(), e);
			}
			return null;
		} finally {
			if (errorListener != null) {
				errorListener.closeConnectionProgress();
			}
			
			persistList(items);
		}
		
		return null;
	}
	
	/**
	 * Full download: pages through 301020 responses, clears local groups, group mappings, contacts
	 * and contact mappings when a stage-1 page brings them, and then inserts each page's groups
	 * and contacts. Success records feature 6 with the last total and calls clearCaches; a total
	 * of 0 records feature 9 with zeros instead.
	 */
	protected final Document downloadContacts(NetworkTask httpSendTask, ErrorListener errorListener)
			throws ServerException {
		if (errorListener != null) {
			errorListener.showConnectionProgress(1, httpSendTask.getTitle());
		}
		
		Document result = null;
		// 服务器组ID(cgid)与本地组ID的对应关系
		HashMap<String, String> groupIds = new HashMap<String, String>();
		reportProgress(errorListener, "正在下载联系人...", -1, -1);
		// The clear flags let each wipe run at most once per download, even if stage 1 is seen
		// again.
		boolean clearContacts = true;
		int pageNo = 1;
		boolean clearGroups = true;
		int total = 0;
		int progress = 0;
		boolean empty = false;
		try {
			while (!httpSendTask.isCancelled()) {
				// Each page is a fresh request starting at pageNo and sent with the standard
				// retry.
				NetworkTask networkTask = loadGroup(pageNo, httpSendTask.getResultCode(), "301020");
				Document response;
				try {
					response = doRequest(networkTask);
				} catch (ContactException e) {
					e.printStackTrace();
					// A failed page ends the download with a 失败 record and null; pages already
					// written stay in the local database.
					httpSendTask.setPriority(162);
					createRecord(6, "失败", 0, 0, 0);
					if (errorListener != null) {
						errorListener.closeConnectionProgress();
					}
					
					if (errorListener != null) {
						errorListener.onError(httpSendTask.getId(), e);
					}
					
					return null;
				} finally {
					networkTask.pause();
				}
				
				// A cancel seen here, or a null response, records 取消 with zero counts.
				if (httpSendTask.isCancelled() || response == null) {
					Logger.d("it had cancelled. [" + total + "].");
					
					ResultRecord downloadResult = createRecord(6, "取消", 0, 0, 0);
					Document document = new Document();
					document.setData(downloadResult);
					return document;
				}
				
				// The parser selected by the result code must yield a SyncResult; otherwise this
				// cast throws ClassCastException, which the outer catch for IOException does not
				// handle.
				SyncResult syncResult = (SyncResult) response;
				int pageTotal = syncResult.getTotal();
				int stage = syncResult.getStage();
				pageNo = syncResult.getNextIndex();
				
				ArrayList groups = null;
				ArrayList contacts = null;
				try {
					groups = (ArrayList) syncResult.getGroups();
					contacts = (ArrayList) syncResult.getList();
					
					if (groups != null) {
						// 第一页时先清空本地组
						if (clearGroups && stage == 1) {
							try {
								// A failed clear is only printed, and its flag is still turned
								// off, so the page's data is inserted on top of the old rows.
								ContactDao.getInstance().clearGroups();
								AccountDataDao.getInstance().clearGroupIdMapping();
							} catch (BaseException e) {
								e.printStackTrace();
							}
							clearGroups = false;
						}
						
						for (GroupInfo group : (ArrayList<GroupInfo>) groups) {
							if (group != null) {
								String cgid = group.getCgid();
								if (cgid == null) {
									Logger.e("Increment download errors, cgid is null.");
								} else if (AccountDataDao.getInstance().hasGroupMapping(cgid)) {
									Logger.d("Increment download group cgid repeat, skip.");
								} else {
									// The new local id is saved both in the stored mapping and in
									// groupIds, which only the contact loop below reads.
									long groupId = ContactDao.getInstance().insertGroup(group.getName());
									AccountDataDao.getInstance().saveGroupMapping("" + groupId, cgid);
									groupIds.put(cgid, "" + groupId);
								}
							}
						}
					}
					
					if (contacts != null) {
						// 第一页时先清空本地联系人
						if (clearContacts && stage == 1) {
							try {
								ContactDao.getInstance().clearContacts();
								ContactDao.getInstance().clearContactMappings();
							} catch (BaseException e) {
								e.printStackTrace();
							}
							clearContacts = false;
						}
						
						// progress counts contacts received so far and is reported against the
						// page total, so 100 contacts against a total of 250 shows 40 percent.
						progress += contacts.size();
						for (Contact2 contact : (ArrayList<Contact2>) contacts) {
							ArrayList refs = contact.getGroups();
							if (refs != null) {
								// Each group reference arrives with a server cgid as its name and
								// is rewritten to the local group id; a cgid missing from
								// groupIds, including a group skipped as a repeat, stays as it
								// was.
								for (NamedRecord ref : (ArrayList<NamedRecord>) refs) {
									String groupId = groupIds.get(ref.getName());
									if (groupId != null) {
										ref.setName(groupId);
									}
								}
							}
						}
						ContactDao.getInstance().insertContacts((List) contacts);
					}
					
					// A zero total marks the download empty; reporting 1 of 0 shows 100 percent,
					// and the loop ends after this page's cleanup.
					if (pageTotal == 0) {
						reportProgress(errorListener, "正在下载联系人...", 1, 0);
						empty = true;
					} else {
						reportProgress(errorListener, "正在下载联系人...", progress, pageTotal);
					}
				} catch (BaseException e) {
					Logger.e(e.toString());
					// A database error aborts the download as a ServerException; the finally
					// blocks still run, but no record is written.
					throw new ServerException("通讯录读写错误");
				} catch (Exception e) {
					Logger.e(e.toString());
					// Any other processing error rewinds pageNo to stage - 1, floored at 0, and
					// the advance below adds one, so with stage 3 the next request starts at 3
					// again while 2 is below the total.
					pageNo = stage - 1 < 0 ? 0 : stage - 1;
				} finally {
					if (response != null) {
						// recycle and persistList run for every page, processed or not.
						response.recycle();
					}
					persistList(groups);
					persistList(contacts);
				}
				
				if (empty) {
					total = 0;
					break;
				}
				total = pageTotal;
				
				// pageNo now holds the server's next index; while it is below the total, the next
				// request starts one past it, so total 250 and next index 100 give a start of 101.
				// When the next index reaches the total, the download is complete.
				if (pageNo < total) {
					if (pageNo + 1 > total) {
						pageNo = total;
					} else {
						pageNo++;
					}
					continue;
				}
				
				// The cache is rewritten once, after the last page.
				syncContactLists();
				ResultRecord downloadResult = createRecord(6, "成功", total, 0, 0);
				result = new Document();
				result.setData(downloadResult);
				clearCaches();
				break;
			}
			
			// Reached only through the empty break; a cancel caught by the loop condition goes on
			// to the check below.
			if (empty && total == 0) {
				ResultRecord downloadResult = createRecord(9, "成功", 0, 0, 0);
				Document document = new Document();
				document.setData(downloadResult);
				return document;
			}
			
			if (httpSendTask.isCancelled()) {
				ResultRecord downloadResult = createRecord(6, "取消", total, 0, 0);
				Document document = new Document();
				document.setData(downloadResult);
				return document;
			}
			
			return result;
		} catch (IOException e) {
			// Only syncContactLists throws IOException in this try; the failure records 失败 with
			// zero counts.
			Logger.e(e.getMessage());
			createRecord(6, "失败", 0, 0, 0);
			return null;
		} finally {
			if (groupIds != null) {
				groupIds.clear();
			}
			
			if (errorListener != null) {
				errorListener.closeConnectionProgress();
			}
		}
	}
	
	/**
	 * Incremental download: pages through 301040 responses whose extra map holds six change lists.
	 * Group deletions, additions and renames are applied only on a stage-1 page, and contact
	 * deletions, additions and updates on every page. The added, updated and deleted totals fill
	 * createRecord's target, copy and total slots in the feature 9 record.
	 */
	protected final Document downloadChangedContacts(
			NetworkTask httpSendTask, ErrorListener errorListener) throws ServerException {
		if (errorListener != null) {
			errorListener.showConnectionProgress(1, httpSendTask.getTitle());
		}
		
		reportProgress(errorListener, "正在下载联系人...", -1, -1);
		
		boolean empty = false;
		int deleted = 0;
		int updated = 0;
		int added = 0;
		int progress = 0;
		int pageNo = 1;
		int total = 0;
		Document result = null;
		try {
			while (!httpSendTask.isCancelled()) {
				NetworkTask networkTask = loadGroup(pageNo, httpSendTask.getResultCode(), "301040");
				Document response;
				try {
					response = doRequest(networkTask);
				} catch (ContactException e) {
					e.printStackTrace();
					httpSendTask.setPriority(162);
					// Failure records feature 9 and returns null; changes already applied from
					// earlier pages are kept.
					createRecord(9, "失败", 0, 0, 0);
					if (errorListener != null) {
						errorListener.closeConnectionProgress();
					}
					
					if (errorListener != null) {
						errorListener.onError(httpSendTask.getId(), e);
					}
					
					return null;
				} finally {
					networkTask.pause();
				}
				
				// A cancel lets the loop condition end the loop, and "取消" is recorded after it. A
				// null response without a cancel requests the same page again.
				if (httpSendTask.isCancelled() || response == null) {
					Logger.d("it had cancelled. [" + total + "].");
					continue;
				}
				
				SyncResult syncResult = (SyncResult) response;
				// Unlike downloadContacts, total is set before processing, so a page that then
				// fails still sets the bound used by the advance below.
				total = syncResult.getTotal();
				int stage = syncResult.getStage();
				pageNo = syncResult.getNextIndex();
				// The lists are read by fixed keys; a missing key leaves that list null, and its
				// step is skipped.
				HashMap changes = (HashMap) syncResult.getExtra();
				
				ArrayList addGroups = null;
				ArrayList updateGroups = null;
				ArrayList deleteGroups = null;
				ArrayList addContacts = null;
				ArrayList updateContacts = null;
				ArrayList deleteContacts = null;
				try {
					if (changes != null) {
						addGroups = (ArrayList) changes.get("Add-Groups");
						updateGroups = (ArrayList) changes.get("Update-Groups");
						deleteGroups = (ArrayList) changes.get("Delete-Groups");
						addContacts = (ArrayList) changes.get("Add-Contacts");
						updateContacts = (ArrayList) changes.get("Update-Contacts");
						deleteContacts = (ArrayList) changes.get("Delete-Contacts");
					}
					
					// Deletion runs before addition, so a cgid deleted and re-added on the same
					// page ends up as a new local group; a cgid with no stored mapping is ignored.
					if (stage == 1 && deleteGroups != null) {
						for (GroupInfo group : (ArrayList<GroupInfo>) deleteGroups) {
							if (group != null) {
								String cgid = group.getCgid();
								if (cgid != null) {
									String groupId = AccountDataDao.getInstance().getGroupId(cgid);
									if (groupId != null) {
										// The stored local id is parsed as a long; a malformed
										// value throws NumberFormatException, which the generic
										// catch below handles by rewinding the page.
										ContactDao.getInstance().deleteGroup(Long.parseLong(groupId));
										AccountDataDao.getInstance().deleteGroupMapping(cgid);
									}
								}
							}
						}
					}
					
					if (stage == 1 && addGroups != null) {
						for (GroupInfo group : (ArrayList<GroupInfo>) addGroups) {
							if (group != null) {
								String cgid = group.getCgid();
								if (cgid == null) {
									Logger.e("Increment download errors, cgid is null.");
								} else if (AccountDataDao.getInstance().hasGroupMapping(cgid)) {
									Logger.d("Increment download group cgid repeat, skip.");
								} else {
									long groupId = ContactDao.getInstance().insertGroup(group.getName());
									AccountDataDao.getInstance().saveGroupMapping("" + groupId, cgid);
								}
							}
						}
					}
					
					// A rename keeps the local id and changes only the name; unmapped cgids are
					// skipped.
					if (stage == 1 && updateGroups != null) {
						for (GroupInfo group : (ArrayList<GroupInfo>) updateGroups) {
							if (group != null) {
								String cgid = group.getCgid();
								if (cgid != null) {
									String groupId = AccountDataDao.getInstance().getGroupId(cgid);
									if (groupId != null) {
										ContactDao.getInstance().updateGroup(Long.parseLong(groupId), group.getName());
									}
								}
							}
						}
					}
					
					if (deleteContacts != null) {
						// deleted counts every entry, including ones without a server id or
						// without a local match, which are skipped without a log line.
						deleted += deleteContacts.size();
						for (Contact2 contact : (ArrayList<Contact2>) deleteContacts) {
							String serverId = contact.getServerId();
							if (serverId == null) {
								continue;
							}
							long contactId = ContactDao.getInstance().findContactId(serverId);
							// Only a positive id is treated as a local match.
							if (contactId > 0) {
								try {
									ContactDao.getInstance().deleteContact(contactId);
									// A failed delete is logged, and the loop moves on to the next
									// contact.
									ContactDao.getInstance().removeContactMappings(java.util.Collections.singletonList(serverId));
								} catch (BaseException e) {
									Logger.e("Delete Increment Contacts:" + e.getMessage());
								}
							}
						}
						progress += deleteContacts.size();
					}
					
					if (addContacts != null) {
						added += addContacts.size();
						for (Contact2 contact : (ArrayList<Contact2>) addContacts) {
							ArrayList refs = contact.getGroups();
							if (refs != null) {
								for (NamedRecord ref : (ArrayList<NamedRecord>) refs) {
									// New contacts, like updated contacts below, use the stored
									// mapping, so they also reach groups created by earlier syncs.
									String groupId = AccountDataDao.getInstance().getGroupId(ref.getName());
									if (groupId != null) {
										ref.setName(groupId);
									}
								}
							}
						}
						// Added contacts are inserted as one batch once their group names have
						// been rewritten.
						ContactDao.getInstance().insertContacts((List) addContacts);
						progress += addContacts.size();
					}
					
					if (updateContacts != null) {
						updated += updateContacts.size();
						for (Contact2 contact : (ArrayList<Contact2>) updateContacts) {
							ArrayList refs = contact.getGroups();
							if (refs != null) {
								for (NamedRecord ref : (ArrayList<NamedRecord>) refs) {
									String groupId = AccountDataDao.getInstance().getGroupId(ref.getName());
									if (groupId != null) {
										ref.setName(groupId);
									}
								}
							}
							try {
								// Each update is written on its own; a failure is logged, and the
								// remaining updates still run.
								ContactDao.getInstance().updateContact(contact);
							} catch (BaseException e) {
								Logger.e("Update Increment Contacts:" + e.getMessage());
							}
						}
						progress += updateContacts.size();
					}
					
					// As in downloadContacts, a total of 0 ends the loop as empty after cleanup,
					// and 1 of 0 shows 100 percent.
					if (total == 0) {
						reportProgress(errorListener, "正在下载联系人...", 1, 0);
						empty = true;
					} else {
						reportProgress(errorListener, "正在下载联系人...", progress, total);
						// The server is told about a loaded page only when the total is not 0.
						ServerRequests.getInstance().confirmDownloadChanged(null, stage, pageNo);
					}
				} catch (BaseException e) {
					Logger.e(e.toString());
					throw new ServerException("通讯录读写错误");
				} catch (Exception e) {
					Logger.e(e.toString());
					// Same rewind as in downloadContacts: stage - 1, floored at 0, then advanced
					// by one below.
					pageNo = stage - 1 < 0 ? 0 : stage - 1;
				} finally {
					if (response != null) {
						response.recycle();
					}
					persistList(addGroups);
					persistList(updateGroups);
					persistList(deleteGroups);
					persistList(addContacts);
					persistList(updateGroups);
					persistList(deleteContacts);
					// The map itself is emptied after its lists are handed to persistList.
					if (changes != null) {
						changes.clear();
					}
				}
				
				if (empty) {
					total = 0;
					break;
				}
				
				// Same advance as in downloadContacts: start one past the next index while it is
				// below the total.
				if (pageNo < total) {
					if (pageNo + 1 > total) {
						pageNo = total;
					} else {
						pageNo++;
					}
					continue;
				}
				
				syncContactLists();
				ResultRecord downloadResult = createRecord(9, "成功", added, updated, deleted);
				result = new Document();
				result.setData(downloadResult);
				clearCaches();
				break;
			}
			
			if (empty && total == 0) {
				ResultRecord downloadResult = createRecord(9, "成功", 0, 0, 0);
				Document document = new Document();
				document.setData(downloadResult);
				return document;
			}
			
			// A cancel ends the loop through its condition, and the running tallies are recorded
			// here.
			if (httpSendTask.isCancelled()) {
				ResultRecord downloadResult = createRecord(9, "取消", added, updated, deleted);
				Document document = new Document();
				document.setData(downloadResult);
				return document;
			}
			
			return result;
		} catch (IOException e) {
			// Only syncContactLists throws IOException in this try; the failure records 失败 with
			// zero counts.
			Logger.e(e.getMessage());
			createRecord(9, "失败", 0, 0, 0);
			return null;
		} finally {
			if (errorListener != null) {
				errorListener.closeConnectionProgress();
			}
		}
	}
	
	/**
	 * 将未声明的受检异常原样抛出
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so nothing is checked at runtime and the original
		// throwable propagates; inferring T as RuntimeException at the call site lets a checked
		// exception escape without a throws clause.
		throw (T) thrown;
	}
}

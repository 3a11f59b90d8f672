/*
 * Runs circle operations against the server and mirrors the results into the local store: creating
 * and editing circles, adding, changing and removing members, syncing the circle list, fetching
 * members, messages and dynamics, leaving and deleting circles, and uploading a circle picture.
 * Most methods build or reuse a NetworkTask, put an XML body encrypted with REQUEST_KEY on it,
 * send it through the inherited sendQuiet, write the parsed response through AccountDataDao and
 * return a Document. The read methods first try the local store and return it without any network
 * call when task.isReturnRaw() is false and stored data exists. Send failures caught as
 * ContactException set the task priority to 162, call listener.onError with the task id and give
 * null. Member lists are split into batches by XmlRequestBuilder and sent one batch at a time,
 * with progress reported after each batch.
 */
package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract subclass of ContactsHandler; getUrlPath, sendQuiet, sendWithDelay, reportProgress and
 * persistList, used throughout, come from that parent.
 */
public abstract class CircleRequestTask extends ContactsHandler {
	/**
	 * Fully qualified class name, used as the prefix of error log lines in the message, leave,
	 * delete and dynamics methods.
	 */
	public static final String className = CircleRequestTask.class.getName();

	// key used to encrypt the request bodies
	private static final String REQUEST_KEY = "REQUEST_KEY_PLACEHOLDER";

	/**
	 * Appends three query parameters in a fixed order, so base "B", circle "C" and token "T" with
	 * user id "U" give "B?userid=U&circleid=C&token=T"; uploadCirclePic passes the base URL and
	 * token returned by the server.
	 */
	private String buildUserUrl(String baseUrl, String circleId, String token) {
		StringBuffer buffer = new StringBuffer(baseUrl);
		buffer.append("?userid=").append(AppConfig.getUserInfo().getUserId());
		buffer.append("&circleid=").append(circleId);
		buffer.append("&token=").append(token);
		return buffer.toString();
	}

	/**
	 * Wraps a body that is already built, such as one member batch, into a task: the body is
	 * encrypted, the parser is looked up by resultCode and the request path doubles as the task
	 * id.
	 */
	private NetworkTask buildSimpleRequest(String requestBody, int resultCode,
			String requestPath) {
		NetworkTask task = new NetworkTask();
		task.setUrl(getUrlPath(requestPath));
		requestBody = CryptoUtil.encryptString(REQUEST_KEY,
				requestBody);
		task.setRequestBody(requestBody);
		task.setParser(PacketHandlerFactory.getInstance().getHandler(resultCode));
		task.setId(requestPath);
		return task;
	}

	/**
	 * Circle-list page request; lastupdatetime comes from the "Circle-UpdateTime" setting, which
	 * syncCircleList writes after a successful sync, so each request asks only for changes since
	 * the previous sync.
	 */
	private NetworkTask buildPagedRequest(int startIndex, int resultCode,
			String requestPath) {
		NetworkTask task = new NetworkTask();
		task.setUrl(getUrlPath(requestPath));
		String updateTime=AppConfig.getConfig("Circle-UpdateTime");
		// The header names and values and the body names and values are paired by position, so
		// each pair of arrays must keep the same length and order.
		String requestBody = NetworkUtils.buildXmlMessage(new String[] {
				"useragent", "network", "reqtime" }, new String[] {
				AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(),
				DateFormatter.formatNow() }, new String[] { "lastupdatetime",
				"startno" }, new String[] { updateTime,
				String.valueOf(startIndex) });
		requestBody = CryptoUtil.encryptString(REQUEST_KEY,
				requestBody);
		task.setRequestBody(requestBody);
		task.setParser(PacketHandlerFactory.getInstance().getHandler(resultCode));
		task.setId(requestPath);
		return task;
	}

	/**
	 * Per-circle variant that adds circleid and takes the update time from the caller instead of
	 * the global setting; fetchCircleMembers uses it.
	 */
	private NetworkTask buildPagedRequest(int startIndex, int resultCode,
			String circleId, String updateTime, String requestPath) {
		NetworkTask task = new NetworkTask();
		task.setUrl(getUrlPath(requestPath));
		String requestBody = NetworkUtils.buildXmlMessage(new String[] {
				"useragent", "network", "reqtime" }, new String[] {
				AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(),
				DateFormatter.formatNow() }, new String[] { "circleid",
				"lastupdatetime", "startno" }, new String[] { circleId,
				updateTime, String.valueOf(startIndex) });
		requestBody = CryptoUtil.encryptString(REQUEST_KEY,
				requestBody);
		task.setRequestBody(requestBody);
		task.setParser(PacketHandlerFactory.getInstance().getHandler(resultCode));
		task.setId(requestPath);
		return task;
	}

	/**
	 * Body for message actions; the value array lists lasteUpdateTime second to match the
	 * "lastupdatetime" name, so the order of values differs from the order of the parameters.
	 */
	private NetworkTask buildActionRequest(String circleId, String actionType,
			String messageId, String lasteUpdateTime, int resultCode,
			String path) {
		NetworkTask task = new NetworkTask();
		task.setId(path);
		task.setUrl(getUrlPath(path));
		String requestBody = NetworkUtils.buildXmlMessage(new String[] {
				"useragent", "network", "reqtime" }, new String[] {
				AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(),
				DateFormatter.formatNow() }, new String[] { "circleid",
				"lastupdatetime", "actiontype", "messageid" },
				new String[] { circleId, lasteUpdateTime, actionType, messageId });
		requestBody = CryptoUtil.encryptString(REQUEST_KEY,
				requestBody);
		task.setRequestBody(requestBody);
		task.setParser(PacketHandlerFactory.getInstance().getHandler(resultCode));
		task.setId(path);
		return task;
	}


	/**
	 * Builds the member and message document from the store: loads the circle's stored messages,
	 * deletes them from the store, appends the latest record, marks each record read when its
	 * sender is a known contact, and moves any record with code "1" out of the list into the
	 * document's data.
	 */
	private Document loadLocalCircleResult(String circleId) {
		Document result = new Document();
		ArrayList list = null;
		MessageRecord record = null;
		try {
			list = AccountDataDao.getInstance()
					.loadMessages(circleId);
			// The delete runs after the load, so the returned list still holds the messages just
			// read.
			AccountDataDao.getInstance().deleteMessages(circleId);
			record = AccountDataDao.getInstance().getLatestRecord(circleId);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		// If loading failed, list stays null and the document is returned with a null list.
		if (list != null) {
			if (record != null) {
				list.add(record);
			}
			// i advances only when nothing was removed, because remove(i) shifts the next item
			// into slot i; [A(0), B(1), C(0)] leaves [A, C] with B as data.
			for (int i = 0; i < list.size();) {
				record = (MessageRecord) list.get(i);
				if (AppConfig.getContact(record.getSender()) != null) {
					record.setRead(true);
				} else {
					record.setRead(false);
				}
				// getCode() must not be null here; when several records have code "1", the last
				// one becomes the data.
				if (record.getCode().equals("1")) {
					result.setData(record);
					list.remove(i);
				} else {
					++i;
				}
			}
		}
		// Same name and path as the cached branch of fetchCircleMembers, so callers get one
		// document shape from both.
		result.setName("700003");
		result.setPath("0000");
		result.setList(list);
		return result;
	}

	/**
	 * Sends a new circle described by the ContactInfo in task.getResponse() to /CreateCircle, then
	 * saves it locally with the circle id the server returned. A ServerException from sending is
	 * not caught and reaches the caller after the finally block has run.
	 */
	protected final Document createCircle(NetworkTask task,
			ErrorListener listener) throws ServerException {
		if (listener != null) {
			listener.showConnectionProgress(2,
					task.getTitle());
		}
		try {
			// Fixed 350 ms pause before work starts; an interrupt only ends the pause early and is
			// otherwise ignored.
			Thread.sleep(350);
		} catch (InterruptedException ex) {
		}

		Document result = null;
		ContactInfo contactInfo = null;
		try {
			contactInfo = (ContactInfo) task.getResponse();
			String content = null;
			// Without a photo, content stays null and the icon element gets a null value.
			if (contactInfo.getPhotoData() != null) {
				content = Base64Encoder.encode(contactInfo.getPhotoData());
			}
			task.setId("700001");
			// The URL comes from AppConfig.buildUrl with the user id, not from getUrlPath as in
			// the request builders above.
			task.setUrl(AppConfig.buildUrl("/CreateCircle", AppConfig
					.getUserInfo().getUserId()));
			// ContactInfo fields carry circle data: groupId is the client circle id, displayName
			// the name, company the icon id, phoneNumber the icon type attribute (for example
			// "png" gives the element name icon type="png"), homePage the description and note the
			// notice.
			String requestBody = NetworkUtils.buildXmlMessage(new String[] {
					"useragent", "network", "reqtime" }, new String[] {
					AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(),
					DateFormatter.formatNow(), }, new String[] {
					"clientcircleid", "circlename", "iconid",
					"icon type=\"" + contactInfo.getPhoneNumber() + "\"",
					"desc", "notice", }, new String[] {
					contactInfo.getGroupId(), contactInfo.getDisplayName(),
					contactInfo.getCompany(), content, contactInfo.getHomePage(),
					contactInfo.getNote(), });
			requestBody = CryptoUtil.encryptString(REQUEST_KEY,
					requestBody);
			task.setRequestBody(requestBody);
			result = sendQuiet(task);
			// The parser set on this task must return a LabeledName; its name4 is the server's
			// circle id.
			LabeledName name = (LabeledName) result;
			String userId = AppConfig.getUserInfo().getAccountId();
			contactInfo.setGroupId(name.getName4());
			// The account id and the account's stored DISPLAYNAME go into firstName and lastName
			// before the circle is saved.
			contactInfo.setFirstName(userId);
			String lastName = AccountDataDao.getInstance().getAccountValue(userId, "DISPLAYNAME");
			contactInfo.setLastName(lastName);
			try {
				// A store failure is wrapped as ContactException so the catch below reports it
				// like a network failure, with the server-side circle already created.
				AccountDataDao.getInstance().saveCircleInfo(contactInfo);
				AppStorageUtils.saveBitmapToDir(contactInfo.getPhotoData(),
						AppStorageUtils.cacheDir, contactInfo.getEmailAddress());
			} catch (SQLException ex) {
				ex.printStackTrace();
				throw new ContactException(ex);
			}

		} catch (ContactException ex) {
			ex.printStackTrace();
			// 162 is the priority set on every failure path in this class.
			task.setPriority(162);
			if (result != null) {
				result.release();
				result = null;
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
		} finally {
			// Runs on every exit, success included: the task is paused and the ContactInfo
			// released, so callers must not reuse either after this returns.
			if (task != null) {
				task.pause();
				task = null;
			}
			if (contactInfo != null) {
				contactInfo.release();
				contactInfo = null;
			}
			if (listener != null) {
				listener.closeConnectionProgress();
			}
		}
		return result;
	}

	/**
	 * 新建圈子（包括圈子成员）
	 * */
	protected final Document createCircleWithMembers(NetworkTask task,
			ErrorListener listener) throws ServerException {
		// Progress style 0 is used here with counted progress, where the single-request methods
		// pass 2.
		if (listener != null) {
			listener.showConnectionProgress(0,
					task.getTitle());
		}
		// The first report passes -1 for both counts because the member total is not known until
		// the list has been converted.
		reportProgress(listener, "正在创建圈子...",
				-1, -1);
		try {
			Thread.sleep(350);
		} catch (InterruptedException ex) {
		}

		NetworkTask circleTask = null;
		ArrayList parsedList = null;
		ContactInfo contact = null;
		Document result = null;
		List contactList = null;
		try {
			contact = (ContactInfo) task.getResponse();
			String content = null;
			if (contact.getPhotoData() != null) {
				content = Base64Encoder.encode(contact.getPhotoData());
			}
			task.setId("700001");
			// The smsflag header is sent in the create body and copied onto the member-upload
			// task, so both requests carry the same flag.
			String smsFlag = task.getHeader("smsflag");
			task.setUrl(AppConfig.buildUrl("/CreateCircle", AppConfig
					.getUserInfo().getUserId()));
			String requestBody = NetworkUtils.buildXmlMessage(new String[] {
					"useragent", "network", "reqtime" }, new String[] {
					AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(),
					DateFormatter.formatNow(), }, new String[] {
					"clientcircleid", "circlename", "iconid",
					"icon type=\"" + contact.getPhoneNumber() + "\"", "desc",
					"notice", "smsflag", }, new String[] {
					contact.getGroupId(), contact.getDisplayName(),
					contact.getCompany(), content, contact.getHomePage(),
					contact.getNote(), smsFlag, });
			requestBody = CryptoUtil.encryptString(REQUEST_KEY,
					requestBody);
			task.setRequestBody(requestBody);
			result = sendQuiet(task);
			// Members are uploaded only when the server answered path "0000"; any other path
			// returns the server document with nothing saved locally.
			if (result.getPath().equals("0000")) {
				LabeledName name = (LabeledName) result;
				String userId = AppConfig.getUserInfo().getAccountId();
				// The server's circle id (name4) replaces the client-side group id before the
				// circle is saved. The member upload below reads the circle id back from contact,
				// so this must run first.
				contact.setGroupId(name.getName4());
				contact.setFirstName(userId);
				String lastName = AccountDataDao.getInstance().getAccountValue(userId,
						"DISPLAYNAME");
				contact.setLastName(lastName);
				try {
					AccountDataDao.getInstance().saveCircleInfo(contact);
					AppStorageUtils.saveBitmapToDir(contact.getPhotoData(),
							AppStorageUtils.cacheDir, contact.getEmailAddress());
				} catch (SQLException ex) {
					ex.printStackTrace();
					throw new ContactException(ex);
				}
				// Two inputs: circle_contact holds Contact objects still to convert,
				// addCircleMemberList holds records already built, and converted records are
				// appended to the latter.
				contactList = task.getParams("circle_contact");
				parsedList = (ArrayList) task.getParams("addCircleMemberList");
				if (contactList != null) {
					if (parsedList == null) {
						parsedList = new ArrayList();
					}
					// Null entries are skipped; each other Contact becomes one DataRecord.
					for (Contact item : (List<Contact>) contactList) {
						if (item == null) {
							continue;
						}
						DataRecord record = new DataRecord();
						// Each contact must have at least one entry; the first entry's sender
						// decides the branch and its content supplies the token.
						MessageEntry messageEntry = item.getEntries().get(0);
						String code = messageEntry.getSender();
						// A sender that is non-null and not "0" builds the record from the contact
						// itself with state 1; otherwise the stored contact is looked up by raw
						// contact id.
						if ((code != null) && !code.equals("0")) {
							record.setSelected(true);
							record.setToken(messageEntry.getContent());
							record.setState(1);
							record.setName(item.getDisplayName());
							if (item.getEntries() != null && item.getEntries().size() > 0) {
								int size = item.getEntries().size();
								for (int i = 0; i < size; i++) {
									record.addEntry(item
											.getEntries().get(i));
								}
							}
						} else {
							Contact2 contact2 = null;
							try {
								contact2 = ContactDao.getInstance()
										.getContact(item.getRawContactId());
							} catch (BaseException ex) {
								ex.printStackTrace();
								throw new ContactException(ex);
							}
							// With no stored contact, only name, entries, number and selection are
							// set.
							if (contact2 == null) {
								record.setName(item.getDisplayName());
								record.setEntries(item.getEntries());
								record.setSelected(true);
								record.setNumber(item.getNumber());
							} else {
								// The stored contact's fields are copied, then nickname, alternate
								// number, remark, token, title, code and company name override the
								// earlier values when they are not null, so a nickname replaces
								// the display name and a stored token replaces the entry's.
								record.setLabel(contact2.getLabel());
								record.setEntries(contact2.getCompany());
								record.setName(contact2.getDisplayName());
								record.setSelected(contact2.isSelected());
								record.setNumber(contact2.getNumber());
								record.setEmail(contact2.getEmail());
								record.setNote(contact2.getNote());
								record.setDepartment(contact2.getDepartment());
								record.setPhone(contact2.getPhone());
								record.setAvatar(contact2.getAvatar());
								record.setGroup(contact2.getGroup());
								record.setToken(messageEntry.getContent());
								record.setSelected(true);
								if (contact2.getNickname() != null) {
									record.setName(contact2.getNickname());
								}
								if (contact2.getAltNumber() != null) {
									record.setNumber(contact2.getAltNumber());
								}
								if (contact2.getRemark() != null) {
									record.setNote(contact2.getRemark());
								}
								if (contact2.getToken() != null) {
									record.setToken(contact2.getToken());
								}
								if (contact2.getTitle() != null) {
									record.setTitle(contact2.getTitle());
								}
								if (contact2.getCode() != null) {
									record.setCode(contact2.getCode());
								}
								if (contact2.getCompanyName() != null) {
									record.setCompany(contact2.getCompanyName());
								}
							}
						}
						parsedList.add(record);
					}
				}
				// A separate upload task carries the server circle id read back from contact, id
				// "700008" and result code 31, the code updateCircleMembers treats as adding.
				circleTask = new NetworkTask();
				circleTask.putHeader("circleid", contact.getGroupId());
				circleTask.setId("700008");
				// circle_contact is cleared on the upload task so the splitter sees only the
				// prepared records.
				circleTask.putParams("circle_contact", (List) null);
				circleTask.putParams("addCircleMemberList", parsedList);
				circleTask.putHeader("smsflag", smsFlag);
				circleTask.setResultCode(31);
				try {
					// The splitter receives only an add list here; update and delete lists are
					// null.
					ArrayList packetList = XmlRequestBuilder.splitContactRequests(parsedList, null,
							null, circleTask);
					// Cancellation is checked before the loop and between batches; once cancelled,
					// no further batch is sent and the local member update is skipped.
					if (!task.isCancelled() && (packetList != null)) {
						NetworkTask packetRequest = null;
						RequestBatch packet = null;
						int finished = 0;
						int totalSize = 0;
						// Progress counts records, not batches: with 45 records in batches of 20,
						// 20 and 5, the reports read 20/45, 40/45 and 45/45.
						if (parsedList != null) {
							totalSize = totalSize + parsedList.size();
						}
						for (int i = 0; (i < packetList.size())
								&& !task.isCancelled(); i++) {
							packet = (RequestBatch) packetList.get(i);
							Logger.debug("this pack type is:"
									+ packet.getPackType());
							packetRequest = this.buildSimpleRequest(packet.getBody(), circleTask.getResultCode(), "700008");
							finished += packet.getCount();
							try {
								this.sendQuiet(packetRequest);
								reportProgress(listener, "正在创建圈子...", finished,
										totalSize);
							} catch (ContactException netEx) {
								netEx.printStackTrace();
								task.setPriority(162);
								if (listener != null) {
									listener.closeConnectionProgress();
								}
								if (listener != null) {
									listener.onError(task.getId(), netEx);
								}
								return null;
							} finally {
								packetRequest.pause();
								packetRequest = null;
								packet = null;
							}
						}

						// The circle id is read back from the header set on the upload task above.
						String circleId = circleTask.getHeader("circleid");
						try {
							if (!task.isCancelled()) {
								if (parsedList != null) {
									AccountDataDao.getInstance().updateMembers(parsedList,
											circleId);
								}
								AccountDataDao.getInstance().deleteMessages(circleId);
							}
						} catch (SQLException ex) {
							ex.printStackTrace();
							throw new ContactException(ex);
						} finally {
							// The record list is handed to persistList even when the store update
							// throws.
							persistList(parsedList);
						}
					}
				} catch (ImageLoadException imageEx) {
					imageEx.printStackTrace();
					throw new ContactException(imageEx);
				}
			}

		} catch (ContactException ex) {
			ex.printStackTrace();
			task.setPriority(162);
			if (result != null) {
				result.release();
				result = null;
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
		} finally {
			// On every exit both tasks are paused and the contact released.
			if (task != null) {
				task.pause();
				task = null;
			}

			if (circleTask != null) {
				circleTask.pause();
				circleTask = null;
			}

			if (contact != null) {
				contact.release();
				contact = null;
			}
			if (listener != null) {
				listener.closeConnectionProgress();
			}

			// The caller's circle_contact list is emptied here, after the conversion has used it.
			if (contactList != null) {
				contactList.clear();
			}
		}
		return result;
	}

	/**
	 * Sends edited circle details to /ModifyCircle under id "700005", with circleid in place of
	 * clientcircleid, then updates the stored circle with updateCircleInfo. The group id is kept
	 * as given and the response is not checked, so the local update runs whenever sendQuiet
	 * returns without throwing.
	 */
	protected final Document modifyCircle(NetworkTask task,
			ErrorListener listener) throws ServerException {
		if (listener != null) {
			listener.showConnectionProgress(2,
					task.getTitle());
		}
		try {
			Thread.sleep(350);
		} catch (InterruptedException ex) {
		}

		Document result = null;
		ContactInfo contactInfo = null;
		try {
			contactInfo = (ContactInfo) task.getResponse();
			String content = null;
			if (contactInfo.getPhotoData() != null) {
				content = Base64Encoder.encode(contactInfo.getPhotoData());
			}
			task.setId("700005");
			task.setUrl(AppConfig.buildUrl("/ModifyCircle", AppConfig
					.getUserInfo().getUserId()));
			String requestBody = NetworkUtils.buildXmlMessage(new String[] {
					"useragent", "network", "reqtime" }, new String[] {
					AppConfig.getUserAgent(), NetworkUtils.getNetworkCategory(),
					DateFormatter.formatNow(), }, new String[] { "circleid",
					"circlename", "iconid",
					"icon type=\"" + contactInfo.getPhoneNumber() + "\"",
					"desc", "notice", }, new String[] {
					contactInfo.getGroupId(), contactInfo.getDisplayName(),
					contactInfo.getCompany(), content, contactInfo.getHomePage(),
					contactInfo.getNote(), });
			requestBody = CryptoUtil.encryptString(REQUEST_KEY,
					requestBody);
			task.setRequestBody(requestBody);
			String userId = AppConfig.getUserInfo().getAccountId();
			contactInfo.setFirstName(userId);
			String lastName = AccountDataDao.getInstance().getAccountValue(userId,
					"DISPLAYNAME");
			contactInfo.setLastName(lastName);
			result = sendQuiet(task);
			try {
				AccountDataDao.getInstance().updateCircleInfo(contactInfo);
				AppStorageUtils.saveBitmapToDir(contactInfo.getPhotoData(),
						AppStorageUtils.cacheDir, contactInfo.getEmailAddress());
			} catch (SQLException ex) {
				ex.printStackTrace();
				throw new ContactException(ex);
			}
		} catch (ContactException ex) {
			ex.printStackTrace();
			task.setPriority(162);
			if (result != null) {
				result.release();
				result = null;
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
		} finally {
			if (task != null) {
				task.pause();
				task = null;
			}
			if (contactInfo != null) {
				contactInfo.release();
				contactInfo = null;
			}
			if (listener != null) {
				listener.closeConnectionProgress();
			}
		}
		return result;
	}

	/**
	 * 新增，修改，删除圈子成员
	 * */
	protected final Document updateCircleMembers(NetworkTask task,
			ErrorListener listener) {
		// The task id is also the request path used for every batch.
		String path = task.getId();
		if (listener != null) {
			listener.showConnectionProgress(0,
					task.getTitle());
		}
		NetworkTask packetRequest = null;
		ArrayList packetList = null;
		Document result = null;
		String notice = null;
		// The result code picks the progress text: 28 for modifying, 31 for adding, 25 for
		// removing, any other value for a generic upload.
		if (task.getResultCode() == 28) {
			notice = "正在修改圈子成员...";
		} else if (task.getResultCode() == 31) {
			notice = "正在添加圈子成员...";
		} else if (task.getResultCode() == 25) {
			notice = "正在移除圈子成员...";
		} else {
			notice = "正在上传圈子成员...";
		}
		reportProgress(listener, notice,
				-1, -1);
		try {
			Thread.sleep(350);
		} catch (InterruptedException ex) {
		}
		ArrayList addMemberList = null;
		ArrayList updateMemberList = null;
		ArrayList delMemberList = null;
		try {
			// When circle_contact is present, contacts are converted into the add list as in
			// createCircleWithMembers and update and delete lists are not read; otherwise the
			// three prepared lists are taken from the task params.
			List tempList = task.getParams("circle_contact");
			addMemberList = (ArrayList) task.getParams("addCircleMemberList");
			if (tempList != null) {
				if (addMemberList == null) {
					addMemberList = new ArrayList();
				}
				for (Contact contact : (List<Contact>) tempList) {
					if (contact == null) {
						continue;
					}
					DataRecord record = new DataRecord();
					MessageEntry message = contact.getEntries().get(0);
					String code = message.getSender();
					if ((code != null) && !code.equals("0")) {
						record.setSelected(true);
						record.setToken(message.getContent());
						record.setState(1);
						record.setName(contact.getDisplayName());
						if (contact.getEntries() != null && contact.getEntries().size() > 0) {
							int size = contact.getEntries().size();
							for (int i = 0; i < size; i++) {
								record.addEntry(contact.getEntries().get(i));
							}
						}
					} else {
						// The stored-contact lookup is not wrapped here; any exception it throws
						// goes to the method's catch-all.
						Contact2 dao = ContactDao.getInstance().getContact(
								contact.getRawContactId());
						if (dao == null) {
							record.setName(contact.getDisplayName());
							record.setEntries(contact.getEntries());
							record.setSelected(true);
							record.setNumber(contact.getNumber());
						} else {
							record.setLabel(dao.getLabel());
							record.setEntries(dao.getCompany());
							record.setName(dao.getDisplayName());
							record.setSelected(dao.isSelected());
							record.setNumber(dao.getNumber());
							record.setEmail(dao.getEmail());
							record.setNote(dao.getNote());
							record.setDepartment(dao.getDepartment());
							record.setPhone(dao.getPhone());
							record.setAvatar(dao.getAvatar());
							record.setGroup(dao.getGroup());
							record.setToken(message.getContent());
							record.setSelected(true);
							if (dao.getNickname() != null) {
								record.setName(dao.getNickname());
							}
							if (dao.getAltNumber() != null) {
								record.setNumber(dao.getAltNumber());
							}
							if (dao.getRemark() != null) {
								record.setNote(dao.getRemark());
							}
							if (dao.getToken() != null) {
								record.setToken(dao.getToken());
							}
							if (dao.getTitle() != null) {
								record.setTitle(dao.getTitle());
							}
							if (dao.getCode() != null) {
								record.setCode(dao.getCode());
							}
							if (dao.getCompanyName() != null) {
								record.setCompany(dao.getCompanyName());
							}
						}
					}
					addMemberList.add(record);
				}
			} else {
				updateMemberList = (ArrayList) task
						.getParams("updateCircleMemberList");
				delMemberList = (ArrayList) task.getParams("delCircleMemberList");
			}
			// Any of the three lists may be null.
			packetList = XmlRequestBuilder.splitContactRequests(addMemberList, updateMemberList, delMemberList,
					task);
			if (!task.isCancelled() && (packetList != null)) {
				RequestBatch packet = null;
				int finished = 0;
				// Total is the sum of the three list sizes, so one progress bar spans adds,
				// updates and removals.
				int totalSize = 0;
				if (addMemberList != null) {
					totalSize = totalSize + addMemberList.size();
				}
				if (updateMemberList != null) {
					totalSize = totalSize + updateMemberList.size();
				}
				if (delMemberList != null) {
					totalSize = totalSize + delMemberList.size();
				}
				for (int i = 0; (i < packetList.size()) && !task.isCancelled(); i++) {
					packet = (RequestBatch) packetList.get(i);
					Logger.debug("this pack type is:" + packet.getPackType());
					packetRequest = this.buildSimpleRequest(packet.getBody(), task
							.getResultCode(), path);
					try {
						finished += packet.getCount();
						// result keeps the response of the last batch sent, which is what the
						// method returns on success.
						result = sendQuiet(packetRequest);
						reportProgress(listener, notice, finished, totalSize);
					} catch (ContactException ex) {
						ex.printStackTrace();
						task.setPriority(162);
						if (listener != null) {
							listener.closeConnectionProgress();
						}
						if (listener != null) {
							listener.onError(task.getId(), ex);
						}
						result = null;
						return null;
					} finally {
						packetRequest.pause();
						packetRequest = null;
						packet = null;
					}
				}
				// The caller must set the circleid header; the local updates below are keyed by
				// it.
				String circleId = task.getHeader("circleid");
				try {
					if (!task.isCancelled()) {
						// Unless cancelled, local changes apply in this order: removals,
						// additions, updates, then the circle's stored messages are deleted.
						if (delMemberList != null) {
							AccountDataDao.getInstance().deleteMembers(
									delMemberList, circleId);
						}
						if (addMemberList != null) {
							AccountDataDao.getInstance().updateMembers(addMemberList,
									circleId);
						}
						if (updateMemberList != null) {
							AccountDataDao.getInstance().updateMembers(
									updateMemberList, circleId);
						}
						AccountDataDao.getInstance().deleteMessages(circleId);
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
					// The rethrown SQLException lands in the catch-all below, so a store failure
					// is reported to the listener and gives null.
					throw new SQLException(ex.getMessage());
				} finally {
					persistList(addMemberList);
					persistList(updateMemberList);
					persistList(delMemberList);
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			task.setPriority(162);
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
		} finally {
			if (listener != null) {
				listener.closeConnectionProgress();
			}
			// Runs on every exit, whether or not packetList was ever built.
			persistList(packetList);
		}
		return result;
	}

	/**
	 * Synchronized on the handler instance, so it never runs at the same time as
	 * fetchCircleMembers on the same object. Returns the stored circle list when allowed and
	 * non-empty; otherwise it requests changes since the last sync, applies them to the store and
	 * returns the response with its list replaced by the reloaded circles.
	 */
	protected synchronized final Document syncCircleList(NetworkTask task,
			ErrorListener listener) throws ServerException {
		Document result = null;
		// Unless raw data is requested, a non-empty stored circle list is returned with no network
		// call.
		if (!task.isReturnRaw()) {
			ArrayList momentList = null;
			try {
				momentList = AccountDataDao.getInstance()
						.listCircles();
			} catch (SQLException ex) {
				ex.printStackTrace();
				// A store read failure is wrapped as ServerException and reaches the caller.
				throw new ServerException(ex.getMessage());
			}
			if (momentList != null && momentList.size() > 0) {
				SettingsEntry localDocument;
				try {
					localDocument = new SettingsEntry();
					localDocument.setList(momentList);
					localDocument.setName("700006");
					localDocument.setPath("0000");
				} finally {
					if (listener != null) {
						listener.closeConnectionProgress();
					}
				}
				return localDocument;
			}
		}
		// Only the first page is requested: startno is always 1.
		NetworkTask request = buildPagedRequest(1, task.getResultCode(), task.getId());
		try {
			result = sendQuiet(request);
		} catch (ContactException ex) {
			ex.printStackTrace();
			task.setPriority(162);
			if (listener != null) {
				listener.closeConnectionProgress();
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
			return null;
		} finally {
			// The request is paused whether or not the send succeeded.
			request.pause();
		}
		// A cancelled task or null response returns null without touching the store.
		if (!task.isCancelled() && (result != null)) {
			SettingsEntry subResult = (SettingsEntry) result;
			ArrayList deleteMomentList = null;
			ArrayList circleList = null;
			try {
				try {
					// In the response, list holds ids of circles to delete, members holds changed
					// circles and label holds the new update time.
					if (subResult.getList() != null) {
						deleteMomentList = (ArrayList) subResult.getList();
						for (int i = 0; i < deleteMomentList.size(); i++) {
							String deleteMomentId = (String) deleteMomentList.get(i);
							AccountDataDao.getInstance().deleteCircle(deleteMomentId);
						}
					}
					if (subResult.getMembers() != null) {
						circleList = (ArrayList) subResult.getMembers();
						// Each changed circle is saved, then its member info is saved from its
						// groupId, lastName and note.
						for (ContactInfo sub : (ArrayList<ContactInfo>) circleList) {
							AccountDataDao.getInstance().saveCircleInfo(sub);
							AccountDataDao.getInstance().saveCircleMemberInfo(
									sub.getGroupId(), sub.getLastName(),
									sub.getNote());
						}
					}
					// A failed store write jumps past this step, leaving the old update time so
					// the next sync asks for the same changes again.
					String updateTime = subResult.getLabel();
					AppConfig.setConfig("Circle-UpdateTime", updateTime);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				// Any failure from here on becomes a ServerException for the caller.
				ArrayList momentList = AccountDataDao.getInstance().listCircles();
				// From here the list holds the circles reloaded from the store, not the circle ids
				// it held on entry.
				subResult.setList(momentList);
			} catch (Exception ex) {
				Logger.error(ex.toString());
				throw new ServerException(ex.getMessage());
			} finally {
				persistList(deleteMomentList);
				persistList(circleList);
				if (listener != null) {
					listener.closeConnectionProgress();
				}
			}
			return subResult;
		}
		return null;
	}

	/**
	 * Returns members and messages for the circle named in the Circle-Id header. With stored
	 * messages, and unless raw data is requested, the document is built from the store like
	 * loadLocalCircleResult but without deleting the stored messages; otherwise changes since the
	 * "update-lasttime" header are fetched, applied and the document is rebuilt from the store.
	 */
	protected synchronized final Document fetchCircleMembers(NetworkTask task,
			ErrorListener listener) throws ServerException {
		Document result = null;
		String circleId = task.getHeader("Circle-Id");
		if (!task.isReturnRaw()) {
			MessageRecord record = null;
			try {
				Thread.sleep(350);
			} catch (InterruptedException ex) {
			}

			ArrayList list = null;
			try {
				list = AccountDataDao.getInstance().loadMessages(circleId);
			} catch (SQLException ex) {
				ex.printStackTrace();
				throw new ServerException(ex.getMessage());
			}

			if (list != null && list.size() > 0) {
				Document localDocument = new Document();
				try {
					record = AccountDataDao.getInstance().getLatestRecord(
							circleId);
				} catch (SQLException ex) {
					ex.printStackTrace();
					throw new ServerException(ex.getMessage());
				}
				if (record != null) {
					list.add(record);
				}
				// Same read-marking and code "1" extraction as loadLocalCircleResult; removing by
				// object also leaves i in place so the next item is not skipped.
				for (int i = 0; i < list.size();) {
					record = (MessageRecord) list.get(i);
					if (AppConfig.getContact(record.getSender()) != null) {
						record.setRead(true);
					} else {
						record.setRead(false);
					}
					if (record.getCode().equals("1")) {
						localDocument.setData(record);
						list.remove(record);
					} else {
						++i;
					}
				}
				localDocument.setList(list);
				localDocument.setName("700003");
				localDocument.setPath("0000");
				result = localDocument;
				return localDocument;
			}
		}

		String momentId = task.getHeader("update-lasttime");
		NetworkTask request = buildPagedRequest(1, task.getResultCode(), circleId, momentId,
				task.getId());
		try {
			Document response = sendQuiet(request);
			if (response == null) {
				// This ServerException is not caught here and reaches the caller after the request
				// is paused.
				throw new ServerException("网络错误,请重试!");
			}
			if (task.isCancelled()) {
				result = null;
			} else {
				PacketResult subResult = (PacketResult) response;
				ArrayList addMemberList = null;
				ArrayList delMemberList = null;
				try {
					addMemberList = (ArrayList) subResult.getUpdateMembers();
					delMemberList = (ArrayList) subResult.getDeleteMembers();
					// Each store step has its own try, so one failing write does not stop the
					// others.
					if (addMemberList != null) {
						try {
							AccountDataDao.getInstance().updateMembers(
									addMemberList, circleId);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					if (delMemberList != null) {
						try {
							AccountDataDao.getInstance().deleteMembersByEvents(
									delMemberList, circleId);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					try {
						// Stores the response label against the circle.
						AccountDataDao.getInstance().updateCircleId(
								subResult.getLabel(), circleId);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The returned document is read back from the store, not taken from the
					// response, which is released in the finally block.
					result = loadLocalCircleResult(circleId);
				} catch (Exception ex) {
					Logger.error(ex.toString());
					// Even after a failure the document is rebuilt from the store.
					result = loadLocalCircleResult(circleId);
				} finally {
					if (response != null) {
						response.release();
					}
					persistList(addMemberList);
					persistList(delMemberList);
				}
			}
		} catch (ContactException ex) {
			ex.printStackTrace();
			task.setPriority(162);
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
		} finally {
			if (request != null) {
				request.pause();
				request = null;
			}
		}
		return result;
	}

	/**
	 * Returns a circle's messages. Unless raw data is requested, messages stored since lastTime,
	 * limited by message-num, are returned when any exist and a store failure falls through to the
	 * network; otherwise the action request is sent and the returned messages are saved, with the
	 * circle's unread count, newest message id and update time updated.
	 */
	protected final Document fetchMessages(NetworkTask task,
			ErrorListener listener) throws ServerException {
		String messageNum = task.getHeader("message-num");
		String circleId = task.getHeader("Circle-Id");
		String lastTime = task.getHeader("lastTime");

		if (!task.isReturnRaw()) {
			ArrayList list = null;
			try {
				Thread.sleep(350);
			} catch (InterruptedException ex) {
			}

			try {
				list = AccountDataDao.getInstance().loadMessagesSince(circleId,
						lastTime, messageNum);
			} catch (SQLException ex) {
				// Only printed; list stays null, so the network path runs.
				ex.printStackTrace();
			}
			if (list != null && list.size() > 0) {
				Document localDocument = new Document(list);
				localDocument.setName("700010");
				localDocument.setPath("0000");
				return localDocument;
			}
		}		

		String actionType = task.getHeader("action-type");
		String messageId = task.getHeader("message-id");		
		String momentId = task.getHeader("update-lasttime");
		NetworkTask request = buildActionRequest(circleId,
				actionType, messageId, momentId, task.getResultCode(),
				task.getId());
		Document result = null;
		try {
			result = sendQuiet(request);
			if (result == null) {
				throw new ServerException("网络错误,请重试!");
			}
			if (task.isCancelled()) {
				result = null;
			} else {
				ContactEntry2 subResult = (ContactEntry2) result;
				result = new Document();
				result.setName(subResult.getCode());
				result.setPath(subResult.getPath());
				ArrayList list = null;
				if (subResult.getRecord() != null) {
					list = (ArrayList) subResult.getRecord().getList();
					if (list != null && list.size() > 0) {
						try {
							// More than 50 new messages trims the stored ones before saving,
							// except for task id "700015": 60 messages trim, 50 do not.
							if (list.size()>50 && !task.getId().equals("700015")) {
								AccountDataDao.getInstance().trimMessages(circleId);
							}
							AccountDataDao.getInstance().saveMessages(list,
									circleId);
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
						try {
							AccountDataDao.getInstance().resetUnreadCount(
									circleId);
							// The first item's label is stored as the newest message id, so the
							// server's first entry is taken as the newest.
							AccountDataDao.getInstance().updateNewestMessageId(
									((ItemData) list.get(0)).getLabel(),
									circleId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Data is the message count as text and is set only when messages arrived;
						// otherwise the document has only name and path.
						result.setData(String.valueOf(list.size()));
						result.setList(list);
					}
					// The update time is written whenever the response has a record, even with no
					// messages.
					try {
						AccountDataDao.getInstance().clearCircleMessages(
								circleId);
						AccountDataDao.getInstance().updateMessageUpdateTime(
								subResult.getLabel(), circleId);
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (ContactException ex) {
			Logger.error(className + " " + ex.toString());
			task.setPriority(162);
			if (listener != null) {
				listener.closeConnectionProgress();
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
			return null;
		} finally {
			if (request != null) {
				request.pause();
				request = null;
			}
			if (listener != null) {
				listener.closeConnectionProgress();
			}
		}
		return result;
	}
	
	/**
	 * Always fetches from the server with the same request and store updates as fetchMessages,
	 * then reads the stored messages since lastTime, limited by message-num, and returns those in
	 * place of the server list when any exist.
	 */
	protected final Document fetchMessagesAndMembers(NetworkTask task,
			ErrorListener listener) throws ServerException {
		String messageNum = task.getHeader("message-num");
		String circleId = task.getHeader("Circle-Id");
		String lastTime = task.getHeader("lastTime");
	
		String actionType = task.getHeader("action-type");
		String messageId = task.getHeader("message-id");		
		String momentId = task.getHeader("update-lasttime");
		NetworkTask request = buildActionRequest(circleId,
				actionType, messageId, momentId, task.getResultCode(),
				task.getId());
		Document result = null;
		try {
			result = sendQuiet(request);
			if (result == null) {
				throw new ServerException("网络错误,请重试!");
			}
			if (task.isCancelled()) {
				result = null;
			} else {
				ContactEntry2 subResult = (ContactEntry2) result;
				result = new Document();
				result.setName(subResult.getCode());
				result.setPath(subResult.getPath());
				ArrayList list = null;
				if (subResult.getRecord() != null) {
					list = (ArrayList) subResult.getRecord().getList();
					if (list != null && list.size() > 0) {
						try {
							if (list.size()>50 && !task.getId().equals("700015")) {
								AccountDataDao.getInstance().trimMessages(circleId);
							}
							AccountDataDao.getInstance().saveMessages(list,
									circleId);
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
						try {
							AccountDataDao.getInstance().resetUnreadCount(
									circleId);
							AccountDataDao.getInstance().updateNewestMessageId(
									((ItemData) list.get(0)).getLabel(),
									circleId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						result.setData(String.valueOf(list.size()));
						result.setList(list);
					}
					try {
						AccountDataDao.getInstance().clearCircleMessages(
								circleId);
						AccountDataDao.getInstance().updateMessageUpdateTime(
								subResult.getLabel(), circleId);
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
					
					// The server list is cleared before the stored messages are read.
					if(list!=null){
						list.clear();
						list=null;
					}
					try {
						list = AccountDataDao.getInstance().loadMessagesSince(circleId,
								lastTime, messageNum);
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
					// When the stored read fails or finds nothing, the data and list set from the
					// server response are not replaced.
					if (list != null && list.size() > 0) {
						result.setData(String.valueOf(list.size()));
						result.setList(list);
					}
					
				}
			}
		} catch (ContactException ex) {
			Logger.error(className + " " + ex.toString());
			task.setPriority(162);
			if (listener != null) {
				listener.closeConnectionProgress();
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
			return null;
		} finally {
			if (request != null) {
				request.pause();
				request = null;
			}
			if (listener != null) {
				listener.closeConnectionProgress();
			}
		}
		return result;
	}

	/**
	 * Sends the task through the inherited sendWithDelay and saves any messages in the reply as
	 * fetchMessages does, without trimming. It shows no progress at start but closes progress on
	 * exit; a null response throws ServerException to the caller.
	 */
	protected final Document leaveCircle(NetworkTask task,
			ErrorListener listener) throws ServerException {
		String circleId = task.getHeader("Circle-Id");
		
		Document result = null;
		try {
			result  = sendWithDelay(task, true);
			if (result == null) {
				throw new ServerException("网络错误,请重试!");
			}
			if (task.isCancelled()) {
				result = null;
			} else {
				ContactEntry2 subResult = (ContactEntry2) result;
				result = new Document();
				result.setName(subResult.getCode());
				result.setPath(subResult.getPath());
				ArrayList list = null;
				if (subResult.getRecord() != null) {
					list = (ArrayList) subResult.getRecord().getList();
					if (list != null && list.size() > 0) {
						try {
							AccountDataDao.getInstance().saveMessages(list,
									circleId);
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
						try {
							AccountDataDao.getInstance().resetUnreadCount(
									circleId);
							AccountDataDao.getInstance().updateNewestMessageId(
									((ItemData) list.get(0)).getLabel(),
									circleId);
						} catch (Exception e) {
							e.printStackTrace();
						}

						result.setData(String.valueOf(list.size()));
						result.setList(list);
					}
					try {
						AccountDataDao.getInstance().clearCircleMessages(
								circleId);
						AccountDataDao.getInstance().updateMessageUpdateTime(
								subResult.getLabel(), circleId);
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (ContactException ex) {
			Logger.error(className + " " + ex.toString());
			task.setPriority(162);
			if (listener != null) {
				listener.closeConnectionProgress();
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
			return null;
		} finally {
			if (listener != null) {
				listener.closeConnectionProgress();
			}
		}
		return result;
	}

	/**
	 * Sends the delete request, then removes the circle from the store whenever sendQuiet returns
	 * without throwing; the response content is not checked.
	 */
	protected final Document deleteCircle(NetworkTask task,
			ErrorListener listener) throws ServerException {
		if (listener != null) {
			listener.showConnectionProgress(2,
					task.getTitle());
		}
		try {
			Thread.sleep(350);
		} catch (InterruptedException ex) {
		}

		Document result = null;
		String circleId = task.getHeader("Circle-Id");
		try {
			result = sendQuiet(task);
			AccountDataDao dao = AccountDataDao.getInstance();
			try {
				dao.deleteCircle(circleId);
			} catch (SQLException ex) {
				// Converting the store failure to ContactException makes it report and return null
				// like a send failure.
				throw new ContactException(ex.getMessage());
			}
			
		} catch (ContactException ex) {
			Logger.error(className + " " + ex.toString());
			task.setPriority(162);
			if (listener != null) {
				listener.closeConnectionProgress();
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
			return null;
		} finally {
			if (listener != null) {
				listener.closeConnectionProgress();
			}
		}
		return result;
	}

	/**
	 * Returns dynamics: unread ones from the store when any exist, otherwise freshly fetched ones.
	 * Either way the dynamic state is cleared afterwards.
	 */
	protected final Document fetchDynamicInfo(NetworkTask task,
			ErrorListener listener) throws ServerException {
		ArrayList list = null;
		try {
			// A store read failure only prints, and the network path runs.
			list = AccountDataDao.getInstance().loadUnreadDynamics();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		ContentEntry contentEntry = null;
		if (list != null && list.size() > 0) {
			try {
				AccountDataDao.getInstance().clearDynamicState();
				contentEntry = new ContentEntry();
				contentEntry.setInfo(new DynamicItemSet());
				contentEntry.getInfo().setItems(list);	
			} catch (SQLException ex) {
				ex.printStackTrace();
				task.setPriority(162);
				if (listener != null) {
					listener.onError(task.getId(), ex);
				}
				contentEntry = null;
			}
		} else {
			try {
				contentEntry = (ContentEntry) sendQuiet(task);
				list = (ArrayList) contentEntry.getInfo().getItems();
				if (list == null) {
					// A reply with no item list is reported like a send failure.
					throw new ContactException("网络错误,请重试!");
				}
				try {
					AccountDataDao.getInstance().saveDynamics(list);
					AccountDataDao.getInstance().clearDynamicState();
					// The response's server time is kept as "Dynamic-Time" only after the
					// dynamics are saved.
					AppConfig.setConfig("Dynamic-Time", contentEntry.getName6());
				} catch (SQLException ex) {
					// Wrapped as ServerException, so it is not caught by the ContactException
					// handler and reaches the caller after progress is closed.
					throw new ServerException(ex.getMessage());
				}
			} catch (ContactException ex) {
				Logger.error(className + " " + ex.toString());
				task.setPriority(162);
				if (listener != null) {
					listener.closeConnectionProgress();
				}
				if (listener != null) {
					listener.onError(task.getId(), ex);
				}
				contentEntry = null;
				return null;
			} finally {
				if (listener != null) {
					listener.closeConnectionProgress();
				}
			}
		}

		return contentEntry;
	}

	/**
	 * Uploads a circle picture in two requests: the first returns a ServerInfo whose title is the
	 * upload base URL and whose summary is the token; the second posts the raw "Circle-Pic" bytes
	 * to that URL with the user and circle ids. Messages returned by the upload are saved as
	 * fetchMessages does.
	 */
	protected final Document uploadCirclePic(NetworkTask task,
			ErrorListener listener) throws ServerException {
		if (listener != null) {
			listener.showConnectionProgress(2,
					task.getTitle());
		}
		try {
			Thread.sleep(350);
		} catch (InterruptedException ex) {
		}

		Document result = null;
		String circleId = task.getHeader("Circle-Id");
		// The photo is read directly from the headers map because it is a byte array, not a string
		// header.
		byte[] photoData = (byte[]) task.getHeaders().get("Circle-Pic");
		ServerInfo serverInfo = null;

		// Both ContactException and ServerException from the first request are reported, pause the
		// task and give null.
		try {
			serverInfo = (ServerInfo) sendQuiet(task);
		} catch (ContactException ex) {
			ex.printStackTrace();
			task.setPriority(162);
			if (listener != null) {
				listener.closeConnectionProgress();
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
			if (task != null) {
				task.pause();
				task = null;
			}
			return null;
		} catch (ServerException ex) {
			ex.printStackTrace();
			task.setPriority(162);
			if (listener != null) {
				listener.closeConnectionProgress();
			}
			if (listener != null) {
				listener.onError(task.getId(), ex);
			}
			result = null;
			if (task != null) {
				task.pause();
				task = null;
			}
			return null;
		}

		if (serverInfo == null) {
			// An empty first reply is thrown to the caller instead of being reported to the
			// listener.
			throw new ServerException("网络错误,请重试!");
		}
		try {
			NetworkTask request = new NetworkTask("700016");
			// The photo bytes travel in the "Request-Body" header rather than through
			// setRequestBody, so they are not encrypted.
			request.putHeader("Request-Body", photoData);
			String urlPath = this.buildUserUrl(serverInfo.getTitle(), circleId,
					serverInfo.getSummary());
			
			request.setUrl(urlPath);
			// The original task's parser is copied before the task is paused in the finally block
			// below.
			request.setParser(task.getParser());
			ContactEntry2 discussionEntry;
			try {
				discussionEntry = (ContactEntry2) sendQuiet(request);
			} catch (ContactException ex) {
				ex.printStackTrace();
				task.setPriority(162);
				if (listener != null) {
					listener.closeConnectionProgress();
				}
				if (listener != null) {
					listener.onError(task.getId(), ex);
				}
				result = null;
				return null;
			} finally {
				if (request != null) {
					request.pause();
					request = null;
				}
				// The original task is paused here, after the second send, so it cannot be reused
				// afterwards.
				if (task != null) {
					task.pause();
					task = null;
				}
			}
			// The reply must carry a record; a failure here falls to the catch-all below, which
			// only prints.
			ArrayList list = (ArrayList) discussionEntry.getRecord().getList();
			if (list != null && list.size() > 0) {
				try {
					AccountDataDao.getInstance().saveMessages(list,
							circleId);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				try {
					AccountDataDao.getInstance().resetUnreadCount(
							circleId);
					AccountDataDao.getInstance().updateNewestMessageId(
							((ItemData) list.get(0)).getLabel(),
							circleId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A document is created only when messages came back; a successful upload with
				// none returns null.
				result = new Document();
				result.setData(String.valueOf(list.size()));
				result.setList(list);
			}				
			try {
				AccountDataDao.getInstance().clearCircleMessages(
						circleId);
				AccountDataDao.getInstance().updateMessageUpdateTime(
						discussionEntry.getLabel(), circleId);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (listener != null) {
				listener.closeConnectionProgress();
			}
		}
		return result;
	}
}

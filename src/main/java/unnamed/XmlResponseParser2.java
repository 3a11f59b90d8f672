/*
 * Turns an XML response stream into a Document whose concrete type and fields depend on the
 * protocol id carried by a NetworkTask. The public entry point checks the root element and builds
 * the document through createParser. It then walks the root's children, sending head to parseHead
 * and body to parseBody, and parseBody calls one private handler per body child, chosen by that
 * same id. Each handler casts the document to the type it fills and is written to start on a
 * child's START_TAG and end on that child's END_TAG, mostly through nextText, so the caller's
 * next() lands on the following sibling. Any failure releases the half-built document and surfaces
 * as a generic checked Exception thrown undeclared through sneakyThrow.
 */
package unnamed;

import android.util.Base64;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on SmsXmlParser's isSkipCode, isResponse, isRequest and createParser to decide which ids
 * are skipped, which root names are accepted and which document type gets filled.
 */
public class XmlResponseParser2 extends SmsXmlParser {
	/**
	 * A NetworkTask is built from protocolId only when sslEnabled is true; otherwise task stays
	 * null and the delegate overload rejects it with IllegalArgumentException before reading
	 * anything. The task is paused in finally whether parsing returns or throws.
	 */
	@Override
	public Document parse(String protocolId, boolean sslEnabled,
			InputStream input) throws IOException {
		NetworkTask task = null;
		
		try {
			if(sslEnabled) {
				task = new NetworkTask(protocolId);
			}
			
			return parse(task, input);
		} finally {
			// Only a task created here is paused; a null task needs no cleanup.
			if(task != null)
				task.pause();
		}
	}
	
	/**
	 * Requires a non-null task, whose id selects the document type and, further down, which head
	 * and body handlers run. Returns null for ids accepted by isSkipCode; otherwise returns the
	 * filled document or throws an undeclared checked Exception whose message ends with the task
	 * id.
	 */
	@Override
	public Document parse(NetworkTask task, InputStream input)
			throws IOException {
		if(task == null) {
			throw new IllegalArgumentException("resource is null.");
		}

		String protocolId = task.getId();
		
		// This return comes before the try/finally below, so on this path the input stream is not
		// closed here and stays the caller's to close.
		if(isSkipCode(protocolId)) {
			return null;
		}

		try {
			Document doc = null;
			
			try {
				EventReader reader = new EventReader();
				// A null encoding, as XmlPullParser.setInput allows, leaves the charset choice to
				// the parser.
				reader.setInput(input, null);
				// Moves from the document start onto the root element so that nextName can read
				// the root's name.
				reader.next();
				
				String rootName = reader.nextName();
				// This IllegalArgumentException is thrown inside the try, so the caller never sees
				// it directly, only the generic parse error built in the catch below.
				if(!(isResponse(rootName) || isRequest(rootName)))
					throw new IllegalArgumentException("xml root node is invalid.");

				// The document is created only after the root name is accepted, so a rejected root
				// leaves doc null and nothing to release.
				doc = createParser(protocolId);
				
				reader.require(XmlPullParser.START_TAG, null, rootName);

				// Walks the root's direct children until the root's END_TAG; children other than
				// head and body get no handling in this loop.
				while(reader.next() != XmlPullParser.END_TAG) {
					// Cancellation is checked once per child. Breaking out leaves the reader
					// wherever it stopped, and the require checks after the loop then run against
					// that position.
					if(task.isCancelled()) {
						break;
					}
					
					String text = reader.nextName();
				
					if(text != null && text.equals("head")) {
						reader.require(XmlPullParser.START_TAG, null, "head");
						// Passes the task id so head parsing can treat some ids specially;
						// parseHead must return with the reader on head's END_TAG, or the require
						// below throws.
						parseHead(task.getId(), reader, doc);
						reader.require(XmlPullParser.END_TAG, null, "head");
						continue;
					} else if(text != null && text.equals("body")) {
						reader.require(XmlPullParser.START_TAG, null, text);
						// parseBody must likewise return on body's END_TAG for the following
						// require to pass.
						parseBody(task.getId(), reader, doc);
						reader.require(XmlPullParser.END_TAG, null, "body");
					}
				}
				
				// After the loop the reader must sit on the root's END_TAG; endDocument then
				// advances to END_DOCUMENT, which the last require confirms before the document is
				// returned.
				reader.require(XmlPullParser.END_TAG, null, rootName);
				reader.endDocument();
				reader.require(XmlPullParser.END_DOCUMENT, null, null);
				return doc;
			} catch(Exception e) {
				e.printStackTrace();
				// Releases the partly filled document so the caller never receives half-parsed
				// data.
				if(doc != null)
					doc.release();
				
				// sneakyThrow lets this checked Exception escape although the method declares only
				// IOException; for a 301020 task the message reads "parse xml occur
				// errors:301020".
				throw sneakyThrow(new Exception("parse xml occur errors:" + task.getId()));
			}
		} finally {
			// Runs after success and after errors alike, so the stream is closed on every path
			// that enters the try.
			if(input != null)
				input.close();
		}
	}

	/**
	 * Reads head's children one at a time, and every branch consumes its child through nextText so
	 * that the loop's next() lands on the next sibling or on head's END_TAG. responseCode is the
	 * task id, not the statuscode element.
	 */
	private void parseHead(String responseCode, EventReader reader, Document doc) throws IOException {
		String tag = null;
		while(reader.next() != XmlPullParser.END_TAG) {
			tag = reader.nextName();
			// statuscode text is stored through setPath and statusmsg text through setDescription,
			// not through status-named setters.
			if(tag != null && tag.equals("statuscode")) {
				doc.setPath(reader.nextText());
			}
			else if(tag != null && tag.equals("statusmsg")) {
				doc.setDescription(reader.nextText());
			}
			else if(responseCode.equals("600017") || (responseCode.equals("600012") && (tag != null && tag.equals("privilege")))) {
				String userName = reader.nextText();
				
				if(userName != null && !userName.equals("")) {
					((NameHolder) doc).setText(userName);
				}
			} else {
				// Text of any other head child is read only to move the reader to that child's
				// END_TAG.
				String headtext = reader.nextText();
			}
		}
	}

	/**
	 * 解析 101011、101012、600004 响应中的账号设置
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseAccountSettings(EventReader reader, Document doc) throws IOException {
		// Handles one child of body per call while parseBody loops over the siblings; the document
		// must be an ActiveActionResult.
		ActiveActionResult settings = (ActiveActionResult) doc;
		String tag = reader.nextName();
		if(tag != null && tag.equals("userid")) {
			String userid = reader.nextText();
			// Empty or missing values are skipped here and in the branches below, so a setting
			// that arrives blank keeps its previous value.
			if(userid != null && !userid.equals(""))
				settings.setUserId(userid);
		} else if(tag != null && tag.equals("clientpasswd")) {
			String clientpwd = reader.nextText();
			if(clientpwd != null && !clientpwd.equals(""))
				settings.setClientPasswd(clientpwd);
		} else if(tag != null && tag.equals("userpasswd")) {
			String userpwd = reader.nextText();
			if(userpwd != null && !userpwd.equals(""))
				settings.setUserPasswd(userpwd);
		} else if(tag != null && tag.equals("appserverip")) {
			String servip = reader.nextText();
			if(servip != null && !servip.equals("")) {
				settings.setAppServerIp(servip);
			}
		} else if(tag != null && tag.equals("appserverudpport")) {
			String servUdpPort = reader.nextText();
			if(servUdpPort != null && !servUdpPort.equals("")) {
				settings.setAppServerUdpPort(servUdpPort);
			}
		} else if(tag != null && tag.equals("appservertcpport")) {
			String servTcpPort = reader.nextText();
			if(servTcpPort != null && !servTcpPort.equals("")) {
				settings.setAppServerTcpPort(servTcpPort);
			}
		} else if(tag != null && tag.equals("sipserverip")) {
			String sipServIp = reader.nextText();
			if(sipServIp != null && !sipServIp.equals("")) {
				settings.setSipServerIp(sipServIp);
			}
		} else if(tag != null && tag.equals("sipserverport")) {
			String sipServPort = reader.nextText();
			if(sipServPort != null && !sipServPort.equals("")) {
				settings.setSipServerPort(sipServPort);
			}
		} else if(tag != null && tag.equals("nattimeout")) {
			String natTimeout = reader.nextText();
			if(natTimeout != null && !natTimeout.equals("")) {
				// The only numeric setting: surrounding whitespace is trimmed, so " 30 " becomes
				// 30, but non-numeric text throws NumberFormatException and fails the whole parse.
				settings.setNatTimeout(Integer.valueOf(natTimeout.trim()));
			}
		} else if(tag != null && tag.equals("stunserverip")) {
			String stunServIp = reader.nextText();
			if(stunServIp != null && !stunServIp.equals("")) {
				settings.setStunServerIp(stunServIp);
			}
		} else if(tag != null && tag.equals("stunserverport")) {
			String stunServPort = reader.nextText();
			if(stunServPort != null && !stunServPort.equals("")) {
				settings.setStunServerPort(stunServPort);
			}
		} else if(tag != null && tag.equals("clientversion")) {
			String clientver = reader.nextText();
			if(clientver != null && !clientver.equals("")) {
				settings.setClientVersion(clientver);
			}
		} else if(tag != null && tag.equals("clientverdesc")) {
			String clientDesc = reader.nextText();
			if(clientDesc != null && !clientDesc.equals("")) {
				settings.setClientVerDesc(clientDesc);
			}
		} else if(tag != null && tag.equals("clientupdatetag")) {
			String updatetags = reader.nextText();
			if(updatetags != null && !updatetags.equals("")) {
				settings.setClientUpdateTag(updatetags);
			}
		} else if(tag != null && tag.equals("downloadaddr")) {
			String dwAddr = reader.nextText();
			if(dwAddr != null && !dwAddr.equals("")) {
				settings.setDownloadAddr(dwAddr);
			}
		} else if(tag != null && tag.equals("mobilenum")) {
			String mobilenum = reader.nextText();
			if(mobilenum != null && !mobilenum.equals("")) {
				settings.setMobileNum(mobilenum);
			}
		} else if(tag != null && tag.equals("freesmsnum")) {
			String freeSmsNum = reader.nextText();
			if(freeSmsNum != null && !freeSmsNum.equals("")) {
				settings.setFreeSmsNum(freeSmsNum);
			}
		} else if(tag != null && tag.equals("freesmsdesc")) {
			String freeDesc = reader.nextText();
			if(freeDesc != null && !freeDesc.equals("")) {
				settings.setFreeSmsDesc(freeDesc);
			}
		} else if(tag != null && tag.equals("invitemsg")) {
			String inviteMsg = reader.nextText();
			if(inviteMsg != null && !inviteMsg.equals("")) {
				settings.setInviteMsg(inviteMsg);
			}
		} else if(tag != null && tag.equals("maxqunfanum")) {
			String maxQunfaNum = reader.nextText();
			if(maxQunfaNum != null && !maxQunfaNum.equals("")) {
				settings.setMaxQunfaNum(maxQunfaNum);
			}
		} else if(tag != null && tag.equals("callcharge")) {
			String callcharge = reader.nextText();
			if(callcharge != null && !callcharge.equals("")) {
				settings.setCallCharge(callcharge);
			}
		} else if(tag != null && tag.equals("freesmsnum")) {
			String freesmsnum = reader.nextText();
			if(freesmsnum != null && !freesmsnum.equals("")) {
				settings.setFreeSmsNum(freesmsnum);
			}
		} else {
			// Unknown tags are still read, because leaving the reader on their START_TAG would put
			// parseBody's next() inside the element and misalign every later child.
			String valuetext = reader.nextText();
			//TODO nothing to do now.
		}
	}

	/**
	 * 解析 301020 响应中的群组与联系人信息
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws Exception
	 */
	private void parseContactInfo(EventReader reader, Document doc) throws Exception {
		// Called once per body child of a 301020 response; the document must be a SyncResult.
		SyncResult result = (SyncResult) doc;
		
		String tag = reader.nextName();
		// groupinfo holds entry elements, and each one becomes a GroupInfo through
		// parseGroupEntry.
		if(tag != null && tag.equals("groupinfo")) {
			ArrayList groups = new ArrayList();
			while ((reader.next()) != XmlPullParser.END_TAG) {
					parseGroupEntry(reader, groups);
			}
			// Only a non-empty list is stored, so an empty groupinfo leaves the result's groups
			// unset.
			if(groups != null && groups.size() > 0)
				result.setGroups(groups);
		} else if(tag != null && tag.equals("contactinfo")) {
			// contactinfo mixes paging counters with entry elements; each entry becomes one
			// record, appended in document order.
			ArrayList contacts = new ArrayList();
			while((reader.next()) != XmlPullParser.END_TAG) {
				String name = reader.nextName();
				if(name != null && name.equals("allnum")) {
					// allnum, startno and endno go through Integer.parseInt, so blank or
					// non-numeric text throws and fails the parse.
					result.setAllNum(Integer.parseInt(reader.nextText()));
				} else if(name != null && name.equals("startno")) {
					result.setStartNo(Integer.parseInt(reader.nextText()));
				} else if(name != null && name.equals("endno")) {
					result.setEndNo(Integer.parseInt(reader.nextText()));
				} else if(name != null && name.equals("entry")) {
					parseContactRecord(reader, contacts);
				}
			}
			if(contacts != null && contacts.size() > 0)
				result.setContacts(contacts);
		}
	}

	/**
	 * 解析 301043 响应中的备份时间与备份数量
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseBackupInfo(EventReader reader, Document doc) throws IOException {
		SettingValue value = (SettingValue) doc;
		String tag = reader.nextName();
		// backtime goes to the label and backcount to the value as raw text; unlike the account
		// settings, empty text is stored as is.
		if(tag != null && tag.equals("backtime")) {
			String backTime = reader.nextText();
			value.setLabel(backTime);
		} else if(tag != null && tag.equals("backcount")) {
			String backCount = reader.nextText();
			value.setValue(backCount);
		} else {
			String valuetext = reader.nextText();
			//TODO nothing to do now.
		}
	}

	/**
	 * 解析 600005 响应中的短信注册信息
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseSmsRegistration(EventReader reader, Document doc) throws IOException {
		SmsRegistration registration = (SmsRegistration) doc;
		String tag = reader.nextName();
		// Each of the three sms_reg_* values is stored only when it is non-empty.
		if(tag != null && tag.equals("sms_reg_num")) {
			String regNum = reader.nextText();
			if(regNum != null && !regNum.equals(""))
				registration.setRegNum(regNum);
		} else if(tag != null && tag.equals("sms_reg_content")) {
			String regContent = reader.nextText();
			if(regContent != null && !regContent.equals(""))
				registration.setRegContent(regContent);
		} else if(tag != null && tag.equals("sms_reg_code")) {
			String regCode = reader.nextText();
			if(regCode != null && !regCode.equals(""))
				registration.setRegCode(regCode);
		} else {
			String valuetext = reader.nextText();
			//TODO nothing to do now.
		}
	}
	
	/**
	 * 解析 600019 响应中的系统通知
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseNotice(EventReader reader, Document doc) throws IOException {
		// Notice fields land in MediaInfo slots with other names: lastupdatetime as title, display
		// as url, starttime as category and endtime as tag.
		MediaInfo systemNotice = (MediaInfo) doc;
		
		String tag = reader.nextName();
		if(tag != null && tag.equals("lastupdatetime")) {
			String lastUpdatetime = reader.nextText();
			systemNotice.setTitle(lastUpdatetime);
		} else if(tag != null && tag.equals("display")) {
			String display = reader.nextText();
			systemNotice.setUrl(display);
		} else if(tag != null && tag.equals("starttime")) {
			String starttime = reader.nextText();
			systemNotice.setCategory(starttime);
		} else if(tag != null && tag.equals("endtime")) {
			String endtime = reader.nextText();
			systemNotice.setTag(endtime);
		} else if(tag != null && tag.equals("url")) {
			// The link attribute must be read before nextText, because nextText moves the reader
			// off the start tag where attributes are available. Each url child appends one
			// StringPair with the text first and the link second.
			String webpageType = reader.getAttribute(null, "link");
			String webpageUrl = reader.nextText();

			systemNotice.addItem(new StringPair(webpageUrl, webpageType));
		} else {
			String valuetext = reader.nextText();
			//TODO nothing to do now.
		}
	}

	/**
	 * 解析 800003 响应中的积分
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseRedPoints(EventReader reader, Document doc) throws IOException {
		ContentItem contact = (ContentItem) doc;
		
		String tag = reader.nextName();
		if(tag != null && tag.equals("points")) {
			String type = reader.getAttribute(null, "type");
			String points = reader.nextText();
			// Only points with type "1" are kept, in name5; a missing type makes the null-safe
			// equals false, and the value is dropped.
			if("1".equals(type)) {
				contact.setName5(points);
			}
		} else if(tag != null && tag.equals("allredpoints")) {
			// allredpoints text is kept as the label.
			contact.setLabel(reader.nextText());
		} else {
			String valuetext = reader.nextText();
			//TODO nothing to do now.
		}
	}

	/**
	 * 解析 800004、800005 响应中的积分与资费信息
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parsePointsInfo(EventReader reader, Document doc) throws IOException {
		ContactEntry contact = (ContactEntry) doc;
		
		String tag = reader.nextName();
		if(tag != null && tag.equals("points")) {
			String type = reader.getAttribute(null, "type");
			String points = reader.nextText();
			// type "1" goes to avatar and "0" to number; any other type, or none, discards the
			// points after they have been read.
			if("1".equals(type)) {
				contact.setAvatar(points);
			} else if("0".equals(type)) {
				contact.setNumber(points);
			}
		} else if(tag != null && tag.equals("chargepoints")) {
			contact.setName7(reader.nextText());
		} else if(tag != null && tag.equals("callcharge")) {
			contact.setEmail(reader.nextText());
		} else if(tag != null && tag.equals("chargered")) {
			contact.setPhone(reader.nextText());
		} else {
			reader.nextText();
			//TODO nothing to do now.
		}
	}

	/**
	 * Handles 600010 body children: each entry becomes one AttachmentData appended to the
	 * ItemList, and any other child's text is read and dropped.
	 */
	private void parseContactEntry(EventReader reader, Document doc) throws IOException {
		ItemList itemList = (ItemList) doc;
		
		String tag = reader.nextName();
		if(tag != null && tag.equals("entry")) {
			AttachmentData minContact = new AttachmentData();
			// Reads the entry's children until its END_TAG; fields that are not present keep the
			// AttachmentData defaults.
			while ((reader.next()) != XmlPullParser.END_TAG) {
				String text = reader.nextName();
				if(text != null && text.equals("contact")) {
					String userId = reader.nextText();
					minContact.setFileName(userId);
				} else if(text != null && text.equals("photo")) {
					// type is taken before nextText because attributes are only readable on the
					// start tag; the photo text is Base64-decoded into bytes, and type becomes the
					// content type.
					String type = reader.getAttribute(null, "type");
					String value = reader.nextText();
					
					byte[] data = CryptoUtil.decodeBase64(value);
					minContact.setData(data);
					minContact.setContentType(type);
				} else if(text != null && text.equals("updatetime")) {
					String updatetime = reader.nextText();
					minContact.setContentId(updatetime);
				} else {
					String groups = reader.nextText();
					//TODO nothing to do now.
				}
			}
			// Added once the entry's END_TAG is reached, so every entry contributes exactly one
			// item, even an empty one.
			itemList.addItem(minContact);
		} else {
			//TODO nothing to do now.
			String text = reader.nextText();
		}
	}

	/**
	 * For an entry element, appends a GroupInfo that uses the id attribute both as its id and as
	 * its cgid, and the name attribute as its name. Other elements are neither consumed nor added.
	 */
	private void parseGroupEntry(EventReader reader, ArrayList groups) throws IOException {
		String name = reader.nextName();
		if(name != null && name.equals("entry")) {
			String id = reader.getAttribute(null, "id");
			String groupName = reader.getAttribute(null , "name");
			GroupInfo groupInfo = new GroupInfo(id, groupName);
			groupInfo.setCgid(id);
			groups.add(groupInfo);
			// Steps off entry's START_TAG. This assumes entry has no content, so the step lands on
			// its END_TAG and the caller's next() then moves to the following sibling.
			reader.next();
		}
	}
	
	/**
	 * Stores sms_notice_num as the document's data when it is non-empty; other tags are read and dropped.
	 */
	private void parseSmsNoticeNum(EventReader reader, Document doc) throws IOException {
		String tag = reader.nextName();
		if(tag != null && tag.equals("sms_notice_num")) {
			String noticeNum = reader.nextText();
			if(noticeNum != null && !noticeNum.equals("")) {
				// Uses Document's own setData rather than a typed setter, so this handler needs no
				// cast.
				doc.setData(noticeNum);
			}
		} else {
			reader.nextText();
		}
	}

	/**
	 * 解析 600009 响应中的联系人详情
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws Exception
	 */
	private void parseContactDetail(EventReader reader, Document doc) throws Exception {
		// Fills a CallItem from one body child per call of a 600009 response. Repeatable children
		// such as tel, addr, email, im, org, event and remark add entries; the others overwrite a
		// single field.
		CallItem simpleContact = (CallItem) doc;
		
		String listName = reader.nextName();
		String name = reader.nextName();
		if(name != null && name.equals("dname")) {
			String display = reader.nextText();
			simpleContact.setDname(display);
		} else if(name != null && name.equals("nname")) {
			String nName = reader.nextText();
			simpleContact.setNname(nName);
		} else if(name != null && name.equals("gname")) {
			String group = reader.nextText();
			simpleContact.setGname(group);
		} else if(name != null && name.equals("fname")) {
			String fname = reader.nextText();
			simpleContact.setFname(fname);
		} else if(name != null && name.equals("prefix")) {
			String preName = reader.nextText();
			simpleContact.setPrefix(preName);
		} else if(name != null && name.equals("middle")) {
			String middleName = reader.nextText();
			simpleContact.setMiddle(middleName);
		} else if(name != null && name.equals("suffix")) {
			String suffix = reader.nextText();
			simpleContact.setSuffix(suffix);
		} else if(name != null && name.equals("tel")) {
			// The type attribute must be numeric; if it is missing or not a number,
			// Integer.parseInt throws and the whole parse fails.
			int type = Integer.parseInt(reader.getAttribute(null, "type"));
			String label = reader.getAttribute(null, "name");
			String tel  = reader.nextText();
			MessageEntry record = new MessageEntry(type, tel);
			simpleContact.addPhone(record);
		} else if(name != null && name.equals("photo")) {
			String photo = reader.nextText();
			// photo text is Base64 data, decoded to bytes before it is stored.
			simpleContact.setPhoto(Base64Encoder.decode(photo));
		} else if(name != null && name.equals("addr")) {
			String type = reader.getAttribute(null, "type");
			String street = reader.getAttribute(null, "street");
			String city = reader.getAttribute(null, "city");
			String region = reader.getAttribute(null, "region");
			String post = reader.getAttribute(null, "postcode");
			String address = reader.nextText();
			// ContactRecord gets the numeric type, the element text and the postcode; street, city
			// and region are then kept through setName, setCompany and setTitle2.
			ContactRecord record = new ContactRecord(Integer.parseInt(type), address, post);
			record.setName(street);
			record.setCompany(city);
			record.setTitle2(region);
			simpleContact.addAddress(record);
		} else if(name != null && name.equals("email")) {
			String type = reader.getAttribute(null, "type");
			String email = reader.nextText();
			simpleContact.addEmail(new TextRecord2(Integer.parseInt(type), email));
		} else if(name != null && name.equals("im")) {
			String type = reader.getAttribute(null, "type");
			String im = reader.nextText();
			simpleContact.addIm(new SmsMessage2(Integer.parseInt(type), im));
		} else if(name != null && name.equals("org")) {
			String type = reader.getAttribute(null, "type");
			// The title comes from an attribute spelled titel, and the element text is used as the
			// company name.
			String titel = reader.getAttribute(null, "titel");
			String company = reader.nextText();
			simpleContact.addOrg(new NamedCallRecord(Integer.parseInt(type), company, titel));
		} else if(name != null && name.equals("event")) {
			String eventType = reader.getAttribute(null, "type");
			String event = reader.nextText();
			simpleContact.addEvent(new NamedItem(Integer.parseInt(eventType), event));
		} else if(name != null && name.equals("website")) {
			String website = reader.nextText();
			simpleContact.setWebsite(website);
		} else if(name != null && name.equals("remark")) {
			String remark = reader.nextText();
			// Empty remarks are skipped, so no blank NamedEntry is added.
			if(remark != null && !remark.equals("")) {
				simpleContact.addRemark(new NamedEntry(remark));
			}
		} else if(name != null && name.equals("signature")) {
			String signature = reader.nextText();
			simpleContact.setSignature(signature);
		} else if(name != null && name.equals("phototag")) {
			String phototag = reader.nextText();
			simpleContact.setSortKey(phototag);
		} else if(name != null && name.equals("background")) {
			IndexedItem bg = new IndexedItem();
			// index starts at 1 and stays 1 when the type attribute is missing or not a number,
			// since parseInt then throws and the exception is only printed; type="3" gives index
			// 3.
			int index = 1;
			try {
				 index = Integer.parseInt(reader.getAttribute(null, "type"));
			} catch(Exception e) {
				e.printStackTrace();
			}
			bg.setIndex(index);
			String bgName = reader.nextText();
			if(bgName != null && !bgName.equals("")) {
				bg.setName(bgName);
			}
			simpleContact.setDetail(bg);
		} else if(name != null && name.equals("privilege")) {
			// privilege text is stored as the formatted number, and only when it is non-empty.
			String formatedPhone = reader.nextText();
			if(formatedPhone != null && !formatedPhone.equals("")) {
				simpleContact.setFormattedNumber(formatedPhone);
			}
		} else {
			reader.nextText();
		}		
	}

	/**
	 * 解析 800010 响应中的充值结果
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseChargeResult(EventReader reader, Document doc) throws IOException {
		ContactLabel label = (ContactLabel) doc;
		
		String tag = reader.nextName();
		// chargeresult is kept in name11 and desc in the label.
		if(tag != null && tag.equals("chargeresult")) {
			String chargeresult = reader.nextText();
			label.setName11(chargeresult);
		} else if(tag != null && tag.equals("desc")) {
			String desc = reader.nextText();
			label.setLabel(desc);
		} else {
			String valuetext = reader.nextText();
			//TODO nothing to do now.
		}
	}

	/**
	 * 解析 600016 响应中的权限
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parsePrivilege(EventReader reader, Document doc) throws IOException {
		ValueModel privileges = (ValueModel) doc;
		
		String tag = reader.nextName();
		// Each privilege child overwrites the value, so when there are several only the last one
		// remains.
		if(tag != null && tag.equals("privilege")) {
			String privilege = reader.nextText();
			privileges.setValue(privilege);
		} else {
			String valuetext = reader.nextText();
			//TODO nothing to do now.
		}
	}

	/**
	 * 解析 800006 响应中的公告与支付通道
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parsePayChannels(EventReader reader, Document doc) throws IOException {
		// Handles 800006 body children. The pay19 and ali blocks both append to one channel list
		// on the ShareInfo, created on first use, so after parsing it holds the channels of both
		// blocks in document order.
		ShareInfo payChannels = (ShareInfo) doc;
		
		String tag = reader.nextName();
		if(tag != null && tag.equals("lastupdatetime")) {
			String lastUpdateTime = reader.nextText();
			payChannels.setLastUpdateTime(lastUpdateTime);
		} else if(tag != null && tag.equals("publish")) {
			String publish = reader.nextText();
			// publish goes to path3 and publishdesc to the summary.
			payChannels.setPath3(publish);
		} else if(tag != null && tag.equals("publishdesc")) {
			String publishType = reader.nextText();
			payChannels.setSummary(publishType);
		} else if(tag != null && tag.equals("pay19")) {
			while (reader.next() != XmlPullParser.END_TAG) {
				String next = reader.nextName();
				if(next != null && next.equals("entry")) {
					// The list is looked up for each entry so that later entries, and the ali
					// block, extend the existing list instead of replacing it.
					ArrayList payChannels19List = (ArrayList) payChannels.getChannels();
					if(payChannels19List == null) {
						payChannels19List = new ArrayList();
						payChannels.setChannels(payChannels19List);
					}
					
					// The entry's type attribute is copied onto every channel inside that entry.
					String type = reader.getAttribute(null, "type");
					while (reader.next() != XmlPullParser.END_TAG) {
						String next2 = reader.nextName();
						if(next2 != null && next2.equals("channel")) {
							ContactEntry3 channelRecord = new ContactEntry3();
							channelRecord.setType(type);
							// All attributes are read before nextText moves off the channel start
							// tag; code becomes the number, name the label and the element text
							// the email.
							String code = reader.getAttribute(null, "code");
							String name = reader.getAttribute(null, "name");
							String cardno = reader.getAttribute(null, "cardno");
							String passwd = reader.getAttribute(null, "passwd");
							String tel = reader.nextText();
							channelRecord.setNumber(code);
							channelRecord.setLabel(name);
							channelRecord.setEmail(tel);
							// cardno and passwd share one try, so when cardno is not numeric
							// passwd is not parsed either; the record is still added with whatever
							// was set before the failure.
							try {
								channelRecord.setCardNo(Integer.parseInt(cardno));
								channelRecord.setPosition(Integer.parseInt(passwd));
							} catch(Exception e) {
								e.printStackTrace();
							}
							
							payChannels19List.add(channelRecord);
						} else {
							String values = reader.nextText();
						}
					}
					
					// Sets the same list object that was attached when it was first created.
					payChannels.setChannels(payChannels19List);
					
				} else {
					String values = reader.nextText();
				}
			}
		} else if(tag != null && tag.equals("ali")) {
			while (reader.next() != XmlPullParser.END_TAG) {
				String next = reader.nextName();
				if(next != null && next.equals("entry")) {
					ArrayList payChannels19List = (ArrayList) payChannels.getChannels();
					if(payChannels19List == null) {
						payChannels19List = new ArrayList();
						payChannels.setChannels(payChannels19List);
					}
					
					String type = reader.getAttribute(null, "type");
					while (reader.next() != XmlPullParser.END_TAG) {
						String next2 = reader.nextName();
						if(next2 != null && next2.equals("channel")) {
							ContactEntry3 channelRecord = new ContactEntry3();
							channelRecord.setType(type);
							String code = reader.getAttribute(null, "code");
							String name = reader.getAttribute(null, "name");
							// In ali channels the fee attribute is the one parsed into the card
							// number slot; a non-numeric fee leaves that slot unset, and the
							// channel is still added.
							String cardno = reader.getAttribute(null, "fee");
							String tel = reader.nextText();
							channelRecord.setNumber(code);
							channelRecord.setLabel(name);
							channelRecord.setEmail(tel);
							try {
								channelRecord.setCardNo(Integer.parseInt(cardno));
							} catch(Exception e) {
								e.printStackTrace();
							}
							payChannels19List.add(channelRecord);
						} else {
							String values = reader.nextText();
						}
					}
					
					payChannels.setChannels(payChannels19List);
				} else {
					String values = reader.nextText();
				}
			}
		} else {
			String val = reader.nextText();
		}
	}

	/**
	 * 解析 800002 响应中的认证令牌
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseAuthToken(EventReader reader, Document doc) throws IOException {
		TextModel token = (TextModel) doc;
		
		String tag = reader.nextName();
		// authtoken text becomes the TextModel's text; every other child is read and dropped.
		if(tag != null && tag.equals("authtoken")) {
			String authToken = reader.nextText();
			token.setText(authToken);
		} else {
			String valuetext = reader.nextText();
			//TODO nothing to do now.
		}
	}

	/**
	 * 解析 800009 响应中的流水号与签名（签名为 Base64 编码）
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseFlowSign(EventReader reader, Document doc) throws IOException {
		PayOrder order = (PayOrder) doc;
		
		String tag = reader.nextName();
		if(tag != null && tag.equals("flowid")) {
			String flowid = reader.nextText();
			order.setFlowId(flowid);
		} else if(tag != null && tag.equals("sign")) {
			String signText = reader.nextText();
			// Decodes with Android's Base64 and turns the bytes back into a String using the
			// platform default charset. Malformed Base64 makes decode throw
			// IllegalArgumentException, which fails the whole parse.
			byte[] orderSign = Base64.decode(signText, Base64.DEFAULT);
			order.setSign(new String(orderSign));
		} else {
			reader.nextText();
		}
	}

	/**
	 * 解析 800001 响应中的 VoIP 账号信息
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseVoipAccount(EventReader reader, Document doc) throws IOException {
		ContactInfo2 account = (ContactInfo2) doc;
		
		String tag = reader.nextName();
		// VoIP fields map onto ContactInfo2 slots with other names: voipaccount to phone,
		// voippasswd to mobile, loginaddr to email, loginport to company, subid to department and
		// subpasswd to position.
		if(tag != null && tag.equals("voipaccount")) {
			String voipAccount = reader.nextText();
			account.setPhone(voipAccount);
		} else if(tag != null && tag.equals("voippasswd")) {
			String voipPasswd = reader.nextText();
			account.setMobile(voipPasswd);
		} else if(tag != null && tag.equals("loginaddr")) {
			String loginAddr = reader.nextText();
			account.setEmail(loginAddr);
		} else if(tag != null && tag.equals("loginport")) {
			String loginPort = reader.nextText();
			account.setCompany(loginPort);
		} else if(tag != null && tag.equals("subid")) {
			String subId = reader.nextText();
			account.setDepartment(subId);
		} else if(tag != null && tag.equals("subpasswd")) {
			String subPasswd = reader.nextText();
			account.setPosition(subPasswd);
		} else {
			String valuetext = reader.nextText();
			//TODO nothing to do now.
		}
	}

	/**
	 * Starts with the reader on body's START_TAG. The first next() moves onto the first child, or
	 * straight to body's END_TAG when body is empty, in which case nothing is dispatched.
	 */
	private void parseBody(String responseCode, EventReader reader, Document doc) throws Exception {
		reader.next();
		if(reader.eventType() != XmlPullParser.END_TAG) {
			// 按响应码分派到对应的解析方法
			do {
				// Each handler is called once per direct child of body and must return on that
				// child's END_TAG. The while's next() then moves to the next child or to body's
				// END_TAG, which ends the loop and satisfies parse's require.
				if(responseCode != null && responseCode.equals("101010")) {
					parseSmsNoticeNum(reader, doc);
				} else if(responseCode != null && (responseCode.equals("101011") || responseCode.equals("101012") || responseCode.equals("600004"))) {
					parseAccountSettings(reader, doc);
				} else if(responseCode != null && responseCode.equals("301010")) {
					// 301010 不做解析
					reader.nextText();
				} else if(responseCode != null && responseCode.equals("301020")) {
					parseContactInfo(reader, doc);
				} else if(responseCode != null && responseCode.equals("301040")) {
					parseContactChanges(reader, doc);
				} else if(responseCode != null && responseCode.equals("600005")) {
					parseSmsRegistration(reader, doc);
				} else if(responseCode != null && responseCode.equals("600009")) {
					parseContactDetail(reader, doc);
				} else if(responseCode != null && responseCode.equals("301032")) {
					parseContacts(reader, (ContactGroupInfo) doc);
				} else if(responseCode != null && responseCode.equals("600010")) {
					parseContactEntry(reader, doc);
				} else if(responseCode != null && responseCode.equals("600015")) {
					parseContactSync(reader, doc);
				} else if(responseCode != null && responseCode.equals("600016")) {
					parsePrivilege(reader, doc);
				} else if(responseCode != null && responseCode.equals("301043")) {
					parseBackupInfo(reader, doc);
				} else if(responseCode != null && responseCode.equals("800001")) {
					parseVoipAccount(reader, doc);
				} else if(responseCode != null && responseCode.equals("800002")) {
					parseAuthToken(reader, doc);
				} else if(responseCode != null && responseCode.equals("800003")) {
					parseRedPoints(reader, doc);
				} else if((responseCode != null && responseCode.equals("800004")) || (responseCode != null && responseCode.equals("800005"))) {
					parsePointsInfo(reader, doc);
				} else if(responseCode != null && responseCode.equals("800006")) {
					parsePayChannels(reader, doc);
				} else if(responseCode != null && responseCode.equals("800007")) {
					parseGroupMessages(reader, doc);
				} else if(responseCode != null && responseCode.equals("800009")) {
					parseFlowSign(reader, doc);
				} else if(responseCode != null && responseCode.equals("800010")) {
					parseChargeResult(reader, doc);
				} else if(responseCode != null && responseCode.equals("600019")) {
					parseNotice(reader, doc);
				} else {
					// Body children under an unhandled code are read only to keep the loop
					// aligned.
					String text = reader.nextText();
				}
			} while(reader.next() != XmlPullParser.END_TAG);
		}
	}

	/**
	 * 解析 800007 响应中的消息总数与消息条目
	 * @param reader 事件解析器
	 * @param doc 响应文档
	 * @throws IOException
	 */
	private void parseGroupMessages(EventReader reader, Document doc) throws IOException {
		// Handles 800007 body children: totalnum is kept as text, and each entry becomes one
		// SmsRecord added through addEntry in document order.
		GroupMessageInfo info = (GroupMessageInfo) doc;
		
		String tag = reader.nextName();
		if(tag != null && tag.equals("totalnum")) {
			String text = reader.nextText();
			info.setCountText(text);
		} else if(tag != null && tag.equals("entry")) {
			SmsRecord record = new SmsRecord();
			while(reader.next() != XmlPullParser.END_TAG) {
				String next = reader.nextName();
				if(next != null && next.equals("contact")) {
					String contact = reader.nextText();
					record.setContact(contact);
				} else if(next != null && next.equals("message")) {
					String message = reader.nextText();
					record.setMessage(message);
				} else if(next != null && next.equals("arrivedtime")) {
					String arrivedtime = reader.nextText();
					record.setArrivedTime(arrivedtime);
				} else if(next != null && next.equals("msgid")) {
					String msgid = reader.nextText();
					record.setMsgId(msgid);
				} else {
					reader.nextText();			
				}
			}
			
			info.addEntry(record);
		} else {
			reader.nextText();
		}
	}

	/**
	 * Handles 301040 incremental changes. Group and contact lists go into a HashMap kept as the
	 * SyncResult's extra, under the keys Add-Groups, Update-Groups, Delete-Groups, Add-Contacts,
	 * Update-Contacts and Delete-Contacts.
	 */
	private void parseContactChanges(EventReader reader, Document doc) throws Exception {
		SyncResult result = (SyncResult) doc;
		HashMap changes = (HashMap) result.getExtra();
		// The map is created on the first call and reused by later body children, so groupinfo and
		// contactinfo changes end up in the same map.
		if(changes == null) {
			changes = new HashMap();
			result.setExtra(changes);
		}
		
		String tag = reader.nextName();
		if(tag != null && tag.equals("groupinfo")) {
			while ((reader.next()) != XmlPullParser.END_TAG) {
				String name = reader.nextName();
				if(name != null && name.equals("addgroup")) {
					ArrayList addgroups = new ArrayList();
					while ((reader.next()) != XmlPullParser.END_TAG) {
						parseGroupEntry(reader, addgroups);
					}
					// Only non-empty lists are stored; a second addgroup block would replace the
					// first under the same key, because HashMap.put overwrites.
					if(addgroups != null && addgroups.size() > 0) {
						changes.put("Add-Groups", addgroups);
					}
				} else if(name != null && name.equals("updategroup")) {
					ArrayList updategroups = new ArrayList();
					while ((reader.next()) != XmlPullParser.END_TAG) {
						parseGroupEntry(reader, updategroups);
					}
					if(updategroups != null && updategroups.size() > 0) {
						changes.put("Update-Groups", updategroups);
					}
				} else if(name != null && name.equals("delgroup")) {
					ArrayList delgroups = new ArrayList();
					while ((reader.next()) != XmlPullParser.END_TAG) {
						parseGroupEntry(reader, delgroups);
					}
					if(delgroups != null && delgroups.size() > 0) {
						changes.put("Delete-Groups", delgroups);
					}
				}
			}			
		} else if(tag != null && tag.equals("contactinfo")) {
			// Paging counters are set directly on the result, while the three contact change lists
			// use parseContactRecord, the same entry parser that 301020 uses.
			while((reader.next()) != XmlPullParser.END_TAG) {
				String name = reader.nextName();
				if(name != null && name.equals("allnum")) {
					result.setAllNum(Integer.parseInt(reader.nextText()));
				} else if(name != null && name.equals("startno")) {
					result.setStartNo(Integer.parseInt(reader.nextText()));
				} else if(name != null && name.equals("endno")) {
					result.setEndNo(Integer.parseInt(reader.nextText()));
				} else if(name != null && name.equals("addcontacts")) {
					ArrayList addContacts = new ArrayList();
					while ((reader.next()) != XmlPullParser.END_TAG) {
						parseContactRecord(reader, addContacts);
					}
					if(addContacts != null && addContacts.size() > 0) {
						changes.put("Add-Contacts", addContacts);
					}
				} else if(name != null && name.equals("updatecontacts")) {
					ArrayList updateContacts = new ArrayList();
					while ((reader.next()) != XmlPullParser.END_TAG) {
						parseContactRecord(reader, updateContacts);
					}
					if(updateContacts != null && updateContacts.size() > 0) {
						changes.put("Update-Contacts", updateContacts);
					}
				} else if(name != null && name.equals("delcontacts")) {
					ArrayList delContacts = new ArrayList();
					while ((reader.next()) != XmlPullParser.END_TAG) {
						parseContactRecord(reader, delContacts);
					}
					if(delContacts != null && delContacts.size() > 0) {
						changes.put("Delete-Contacts", delContacts);
					}
				}
			}
		}
	}

	/**
	 * Builds one Contact2 from an entry element, with its id attribute as the ccid, and appends it
	 * after the entry's END_TAG; a non-entry element is neither consumed nor added.
	 */
	private void parseContactRecord(EventReader reader, ArrayList contacts) throws Exception {
		String name = reader.nextName();
		if(name != null && name.equals("entry")) {
			String id = reader.getAttribute(null, "id");
			Contact2 simpleContact = new Contact2();
			simpleContact.setCcid(id);
			
			while((reader.next()) != XmlPullParser.END_TAG) {
				String tag = reader.nextName();
				if(tag != null && tag.equals("dname")) {
					String display = reader.nextText();
					simpleContact.setDname(display);
				} else if(tag != null && tag.equals("nname")) {
					String nName = reader.nextText();
					simpleContact.setNname(nName);
				} else if(tag != null && tag.equals("gname")) {
					String group = reader.nextText();
					simpleContact.setGname(group);
				} else if(tag != null && tag.equals("fname")) {
					String fname = reader.nextText();
					simpleContact.setFname(fname);
				} else if(tag != null && tag.equals("prefix")) {
					String preName = reader.nextText();
					simpleContact.setPrefix(preName);
				} else if(tag != null && tag.equals("middle")) {
					String middleName = reader.nextText();
					simpleContact.setMiddle(middleName);
				} else if(tag != null && tag.equals("suffix")) {
					String suffix = reader.nextText();
					simpleContact.setSuffix(suffix);
				} else if(tag != null && tag.equals("tel")) {
					// As in parseContactDetail, a missing or non-numeric type attribute throws and
					// fails the whole parse.
					int type = Integer.parseInt(reader.getAttribute(null, "type"));
					String label = reader.getAttribute(null, "name");
					String telephone = reader.nextText();
					MessageEntry record = new MessageEntry(type, telephone);
					simpleContact.addPhone(record);
				} else if(tag != null && tag.equals("photo")) {
					String photo = reader.nextText();
					simpleContact.setPhoto(Base64Encoder.decode(photo));
				} else if(tag != null && tag.equals("group")) {
					// group text is a comma-separated list, and each piece that StringUtils.split
					// returns becomes one NamedRecord, so "1,2" yields two group records; empty
					// text adds none.
					String groups = reader.nextText();
					if(groups != null && groups.length() > 0) {
						String[] splits = StringUtils.split(groups, ",");
						if(splits != null) {
							for(int n = 0, size = splits.length; n < size; n++) {
								simpleContact.addGroup(new NamedRecord(splits[n]));
							}
						}
					}
				} else if(tag != null && tag.equals("addr")) {
					String type = reader.getAttribute(null, "type");
					String street = reader.getAttribute(null, "street");
					String city = reader.getAttribute(null, "city");
					String region = reader.getAttribute(null, "region");
					String post = reader.getAttribute(null, "postcode");
					String address = reader.nextText();
					// Uses the same address mapping as parseContactDetail: street, city and region
					// end up in name, company and title2.
					ContactRecord record = new ContactRecord(Integer.parseInt(type), address, post);
					record.setName(street);
					record.setCompany(city);
					record.setTitle2(region);
					simpleContact.addAddress(record);
				} else if(tag != null && tag.equals("email")) {
					String type = reader.getAttribute(null, "type");
					String email = reader.nextText();
					simpleContact.addEmail(new TextRecord2(Integer.parseInt(type), email));
				} else if(tag != null && tag.equals("im")) {
					String type = reader.getAttribute(null, "type");
					String im = reader.nextText();
					simpleContact.addIm(new SmsMessage2(Integer.parseInt(type), im));
				} else if(tag != null && tag.equals("org")) {
					String type = reader.getAttribute(null, "type");
					String titel = reader.getAttribute(null, "titel");
					String company = reader.nextText();
					simpleContact.addOrg(new NamedCallRecord(Integer.parseInt(type), company, titel));
				} else if(tag != null && tag.equals("event")) {
					String eventType = reader.getAttribute(null, "type");
					String event = reader.nextText();
					simpleContact.addEvent(new NamedItem(Integer.parseInt(eventType), event));
				} else if(tag != null && tag.equals("website")) {
					String website = reader.nextText();
					simpleContact.setWebsite(website);
				} else if(tag != null && tag.equals("remark")) {
					String remark = reader.nextText();
					if(remark != null && !remark.equals("")) {
						simpleContact.addRemark(new NamedEntry(remark));
					}
				} else if(tag != null && tag.equals("ring")) {
					String ring = reader.nextText();
					simpleContact.setRing(ring);
				} else {
					String otherText = reader.nextText();
				}
			}
			contacts.add(simpleContact);
		}
	}

	/**
	 * Handles 600015 body children: serverupdatetime is stored as text, and contactinfo works like
	 * the 301020 case but builds ContactMember records through parseContactRecordFull.
	 */
	private void parseContactSync(EventReader reader, Document doc) throws Exception {
		SyncResult result = (SyncResult) doc;
		
		String tag = reader.nextName();
		if(tag != null && tag.equals("serverupdatetime")) {
			result.setServerUpdateTime(reader.nextText());
		} else if(tag != null && tag.equals("contactinfo")) {
			ArrayList contacts = new ArrayList();
			while((reader.next()) != XmlPullParser.END_TAG) {
				String name = reader.nextName();
				if(name != null && name.equals("allnum")) {
					result.setAllNum(Integer.parseInt(reader.nextText()));
				} else if(name != null && name.equals("startno")) {
					result.setStartNo(Integer.parseInt(reader.nextText()));
				} else if(name != null && name.equals("endno")) {
					result.setEndNo(Integer.parseInt(reader.nextText()));
				} else if(name != null && name.equals("entry")) {
					parseContactRecordFull(reader, contacts);
				}
			}
			if(contacts != null && contacts.size() > 0) {
				result.setContacts(contacts);
			}
		}
	}

	/**
	 * Handles fields the same way as parseContactRecord, but builds a ContactMember identified
	 * through setId and also reads newcellnumber and userupdatetime.
	 */
	private void parseContactRecordFull(EventReader reader, ArrayList contacts) throws Exception {
		String name = reader.nextName();
		
		if(name != null && name.equals("entry")) {
			String id = reader.getAttribute(null, "id");
			ContactMember simpleContact = new ContactMember();
			simpleContact.setId(id);
			
			while((reader.next()) != XmlPullParser.END_TAG) {
				String tag = reader.nextName();
				if(tag != null && tag.equals("dname")) {
					String display = reader.nextText();
					simpleContact.setDname(display);
				} else if(tag != null && tag.equals("nname")) {
					String nName = reader.nextText();
					simpleContact.setNname(nName);
				} else if(tag != null && tag.equals("gname")) {
					String group = reader.nextText();
					simpleContact.setGname(group);
				} else if(tag != null && tag.equals("fname")) {
					String fname = reader.nextText();
					simpleContact.setFname(fname);
				} else if(tag != null && tag.equals("prefix")) {
					String preName = reader.nextText();
					simpleContact.setPrefix(preName);
				} else if(tag != null && tag.equals("middle")) {
					String middleName = reader.nextText();
					simpleContact.setMiddle(middleName);
				} else if(tag != null && tag.equals("suffix")) {
					String suffix = reader.nextText();
					simpleContact.setSuffix(suffix);
				} else if(tag != null && tag.equals("tel")) {
					int type = Integer.parseInt(reader.getAttribute(null, "type"));
					String label = reader.getAttribute(null, "name");
					String telephone = reader.nextText();
					MessageEntry record = new MessageEntry(type, telephone);
					simpleContact.addPhone(record);
				} else if(tag != null && tag.equals("photo")) {
					String photo = reader.nextText();
					simpleContact.setPhoto(Base64Encoder.decode(photo));
				} else if(tag != null && tag.equals("group")) {
					String groups = reader.nextText();
					if(groups != null && groups.length() > 0) {
						String[] splits = StringUtils.split(groups, ",");
						if(splits != null) {
							for(int n = 0, size = splits.length; n < size; n++) {
								simpleContact.addGroup(new NamedRecord(splits[n]));
							}
						}
					}
				} else if(tag != null && tag.equals("addr")) {
					String type = reader.getAttribute(null, "type");
					String street = reader.getAttribute(null, "street");
					String city = reader.getAttribute(null, "city");
					String region = reader.getAttribute(null, "region");
					String post = reader.getAttribute(null, "postcode");
					String address = reader.nextText();
					ContactRecord record = new ContactRecord(Integer.parseInt(type), address, post);
					record.setName(street);
					record.setCompany(city);
					record.setTitle2(region);
					simpleContact.addAddress(record);
				} else if(tag != null && tag.equals("email")) {
					String type = reader.getAttribute(null, "type");
					String email = reader.nextText();
					simpleContact.addEmail(new TextRecord2(Integer.parseInt(type), email));
				} else if(tag != null && tag.equals("im")) {
					String type = reader.getAttribute(null, "type");
					String im = reader.nextText();
					simpleContact.addIm(new SmsMessage2(Integer.parseInt(type), im));
				} else if(tag != null && tag.equals("org")) {
					String type = reader.getAttribute(null, "type");
					String titel = reader.getAttribute(null, "titel");
					String company = reader.nextText();
					simpleContact.addOrg(new NamedCallRecord(Integer.parseInt(type), company, titel));
				} else if(tag != null && tag.equals("event")) {
					String eventType = reader.getAttribute(null, "type");
					String event = reader.nextText();
					simpleContact.addEvent(new NamedItem(Integer.parseInt(eventType), event));
				} else if(tag != null && tag.equals("website")) {
					String website = reader.nextText();
					simpleContact.setWebsite(website);
				} else if(tag != null && tag.equals("remark")) {
					String remark = reader.nextText();
					if(remark != null && !remark.equals("")) {
						simpleContact.addRemark(new NamedEntry(remark));
					}
				} else if(tag != null && tag.equals("ring")) {
					String ring = reader.nextText();
					simpleContact.setRing(ring);
				} else if(tag != null && tag.equals("newcellnumber")) {
					String newCellNumber = reader.nextText();
					simpleContact.setNewCellNumber(newCellNumber);
				} else if(tag != null && tag.equals("userupdatetime")) {
					String userUpdateTime = reader.nextText();
					simpleContact.setUserUpdateTime(userUpdateTime);
				} else {
					String otherText = reader.nextText();
				}
			}
			// Appended once per entry, after all of its children have been read.
			contacts.add(simpleContact);
		}
		
	}

	/**
	 * 不声明地抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
		// the checked exception is thrown unchanged without a throws clause; the RuntimeException
		// return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

}

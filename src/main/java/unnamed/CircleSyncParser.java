/*
 * Parses an XML sync reply stream into a Document subtype picked by the task's id code. parse()
 * rejects a null task, returns null for skip codes, checks that the root is a response or request,
 * then creates the result with createParser(type) and walks the root's children: head goes to
 * parseStatus and body goes to parseBody. parseBody hands each body child to one handler chosen by
 * the code, and each handler is entered on that child's start tag and must leave the reader on its
 * end tag so the shared nextTag loop can move to the next sibling. Nested lists are built by
 * per-entry helpers that append to a list the handler owns. Any exception releases the partial
 * document and is rethrown as a generic exception carrying the code; once parsing starts, the
 * stream is closed in both outcomes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 圈关系信息同步
 */
public class CircleSyncParser extends SmsXmlParser {

	/**
	 * 解析网络请求结果页的body段
	 * 
	 * @param type 业务类型
	 */
	private void parseBody(String type, XmlReader parser, Document document)
			throws IOException {
		// Moves to the first body child, or to body's own end tag when body is empty; the check
		// below then skips the loop so nothing is read past body.
		parser.nextTag();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			// One pass per body child; the handler must stop on that child's END_TAG, otherwise
			// the nextTag in the while condition would land inside the child instead of on its
			// next sibling.
			do {
				// 同步群信息
				if (type != null && type.equals("700001")) {
					// The cast holds only if createParser produced a LabeledName for code 700001;
					// any mismatch throws ClassCastException, which parse turns into its generic
					// failure.
					parseCircleIds(parser, (LabeledName) document);
				}
				// 同步群成员信息
				else if (type != null && type.equals("700003")) {
					parseMemberUpdate(parser, (PacketResult) document);
				}
				// 获取更新时间
				else if (type != null && type.equals("700006")) {
					parseUpdateInfo(parser, (SettingsEntry) document);
				}
				// 服务器时间
				else if (type != null
						&& (type.equals("700010") || type.equals("700012")
								|| type.equals("700016")
								|| type.equals("700015") || type
									.equals("700021"))) {
					// Five codes share this handler, so all of them must map to a ContactEntry2
					// result.
					parseServerTime(parser, (ContactEntry2) document);
				}
				// 获取消息同步
				else if (type != null && type.equals("700011")) {
					parseMessages(parser, (ContentEntry) document);
				} else if (type != null && type.equals("700013")) {
					// Code 700013 carries the file server address and token.
					parseFileServer(parser, (ServerInfo) document);
				} else {
					// 忽略此标签
					parser.nextText();
				}
			} while (parser.nextTag() != XmlPullParser.END_TAG);
		}
	}

	/**
	 * 解析群组服务器id和客户端id
	 * 
	 */
	private void parseCircleIds(XmlReader parser, LabeledName document)
			throws IOException {
		// Handles one body child per call; an empty or missing text leaves the target field as it
		// was.
		String tag = parser.getName();
		if (tag != null && tag.equals("circleid")) {
			// nextText returns the element text and leaves the reader on that element's end tag,
			// which is what the caller's loop needs.
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setName4(value);
			}
		} else if (tag != null && tag.equals("clientcircleid")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setLabel(value);
			}
		} else {
			parser.nextText();
		}
	}

	/**
	 * Fills a SettingsEntry from one body child: two time strings, three integer counters and two
	 * nested lists. The counters go through Integer.parseInt, so text such as "12a" throws
	 * NumberFormatException and the whole parse fails.
	 */
	private void parseUpdateInfo(XmlReader parser, SettingsEntry document)
			throws IOException {
		String tag = parser.getName();
		if (tag != null && tag.equals("serverupdatetime")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setLabel(value);
			}
		} else if (tag != null && tag.equals("dynamicupdatetime")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setValue(value);
			}
		} else if (tag != null && tag.equals("allnum")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setType(Integer.parseInt(value));
			}
		} else if (tag != null && tag.equals("startno")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setIndex(Integer.parseInt(value));
			}
		} else if (tag != null && tag.equals("endno")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setCount2(Integer.parseInt(value));
			}
		} else if (tag != null && tag.equals("delcircles")) {
			// Collects the id attribute of each delcircles child as a plain string.
			ArrayList deleteList = new ArrayList();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				parseDeletedId(parser, deleteList);
			}
			// deleteList is a fresh local list, so only the size test matters; an empty delcircles
			// leaves the document's list untouched.
			if (deleteList != null && deleteList.size() > 0) {
				document.setList(deleteList);
			}
		} else if (tag != null && tag.equals("updatecircles")) {
			ArrayList updateList = new ArrayList();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				// Each updatecircles child becomes one ContactInfo through parseCircleEntry.
				parseCircleEntry(parser, updateList);
			}
			if (updateList != null && updateList.size() > 0) {
				document.setMembers(updateList);
			}
		} else {
			parser.nextText();
		}
	}

	/** 解析文件服务器路径信息 **/
	private void parseFileServer(XmlReader parser, ServerInfo document)
			throws IOException {
		// Uses isBlank, so a whitespace-only value such as "  " is dropped, unlike the handlers
		// that compare only against "".
		String tag = parser.getName();
		if (tag != null && tag.equals("fileserverurl")) {
			String value = parser.nextText();
			if (!isBlank(value)) {
				document.setTitle(value);
			}
		} else if (tag != null && tag.equals("token")) {
			String value = parser.nextText();
			if (!isBlank(value)) {
				document.setSummary(value);
			}
		} else {
			parser.nextText();
		}
	}

	/**
	 * 解析获取圈消息
	 */
	private void parseMessages(XmlReader parser, ContentEntry contentEntry)
			throws IOException {
		String tag = parser.getName();
		// Created on every call, but attached to the result only in the msginfo branch.
		DynamicItemSet msgInfo = new DynamicItemSet();
		if (tag != null && tag.equals("servertime")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				contentEntry.setName6(value);
			}
		} else if (tag != null && tag.equals("msginfo")) {
			// Confirms the reader is still on msginfo's start tag before descending into its
			// children.
			parser.require(XmlPullParser.START_TAG, null, tag);
			ArrayList entries = new ArrayList();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				String entryTag = parser.getName();
				if (entryTag.equals("msgnum")) {
					// The message count is stored as raw text without parsing.
					msgInfo.setMsgNum(parser.nextText());
				} else if (entryTag.equals("entry")) {
					parser
							.require(XmlPullParser.START_TAG, null, entryTag);
					// Each entry child becomes one AccountInfo; msgtime, msgtype and message fill
					// its phone, email and token fields.
					AccountInfo msgRecord = new AccountInfo();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						String enTag = parser.getName();
						if (enTag.equals("msgtime")) {
							msgRecord.setPhone(parser.nextText());
						} else if (enTag.equals("msgtype")) {
							msgRecord.setEmail(parser.nextText());
						} else if (enTag.equals("message")) {
							msgRecord.setToken(parser.nextText());
						} else {
							parser.nextText();
						}
					}
					// Confirms the inner loop stopped on this entry's own end tag and not on a
					// nested one.
					parser.require(XmlPullParser.END_TAG, null,
							entryTag);
					entries.add(msgRecord);
				}
				// After msgnum or entry the reader sits on that child's end tag; a child with any
				// other name is never read, so this check throws and the parse fails.
				parser.require(XmlPullParser.END_TAG, null, entryTag);
			}
			// The list is attached even when it is empty, unlike the list handling in
			// parseServerTime.
			msgInfo.setItems(entries);
			contentEntry.setInfo(msgInfo);
		} else {
			parser.nextText();
		}
	}

	/**
	 * Builds a DeleteMemberEntry from an entry's id attribute and its deltype child; either one is
	 * null when absent.
	 */
	private void parseDeleteEntry(XmlReader parser, ArrayList deleteList)
			throws IOException {
		String tag = parser.getName();
		if (tag != null && tag.equals("entry")) {
			// Per the XmlPullParser contract, an absent attribute yields null.
			String id = parser.getAttributeValue((String) null, "id");
			String deleteType = null;
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				tag = parser.getName();
				if (tag != null && tag.equals("deltype")) {
					deleteType = parser.nextText();
				}
			}
			DeleteMemberEntry entry = new DeleteMemberEntry(id, deleteType);
			deleteList.add(entry);
		}
	}

	/**
	 * Reads head children until head's end tag, which parse then requires; statuscode and
	 * statusmsg are stored even when empty, since no blank check is made.
	 */
	private void parseStatus(XmlReader parser, Document document)
			throws IOException {
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			String tag = parser.getName();
			if (tag != null && tag.equals("statuscode")) {
				document.setPath(parser.nextText());
			} else if (tag != null && tag.equals("statusmsg")) {
				document.setDescription(parser.nextText());
			} else {
				parser.nextText();
			}
		}
	}

	/**
	 * 解析群组成员更新信息
	 */
	private void parseMemberUpdate(XmlReader parser, PacketResult document)
			throws IOException {
		// Same tag set as the circle update handler, but allnum, startno and endno fill code,
		// flags and size here.
		String tag = parser.getName();
		if (tag != null && tag.equals("serverupdatetime")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setLabel(value);
			}
		} else if (tag != null && tag.equals("allnum")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setCode(Integer.parseInt(value));
			}
		} else if (tag != null && tag.equals("startno")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setFlags(Integer.parseInt(value));
			}
		} else if (tag != null && tag.equals("endno")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setSize(Integer.parseInt(value));
			}
		} else if (tag != null && tag.equals("delmembers")) {
			ArrayList deleteList = new ArrayList();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				// Each delmembers child adds one DeleteMemberEntry to the list.
				parseDeleteEntry(parser, deleteList);
			}
			if (deleteList != null && deleteList.size() > 0) {
				document.setDeleteMembers(deleteList);
			}
		} else if (tag != null && tag.equals("updatemembers")) {
			ArrayList updateList = new ArrayList();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				// Each updatemembers child adds one DataRecord to the list.
				parseMemberEntry(parser, updateList);
			}
			if (updateList != null && updateList.size() > 0) {
				document.setUpdateMembers(updateList);
			}
		} else {
			parser.nextText();
		}
	}

	// 解析msginfo中的计数与消息条目
	private void parseMessageEntry(XmlReader parser,
			ContactRecord2 document, ArrayList entries) throws IOException {
		// Called once per msginfo child by parseServerTime, which owns both the counts object and
		// the entries list this appends to.
		String tag = parser.getName();
		if (tag != null && tag.equals("allnum")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setTotalCount(Integer.parseInt(value));
			}
		} else if (tag != null && tag.equals("msgnum")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setMsgCount(Integer.parseInt(value));
			}
		} else if (tag != null && tag.equals("entry")) {
			// The id goes on the record before its children are read, so even an empty entry keeps
			// its id.
			String id = parser.getAttributeValue((String) null, "id");
			ItemData record = new ItemData();
			record.setLabel(id);
			// Each known child fills one ItemData field; empty values are skipped and unknown
			// children are read and discarded.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				tag = parser.getName();
				if (tag != null && tag.equals("msgtime")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setNumber(value);
					}
				} else if (tag != null && tag.equals("memberid")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setArea(value);
					}
				} else if (tag != null && tag.equals("dname")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setTag(value);
					}
				} else if (tag != null && tag.equals("photo")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setExtra(value);
					}
				} else if (tag != null && tag.equals("message")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setCompany(value);
					}
				} else if (tag != null && tag.equals("picurl")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setAddress(value);
					}
				} else if (tag != null && tag.equals("thumbnailurl")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setEmail(value);
					}
				} else if (tag != null && tag.equals("pictype")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setUrl(value);
					}
				} else if (tag != null && tag.equals("picmd5")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setAvatarUrl(value);
					}
				} else if (tag != null && tag.equals("picsize")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setRemark(value);
					}
				} else if (tag != null && tag.equals("midurl")) {
					String value = parser.nextText();
					if (value != null && !value.equals("")) {
						record.setSign(value);
					}
				} else {
					parser.nextText();
				}
			}
			// The record is added even if none of its children had a value.
			entries.add(record);
		} else {
			parser.nextText();
		}
	}

	/**
	 * 解析服务器时间、更新时间及消息信息
	 */
	private void parseServerTime(XmlReader parser, ContactEntry2 document)
			throws IOException {
		// Handles the body children shared by codes 700010, 700012, 700015, 700016 and 700021.
		String tag = parser.getName();
		if (tag != null && tag.equals("servertime")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setLabel(value);
			}
		} else if (tag != null && tag.equals("circleupdatetime")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setNumber(value);
			}
		} else if (tag != null && tag.equals("memberupdatetime")) {
			String value = parser.nextText();
			if (value != null && !value.equals("")) {
				document.setAccount(value);
			}
		} else if (tag != null && tag.equals("msginfo")) {
			// A fresh ContactRecord2 for each msginfo element; if msginfo appears twice, setRecord
			// keeps the later one.
			ContactRecord2 msgInfo = new ContactRecord2();
			ArrayList entries = new ArrayList();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				parseMessageEntry(parser, msgInfo, entries);
			}
			// Entries are attached only when at least one was parsed, but the record itself is
			// always set on the document.
			if (entries != null && entries.size() > 0) {
				msgInfo.setEntries(entries);
			}
			document.setRecord(msgInfo);
		} else {
			parser.nextText();
		}
	}

	private void parseMemberEntry(XmlReader parser, ArrayList updateList)
			throws IOException {
		// Turns one updatemembers entry into a DataRecord, with scalar fields set directly and
		// repeated contact details such as tel or addr added as typed items.
		String tag = parser.getName();
		if (tag != null && tag.equals("entry")) {
			// The entry's id attribute becomes the record token.
			String id = parser.getAttributeValue((String) null, "id");
			DataRecord entry = new DataRecord();
			entry.setToken(id);
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				tag = parser.getName();
				if (tag != null && tag.equals("membertype")) {
					String value = parser.nextText();
					// Values in this group are kept only when isBlank is false, so whitespace-only
					// text is ignored.
					if (!isBlank(value)) {
						entry.setCode(value);
					}
				} else if (tag != null && tag.equals("usertype")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						// usertype must be numeric; other text throws NumberFormatException and
						// aborts the parse.
						entry.setState(Integer.parseInt(value));
					}
				} else if (tag != null && tag.equals("photo")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setTitle(value);
					}
				} else if (tag != null && tag.equals("signature")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setSummary(value);
					}
				} else if (tag != null && tag.equals("sipaccount")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setImagePath(value);
					}
				} else if (tag != null && tag.equals("dname")) {
					// The name fields are stored as-is, so an empty element sets an empty string.
					entry.setName(parser.nextText());
				} else if (tag != null && tag.equals("nname")) {
					entry.setNickname(parser.nextText());
				} else if (tag != null && tag.equals("gname")) {
					entry.setGroupName(parser.nextText());
				} else if (tag != null && tag.equals("fname")) {
					entry.setFirstName(parser.nextText());
				} else if (tag != null && tag.equals("prefix")) {
					entry.setPrefix(parser.nextText());
				} else if (tag != null && tag.equals("middle")) {
					entry.setMiddleName(parser.nextText());
				} else if (tag != null && tag.equals("suffix")) {
					entry.setSuffix(parser.nextText());
				} else if (tag != null && tag.equals("tel")) {
					// A tel element needs a numeric type attribute; a missing one gives
					// Integer.parseInt(null), which throws and fails the parse.
					String type = parser.getAttributeValue((String) null, "type");
					String name = parser.getAttributeValue((String) null, "name");
					String value = parser.nextText();
					MessageEntry mEntry = new MessageEntry(Integer.parseInt(type), value);
					entry.addItem(mEntry);
				} else if (tag != null && tag.equals("addr")) {
					String type = parser.getAttributeValue((String) null, "type");
					String street = parser.getAttributeValue((String) null, "street");
					String city = parser.getAttributeValue((String) null, "city");
					String region = parser.getAttributeValue((String) null, "region");
					String postcode = parser.getAttributeValue((String) null, "postcode");
					String country = parser.getAttributeValue((String) null, "country");
					String countryCode = parser.getAttributeValue((String) null, "countrycode");
					String value = parser.nextText();
					// The element text and the postcode go to the constructor and the other
					// attributes go to setters; each absent attribute passes null.
					ContactRecord addr = new ContactRecord(
							Integer.parseInt(type), value, postcode);
					addr.setName(street);
					addr.setCompany(city);
					addr.setTitle2(region);
					addr.setEmail(country);
					addr.setNote(countryCode);
					entry.addItem(addr);
				} else if (tag != null && tag.equals("email")) {
					String type = parser.getAttributeValue((String) null, "type");
					String value = parser.nextText();
					// Like tel, the type attribute must be present and numeric.
					TextRecord2 email = new TextRecord2(Integer
							.parseInt(type), value);
					entry.addItem(email);
				} else if (tag != null && tag.equals("im")) {
					String type = parser.getAttributeValue((String) null, "type");
					String imser = parser.nextText();
					// The type attribute is parsed the same way; the element text is the account
					// value.
					SmsMessage2 imAcc = new SmsMessage2(Integer
							.parseInt(type), imser);
					entry.addItem(imAcc);
				} else if (tag != null && tag.equals("org")) {
					String type = parser.getAttributeValue((String) null, "type");
					String titel = parser.getAttributeValue((String) null, "titel");
					String value = parser.nextText();
					// The numeric type, the element text and the titel attribute form the
					// organization item.
					NamedCallRecord org = new NamedCallRecord(Integer.parseInt(type),
							value, titel);
					entry.addItem(org);
				} else if (tag != null && tag.equals("event")) {
					String type = parser.getAttributeValue((String) null, "type");
					String value = parser.nextText();
					// An event is stored as its numeric type plus text.
					NamedItem event = new NamedItem(Integer.parseInt(type)
							, value);
					entry.addItem(event);
				} else if (tag != null && tag.equals("website")) {
					String href = parser.nextText();
					entry.setWebsite(href);
				} else if (tag != null && tag.equals("remark")) {
					String stcAcc = parser.nextText();
					if (stcAcc != null && !stcAcc.equals("")) {
						// remark becomes an item only when its text is non-empty.
						NamedEntry stcA = new NamedEntry(stcAcc);
						entry.addItem(stcA);
					}
				} else if (tag != null && tag.equals("ring")) {
					entry.setRingtone(parser.nextText());
				} else if (tag != null && tag.equals("background")) {
					// The text is kept only when the type is "0"; the type itself is always
					// stored.
					String digest = parser.getAttributeValue((String) null, "type");
					String value = parser.nextText();
					if ("0".equals(digest)) {
						entry.setExtra(value);
					}
					entry.setUrl(digest);
				} else {
					parser.nextText();
				}
			}
			// Added only after the loop reaches this entry's end tag, so the record is complete.
			updateList.add(entry);
		}
	}

	/**
	 * Expects each entry to be empty, such as <entry id="5"/>: nextTag steps from its start tag to
	 * its end tag so the caller's loop continues.
	 */
	private void parseDeletedId(XmlReader parser, ArrayList deleteList)
			throws IOException {
		String tag = parser.getName();
		if (tag != null && tag.equals("entry")) {
			String id = parser.getAttributeValue((String) null, "id");
			// A missing id attribute adds null to the list.
			deleteList.add(id);
			parser.nextTag();
		}
	}

	/**
	 * Turns one updatecircles entry into a ContactInfo, keeping only values that are not blank.
	 */
	private void parseCircleEntry(XmlReader parser, ArrayList updateList)
			throws IOException {
		String tag = parser.getName();
		if (tag != null && tag.equals("entry")) {
			String id = parser.getAttributeValue((String) null, "id");
			ContactInfo entry = new ContactInfo();
			// The entry's id attribute becomes the group id before its children are read.
			entry.setGroupId(id);
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				tag = parser.getName();
				if (tag != null && tag.equals("circlename")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setDisplayName(value);
					}
				} else if (tag != null && tag.equals("founderid")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setFirstName(value);
					}
				} else if (tag != null && tag.equals("foundername")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setLastName(value);
					}
				} else if (tag != null && tag.equals("iconid")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setCompany(value);
					}
				} else if (tag != null && tag.equals("iconurl")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setEmailAddress(value);
					}
				} else if (tag != null && tag.equals("icontype")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setPhoneNumber(value);
					}
				} else if (tag != null && tag.equals("desc")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setHomePage(value);
					}
				} else if (tag != null && tag.equals("notice")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setNote(value);
					}
				} else if (tag != null && tag.equals("membernum")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setAddress(value);
					}
				} else if (tag != null && tag.equals("memberupdatetime")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setSortKey(value);
					}
				} else if (tag != null && tag.equals("msgnum")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setPhotoUri(value);
					}
				} else if (tag != null && tag.equals("unreadmsgnum")) {
					String value = parser.nextText();
					if (!isBlank(value)) {
						entry.setRingtone(value);
					}
				} else {
					parser.nextText();
				}
			}
			// Added once the loop reaches the entry's end tag.
			updateList.add(entry);
		}
	}

	/**
	 * Null, "" and whitespace-only text such as " \t" all count as blank.
	 */
	private boolean isBlank(String value) {
		return value == null || value.trim().equals("");
	}

	@Override
	public Document parse(NetworkTask resource, InputStream in)
			throws IOException {
		// Checked before the try block, so the stream is not closed on this path.
		if (resource == null) {
			throw new IllegalArgumentException("resource is null.");
		}
		String type = resource.getId();
		// Skip codes return null without reading or closing the stream.
		if (isSkipCode(type)) {
			return null;
		}
		// 开始解析
		XmlReader parser = null;
		Document document = null;
		try {
			parser = new XmlReader();
			// 解析返回的xml
			parser.setInput(in, null);
			// Moves onto the root element's start tag.
			parser.nextTag();
			String rootTag = parser.getName();
			// 检查xml根节点是否合法
			if (!(isResponse(rootTag) || isRequest(rootTag))) {
				throw new IllegalArgumentException("xml root node is invalid.");
			}
			// 创建解析结果
			document = createParser(type);
			parser.require(XmlPullParser.START_TAG,
					null, rootTag);
			// 循环解析直到根节点结束或任务取消
			while (parser.nextTag() != XmlPullParser.END_TAG
					&& !resource.isCancelled()) {
				String tagName = parser.getName();
				if (tagName != null && tagName.equals("head")) {
					parser.require(
							XmlPullParser.START_TAG, null, "head");
					// parseStatus returns on head's end tag, which the require below confirms.
					parseStatus(parser, document);
					parser
							.require(XmlPullParser.END_TAG, null,
									"head");
				} else if (tagName != null && tagName.equals("body")) {
					parser.require(
							XmlPullParser.START_TAG, null, tagName);
					// Passes the same id code read into type above, which selects the body
					// handler.
					parseBody(resource.getId(), parser, document);
					parser.require(XmlPullParser.END_TAG, null,
							"body");
				}
			}
			// After the root end tag, only END_DOCUMENT may follow; trailing content throws.
			parser.require(XmlPullParser.END_TAG, null, rootTag);
			parser.next();
			parser.require(XmlPullParser.END_DOCUMENT, null, null);
		} catch (Exception ex) {
			// Catches every exception, including ClassCastException from a handler cast and
			// NumberFormatException from a counter.
			ex.printStackTrace();
			// Releases the half-filled result so no partial document reaches the caller.
			if (document != null) {
				document.release();
				document = null;
			}
			// The original exception is only printed; the thrown one carries just the id code.
			// sneakyThrow lets this checked Exception leave a method that declares only
			// IOException.
			throw sneakyThrow(new Exception("parse xml occur errors:" + resource.getId()));
		} finally {
			// Runs after success and failure alike, closing the stream the caller passed in.
			if (in != null) {
				in.close();
			}
		}
		return document;
	}

	// 不经声明抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic casts are erased at run time, so the checked exception is thrown unwrapped; the
		// RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}

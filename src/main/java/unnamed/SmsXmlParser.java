/*
 * Abstract base for response parsers. The three parse overloads here only log an error and return
 * null, so callers get a result only from a subclass override that uses the protected helpers.
 * parseMessage walks a head and body section into a GroupMessageInfo, and parseContacts reads one
 * element into a ContactGroupInfo. createParser maps a response code to an empty result object,
 * and the remaining helpers test codes and element names. Every reader loop assumes pull-parser
 * events, with each leaf element read by nextText.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public abstract class SmsXmlParser implements PacketParser {
	
	/**
	 * Called with the reader on the head start tag. Each child must hold only text: nextText
	 * consumes it up to its end tag, so the next call to next lands on the following sibling or on
	 * head's own end tag, which ends the loop. Unknown children are read and dropped the same way.
	 */
	private void parseHead(XmlReader reader, GroupMessageInfo info) throws IOException {
		String name;
		
		while(reader.next() != XmlPullParser.END_TAG) {
			name = reader.getName();
			if(name != null && name.equals("statuscode")) {
				info.setStatusCode(reader.nextText());
			} else if(name != null && name.equals("statusmsg")) {
				info.setStatusMsg(reader.nextText());
			} else if(name != null && name.equals("userid")) {
				info.setUserId(reader.nextText());
			} else if(name != null && name.equals("messageid")) {
				info.setMessageId(reader.nextText());
			} else {
				reader.nextText();
			}
		}
	}
	
	/**
	 * Same pattern as parseHead, except that an entry child gets an inner loop. That loop fills a
	 * new SmsRecord until entry's end tag and then adds it to info, so each entry yields exactly
	 * one record.
	 */
	private void parseBody(XmlReader reader, GroupMessageInfo info) throws IOException {
		String name;
		
		while(reader.next() != XmlPullParser.END_TAG) {
			name = reader.getName();
			if(name != null && name.equals("freesmsnum")) {
				info.setFreeSmsNum(reader.nextText());
			} else if(name != null && name.equals("totalnum")) {
				info.setTotalNum(reader.nextText());
			} else if(name != null && name.equals("entry")) {
				SmsRecord record = new SmsRecord();
				while(reader.next() != XmlPullParser.END_TAG) {
					name = reader.getName();
					if(name != null && name.equals("contact")) {
						record.setContact(reader.nextText());
					} else if(name != null && name.equals("message")) {
						record.setMessage(reader.nextText());
					} else if(name != null && name.equals("arrivedtime")) {
						record.setArrivedTime(reader.nextText());
					} else if(name != null && name.equals("clientmsgid")) {
						record.setClientMsgId(reader.nextText());
					} else if(name != null && name.equals("msgstatus")) {
						record.setMsgStatus(reader.nextText());
					} else if(name != null && name.equals("errorcode")) {
						record.setErrorCode(reader.nextText());
					} else if(name != null && name.equals("errordesc")) {
						record.setErrorDesc(reader.nextText());
					} else {
						reader.nextText();
					}
				}
				info.addRecord(record);
			} else {
				reader.nextText();
			}
		}
	}
	
	/**
	 * Every overload here logs and returns null.
	 */
	@Override
	public Document parse(InputStream inputStream) throws IOException, BaseAppException {
		LogUtil.error("[AbstractParserImpl] doParser errors.");
		return null;
	}

	@Override
	public Document parse(String rootName, boolean needPackage,
			InputStream inputStream) throws IOException {
		LogUtil.error("[AbstractParserImpl] doParser errors.");
		return null;
	}

	@Override
	public Document parse(NetworkTask task, InputStream inputStream) throws IOException {
		LogUtil.error("[AbstractParserImpl] doParser errors.");
		return null;
	}
	
	/**
	 * Handles children of the current element until its end tag. The require calls use the
	 * pull-parser values 2 (START_TAG) and 3 (END_TAG). They check that the reader is on head or
	 * body before the child parser runs and on the matching end tag afterwards, so a child parser
	 * that stops elsewhere raises an exception instead of misreading the rest. Other named
	 * children are skipped by nextText, and events without a name are passed over.
	 */
	protected final void parseMessage(XmlReader reader, GroupMessageInfo info) throws IOException {
		String name;
		
		while(reader.next() != XmlPullParser.END_TAG) {
			name = reader.getName();
			if(name != null && name.equals("head")) {
				reader.require(2, null, "head");
				parseHead(reader, info);
				reader.require(3, null, "head");
			} else if(name != null && name.equals("body")) {
				reader.require(2, null, name);
				parseBody(reader, info);
				reader.require(3, null, "body");
			} else if(name != null) {
				reader.nextText();
			}
		}
	}

	/**
	 * Reads only the element the reader is on now, with no outer loop, so the caller steps through
	 * the siblings. Tags go to setters with different names: totalnum to label and
	 * serverupdatetime to note. Inside an entry, contact goes to id, status to title, phototag to
	 * address, updatetime to body, signature to date and sipaccount to extra. A completed entry is
	 * added to info.
	 */
	protected final void parseContacts(XmlReader reader, ContactGroupInfo info) throws IOException {
		MessageInfo entry;
		String name;
		
		name = reader.getName();
		if(name != null && name.equals("totalnum")) {
			info.setLabel(reader.nextText());
		} else if(name != null && name.equals("serverupdatetime")) {
			info.setNote(reader.nextText());
		} else if(name != null && name.equals("entry")) {
			entry = new MessageInfo();
			while(reader.next() != XmlPullParser.END_TAG) {
				name = reader.getName();
				if(name != null && name.equals("contact")) {
					entry.setId(reader.nextText());
				} else if(name != null && name.equals("status")) {
					entry.setTitle(reader.nextText());
				} else if(name != null && name.equals("phototag")) {
					entry.setAddress(reader.nextText());
				} else if(name != null && name.equals("updatetime")) {
					entry.setBody(reader.nextText());
				} else if(name != null && name.equals("signature")) {
					entry.setDate(reader.nextText());
				} else if(name != null && name.equals("privilege")) {
					// The attribute is read before nextText, because attributes are available only
					// while the reader sits on the start tag; the content is consumed either way
					// but kept only for type "0".
					String type = reader.getAttributeValue((String)null, "type");
					String content = reader.nextText();
					if("0".equals(type)) {
						entry.setType(content);
					}
				} else if(name != null && name.equals("background")) {
					String type = reader.getAttributeValue((String)null, "type");
					String content = reader.nextText();
					if("0".equals(type)) {
						entry.setStatus(content);
					}
					// threadId receives the raw type attribute on every background element, even
					// when the content is dropped.
					entry.setThreadId(type);
				} else if(name != null && name.equals("online")) {
					String online = reader.nextText();
					// A missing or empty online value is stored as "0".
					if(online == null || online.length() == 0) {
						online = "0";
					}
					entry.setState(online);
				} else if(name != null && name.equals("sipaccount")) {
					entry.setExtra(reader.nextText());
				} else {
					reader.nextText();
				}
			}
			info.addItem(entry);
		} else {
			reader.nextText();
		}
	}

	/**
	 * Only this one code counts as skippable.
	 */
	protected final boolean isSkipCode(String code) {
		if("301041".equals(code)) {
			LogUtil.info("[AbstractParserImpl] skip parse: " + code);
			return true;
		}
		return false;
	}

	/**
	 * Both name tests return false for a null name.
	 */
	protected final boolean isRequest(String name) {
		return name != null && name.equals("request");
	}

	protected final boolean isResponse(String name) {
		return name != null && name.equals("response");
	}

	/**
	 * Maps a response code to a new, empty result object; a null or unlisted code returns null.
	 * Example: "800007" gives the GroupMessageInfo that parseMessage fills, and "301032" gives the
	 * ContactGroupInfo that parseContacts fills. Several groups of codes share a plain Document.
	 */
	protected final Document createParser(String code) {
		if(code == null) return null;
		if(
				code.equals("101010")
				|| code.equals("301010")
				|| code.equals("301030")
				|| code.equals("600006")
				|| code.equals("600008")
				|| code.equals("600011")
				|| code.equals("101013")
				|| code.equals("700014")
				|| code.equals("700017")
				|| code.equals("800008")
				|| code.equals("800011")
				) {
			return new Document();
		} else if(
				code.equals("101011")
				|| code.equals("101012")
				|| code.equals("600004")
				) {
			return new ActiveActionResult();
		} else if(
				code.equals("301020")
				|| code.equals("301040")
				|| code.equals("600015")
				) {
			return new SyncResult();
		} else if (code.equals("600005")) {
			return new SmsRegistration(); 
		} else if (code.equals("600009")) {
			return new CallItem();
		} else if (code.equals("301032")) {
			return new ContactGroupInfo();
		} else if (code.equals("600010")) {
			return new ItemList();
		} else if (code.equals("700002")
				|| code.equals("700005")
				|| code.equals("700004")
				|| code.equals("700009")
				|| code.equals("700007")
				|| code.equals("700008")
				) {
			return new Document();
		} else if (code.equals("700001")) {
			return new LabeledName();
		} else if (code.equals("700003")) {
			return new PacketResult();
		} else if(code.equals("700006")) {
			return new SettingsEntry();
		} else if(code.equals("700010")
				|| code.equals("700012")
				|| code.equals("700016")
				|| code.equals("700015")
				|| code.equals("700021")
				) {
			return new ContactEntry2();
		} else if(code.equals("700011")) {
			return new ContentEntry();
		} else if(code.equals("700013")) {
			return new ServerInfo();
		} else if(code.equals("600016")) {
			return new ValueModel();
		} else if(
				code.equals("600017")
				|| code.equals("600012")
				) {
			return new NameHolder();
		} else if(code.equals("301043")) {
			return new SettingValue();
		} else if(code.equals("800001")) {
			return new ContactInfo2();
		} else if(code.equals("800002")) {
			return new TextModel();
		} else if(code.equals("800003")) {
			return new ContentItem();
		} else if(code.equals("800004")
				|| code.equals("800005")) {
			return new ContactEntry();
		} else if(code.equals("800007")) {
			return new GroupMessageInfo();
		} else if(code.equals("800009")) {
			return new PayOrder();
		} else if(code.equals("800010")) {
			return new ContactLabel();
		} else if(code.equals("600019")) {
			return new MediaInfo();
		} else if(code.equals("800006")) {
			return new ShareInfo();
		} else {
			return null;
		}
	}
}

/*
 * Parses an XML stream whose root element holds group and contact sections into a Document. The
 * Document's data map holds two lists of String triples. Each group entry becomes {id, cgid, text}
 * under "Group-Parser", and each contact entry becomes {id, ccid, text} under "Contact-Parser". On
 * any failure the partly built Document is released and a plain Exception is thrown without being
 * declared; the input stream is closed in every case.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupContactXmlParser extends SmsXmlParser {
	
	public GroupContactXmlParser() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Document parse(InputStream is) throws IOException {
		XmlReader reader = null;
		Document doc = null;
		
		try {
			reader = new XmlReader();
			reader.setInput(is, null); 
			reader.nextTag();
			// A wrong first element raises IllegalArgumentException, which the catch below turns
			// into the generic parse exception.
			if( !reader.getName().equals("root") ) {
				throw new IllegalArgumentException("xml root node is invalid."); 
			}
			
			doc = new Document();
			List gclist = new ArrayList();
			List cclist = new ArrayList();
			
			reader.require(XmlPullParser.START_TAG, null, "root"); //参数checkNamespace 就是namespaceuri
			while(reader.nextTag() != XmlPullParser.END_TAG) {
				String nodeCheck = reader.getName(); 
				
				if( nodeCheck != null && nodeCheck.equals("group")) {
					// nextText reads an entry's text and stops on its end tag, so the next nextTag
					// reaches either another entry or the section's end tag, which ends this loop.
					while(reader.nextTag() != XmlPullParser.END_TAG) {
						String entryCheck = reader.getName(); 
						
						if( entryCheck != null && entryCheck.equals("entry") ) { //遍历群组下属节点			
							String attrId = reader.getAttributeValue((String)null, "id"); //第一个参数参考上
							String attrCgid = reader.getAttributeValue((String)null, "cgid");
							String attrName = reader.nextText();
							gclist.add(new String[] {attrId, attrCgid, attrName});
						}
					}
					
				} else if( nodeCheck != null && nodeCheck.equals("contact")) {
					while(reader.nextTag() != XmlPullParser.END_TAG) {
						String entryCheck = reader.getName();
						if( entryCheck != null && entryCheck.equals("entry") ) { //遍历联系人下属节点			
							String attrId = reader.getAttributeValue((String)null, "id"); //第一个参数参考上
							String attrCcid = reader.getAttributeValue((String)null, "ccid");
							String attrMobile = reader.nextText();
							cclist.add(new String[] {attrId, attrCcid, attrMobile});
						}
					}
				} else {
					// Other top-level elements are skipped by reading their text. This only works
					// for elements with text-only content; a child element makes nextText throw.
					reader.nextText();
				}
			}
			
			// After the last section the reader must be on the root end tag and then at end of
			// document; any trailing content fails the parse.
			reader.require(XmlPullParser.END_TAG, null, "root"); //参数checkNamespace 就是namespaceuri
			reader.next();
			reader.require(XmlPullParser.END_DOCUMENT, null, null);
			
			Map data = new HashMap();
			data.put("Group-Parser", gclist);
			data.put("Contact-Parser", cclist);
			
			doc.setData(data);
			
		} catch (Exception e) {
			e.printStackTrace();
			if (doc != null) { //如果doc生成到一半就发生异常,则应释放掉doc.
				doc.release();
			}
			// The original exception is only printed; the caller receives a new Exception carrying
			// just the class name and message.
			throw GroupContactXmlParser.<RuntimeException>sneakyThrow(new Exception(GroupContactXmlParser.class.getName()
					+ " parse xml occur errors"));
		} finally {
			if (is != null) {
				is.close();
			}
		}

		return doc;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

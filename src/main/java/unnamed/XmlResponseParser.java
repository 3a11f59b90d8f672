/*
 * Parses an XML stream whose root element passes isResponse or isRequest into a GroupMessageInfo
 * filled by parseMessage. It checks the root start tag, the root end tag and the document end in
 * that order, and closes the stream on every path. Any failure clears a partly built result and
 * becomes a generic Exception, which sneakyThrow rethrows without it being declared.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * XML响应解析器
 * 
 */
public class XmlResponseParser extends SmsXmlParser {
	
	/**
	 * 开始解析XML内容
	 * 
	 * @param in XML源数据
	 * @return 文档对象
	 */
	@Override
	public Document parse(InputStream in) throws IOException {
		try {
			GroupMessageInfo grpMsg = null;
			try {
				XmlReader parser = new XmlReader();
				parser.setInput(in, null);
				parser.nextTag();
				String nodeName = parser.getName();
				// 验证根节点
				if (isResponse(nodeName) || isRequest(nodeName)) {
					grpMsg = new GroupMessageInfo();
					// START_TAG
					parser.require(2, null, nodeName);
					// 开始解析节点元素
					parseMessage(parser, grpMsg);
					// END_TAG
					parser.require(3, null, nodeName);
					// next() moves past the root's end tag so the END_DOCUMENT check can run.
					parser.next();
					// END_DOCUMENT
					parser.require(1, null, null);
				} else {
					throw new IllegalArgumentException("xml root node is invalid.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (null != grpMsg) {
					grpMsg.clear();
				}
				throw new Exception("parse xml occur errors.");
			} finally {
				if (null != in) {
					in.close();
				}
			}
			return grpMsg;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// 在不声明的情况下重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}

/*
 * Lazily created singleton that maps a numeric packet type to one of five parser kinds. Each
 * parser is built on its first request and reused after that. Types share parsers, so types 0 and
 * 47, for instance, get the same XmlResponseParser2 object.
 */
package unnamed;

public class PacketHandlerFactory {
	private static PacketHandlerFactory instance;

	private PacketParser xmlResponse2Parser = null;

	private PacketParser smilParser = null;

	private PacketParser groupContactParser = null;

	private PacketParser xmlResponseParser = null;

	private PacketParser circleSyncParser = null;

	private PacketHandlerFactory() {

	}

	public static PacketHandlerFactory getInstance() {
		if (instance == null) {
			instance = new PacketHandlerFactory();
		}
		return instance;
	}

	/**
	 * 根据类型返回对应的解析器
	 * 
	 * @param type
	 *            int
	 * @return PacketParser, 未知类型返回null
	 */
	public PacketParser getHandler(final int type) {
		// Types matched by no branch, such as 1, 2, 5, 10, 12, 22, 39, any negative or anything
		// above 47, leave this null, and the method returns null.
		PacketParser mHandler = null;

		if (type == 0 || type == 4 || type == 6 || type == 7 || type == 9 || type == 11 || type == 15
				|| type == 17 || type == 18 || type == 19 || type == 16 || type == 20
				|| type == 36 || type == 37 || type == 38
				|| type == 43 || type == 45 || type == 46 || type == 47) {
			// Parsers are cached in fields, so one instance serves every call for its types and is
			// never replaced.
			if (xmlResponse2Parser == null) {
				xmlResponse2Parser = new XmlResponseParser2();
			}
			mHandler = xmlResponse2Parser;
		} else if (type == 13 || type == 14){
			if (xmlResponseParser == null) {
				xmlResponseParser = new XmlResponseParser();
			}
			mHandler = xmlResponseParser;
		} else if (type == 3) {
			if (smilParser == null) {
				smilParser = new SmilParser();
			}
			mHandler = smilParser;
		} else if (type == 8){
			if (groupContactParser == null) {
				groupContactParser = new GroupContactXmlParser();
			}
			mHandler = groupContactParser;
		} else if (type == 21 || type == 26
				|| type == 23 || type == 24
				|| type == 25 || type == 27
				|| type == 29 || type == 28
				|| type == 30 || type == 32
				|| type == 31 || type == 33
				|| type == 34 || type == 35
				|| type == 41 || type == 40
				|| type == 42 || type == 44) {
			if (circleSyncParser == null) {
				circleSyncParser = new CircleSyncParser();
			}
			mHandler = circleSyncParser;
		}

		return mHandler;
	}
}

/*
 * Holds one attachment's bytes together with its file name, content type and content id, all
 * filled through setters; only the content id and the bytes can be read back.
 */
package unnamed;

public class AttachmentData {
    private byte[] data;
    private String fileName;
    private String contentType;
    private String contentId;
	
	public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentLocation) {
        this.contentId = contentLocation;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
	
	public void setContentType(String contentType) {
        this.contentType = contentType;
    }
	
	/**
	 * 返回字节数组数据
	 */
	public byte[] getData() {
	    return data;
	}
	
	/**
	 * Drops the file name and the byte array, then asks the JVM to collect garbage; the content
	 * type and the content id are kept.
	 */
	public void release() {
	    fileName = null;
	    data = null;
	    System.gc();
	}
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

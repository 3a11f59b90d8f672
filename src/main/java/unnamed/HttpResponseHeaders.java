/*
 * Parses raw header text into a map once, in the constructor. The request path is derived from the
 * map's "First-Row" entry: the text from the first slash up to "HTTP/1.1", trimmed. The file name
 * and directory name are the last and second-to-last segments of that path, and isUpdateSystemInfo
 * tests the path's prefix. Parsing failures are printed and fall back to an empty string.
 */
package unnamed;

import java.util.HashMap;

public class HttpResponseHeaders {
    private HashMap headers;

    public HttpResponseHeaders(String data) {
        this.headers = NetworkUtils.parseHeaderMap(data);
    }

    public boolean isUpdateSystemInfo() {
        return getRequestPath().startsWith("/UpdateSystemInfo");
    }

    public String getFileName() {
        try {
            String requestPath = getRequestPath();
            return requestPath.substring(requestPath.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDirectoryName() {
        String str = "";
        try {
            String requestPath = getRequestPath();
            // For a path with a single slash, such as "/a.txt", this cut leaves "", so the
            // directory name is "".
            String substring = requestPath.substring(0, requestPath.lastIndexOf("/"));
            str = substring.substring(substring.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Example: "GET /files/a.txt HTTP/1.1" gives i = 4 and returns "/files/a.txt". From that,
     * getFileName gives "a.txt" and getDirectoryName gives "files". A missing entry, a row with no
     * slash, or a row without "HTTP/1.1" yields "".
     */
    public String getRequestPath() {
        String firstRow = null;
        int i = 0;
        try {
            firstRow = (String) this.headers.get("First-Row");
            i = firstRow.substring(0, firstRow.indexOf("/")).length();
            int indexOf = firstRow.indexOf("HTTP/1.1");
            if (indexOf != -1) {
                return firstRow.substring(i, indexOf).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

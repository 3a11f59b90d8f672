/*
 * Contract for parsing a response stream into a Document, either by type and tunnel flag, by the
 * originating network task, or from the stream alone.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface PacketParser {
    Document parse(String type, boolean insertTunnel, InputStream inputStream) throws IOException;
    Document parse(NetworkTask request, InputStream inputStream) throws IOException ; 
    Document parse(InputStream inputStream) throws IOException,
                                                   BaseAppException;
}

/*
 * Network contract: fetch raw bytes with progress, or turn a NetworkTask into a Document.
 */
package unnamed;

public interface RequestHandler2 {
    byte[] fetchBytes(String url, ProgressListener listener) throws ContactException;

    Document handle(NetworkTask networkTask) throws ContactException;
}

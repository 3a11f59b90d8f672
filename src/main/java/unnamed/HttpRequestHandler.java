/*
 * Performs HTTP requests for NetworkTask objects over HttpURLConnection. openConnection builds and
 * sends the request, checks the status and returns the open connection. handle decrypts and parses
 * a text reply into a Document, and fetchBytes downloads raw bytes and reports progress. With a
 * proxy enabled, the URL is rewritten to the proxy address and the real host goes in a header.
 * Exceptions reaching handle or fetchBytes are logged and wrapped in ContactException, and the
 * connection is disconnected in finally.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HttpRequestHandler implements RequestHandler2 {

	/**
	 * Static, so every handler instance uses the same connect and read limits, which
	 * openConnection applies.
	 */
	private static int connectTimeout = 10000; // 10 seconds
	private static int readTimeout = 20000; // 20 seconds
	/**
	 * Scratch buffer that each chunk of a binary request body larger than 4096 bytes is copied
	 * through.
	 */
	private byte[] buffer = new byte[4096];

	/**
	 * Through a proxy the target host is sent as X-Online-Host, otherwise as Host; both cases also
	 * send the app's User-Agent.
	 */
	private void setHeaders(HttpURLConnection conn, boolean isProxy,
			String hostname) {
		conn.setRequestProperty(isProxy ? "X-Online-Host" : "Host", hostname);
		conn.setRequestProperty("User-Agent", AppConfig.getUserAgent());
	}

	/**
	 * Returns a connection already checked for status 200, or null if the task is cancelled before
	 * the response is read; the caller reads from it and disconnects it.
	 */
	private HttpURLConnection openConnection(NetworkTask task)
			throws IOException, IllegalAccessException {
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			if (NetworkUtils.isProxyConnected()) {
				// While AppConfig reports started, only task id 101013 (see isSpecialAccount) goes
				// on; any other id fails here with an IOException carrying a fixed message.
				if (AppConfig.isStarted()
						&& !isSpecialAccount(task.getId())) {
					IOException ex = new IOException(
							"@:该帐号已在其他手机激活，如需在本机使用，请重新激活！");

					throw ex;
				}
				String url = task.getUrl();
				boolean isproxy = NetworkUtils.isProxyEnabled();
				String endpoint = url;
				// The Host-style header below is still taken from the original task URL, not from
				// the rewritten proxy URL.
				if (isproxy) {
					endpoint = NetworkUtils.buildHttpUrl(url,
							NetworkUtils.getProxyAddress());
				}
				URL host = new URL(endpoint);
				conn = (HttpURLConnection) host.openConnection();
				Logger.debug("Http Url:" + host);
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				setHeaders(conn, isproxy, NetworkUtils.getHostFromUrl(task.getUrl()));
				HashMap headers = task.getHeaders();
				if (headers != null && headers.containsKey("Request-Body")) {
					Object body = headers.get("Request-Body");
					// Cancellation is checked before the body is written and again before the
					// response is read; a cancel in either gap disconnects and returns null.
					if (task.isCancelled()) {
						Logger.warn(task.getId() + ",this operation was cancelled.");
						if (conn != null) {
							conn.disconnect();
						}
						return null;
					}
					if (body instanceof String) {
						String sendbody = (String) body;
						Logger.debug("Request-Body:" + sendbody);
						byte[] byteStr = sendbody.getBytes("UTF-8");
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "text/plain");
						// Content-Length counts UTF-8 bytes, not characters: three CJK characters
						// take 9 bytes.
						conn.setRequestProperty("Content-Length",
								String.valueOf(byteStr.length));
						out = conn.getOutputStream();
						out.write(byteStr);
						out.close();
						out = null;
					} else if (body instanceof byte[]) {
						byte[] byteStr = (byte[]) body;
						int totalByteSize = byteStr.length;
						Logger.debug("Request-Body: has ready buffer size "
								+ totalByteSize + " to send.");
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type",
								"application/octet-stream");
						out = conn.getOutputStream();
						// Bodies over 4096 bytes go out in flushed chunks; 10000 bytes are written
						// as 4096, 4096 and 1808 at offsets 0, 4096 and 8192. Smaller bodies are
						// written in one call.
						if (totalByteSize > 4096) {
							int offset = 0;
							do {
								if (offset >= totalByteSize)
									break;
								int writeSize = offset + 4096 > totalByteSize ? totalByteSize
										- offset
										: 4096;
								System.arraycopy(byteStr, offset, buffer, 0,
										writeSize);
								Logger.debug("Binary: " + offset + " - " + writeSize
										+ " - " + (offset + writeSize));
								offset += writeSize;
								out.write(buffer, 0, writeSize);
								out.flush();
							} while (true);
						} else {
							out.write(byteStr, 0, byteStr.length);
						}
						out.close();
						out = null;
					}
				} else {
					conn.connect();
				}
				if (task.isCancelled()) {
					Logger.warn(task.getId() + ",this operation was cancelled.");
					if (conn == null) {
						return null;
					} else {
						conn.disconnect();
						return null;
					}
				}
				int result = conn.getResponseCode();
				if (result != HttpURLConnection.HTTP_OK)
					throw new IOException("Occur error,The connection status code:"
							+ result);
				String mediaType = conn.getContentType();
				// A WML content type makes the method reopen the connection for the same task and
				// return that result instead, recursively each time.
				if (mediaType != null
						&& mediaType.toLowerCase().indexOf("text/vnd.wap.wml") > -1) {
					conn.disconnect();
					conn = openConnection(task);
					return conn;
				}
				// The server's length is -1 when it sends none, and then the task keeps its
				// previous length, 0 by default.
				int size = conn.getContentLength();
				if (size > -1) {
					task.setContentLength(size);
				}
				return conn;
			} else {
				throw new IOException("本地暂无网络!");
			}
		} catch (Throwable throwable) {
			// The body stream is closed before the exception is rethrown; out is nulled after each
			// successful close, so it is never closed twice.
			if (out != null)
				out.close();
			throw throwable;
		}
	}

	@Override
	public Document handle(NetworkTask task) throws ContactException {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(task);
			if (!task.isCancelled() && conn != null) {
				InputStream in = conn.getInputStream();
				// Task id 800001 decrypts with the user's key from AppConfig, and every other id
				// uses one fixed key. The text is trimmed and passed through sanitizeText before
				// the task's parser reads it.
				String decinput = CryptoUtil.decryptString((task.getId().equals("800001") ? 
								AppConfig.getUserInfo().getKey() : "REPLACE_WITH_KEY"), StringUtils.readStream(in))
						.trim();
				Logger.debug((new StringBuilder("[Return Response before parse] is: \r\n"))
						.append(decinput).toString());
				ByteArrayInputStream bis = new ByteArrayInputStream(
						NetworkUtils.sanitizeText(decinput).getBytes());
				Document parserbj;
				// A cancel between decrypting and parsing skips the parser and returns null.
				if (bis != null && !task.isCancelled()) {
					PacketParser parser = task.getParser();
					parserbj = parser.parse(task, bis);
				} else {
					Logger.info("HttpConnection handle finished...");
					return null;
				}
				return parserbj;
			} else {
				Logger.info("HttpConnection handle finished...");
				return null;
			}
		} catch (IllegalArgumentException ie) {
			Logger.error(ie.toString());
			throw new ContactException(ie);
		} catch (SecurityException se) {
			Logger.error(se.toString());
			throw new ContactException(se);
		} catch (IllegalAccessException e) {
			Logger.error(e.toString());
			throw new ContactException(e);
		} catch (IOException e) {
			Logger.error(e.toString());
			throw new ContactException(e);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.toString());
			throw new ContactException(e);
		} finally {
			// Runs on every exit, including the parsed return and thrown exceptions.
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null id yields false, because equals is called on the literal.
	 */
	boolean isSpecialAccount(String taskid) {
		boolean flag;
		if ("101013".equals(taskid))
			flag = true;
		else
			flag = false;
		return flag;
	}

	@Override
	public synchronized byte[] fetchBytes(String url, ProgressListener l)
			throws ContactException {
		HttpURLConnection conn = null;
		int total = 0;
		NetworkTask task = null;
		try {
			task = new NetworkTask();
			task.setUrl(url);
			conn = openConnection(task);
			if (!task.isCancelled() && conn != null) {
				InputStream is = conn.getInputStream();
				if (is != null) {
					BufferedInputStream bis = null;
					ByteArrayOutputStream arrayOutputStream = null;
					try {
						arrayOutputStream = new ByteArrayOutputStream();
						bis = new BufferedInputStream(is);
						byte[] buffers = new byte[4096];
						// The progress "total" is the content length, or the initially buffered
						// bytes when the server sent no length.
						int available = conn.getContentLength() > -1 ? conn.getContentLength() : bis.available();

						int i = 0;

						while ((i = bis.read(buffers)) > -1) {
							arrayOutputStream.write(buffers, 0, i);
							total += i;
							Logger.debug("[HttpConnection - handle] download byte: "
									+ i);
							// The listener gets the expected total and the bytes read so far; a
							// 10000-byte reply read in full 4096-byte chunks reports 4096, 8192
							// and 10000 against 10000.
							if (l != null)
								l.onProgress(available, total);
						}
						byte[] bytes = arrayOutputStream.toByteArray();
						Logger.debug("[HttpConnection - handle] handle download byte finished...\r\n");

						return bytes;
					} finally {
						if (bis != null)
							bis.close();
						if (arrayOutputStream != null)
							arrayOutputStream.close();
						// Releases the local task's headers, params and URL once the stream is
						// done.
						if (task != null)
							task.pause();
					}
				}
			}
		} catch (IOException e) {
			Logger.error(e.toString());
			throw new ContactException(e);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.toString());
			throw new ContactException(e);
		} finally {
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when openConnection returns null or the stream is null.
		return null;
	}

}

/*
 * Describes one network request (id, URL, headers with an optional Request-Body, params, parser
 * and response) and runs it through RequestHandler when used as a Runnable. run passes any
 * exception to the optional ErrorListener and always removes the task from TaskManager afterwards.
 * resume sets the cancelled flag that HttpRequestHandler polls, and pause drops the headers,
 * params, response, parser and URL, so a task is not usable after pause.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class NetworkTask implements TaskHandle {
	private HashMap headers;
	private HashMap params;
	private Document response;
	private PacketParser parser;
	private ErrorListener errorListener;
	
	private int resultCode = 0;
	private String id = "";
	/**
	 * Volatile, so a cancel made on one thread is seen by the thread running the request.
	 */
	private volatile boolean cancelled = false;
	private int maxRetry = 2;
	private int priority = 0;
	private int retryCount = 1;
	private boolean returnRaw = false;
	private String url = "";
	private int contentLength = 0;
	
	public NetworkTask() {
		super();
	}
	
	public NetworkTask(ErrorListener error) {
		super();
		this.errorListener = error;
	}

	public NetworkTask(String id) {
		super();
		this.id = id;
	}

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder("Task_");
		sb.append(getId());

		return sb.toString();
	}

	public String getHeader(String name) {
		return (String) headers.get(name);
	}

	public void setResultCode(int code) {
		this.resultCode = code;
	}

	public void putHeader(String name, String value) {
		if (headers == null)
			headers = new HashMap();

		headers.put(name, value);
	}

	public void putParams(String name, List value) {
		if (params == null)
			params = new HashMap();

		params.put(name, value);
	}

	/**
	 * String and byte[] values share one map; HttpRequestHandler chooses a text or binary POST
	 * from the runtime type of the Request-Body value.
	 */
	public void putHeader(String name, byte[] value) {
		if (headers == null)
			headers = new HashMap();

		headers.put(name, value);
	}

	public void setResponse(Document response) {
		this.response = response;
	}

	public void setParser(PacketParser parser) {
		this.parser = parser;
	}

	public void setReturnRaw(boolean israw) {
		this.returnRaw = israw;
	}

	@Override
	public int getProgress() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setRequestBody(String msg) {
		putHeader("Request-Body", msg);
	}

	public void setRequestBody(byte[] msg) {
		putHeader("Request-Body", msg);
	}

	public void setCallItem(CallItem item) {
		setResponse(item);
	}

	public void setContactInfo(ContactInfo info) {
		setResponse(info);
	}

	/**
	 * Null documents are ignored. Otherwise the document gets the task id and content length, and
	 * any non-zero result code, such as 5, also sets its path to "0000".
	 */
	public void finishResponse(Document doc) {
		if (doc != null) {
			doc.setName(getId());
			doc.setCount(getContentLength());
			if (getResultCode() != 0)
				doc.setPath("0000");
		}
	}

	public List getParams(String name) {
		return params == null ? null : (List) params.get(name);
	}

	@Override
	public void pause() {
		if (headers != null) {
			headers.clear();
			headers = null;
		}
		if (params != null) {
			params.clear();
			params = null;
		}
		if (response != null) {
			response.release();
			response = null;
		}
		parser = null;
		url = null;
		Logger.debug("[Resource - released] running finish.");
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	@Override
	public void resume() {
		// Cancellation is one-way: nothing in this class clears the flag again.
		cancelled = true;
		Logger.debug((new StringBuilder("Resource ["))
				.append(getId()).append("] has cancelled:")
				.append(cancelled).toString());
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public void run() {
		try {
			// Exceptions go to the error listener together with the task id; the finally block
			// removes the task whether or not the request succeeded.
			RequestHandler.getInstance().execute(this);
		} catch (Exception e) {
			e.printStackTrace();
			if (errorListener != null)
				errorListener.onError(getId(), e);
		} finally {
			TaskManager.getInstance().removeTask(this);
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public Document getResponse() {
		return response;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HashMap getHeaders() {
		return headers;
	}

	public String getId() {
		return id;
	}

	public int getMaxRetry() {
		return maxRetry;
	}

	public int getResultCode() {
		return resultCode;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public String getUrl() {
		return url;
	}

	public int getFlags() {
		return 0;
	}

	public ErrorListener getErrorListener() {
		return errorListener;
	}

	public PacketParser getParser() {
		return parser;
	}

	public int getContentLength() {
		return contentLength;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public boolean isReturnRaw() {
		return returnRaw;
	}

}

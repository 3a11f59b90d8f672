package unnamed;

/**
 * When run, this hands the captured byte array, as given, to the loader's result callback.
 */
final class DataSendTask implements Runnable {

	final UriDataLoader loader;
	final byte[] sentData;

	DataSendTask(UriDataLoader uridataloader, byte data[]) {
		this.loader = uridataloader;
		this.sentData = data;
	}

	@Override
	public void run() {
		this.loader.resultCallback.handleData(this.sentData);
	}

}

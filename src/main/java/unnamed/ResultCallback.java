package unnamed;

/**
 * Gets the bytes of a compressed image (AddressValidator.compressImage), on the handler's thread.
 */
public interface ResultCallback {
	void handleData(byte[] data);
}

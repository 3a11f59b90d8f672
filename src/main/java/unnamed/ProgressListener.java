package unnamed;

public interface ProgressListener {
    /**
     * @param total the expected number of bytes
     * @param done the number of bytes read so far
     */
    void onProgress(int total, int done);
}

/*
 * Callback that receives an integer progress value through onProgress.
 */
package unnamed;

public interface ProgressListener2
{
    public abstract void onProgress(int i);
}

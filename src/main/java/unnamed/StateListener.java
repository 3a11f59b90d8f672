/*
 * Callback contract with start, stop and an integer mode setting.
 */
package unnamed;

public interface StateListener
{
	public void start();

	public void stop();

	public void setMode(int mode);
}

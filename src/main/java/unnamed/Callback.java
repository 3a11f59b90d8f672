/*
 * Single-method callback that receives a Recipient from whatever code invokes it.
 */
package unnamed;

public abstract interface Callback
{
  public abstract void onResult(Recipient recipient);
}

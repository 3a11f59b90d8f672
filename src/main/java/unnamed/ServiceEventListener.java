/*
 * Callback set that implementers receive events through: reports and counts, contact state
 * changes, incoming IM and SMS, version updates, toast text and SMS changes.
 */
package unnamed;

import java.util.ArrayList;

public abstract interface ServiceEventListener
{
  public abstract void onTriggerAction();

  public abstract void onUpdateReport(String[] reports);

  public abstract void onUpdateCount(String count);

  public abstract void onContactsStateChanged(ArrayList contacts);

  public abstract void onReceiveIM(GroupMessageInfo message);

  public abstract void onReceiveSms(String number, String content);

  public abstract void onUpdateVersion(ActiveActionResult versionInfo);

  public abstract void onShowToast(CharSequence text);
  
  public abstract void onSmsChanged();
}

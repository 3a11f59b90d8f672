/*
 * Keeps the body of the SMS editing screen in step with its working message and character limit.
 * Each change is copied into the working message. In SMS mode the counter is refreshed on each
 * change; otherwise the text is cut back to the current maximum after the change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.EditSmsActivity;

public final class SmsTextWatcher implements TextWatcher
{
    final EditSmsActivity activity;
	public SmsTextWatcher(EditSmsActivity activity)
	{
		this.activity = activity;
	}
	
	  @Override
	  public void afterTextChanged(Editable s)
	    {
	        if(!EditSmsActivity.isSmsMode(activity))
	        {
	            if(EditSmsActivity.getBodyText(activity).length() > EditSmsActivity.getMaxLength(activity))
	            {
	                activity.showToast(R.string.message_too_long);
	                // Deleting the tail fires this watcher again; on that pass the length equals
	                // the maximum, so no second cut happens.
	                s.delete(EditSmsActivity.getMaxLength(activity), EditSmsActivity.getBodyText(activity).length());
	            }
	            EditSmsActivity.refreshCounterText(activity);
	        }
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after)
	    {
	    	EditSmsActivity.setBodyText(activity,s);
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count)
	    {
	    	EditSmsActivity.getWorkingMessage(activity).setText(s);
	    	if(EditSmsActivity.isSmsMode(activity))
	        {
	    		EditSmsActivity.refreshCharCounter(activity, s, start, before, count);
	        } else
	        {
	            String text = s.toString();
	            if(StringUtil.containsWideChars(text))
	            {
	            	// Once any wide character appears, the limit drops to 250, and nothing here
	            	// raises it again if that character is removed.
	            	EditSmsActivity.setMaxLength(activity,250);
	            }
	        }
	    }
}

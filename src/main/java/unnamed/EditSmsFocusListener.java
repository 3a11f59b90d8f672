/*
 * On focus gain, shows the free-SMS warning in the info view, slides the toolbar in if it is not
 * visible, and schedules a message on the activity's update handler 2500 ms later. It does nothing
 * in SMS mode or when the toolbar view is absent.
 */
package unnamed;

import com.brinofen.phone.R;

import android.os.Message;
import android.view.View;

import com.brinofen.phone.activity.EditSmsActivity;

public final class EditSmsFocusListener implements android.view.View.OnFocusChangeListener
{

    public void onFocusChange(View view, boolean flag)
    {
        if (flag)
        {
            if (EditSmsActivity.isSmsMode(activity))
                return;
            if (EditSmsActivity.getToolbarView(activity) == null)
                return;
            if (EditSmsActivity.getPendingMessage(activity) != null)
                EditSmsActivity.getUpdateHandler(activity).removeMessages(EditSmsActivity.getPendingMessage(activity).what);
            EditSmsActivity.getInfoView(activity).setText(activity.getString(R.string.mms_warning_msg, new Object[]
                { AccountDataDao.getInstance().getUserRegField("FREESMSNUM") }));
            int i = EditSmsActivity.getToolbarView(activity).getVisibility();
            // The toolbar is animated in only when its visibility is not VISIBLE (0) and
            // checkSpecialRecipient is false.
            if (0 != i && !EditSmsActivity.checkSpecialRecipient(activity))
                activity.setToolbarVisibility(0, R.anim.show_bottom_panel);
            EditSmsActivity.setPendingMessage(activity, new Message());
            // The delayed message is identified by the toolbar's view id, which the handler
            // receives as what.
            EditSmsActivity.getPendingMessage(activity).what = EditSmsActivity.getToolbarView(activity).getId();
            EditSmsActivity.getUpdateHandler(activity).sendMessageDelayed(EditSmsActivity.getPendingMessage(activity), 2500L);
        }
    }

    final EditSmsActivity activity;

    public EditSmsFocusListener(EditSmsActivity editsmsactivity)
    {
        activity = editsmsactivity;
    }
}

/*
 * Holds a list row's view and looks up its title, subtitle and check box children by fixed ids on
 * first request, caching each reference for later calls.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class ContactViewHolder2 extends ViewHolder {
    private TextView titleView;
    private TextView subtitleView;
    private CheckBox checkBox;

    public ContactViewHolder2(View view) {
        super(view);
    }

    public TextView getTitleView() {
        // The lookup runs only while the cached field is null, so a lookup that returns null is
        // tried again on the next call.
        if (this.titleView == null) {
            titleView = (TextView) this.getView().findViewById(
                    2131624423);
        }
        return titleView;
    }


    public TextView getSubtitleView() {
        if (this.subtitleView == null) {
            this.subtitleView = (TextView) this
                    .getView()
                    .findViewById(2131624424);
        }
        return this.subtitleView;
    }


    public CheckBox getCheckBox() {
        if (this.checkBox == null) {
            checkBox = (CheckBox) this.getView().findViewById(
                    2131624425);
        }
        return checkBox;
    }
}

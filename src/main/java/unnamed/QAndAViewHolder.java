/*
 * View holder that pairs a question-and-answer row's title and content TextViews with their
 * activity.
 */
package unnamed;

import android.widget.TextView;

import com.brinofen.phone.activity.QAndAActivity;

public class QAndAViewHolder {

    QAndAViewHolder(QAndAActivity qandaactivity) {
        activity = qandaactivity;
    }

    public TextView contentView;
    public TextView titleView;
    final QAndAActivity activity;
}

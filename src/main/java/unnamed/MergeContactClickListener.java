package unnamed;

import android.view.View;

import com.brinofen.phone.activity.AutoMergeContactActivity;

public class MergeContactClickListener implements android.view.View.OnClickListener
{

    private MergeContactClickListener(AutoMergeContactActivity automergecontactactivity)
    {
        activity = automergecontactactivity;
    }

    public MergeContactClickListener(AutoMergeContactActivity automergecontactactivity, ContactMergeListener contactmergelistener)
    {
        this(automergecontactactivity);
    }

    @Override
    public void onClick(View view)
    {
        MergeContactsTask mergecontactstask = new MergeContactsTask(activity);
        Void avoid[] = new Void[0];
        mergecontactstask.execute(avoid);
    }

    final AutoMergeContactActivity activity;
}

/*
 * Abstract adapter base that shows and hides a loading indicator for its rows. If the context
 * given at construction is a BaseActivity, the activity's connection progress is used, with type 2
 * and the given text. Otherwise the adapter keeps its own LoadingDialog: it is created on first
 * show, made non-cancelable, and dropped on hide, so the next show creates a new one.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import com.brinofen.phone.activity.BaseActivity;

public abstract class ProgressAdapter extends BaseAdapter {
    /**
     * Set once in the constructor, so the path taken by hideProgress and showProgress never
     * changes for this adapter.
     */
    private boolean   hostIsActivity = false;
    protected Context context;
    private LoadingDialog progressDialog;
    
    public ProgressAdapter(Context c) {
        this.context = c;
        if (context instanceof BaseActivity) {
            hostIsActivity = true;
        }
    }
    
    public void hideProgress() {
        if (hostIsActivity) {
            ((BaseActivity) context).closeConnectionProgress();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * The text reaches only the activity path; the LoadingDialog path shows without it.
     */
    public void showProgress(String errno) {
        if (hostIsActivity) {
            ((BaseActivity) context).showConnectionProgress(2,
            		                                        errno);
        } else {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(context);
            }
            progressDialog.setCancelable(false);
            progressDialog.show(false);
        }
    }
    
    public Context getContext() {
        return this.context;
    }
}

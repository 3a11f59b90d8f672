/*
 * ViewHolder subtype for a call row that finds six child views by id the first time each getter is
 * called and caches them in public fields. Because the fields are public, a view assigned to one
 * of them directly is returned without any lookup.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CallLogViewHolder extends ViewHolder {
    
    public CallLogViewHolder(View view) {
        super(view);
    }
    
    public TextView timeView;
    public ImageView statusView;
    public TextView contentView;
    public ImageView iconView;
    public TextView subtitleView;
    public TextView nameView;
    
    /** 获取外拨通时长信息--类型*/
    public TextView getTimeView() {
        // The lookup runs only while the field is null; if the layout has no view with this id,
        // findViewById returns null and the search runs again on the next call.
        if (this.timeView == null) {
            timeView = (TextView) getView().findViewById(R.id.time);
        }
        return timeView;
    }
    
    /** 获取外拨未通--图标*/
    public ImageView getStatusView() {
        if (this.statusView == null) {
            statusView = (ImageView) getView().findViewById(R.id.status);
        }
        return statusView;
    }
    
    /** 获取--外拨通与未通*/
    public TextView getContentView() {
        if (this.contentView == null) {
            contentView = (TextView) getView().findViewById(R.id.content);
        }
        return contentView;
    }
    
    /** 获取通话icon--类型*/
    public ImageView getIconView() {
        if (this.iconView == null) {
            iconView = (ImageView) getView().findViewById(R.id.icon);
        }
        return iconView;
    }
    
    /** 获取昵称信息*/
    public TextView getSubtitleView() {
        if (this.subtitleView == null) {
            subtitleView = (TextView) getView().findViewById(R.id.subtitle);
        }
        return subtitleView;
    }
    
    /** 获取号码--电话号码*/
    public TextView getNameView() {
        if (this.nameView == null) {
            nameView = (TextView) getView().findViewById(R.id.name);
        }
        return nameView;
    }
    
}

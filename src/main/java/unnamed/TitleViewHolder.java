/*
 * Looks up the title, summary and checkbox views under the row's root view on first request and
 * caches each one, so later calls skip findViewById.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinofen.phone.R;

public class TitleViewHolder extends ViewHolder{

	private TextView titleView;
	private TextView subtitleView;
	private CheckBox checkBox;
	
	public TitleViewHolder(View view) {
		super(view);
	}

	public TextView getTitleView(){
		// A view that is not found stays null and is looked up again on the next call.
		if(titleView ==null){
			titleView = (TextView) this.getView().findViewById(R.id.tv_title);
		}
		return titleView;
	}
	
	public TextView getSubtitleView(){
		if(subtitleView ==null){
			subtitleView = (TextView) this.getView().findViewById(R.id.tv_summary);
		}
		return subtitleView;
	}
	
	public CheckBox getCheckBox(){
		if(checkBox ==null){
			checkBox = (CheckBox) this.getView().findViewById(R.id.checkbox);
		}
		return checkBox;
	}
	
}

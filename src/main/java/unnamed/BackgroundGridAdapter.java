package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.util.ArrayList;

/**
 * The personal backgrounds to pick from (AppConfig.popupIcons; each record is named "1".."n"),
 * two a row; the enabled record shows the selection frame.
 */
public class BackgroundGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList items;

	private RelativeLayout.LayoutParams imageParams;

	public BackgroundGridAdapter(Context ctx, ArrayList items) {
		inflater = LayoutInflater.from(ctx);
		int itemSize = (PhoneApplication.getInstance().getScreenWidth() - DensityUtil.dip2px(ctx, 25.0F) * 2
				- DensityUtil.dip2px(ctx, 5.0F)) / 2;
		int margin = DensityUtil.dip2px(ctx, 8.0F);
		imageParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		imageParams.setMargins(margin, margin, margin, margin);
		this.items = items;
	}

	public void release() {
		if (items != null) {
			items.clear();
			items = null;
		}
		inflater = null;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return items.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : inflater.inflate(R.layout.provision_wizard_image_item, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.ring_tone);
		ImageView frameView = (ImageView) v.findViewById(R.id.frame);
		imageView.setLayoutParams(imageParams);
		NamedDataRecord item = (NamedDataRecord) items.get(position);
		int index = Integer.parseInt(item.getName3()) - 1;
		imageView.setImageResource(AppConfig.popupIcons[index]);
		frameView.setVisibility(item.isEnabled() ? View.VISIBLE : View.INVISIBLE);
		return v;
	}
}

/*
 * Grid adapter that shows one image tile per NamedDataRecord in a two-column layout. The
 * constructor works out one tile size from the screen width and builds shared layout params for
 * the image and its frame. getView picks the image from the record's face id, chooses the frame
 * drawable and shows a check icon for enabled records, reusing recycled views through an
 * IconHolder tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList items;
	private RelativeLayout.LayoutParams imageParams;
	private RelativeLayout.LayoutParams borderParams;
	private int itemSize;
	
	public ImageGridAdapter(Context ctx, ArrayList items) {
		inflater = LayoutInflater.from(ctx);
		// Two tiles share the width left after 25 dp on each side and a 5 dp gap. For example, if
		// dip2px gives 75 for 25 and 15 for 5 on a 1080 px screen, the size is (1080 - 150 - 15) /
		// 2 = 457 px.
		itemSize = (PhoneApplication.getInstance().getScreenWidth() - DensityUtil.dip2px(ctx, 25.0F) * 2 - DensityUtil.dip2px(ctx, 5.0F)) / 2;
		// The frame is 2 dp larger on each side; with its 6 dp margin against the image's 8 dp
		// margin, it surrounds the image with a 2 dp ring.
		int borderSize = itemSize + DensityUtil.dip2px(ctx, 2.0F) * 2;
		int margin = DensityUtil.dip2px(ctx, 8.0F);
		// These two params objects are set on every row's views, so all tiles share the same
		// instances.
		imageParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		imageParams.setMargins(margin, margin, margin, margin);
		borderParams = new RelativeLayout.LayoutParams(borderSize, borderSize);
		int borderMargin = DensityUtil.dip2px(ctx, 6.0F);
		borderParams.setMargins(borderMargin, borderMargin, borderMargin, borderMargin);
		this.items = items;
	}
	

	/**
	 * Accepts only numbers from 1 up to the length of AppConfig.menuIcons. Null or non-numeric
	 * text makes Integer.valueOf throw, which is logged and gives false.
	 */
	private boolean isFaceId(String faceId) {
		try {
			int id = Integer.valueOf(faceId);
			return id >= 1 && id <= AppConfig.menuIcons.length ? true : false;
		}catch (Exception e){
			Logger.e(e.toString());
			return false;
		}
	}
	
	/**
	 * Empties and drops the list and the inflater; getCount and getView dereference them, so the
	 * adapter must not be used after this.
	 */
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
		
		View v = null;
		IconHolder holder = null;
		
		// Only freshly inflated rows get new holder fields and params; recycled rows keep theirs
		// from the tag.
		if (convertView == null) {
			v = inflater.inflate(R.layout.provision_wizard_image_item, null);
			holder = new IconHolder(this);
			holder.avatarView = (ImageView)v.findViewById(R.id.ring_tone);
			holder.avatarView.setLayoutParams(imageParams);
			holder.badgeView = (ImageView)v.findViewById(R.id.frame);
			holder.badgeView.setLayoutParams(borderParams);
			holder.iconView = (ImageView)v.findViewById(R.id.flag);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (IconHolder)v.getTag();
		}
		
		NamedDataRecord item = (NamedDataRecord) items.get(position);
		//显示图片
		String faceId = item.getName3();
		// Face id N uses faceResIds[N-1]. "0" shows custom bytes scaled to itemSize. "1000", other
		// ids, and "0" without data clear the image.
		if (isFaceId(faceId)) {
			// For example face id "3" shows menuIcons[2].
			holder.avatarView.setImageResource(AppConfig.menuIcons[Integer.valueOf(item.getName3()) - 1]);
		} else if ("0".equals(faceId)){
			//显示自定义图片
			if (item.getData2() != null) {
				// Custom bytes are decoded and scaled to the square tile size computed in the
				// constructor.
				Bitmap avatarBitmap = BitmapFactory.decodeByteArray(item.getData2(), 0, item.getData2().length);
				holder.avatarView.setImageBitmap(BitmapUtil2.scale(avatarBitmap, itemSize, itemSize));
			} else {
				holder.avatarView.setImageBitmap(null);
			}
		} else {
			//清空图片
			holder.avatarView.setImageBitmap(null);
		}
		//显示方框
		if ("1000".equals(item.getName3())) {
			// The add-picture drawable replaces the frame for face id "1000", whatever image was
			// chosen above.
			holder.badgeView.setBackgroundResource(R.drawable.ic_add_pic);
		} else {
			holder.badgeView.setBackgroundResource(R.drawable.frame_provision_wizard_image);
		}
		//显示钩
		if (item.isEnabled()) {
			// The check icon is set on every pass, so a recycled row never keeps the previous
			// record's state.
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}
		
		return v;
	}
	

}

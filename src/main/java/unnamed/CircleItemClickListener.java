/*
 * Opens PhotoZoomActivity for a tapped row whose badge holds an image, passing the row's ItemData
 * and the badge's current drawable as bytes.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.activity.CricleHomeActivity;
import com.brinofen.phone.activity.PhotoZoomActivity;

public final class CircleItemClickListener implements AdapterView.OnItemClickListener {

	final CricleHomeActivity activity;
	public CircleItemClickListener(CricleHomeActivity cricleHomeActivity) {
		this.activity = cricleHomeActivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (view == null) {
			return;
		}

		ItemData contactListItem = (ItemData) parent.getAdapter().getItem(
				position);
		DetailViewHolder holder = (DetailViewHolder) view.getTag();

		// Rows without a view holder or a badge view are ignored.
		if (holder == null || holder.getBadge() == null) {
			return;
		}

		// Only a badge with a tag set qualifies; a tagged badge that has no drawable yet also
		// opens nothing.
		if ((String) holder.getBadge().getTag() != null) {

			Drawable thumbnail = holder.getBadge().getDrawable();

			if (thumbnail != null) {
				byte[] bb = BitmapUtil2.drawableToBytes(thumbnail);
				Intent intent = new Intent(this.activity.getApplicationContext(),
						PhotoZoomActivity.class);
				intent.putExtra("circleMsgInfo", contactListItem);
				intent.putExtra("Thumbnailurl", bb);
				this.activity.startActivity(intent);
			}
		}

	}

}

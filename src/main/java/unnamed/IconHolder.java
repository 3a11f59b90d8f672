/*
 * Holds the three image views of one grid cell, plus the adapter that created it.
 */
package unnamed;

import android.widget.ImageView;

class IconHolder {

	public ImageView avatarView;
	public ImageView iconView;
	public ImageView badgeView;
	final ImageGridAdapter owner;

	IconHolder(ImageGridAdapter imagegridadapter) {
		this.owner = imagegridadapter;
	}
}

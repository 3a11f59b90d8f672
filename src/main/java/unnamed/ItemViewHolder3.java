/*
 * Holder for the name text, number text and call button views of one GroupAdapter row, together
 * with a reference to the owning adapter.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.TextView;

class ItemViewHolder3 {
	
	final GroupAdapter owner;

    /**
     * 昵称
     */
    TextView nameView;
    
    /**
     * 号码
     */
    TextView numberView;
    
    /**
     * 拨号按钮
     */
    ImageButton callButton;
    
    ItemViewHolder3(GroupAdapter owner) {
        this.owner = owner;
    }
}

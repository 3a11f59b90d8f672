/*
 * Holder for the title and subtitle text views of one MessageListAdapter row, together with a
 * reference to its adapter.
 */
package unnamed;

import android.widget.TextView;

// holder类，用于listView中优化变量的查找
class ListViewHolder {
    final MessageListAdapter owner;

    /**
     * 群组名称
     */
    TextView titleView;

    /**
     * 群组内容（最后一条消息具体内容）
     */
    TextView subtitleView;

    ListViewHolder(MessageListAdapter owner) {
        this.owner = owner;
    }
}

/*
 * List adapter that draws rows from one shared layout in one of two modes set by listMode: mode 1
 * shows call-log entries with call-type icons, a call count and a date, and mode 2 shows contacts
 * with the parts that matched a search drawn in blue. Each row caches its child views in a holder
 * stored under a view tag. The adapter is also the click listener for every row's call-out area
 * and starts a network call through the activity. At most one row shows its menu bar:
 * setSelectedPosition records the row and applyPendingSelection(true) makes it the expanded row.
 */
package unnamed;

import com.brinofen.phone.R;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.activity.DialActivity;

import java.util.List;

/**
 * 通话记录Adapter 
 */
public class CallLogAdapter extends BaseAdapter implements View.OnClickListener {
	
    /** 兼容两种列表(最近来电/最近联系)--模式:1,最近来电模式  2,最近联系模式*/
    public int listMode;
    /** 兼容两种列表(最近来电/最近联系)--数据集合*/
    private List  items;
    
    private LayoutInflater inflater;
    
    private DialActivity   activity;
    /** 高亮显示用的文本*/
    private SpannableStringBuilder spanBuilder;
    /** (记录最后点击的item位置  该位置的item弹出菜单) */
    private int selectedPosition = -1;
    /** 最近联系popwindow显示标识 */
    private int expandedPosition = -1;
    
    /**
     * No row starts expanded, because applyPendingSelection(false) sets expandedPosition to -1.
     */
    public CallLogAdapter(DialActivity activity, List items, int listMode) {
        this.items = items;
        this.listMode = listMode;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        spanBuilder = new SpannableStringBuilder();
        applyPendingSelection(false);
    }
    
    /**
     * Empties the data list through StringUtils.clearList and drops every reference; getCount and
     * getItem read items, so the adapter must not be asked for rows after this.
     */
    public void release() {
        activity = null;
        inflater = null;
        if (spanBuilder != null) {
            spanBuilder.clear();
            spanBuilder = null;
        }
        if (items != null) {
            StringUtils.clearList(items);
            items = null;
        }
    }
    
    /**
     * Only records the position; no row expands until applyPendingSelection(true) copies it into
     * expandedPosition and the list is drawn again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    /** 修改items 适用于筛选关键字时*/
    public void updateItems(int listMode, List items) {
        this.listMode = listMode;
        this.items = items;
        // Closes any open menu because positions in the new list need not match the old ones;
        // notifyDataSetChanged then redraws the visible rows.
        applyPendingSelection(false);
        notifyDataSetChanged();
    }

    /**
     * Example: after setSelectedPosition(4), a call with true expands row 4 and a call with false
     * closes it; while selectedPosition is still -1, both calls leave every row closed.
     */
    public void applyPendingSelection(boolean isVisible) {
        if (selectedPosition >= 0 && isVisible) {
            expandedPosition = selectedPosition;
        } else {
            expandedPosition = -1;
        }
    }
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder3 holder = null;
        View view = null;
        // A recycled view is reused only if it holds a holder under the dial_list_item tag key;
        // any other view is ignored and a new row is inflated.
        if (convertView != null && convertView.getTag(R.id.dial_list_item) != null) {
            view = convertView;
            holder = ((ContactViewHolder3) convertView.getTag(R.id.dial_list_item));
        } else {
            view = inflater.inflate(R.layout.dial_list_item, null);
            holder = new ContactViewHolder3(view);
            view.setTag(R.id.dial_list_item, holder);
        }
        //呼叫方式
        ImageView iconView = holder.getIconView();
        //名称
        TextView nameView = holder.getNameView();
        //呼叫次数
        TextView countView = holder.getCountView();
        //号码
        TextView numberTextView = holder.getNumberView();
        //最后一次通话时间
        TextView lastCallTextView = holder.getLastCallView();
        //通话日期
        TextView timeView = holder.getTimeView();
        //成功失败位图 
        ImageView statusIcon = holder.getStatusIcon();
        //失败图标
        ImageView statusView = holder.getStatusView();
        //外呼或来电
        TextView contentView = holder.getContentView();
        holder.getNicknameView();
        LinearLayout callOut = holder.getCallOutLayout();
        callOut.setOnClickListener(this);
        if (1 == listMode) {
            if (items.get(position) instanceof CallLogEntry) { // 最近来电模式
                CallLogEntry item = (CallLogEntry) items.get(position);
                int type = item.getCallType();
                // Status 0 and status 1 use two icon sets (the second named "icon_c_...") and swap
                // which of the two status images is shown.
                if (item.getStatus() == 0) {
                    if (type == 1) {
                        //来电
                        iconView.setImageBitmap(AppConfig.getBitmap("icon_dial_come"));
                    } else if (type == 2) {
                        //外呼
                        iconView.setImageBitmap(AppConfig.getBitmap("icon_dial_call"));
                    } else if (type == 3) {
                        //未接
                        iconView.setImageBitmap(AppConfig.getBitmap("icon_dial_miss"));
                    }
                    statusIcon.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                } else if (item.getStatus() == 1) {
                    if (type == 1) {
                        //来电
                        iconView.setImageBitmap(AppConfig.getBitmap("icon_c_dial_come"));
                    } else if (type == 2) {
                        //外呼
                        iconView.setImageBitmap(AppConfig.getBitmap("icon_c_dial_call"));
                    } else if (type == 3) {
                        //未接
                        iconView.setImageBitmap(AppConfig.getBitmap("icon_c_dial_miss"));
                    }
                    statusIcon.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                }
                iconView.setVisibility(View.VISIBLE);
                //呼叫人名
                String name = item.getDisplayName();
                //呼叫人号码
                String number = item.getPhoneNumber();
                // A missing number, or one that starts with "-", replaces the name with the
                // placeholder 未知号码.
                if (StringUtils.isEmpty(number) 
                        || number.startsWith("-")) {
                    name = "未知号码";
                }
                numberTextView.setText(number);
                // Example: an empty name with number "555" shows "555" as the name and hides the
                // number line; name "Ann" shows both lines; number "-1" shows the placeholder and
                // hides the number line.
                if ("未知号码".equals(name) || !StringUtils.isEmpty(name)) {
                    nameView.setText(name);
                } else {
                    nameView.setText(number);
                }
                //呼叫人名为空 或名字为 未知号码
                if ("未知号码".equals(name) || StringUtils.isEmpty(name)) {
                    numberTextView.setVisibility(View.GONE);
                } else {
                    numberTextView.setVisibility(View.VISIBLE);
                }
                //呼叫次数
                countView.setText("(" + item.getCount() + ")");
                countView.setVisibility(View.VISIBLE);
                // Replaces the text set above with the same number, and uses "" when
                // getPhoneNumber returns null.
                numberTextView.setText(item.getPhoneNumber() == null ? "" : item.getPhoneNumber());
                
                //状态为1时以tag标识item对象
                if (item.getStatus() == 1) { 
                    callOut.setTag(item);
                } else {
                    // A null tag sends onClick down its other branch, which reads the number from
                    // the row's txtIdcard view.
                    callOut.setTag(null);
                }
                String dateText = item.getTimeText();
                if (dateText != null) {
                    // timeText must hold epoch milliseconds as digits, or Long.parseLong throws
                    // NumberFormatException; a null text leaves the time view as the recycled row
                    // had it.
                    timeView.setText(DateFormatter.format(Long.parseLong(dateText), 0).trim());
                    timeView.setVisibility(View.VISIBLE);
                }
                //最后一次呼叫时间
                lastCallTextView.setText(item.getOwnerName());
            }
        } else if (2 == listMode) {  // 最近联系模式
            if (items.get(position) instanceof Contact) {
                Contact contact = (Contact) items.get(position);
                String nickname = contact.getName();
                // All rows share one builder, so it is cleared before each use.
                spanBuilder.clear();
                List ranges = contact.getMatchRanges();
                // When there are match ranges, the highlight goes on the detail text in
                // contentView and the name stays plain, at most 190 pixels wide; each range must
                // lie inside the detail text or setSpan throws.
                if (ranges != null && ranges.size() > 0) {
                        nameView.setMaxWidth(190);
                        nameView.setText(nickname);
                        spanBuilder.append(contact.getDetailText());
                        for (TextRange range : (List<TextRange>) ranges) {
                            spanBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 
                                    range.start, range.end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        contentView.setText(spanBuilder);
                        contentView.setVisibility(View.VISIBLE);
                } else {
                    // 对联系人名标记高亮显示
                    if (contact.getNameMatchEnd() >= 0) {
                        spanBuilder.append(nickname);
                        spanBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 
                                contact.getNameMatchStart(), contact.getNameMatchEnd(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //名称
                        nameView.setText(spanBuilder);
                    } else {
                        nameView.setText(nickname);
                    }
                }
                //联系人号码 
                List messages = contact.getPhones();
                if (messages != null && messages.size() > 0) {
                    // getPhoneIndex must be a valid index into the phone list, and the items in
                    // that list must be MessageEntry objects.
                    MessageEntry message = (MessageEntry) messages.get(contact.getPhoneIndex());
                    String mobilePhone = message.getNumber();
                    // A matched number reuses the builder and sets contentView to INVISIBLE, which
                    // still keeps its space in the layout.
                    if (contact.getPhoneMatchEnd() >= 0) {
                        spanBuilder.clear();
                        spanBuilder.append(mobilePhone);
                        spanBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), contact.getPhoneMatchStart(), contact.getPhoneMatchEnd(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        numberTextView.setText(spanBuilder);
                        contentView.setVisibility(View.INVISIBLE);
                    } else {
                        numberTextView.setText(mobilePhone);
                    }
                }
                iconView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                lastCallTextView.setVisibility(View.GONE);
            }
        }
        //popwindow
        if (view.findViewById(R.id.menu_bar) != null) {
            ContactViewHolder4 holder2 = new ContactViewHolder4(view.findViewById(R.id.menu_bar));
            if (expandedPosition == position) {
                holder2.getMenuView().setVisibility(View.VISIBLE);
            } else {
                holder2.getMenuView().setVisibility(View.GONE);
                holder.getActionView().setVisibility(View.VISIBLE);
                holder.getCallOutLayout().setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
    
    @Override
    public void onClick(View view) {
        // Only status-1 call entries carry a tag, so a tag means a CallLogEntry; the first
        // argument comes from getPhoneNumber and the second from getNumber.
        if (view.getTag() != null) {
            //联网电话统计
            StatisticsHelper.recordEvent(activity, "Ctalk");
            CallLogEntry entry = (CallLogEntry) view.getTag();
            if (entry == null)
                return;
            String number = entry.getPhoneNumber();
            String name = entry.getNumber();
            activity.doNetPhone(number, name, true);
        } else {
            // In this case the clicked view's parent must be a LinearLayout that holds a txtIdcard
            // TextView.
            String number = ((TextView) ((LinearLayout) view.getParent()).findViewById(R.id.txtIdcard)).getText().toString();
            activity.doNetPhone(number, true);
        }
    }
}

/*
 * Runs a charge screen whose title and charge options depend on the "type" intent extra. onCreate
 * loads the supported charge types from AccountDataDao, binds the first one to the input filters
 * and description, and closes the screen with a toast when none exist. The result for transaction
 * "800004" arrives in onUpdateUI, which stores the receipt number and total and shows a confirm
 * dialog; pressing OK there sets RESULT_OK and finishes. The static methods at the end read and
 * write private fields and call private methods for a given instance, for use by code outside the
 * class.
 */
package com.brinofen.phone.activity;

import com.brinofen.phone.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import unnamed.ChargeDismissListener;
import unnamed.ChargeItemClickListener;
import unnamed.ChargeOptionAdapter;
import unnamed.ContactEntry;
import unnamed.ContactEntry3;
import unnamed.DialogBuilder;
import unnamed.Document;
import unnamed.ErrorRunnable;
import unnamed.AccountDataDao;
import unnamed.LengthInputFilter;
import unnamed.PayClickListener;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.TypeItemClickListener;

public class ChargeActivity extends BaseActivity{

	private EditText amountInput = null;
	private EditText secondInput = null;
	
	private TextView descText = null;
	private TextView amountText = null;
	
	private String receiptNo = null;
	private String totalAmount = null;
	private String amount;

	private ContactEntry3 selectedItem = null;
	/**
	 * Raw list of ContactEntry3 options, cast item by item when read; onDestroy clears it and sets
	 * it to null.
	 */
	private List itemList = null;
	private String[] optionNames = null;
	/**
	 * The query and pay tasks are stored through setQueryTask and setPayTask so that onDestroy can
	 * clear them.
	 */
	private ChargeOptionAdapter queryTask;
	private ChargeOptionAdapter payTask;
	private String payType;
	
	/**
	 * 充值金额输入最大数字限制过滤器 
	 */
	private LengthInputFilter amountFilter = null; 
	/**
	 * setFilters takes an array, so the single filter sits in slot 0; bindPayInfo creates it once
	 * and later only changes its limit.
	 */
	private InputFilter[] amountFilters = new InputFilter[1]; 
	
	/**
	 * 易卡卡号输入最大字符数量限制过滤器 
	 */
	private LengthInputFilter secondFilter = null; 
	private InputFilter[] secondFilters = new InputFilter[1]; 
	
	/**
	 * These listeners are built during field initialization and receive this activity; the single
	 * pay listener serves the pay button and both layouts.
	 */
	private OnClickListener payClickListener = new PayClickListener(this); 
	private OnItemClickListener typeItemListener = new TypeItemClickListener(this); 
	private OnItemClickListener optionItemListener = new ChargeItemClickListener(this); 
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		
		Button payButton = (Button)this.findViewById(R.id.payButton);//付款按钮
		payButton.setOnClickListener(payClickListener);
		
		amountInput = (EditText)this.findViewById(R.id.amountEdit);
		secondInput = (EditText)this.findViewById(R.id.secondEdit);
		
		descText = (TextView)this.findViewById(R.id.descText);
		amountText = (TextView)this.findViewById(R.id.amountText);
		
		
		LinearLayout chargeLayout = (LinearLayout)this.findViewById(R.id.chargeLayout);
		chargeLayout.setOnClickListener(payClickListener);
		
		LinearLayout payLayout = (LinearLayout)this.findViewById(R.id.payLayout);
		payLayout.setOnClickListener(payClickListener);
		
		// A blank or missing type, or a value other than "0", "1" or "2", keeps the default title
		// "充值".
		payType = this.getIntent().getStringExtra("type");
		String title = "充值";
		if (!StringUtils.isBlank((CharSequence) payType)){
			if ("0".equals(payType)){
				title = this.getString(R.string.pay_mobile_name);
			} else if ("1".equals(payType)) {
				title = this.getString(R.string.pay_fixedphone_name);
			} else if ("2".equals(payType)) {
				title = this.getString(R.string.pay_feiema_name);
			}
		}
		
		this.handleTitleDisplay(null, R.drawable.back_btn, title , null, -1);
		
		itemList = AccountDataDao.getInstance().getSupportChargeTypes(payType);
		// A null or empty list has nothing to preselect, so a toast names the title and the screen
		// finishes straight away.
		if (itemList != null && itemList.size() >= 1){
			//默认选中第一个
			selectedItem = (ContactEntry3)itemList.get(0);
			this.bindPayInfo(selectedItem);
		} else {
			ToastUtil.showToast("暂不支持" + title + "充值方式");
			this.finish();
		}

	}
	
	/**
	 * A null item is ignored and leaves selectedItem unchanged. On the first call the filters are
	 * created and installed; later calls reuse them and only reset their limits.
	 */
	private void bindPayInfo(ContactEntry3 item){
		if (item != null){
			if (amountFilter == null){
				amountFilter = new LengthInputFilter(item.getAmountMaxLength());
				amountFilters[0] = amountFilter;
				amountInput.setFilters(amountFilters);
			}
			if (secondFilter == null){
				secondFilter = new LengthInputFilter(item.getCardNoMaxLength());
				secondFilters[0] = secondFilter;
				secondInput.setFilters(secondFilters);
			}
			
			// On the first call this repeats the constructor values, but later calls need it when
			// the user switches to an option with different limits.
			amountFilter.setMaxBytes(item.getAmountMaxLength());
			secondFilter.setMaxBytes(item.getCardNoMaxLength());
			descText.setText(item.getDescription());
			selectedItem = item;
		}
	}
	
	
	
	@Override
	protected void handleTitleAction(int btnId) {
		// Only button id 1 closes the screen; any other id does nothing.
		if (1 == btnId) {
			this.finish();
		}
	}
	
	@Override
	protected void handleDialogOkEvent(String transId){
		// Only the dialog raised for transaction "800004" closes the screen with a result; other
		// dialogs keep it open.
		if ("800004".equals(transId)){
			setResult(Activity.RESULT_OK);
			this.finish();
		}
	}

	@Override
	protected void onUpdateUI(Document document) {
		// The document for "800004" is treated as a ContactEntry. Its number is the receipt, and
		// its avatar and phone strings are two fees.
		if (document.getName().equals("800004")) {
			ContactEntry orderInfo = (ContactEntry)document;
			try{
			this.receiptNo = orderInfo.getNumber();//设置订单交易流水号 
			// A missing fee counts as 0. For example, "10.5" and "0.5" give totalAmount "11.0". If
			// parsing throws, receiptNo is already set but totalAmount keeps its earlier value,
			// and the dialog below is still shown.
			float costFee = 0;
			if (orderInfo.getAvatar() != null){
				costFee = Float.parseFloat(orderInfo.getAvatar());
			}
			float txnFee = 0;
			if (orderInfo.getPhone() != null){
				txnFee = Float.parseFloat(orderInfo.getPhone());
			}
			this.totalAmount = String.valueOf(costFee+txnFee);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String title = getString(R.string.tip_title);
	        // The pay_tip format is filled with getName7 and shown under id "800004", so pressing
	        // OK reaches handleDialogOkEvent.
	        String msg = String.format(getString(R.string.pay_tip), orderInfo.getName7());
	        this.showMessage("800004", R.drawable.tip, title,	msg, getString(R.string.confirm), null);
		}
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// Each task is cleared before its reference is dropped; a task that was never set is
		// skipped.
		if (payTask != null){
			payTask.clear();
			payTask = null;
		}
		if (queryTask != null){
			queryTask.clear();
			queryTask = null;
		}
		
		selectedItem = null;
		if (itemList != null){
			itemList.clear();
			itemList = null;
		}
		
		amountFilters = null;
		amountFilter = null;
		
		secondFilters = null;
		secondFilter = null;

		amountInput = null;
		secondInput = null;

	}
	
	@Override
	public void onError(String transId, Exception ex) {
		// Errors for "800004" go to an ErrorRunnable posted on the activity's handler; every other
		// transaction falls back to the base class.
		if ("800004".equals(transId)){
			this.getHandler().post(new ErrorRunnable(this, ex));
		} else {
			super.onError(transId, ex);
		}
	}
	
	private void showSelectDialog(Context activity, String title, BaseAdapter adapter, OnItemClickListener itemClickListener){
		// A null or empty adapter shows no dialog at all.
		if (adapter != null && adapter.getCount() >= 1){
			
			DialogBuilder pDialog = new DialogBuilder(activity);
			pDialog.clearIcon(R.drawable.tip);
			pDialog.setPositiveButton(R.string.confirm, new ChargeDismissListener(this));
			
			// With eight or more items the dialog is sized from the display. For example, a
			// 720x1280 display gives 640 by 1000.
			if (adapter != null && adapter.getCount() >= 8){
				Display d = this.getWindowManager().getDefaultDisplay();
				pDialog.setWidth(d.getWidth() - 80);
				pDialog.setHeight(d.getHeight() - 280);
			}
			
			LayoutInflater lif =getLayoutInflater();
			View view = lif.inflate(R.layout.item_list, null);
			ListView list = (ListView)view.findViewById(R.id.item_list);
			list.setAdapter(adapter);
			
			list.setOnItemClickListener(itemClickListener);
			pDialog.setView(view);
	        pDialog.setTitle(title);
	        pDialog.create().show(); 
		}
	}

	/**
	 * Static bridge so outside code can open the private selection dialog for a given activity.
	 */
	public static void showSelectDialog(ChargeActivity chargeActivity, Context activity, String title, BaseAdapter adapter, OnItemClickListener itemClickListener){
		chargeActivity.showSelectDialog(activity, title, adapter, itemClickListener);
	}

	public static String[] getOptionNames(ChargeActivity activity){
		return activity.optionNames;
	}

	public static OnItemClickListener getOptionItemListener(ChargeActivity activity){
		return activity.optionItemListener;
	}

	public static ContactEntry3 getSelectedItem(ChargeActivity activity){
		return activity.selectedItem;
	}

	public static void bindPayInfo(ChargeActivity activity, ContactEntry3 item){
		activity.bindPayInfo(item);
	}

	private void setAmountText(String amount){
		// The label gets the "元" suffix ("50" shows "50元"), while the field keeps the bare value
		// that getAmount returns.
		this.amountText.setText(amount + "元");
		this.amount = amount;
	}

	public static void setAmountText(ChargeActivity activity, String amount){
		activity.setAmountText(amount);
	}

	//查询订单任务
	public static ChargeOptionAdapter setQueryTask(ChargeActivity activity, ChargeOptionAdapter queryTask){
		// The task passed in is returned, so a caller can store it and start it in one expression.
		activity.queryTask = queryTask;
		return queryTask;
	}	

	//支付任务
	public static ChargeOptionAdapter setPayTask(ChargeActivity activity, ChargeOptionAdapter payTask){
		// As with the query task, the stored pay task is returned unchanged.
		activity.payTask = payTask;
		return payTask;
	}

	public static String getPayType(ChargeActivity activity){
		return activity.payType;
	}

	public static EditText getAmountInput(ChargeActivity activity){
		return activity.amountInput;
	}

	public static EditText getSecondInput(ChargeActivity activity){
		return activity.secondInput;
	}

	/**
	 * Stores the option names that getOptionNames later returns and hands back the same array.
	 */
	public static String[] setOptionNames(ChargeActivity activity, String[] optionNames){
		activity.optionNames = optionNames;
		return optionNames;
	}

	public static ChargeOptionAdapter getQueryTask(ChargeActivity activity){
		return activity.queryTask;
	}

	public static String getAmount(ChargeActivity activity){
		return activity.amount;
		}	

	public static ChargeOptionAdapter getPayTask(ChargeActivity activity){
		return activity.payTask;
	}

	public static List getItemList(ChargeActivity activity){
		return activity.itemList;
	}

	public static OnItemClickListener getTypeItemListener(ChargeActivity activity){
		return activity.typeItemListener;
	}

}

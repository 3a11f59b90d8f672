/*
 * Shows a pageable dialog of incoming messages. loadMessages fetches records by id, puts each new
 * one at the front of a shared list and displays it, and showPage fills the avatar, name, time,
 * body and page counter for one list index. The shown index is kept as text in indexView, and
 * getCurrentMessage reads it back, so the delete and reply buttons act on the visible page.
 * Horizontal flings on the body start a page animation. The handler given at construction receives
 * what=1 whenever the list runs empty or a refresh is requested.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenDisplaySmsView extends LinearLayout implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener{
	
	/**
	 * 1-based number of the page on screen; showPage sets it to index + 1, and onFling reads it to
	 * decide whether a page exists in each direction.
	 */
	int position=0;
	private List<ContactRecord3> messages;

	private TextView indexView;
	private TextView nameView;
	private TextView timeView;
	private TextView pageIndicator;
	TextView contentView;
	private ImageView photoView;
	private ImageView refreshButton;

	private ImageView prevArrow;
	private ImageView nextArrow;

	private Button detailButton;
	private Button deleteButton;
	
	private int total = 1;

	private Bitmap defaultPhoto;

	private ContactRecord3 currentMessage;
	private Context context;
	private Handler handler;
	private ContentResolver resolver;
	private String keyText;
	private LayoutInflater inflater;
	private CircleList appService;
	private ContactDao contactHelper;
	private GestureDetector gestureDetector;
	
	/**
	 * Inflates the dialog layout into this view and wires its buttons and touch handling. It takes
	 * the session, default avatar and contact lookup from shared singletons.
	 */
	public ScreenDisplaySmsView(Context context, Handler handler) {
		super(context);

		this.resolver=context.getContentResolver();
		this.context=context;
		this.handler=handler;
		this.inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.sms_notification_dialog, null);
		bindViews(view);
		this.appService = PhoneApplication.getInstance().getSession();
		this.defaultPhoto = AppConfig.getBitmap("icon_single_photo");
		this.contactHelper = ContactDao.getInstance();
		this.gestureDetector = new GestureDetector(this);
	}
	/**
	 * Static forwarder to the private showPage for callers outside this class.
	 */
	static void showPage(ScreenDisplaySmsView view, int currentKey) {
		view.showPage(currentKey);
	}

	/**
	 * Displays list index currentKey, which must be valid or get throws. Example with three
	 * messages and currentKey 0: position becomes 1, indexView holds "0", the counter reads 1/3,
	 * the previous arrow is hidden and the next arrow is shown.
	 */
	private void showPage(int currentKey){
		LogUtil.debug("[ScreenDisplaySmsView] current msg key :"+currentKey+"  ,and current page "+(currentKey+1));
		total = getMessages().size();
		
		showMessage(getMessages().get(currentKey));
		position=currentKey+1;
		// getCurrentMessage parses this text back as the list index, so it must stay the bare
		// 0-based number.
		indexView.setText((currentKey)+"");
		
		if(position==getMessages().size()){
			nextArrow.setVisibility(View.INVISIBLE);
		}else {
			nextArrow.setVisibility(View.VISIBLE);
		}
		if(position==1){
			prevArrow.setVisibility(View.INVISIBLE);
		}else {
			prevArrow.setVisibility(View.VISIBLE);
		}
		
		pageIndicator.setText(position+"/"+total);
	}

	// Lets the page animation listener switch to another page.
	static void showPageOf(ScreenDisplaySmsView view, int currentKey) {
		view.showPage(currentKey);
	}
	
	/**
	 * The second argument starts at once on the body, which is then hidden. The first argument is
	 * handed, with dir, to the listener that runs when that outgoing animation ends.
	 */
	private void startPageAnimation(int animInt,int animOut,final int dir){
		Animation animOut01 = AnimationUtils.loadAnimation(context, animOut);
		final Animation animIn01 = AnimationUtils.loadAnimation(context, animInt);
		contentView.startAnimation(animOut01);
		contentView.setVisibility(View.INVISIBLE);
		animOut01.setAnimationListener(new ViewAnimationListener(this,dir,animIn01));
	}
	
	private void bindViews(View view) {
		photoView= (ImageView) view.findViewById(R.id.contact_avatar);
		nameView = (TextView) view.findViewById(R.id.name);
		timeView = (TextView) view.findViewById(R.id.dateview);
		pageIndicator = (TextView) view.findViewById(R.id.currentmsg);
		contentView = (TextView) view.findViewById(R.id.content);
		// Long bodies scroll inside the text view, and touches on it go to onTouch for fling
		// detection.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentView.setOnTouchListener(this);
		contentView.setLongClickable(true);
		
		refreshButton = (ImageView) view.findViewById(R.id.forwardimg);
		refreshButton.setOnClickListener(this);
		prevArrow = (ImageView) view.findViewById(R.id.last_message);
		nextArrow = (ImageView) view.findViewById(R.id.next_message);
		
		
		deleteButton = (Button) view.findViewById(R.id.ignore_message);
		deleteButton.setOnClickListener(this);
		detailButton = (Button) view.findViewById(R.id.reply_message);
		detailButton.setOnClickListener(this);
		indexView = (TextView) view.findViewById(R.id.current_index);
		addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		 
	}
	
	/**
	 * A session contact found by getName10 supplies both the name and the photo, with the DAO
	 * filling in a blank name. Otherwise the DAO is asked directly, and a lookup failure leaves
	 * both null. A null name falls back to the raw getName10 value, and a null photo falls back to
	 * the default avatar.
	 */
	private void showMessage(ContactRecord3 msg) {
		if(msg != null) {
			String displayName = null;
			Bitmap photoBitmap = null;
			Contact person = null;
			if(this.appService != null) {
				person = this.appService.findByName(msg.getName10());
			} 
			
			if(person != null) {
				displayName = person.getDisplayName();
				try {
					if(displayName == null || StringUtil.isEmpty((CharSequence) displayName)) {
						displayName = contactHelper.getDisplayName(msg.getName10());
					} 
					photoBitmap = loadContactPhoto(person);
				} catch(Exception e) {
					e.printStackTrace();
				} 
			} else {
				try {
					displayName = contactHelper.getDisplayName(msg.getName10());
					photoBitmap = contactHelper.getPhoto(msg.getName10());
				} catch(BaseException e) {
					// 联系人找不到
					e.printStackTrace();
				}
			}

			if(displayName != null) {
				nameView.setText(displayName);
			} else {
				nameView.setText(msg.getName10());
			}

			if(photoBitmap != null) {
				photoView.setImageBitmap(photoBitmap);
			} else {
				photoView.setImageBitmap(defaultPhoto);
			}
			// Priority 1 centers the body; every other priority aligns it top-left.
			if(msg.getPriority()==1){
				contentView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			}else {
				contentView.setGravity(Gravity.TOP|Gravity.LEFT);
			}
			timeView.setText(DateFormatter.format(msg.getTimestamp(), 1));
			// getNumber is shown as the body text; for MMS, loadMessages has already replaced it
			// with a fixed resource string.
			contentView.setText(msg.getNumber());
		}
	}
	/**
	 * Linear scan by id that loadMessages uses to reject ids already loaded; it is synchronized on
	 * this view, like getMessages.
	 */
	private synchronized boolean containsMessage(long id){
		for(ContactRecord3 record : getMessages()){
			if(id==record.getId())
				return true;
		}
		return false;
	}
	/**
	 * Tries each of the contact's numbers that passes PhoneNumberChecker and returns the first
	 * account photo found, scaled to 50x50. Returns null when the contact has no numbers or none
	 * has a photo.
	 */
	private Bitmap loadThumbnail(Contact contact) {
		contact.loadNumbers();
		List<MessageEntry> contacts = contact.getNumbers();
		if(contacts == null || contacts.size() <= 0) return null;
		for(MessageEntry contactInfo : contacts) {
			if(PhoneNumberChecker.isValid(contactInfo.getContent())) {
				Bitmap tmp = AccountDataDao.getInstance().getAccountPhoto(contactInfo.getContent());
				if(tmp != null) {
					return Bitmap.createScaledBitmap(tmp, 50, 50, true);
				}
			}
		}
		return null;
	}
	/**
	 * An origin id of 0 skips the Data query, so only the account thumbnail can apply, and only
	 * when the account flag is "1". Otherwise the blob is read from the Data row with that id,
	 * where column 1 is Photo.PHOTO per the projection. A row without a blob falls back the same
	 * way, any exception yields null, and finally closes the cursor on every path.
	 */
	public Bitmap loadContactPhoto(Contact person) {
		long originId = person.getOriginId();
		if(originId == 0) {
			if("1".equals(person.getAccountFlag())) {
				return loadThumbnail(person);
			} else {
				return null;
			}
		}
		Cursor cursor = null;
		Bitmap bitmap = null;
		try {
      String[] projection = {Photo._ID, Photo.PHOTO};
      cursor = resolver.query(Data.CONTENT_URI, projection, "_id = " + originId, null, null);
      if(cursor != null && cursor.moveToNext()) {
          byte[] photoBlob = cursor.getBlob(1);
        	if(photoBlob != null) {
        		bitmap = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
        	} else {
      			if("1".equals(person.getAccountFlag())) {
      				bitmap = loadThumbnail(person);
      			} else {
      				bitmap = null;
      			}
        	}
      } else {
  			bitmap = null;
      }
		} catch(Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			if(cursor != null) cursor.close();
		}
		
		return bitmap;
	}
	/**
	 * The list is created lazily; this method is synchronized on this view, as is containsMessage.
	 */
	public synchronized List<ContactRecord3> getMessages(){
		if(messages==null){
			messages = new ArrayList<ContactRecord3>();
			
		}
		return messages;
	}
	/**
	 * For each id, a duplicate throws at once, leaving earlier ids from the same call already
	 * added. Type 0 reads an unread SMS, 1 an unread MMS and 2 an account SMS. Trace: for the
	 * first record, position is 0 and the list is empty, so showPage(0) sets position to 1. For
	 * the next record, the list is non-empty, so position drops to 0, the record is inserted at
	 * the front, and showPage(0) shows the newest. When nothing is found and the list is empty,
	 * the handler gets what=1.
	 */
	public void loadMessages(int type ,long[] ids) throws Exception{
		for(int i=0; i<ids.length; i++) {
			if(containsMessage(ids[i]))
				throw new Exception("[ScreenDisplaySmsView] msg id is repleat ,because this intent is send again..");
			switch (type) {
			case 0:
				currentMessage =SmsThreadManager.getInstance().getUnreadSms(ids[i]);
				break;
			case 1:
				currentMessage =SmsThreadManager.getInstance().getUnreadMms(ids[i]);
				if(currentMessage!=null)
					currentMessage.setNumber(context.getResources().getString(R.string.mms_sms_des));
				break;
			case 2:
				currentMessage = AccountDataDao.getInstance().getSmsById(ids[i]);
				break;
			default:
				break;
			}
			if(currentMessage != null) {
				if(getMessages().size()!=0)
					position=position-1;
				getMessages().add(0, currentMessage);
				showPage(position);
			} else if(getMessages().size() == 0) {
				Message message=handler.obtainMessage(1);
				handler.sendMessage(message);
			}
		}
	}
	/**
	 * Optionally cancels every notification this app has shown, then posts what=1 to the handler.
	 */
	public void refreshList(boolean isNotifacation){
		if(isNotifacation){
			NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		}
		Message message=handler.obtainMessage(1);
		handler.sendMessage(message);
	}
	
	/**
	 * Reads the index that showPage wrote, keeps it in keyText for onClick, and returns that list
	 * entry. Returns null when the text or the list is empty.
	 */
	public ContactRecord3 getCurrentMessage() {
		keyText=indexView.getText().toString().trim();
		return "".equals(keyText)?null:getMessages().isEmpty()?null:getMessages().get(Integer.valueOf(keyText));
	}
	
	@Override
	public void onClick(View v) {
		UmengAgent.onUserAction();
		switch (v.getId()) {
		case R.id.forwardimg:
			Message message=handler.obtainMessage(1);
			handler.sendMessage(message);
			break;
		case R.id.ignore_message:
			ContactRecord3 record=getCurrentMessage();
			if(record!=null){
				try {
					// Priority 0 is marked read through SmsThreadManager, and priority 2 through
					// AccountDataDao with a broadcast announcing the change; other priorities are
					// only removed from the list.
					if(record.getPriority()==0)
						SmsThreadManager.getInstance().markMessageRead(record.getId());
					else if(record.getPriority()==2){
						AccountDataDao.getInstance().markSmsReadById(record.getId());
						this.context.sendBroadcast(new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED"));
					}
					// Removal sits after the marking inside the try, so a RetryException leaves
					// the record in the list; getCurrentMessage is read again here to find it.
					LogUtil.error(getMessages().remove(getCurrentMessage())+" ===="+keyText);
				} catch (RetryException e) {
					e.printStackTrace();
				}
			}
			if(getMessages().size()==0){
				refreshList(true);
			}else {
				// Stays near the removed page: index 0 reshows the new index 0, and index k shows
				// k-1. For example, removing index 2 of four leaves three and shows index 1.
				if("0".equals(keyText))
					showPage(0);
				else {
					int i = Integer.valueOf(keyText);
					showPage(i-1);
				}
			}
			break;
		case R.id.reply_message:
			ContactRecord3 current=getCurrentMessage();
			if(current!=null){
				// True for every priority except 2, since the last term already covers 0 and 1.
				boolean isSmAccount = current.getPriority() == 0
						|| current.getPriority() == 1 || current.getPriority() != 2;
				Intent intent=new Intent();
				intent.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW");
				// The platform requires NEW_TASK when the starting context is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("sessionId", current.getGroupId());
				intent.putExtra("showSmsFlag", isSmAccount);
				context.startActivity(intent);
				refreshList(true);
			}
			if(getMessages().size()==0){
				refreshList(true);
			}
			break;
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		UmengAgent.onUserAction();
		// A right-to-left swipe longer than 200 pixels at over 200 pixels per second starts
		// direction 1 when an earlier page exists. The mirrored swipe starts direction 2 when a
		// later page exists. Returning false leaves the event unconsumed.
		if (e1.getX() - e2.getX() > 200&& Math.abs(velocityX) > 200){
			if(position>1){
				startPageAnimation(R.anim.out_toleft,R.anim.in_fromright,1);
			}
		} else if (e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > 200){
			if(position < getMessages().size()){
				startPageAnimation(R.anim.out_fromdown,R.anim.in_toup,2);
			}
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View vert, MotionEvent event) {
		LogUtil.debug("[ScreenDisplaySmsView ] on Fling...");
		// The gesture detector's result decides whether the body's touch event is consumed.
		return gestureDetector.onTouchEvent(event);
	}



}

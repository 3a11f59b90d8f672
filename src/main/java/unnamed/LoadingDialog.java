/*
 * Progress dialog with a spinner or a bar, built through DialogBuilder. Setters only store values;
 * show builds a new dialog from them each time, shows it and can start a timer that runs
 * ProgressTimerTask. While showing, setProgress and setMessage post an empty message to
 * ProgressHandler, which holds this object. dismiss clears showing, closes the dialog and stops
 * the timer.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Timer;

public class LoadingDialog {



	private DialogBuilder dialogBuilder;
	private Context context;
	private CharSequence title;
	private CharSequence buttonText;
	CharSequence message;
	private int iconRes;

	Dialog dialog;
	TextView messageView;
	private LayoutInflater inflater;
	

	private Timer timer;
	

	int style = ProgressDialog.STYLE_SPINNER;
	CharSequence format;
	TextView percentView;

	ProgressBar progressBar;

	private boolean showing;
	private int pendingProgress;
	NumberFormat percentFormat;

	int maxProgress = 1;
	private int tick = 1;
	private boolean cancelable;
	private int max = 100;

	private Handler handler = new ProgressHandler(this);
	
	public LoadingDialog(Context context) {
		cancelable = true;
		format = "";
		this.context = context;
		this.dialogBuilder = new DialogBuilder(context);
		this.inflater = LayoutInflater.from(context);
	}
	 

	private void startTimer() {
		// The timer starts only for style 1, the bar style of ProgressDialog, and only when format
		// is null or non-empty, so the default empty format keeps it off; it first fires after 200
		// ms, then every 500 ms.
		if (style == 1 && (format == null || !format.equals(""))) {
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(new ProgressTimerTask(this), 200, 500);
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Counters go back to 1 so the next showing starts its count afresh.
		maxProgress = 1;
		tick = 1;
	}

	/**
	 * Returns 500, 1000, 1500 and so on, one step per call, matching the timer's 500 ms period.
	 */
	final int nextTick() {
		return tick++ * 500;
	}
	
	private void buildDialog(){
		if (dialogBuilder != null){
			if (iconRes != 0)
				dialogBuilder.clearIcon(iconRes);
			else
				dialogBuilder.clearIcon(2130837798);
			if (buttonText != null)
				dialogBuilder.setNegativeButton(buttonText.toString(), new ConfirmClickListener(this));
			View contentView;
			// The spinner layout has only a message view; any other style inflates the bar layout
			// with percent text, the bar and a whole-percent NumberFormat, so progressBar is set
			// only for bar styles.
			if (style == ProgressDialog.STYLE_SPINNER) {
				contentView = inflater.inflate(2130903055, null);
				dialogBuilder.setView(contentView);
				messageView = (TextView) contentView.findViewById(2131623957);
			} else {
				contentView = inflater.inflate(2130903053, null);
				dialogBuilder.setView(contentView);

				percentView = (TextView) contentView.findViewById(2131623970);
				progressBar = (ProgressBar) contentView.findViewById(2131623971);
				messageView = (TextView) contentView.findViewById(2131623972);

				percentFormat = NumberFormat.getPercentInstance();
				percentFormat.setMaximumFractionDigits(0);
			}
			messageView.setText(message);
			if (title != null)
				dialogBuilder.setTitle(title.toString());
			else
				dialogBuilder.setTitle(getText2(2131427367).toString());
			dialog = dialogBuilder.create();
		}
		// Applies the cancelable flag to the newly built dialog each time.
		this.dialog.setCancelable(cancelable);
	}
	
	
	private void sendUpdate() {
		handler.sendEmptyMessage(0);
	}
	/**
	 * Needs a dialog from an earlier show call.
	 */
	public void dismiss(){
		showing = false;
		dialog.dismiss();
		stopTimer();
	}
	public void setIconRes(int iconRes){
		this.iconRes = 2130837798;
	}
	public void setFormat(final CharSequence format){
		this.format = format;
	}
	
	public void setCancelable(final boolean cancel){
		this.cancelable = cancel;
	}
	public void setStyle(final int style){
		this.style = style;
	}
	public void setTitle(final CharSequence title){
		this.title = title;
	}
	/**
	 * The flag starts the timer and does not set the style; a dialog is built anew on every call.
	 */
	public void show(final boolean style){
		buildDialog();//Need to build dialog before show
		if (dialog != null) {
			showing = true;
			dialog.show();
		}
		if(style) startTimer();
	}
	
	/**
	 * While showing, maxProgress keeps the highest value so far, e.g. 30 then 20 leaves it at 30,
	 * and the bar is set directly, which needs a bar style. While hidden, the value is only stored
	 * in pendingProgress.
	 */
	public void setProgress(int value){
		if (showing) {
			synchronized (this) {
				if (value > maxProgress)
					maxProgress = value;
				progressBar.setProgress(value);
			}
			sendUpdate();
		} else {
			pendingProgress = value;
		}
		Logger.info("Dialog Progress Value:"+value);
	}
	public void setMessage(final CharSequence message){
		this.message = message;
		if (showing)
			sendUpdate();
	}
	protected final CharSequence getText2(int id) {
		return context.getResources().getText(id);
	}
	public void setButtonText(CharSequence btnText){
		buttonText = btnText;
	}
	

	/**
	 * Shows the dialog in the given style (0 spinner, else a progress bar) with title and message;
	 * autoIncrement lets the progress count up by itself.
	 */
	public void show(int style, CharSequence title, String message, boolean autoIncrement) {
		// A dialog already showing is dismissed first, so the message is stored without posting an
		// update and the rebuilt dialog replaces the old one.
		if (showing) {
			dismiss();
		}
		setStyle(style);
		setTitle(title);
		setMessage(message);
		show(autoIncrement);
	}

	public void updateProgress(int value) {
		setProgress(value);
	}

	/** Closes the dialog if it is showing. */
	public void close() {
		if (showing && dialog != null) {
			dismiss();
		}
	}
}

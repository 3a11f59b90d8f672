/*
 * Collects the parts of a custom dialog and assembles them in create() into a FixedSizeDialog
 * using the app's dialog layout. Setters only store values, and most return the builder for
 * chaining. Nothing touches views until create(), which inflates fresh views on each call, so one
 * builder can produce several dialogs. Buttons without text are hidden along with their separator.
 * The content area holds one of a message, a custom view, an item list or a check-box row.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class DialogBuilder
{
  Context context;
  private String title;
  private String message;
  private String positiveText;
  private String negativeText;
  /**
   * These listeners are not attached directly: create() wraps each button in a
   * DialogButtonClickListener that receives this builder, the dialog and a positive/negative flag.
   */
  DialogInterface.OnClickListener positiveListener;
  DialogInterface.OnClickListener negativeListener;
  private int positiveBackground;
  private int negativeBackground;
  private String checkBoxText;

  /**
   * Decides in create() whether the check-box row is shown; createCheckBoxView never applies it as
   * the box's checked state, and create() resets it to false after use.
   */
  private boolean checkBoxChecked;
  /**
   * When true, create() hides the text separator even if buttons remain.
   */
  private boolean hideButtons;
  private Drawable icon;
  private CompoundButton.OnCheckedChangeListener checkBoxListener;


  public String[] items;
  public AdapterView.OnItemClickListener itemClickListener;

  private View customView;
  /**
   * A positive width makes create() size the custom view to width by height; otherwise the custom
   * view wraps its content.
   */
  private int height;
  private int width;

  /**
   * The context resolves string resources and supplies the layout inflater for every later step.
   */
  public DialogBuilder(Context context)
  {
    this.context = context;
  }

  public DialogBuilder setPositiveButton(int i, DialogInterface.OnClickListener listener)
  {
    // The resource is resolved at once and stored as text, so the int and String overloads leave
    // the same state.
    this.positiveText = ((String)this.context.getText(i));
    this.positiveListener = listener;
    return this;
  }

  public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener)
  {
    this.positiveText = text;
    this.positiveListener = listener;
    return this;
  }

  public DialogBuilder setNegativeButton(int i, DialogInterface.OnClickListener listener)
  {
    this.negativeText = ((String)this.context.getText(i));
    this.negativeListener = listener;
    return this;
  }

  public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener)
  {
    this.negativeText = text;
    this.negativeListener = listener;
    return this;
  }

  public DialogBuilder setTitle(String text)
  {
    this.title = text;
    return this;
  }

  public DialogBuilder setTitleRes(int i)
  {
    this.title = ((String)this.context.getText(i));
    return this;
  }

  public DialogBuilder setMessage(String text)
  {
    this.message = text;
    return this;
  }

  public void setCheckBoxText(int i)
  {
    this.checkBoxText = this.context.getString(i);
  }

  public void setCheckBox(boolean b, CompoundButton.OnCheckedChangeListener listener)
  {
    this.checkBoxListener = listener;
    this.checkBoxChecked = b;
  }

  public void setItems(String[] list, AdapterView.OnItemClickListener listener)
  {
    this.items = list;
    this.itemClickListener = listener;
  }

  public DialogBuilder setView(View view)
  {
    this.customView = view;
    return this;
  }


  /**
   * Inflates the check-box layout, attaches the stored listener only if one was given, and labels
   * the row with checkBoxText, which is still null if setCheckBoxText was not called.
   */
  private View createCheckBoxView()
  {
    LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
    int layoutId = R.layout.dialog_check_box;
    LinearLayout layout = (LinearLayout)inflater.inflate(layoutId, null);
    int textId = R.id.dialog_check_box_text;
    TextView textView = (TextView)layout.findViewById(textId);
    int checkBoxId = R.id.dialog_check_box;
    CheckBox checkBox = (CheckBox)layout.findViewById(checkBoxId);
    if (this.checkBoxListener != null)
    {
      CompoundButton.OnCheckedChangeListener listener = this.checkBoxListener;
      checkBox.setOnCheckedChangeListener(listener);
    }

    String text = this.checkBoxText;
    textView.setText(text);
    return layout;
  }

  /**
   * Builds the item menu: an ArrayAdapter over items with the menu_item row layout, the first item
   * as the ListView's tag, and, when an item listener exists, a click listener on the list's
   * parent as well.
   */
  private View createListView()
  {
    Logger.debug("createListView");
    LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
    int layoutId = R.layout.menu_dialog;
    LinearLayout layout = (LinearLayout)inflater.inflate(layoutId, null);
    int listId = R.id.list_menu;
    ListView listView = (ListView)layout.findViewById(listId);
    // Reading items[0] requires a non-empty array; an empty one throws
    // ArrayIndexOutOfBoundsException here.
    String tag = this.items[0];
    listView.setTag(tag);
    Context adapterContext = this.context;
    int itemLayoutId = R.layout.menu_item;
    String[] itemArray = this.items;
    ArrayAdapter adapter = new ArrayAdapter(adapterContext, itemLayoutId, itemArray);
    listView.setAdapter(adapter);
    if (this.itemClickListener != null)
    {
      AdapterView.OnItemClickListener listener = this.itemClickListener;
      listView.setOnItemClickListener(listener);
      // The ListView was found inside the inflated layout, so getParent() returns a view from that
      // layout rather than null.
      View parent = (View)listView.getParent();
      parent.setOnClickListener(new ParentClickListener(this, parent));
    }
    return layout;
  }

  /**
   * Fills the title and optional icon, configures or hides each button, then fills the content
   * area.
   */
  public FixedSizeDialog create()
  {
    LayoutInflater inflater =
        (LayoutInflater)this.context
            .getSystemService("layout_inflater");
    FixedSizeDialog dialog = new FixedSizeDialog(
        this.context, R.style.SlightlyTransparentDialog);
    View dialogView = inflater.inflate(R.layout.dialog, null);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and a height that fits the content.
    dialog.addContentView(dialogView, new ViewGroup.LayoutParams(-1, -2));
    if (this.icon != null)
    {
      ImageView iconView = (ImageView) dialogView.findViewById(R.id.alertTitleIcon);
      iconView.setBackgroundDrawable(this.icon);
    }
    ((TextView)dialogView.findViewById(R.id.alertTitleText)).setText(this.title);
    if (this.positiveText != null)
    {
      Button positiveButton = (Button)dialogView.findViewById(R.id.positiveButton);
      positiveButton.setText(this.positiveText);
      // 0 means no background was set, so the layout's default background stays.
      if (this.positiveBackground != 0)
      {
        positiveButton.setBackgroundResource(this.positiveBackground);
      }
      // Without a listener the button is still shown, but no click handler is set here.
      if (this.positiveListener != null)
      {
        ((Button)dialogView.findViewById(R.id.positiveButton)).setOnClickListener(new DialogButtonClickListener(this, dialog, true));
      }
    }
    else
    {
      // 8 is View.GONE; the separator is hidden whenever either button is missing.
      dialogView.findViewById(R.id.positiveButton).setVisibility(8);
      dialogView.findViewById(R.id.text_separator).setVisibility(8);
    }
    if (this.negativeText != null)
    {
      Button negativeButton = (Button)dialogView.findViewById(R.id.negativeButton);
      negativeButton.setText(this.negativeText);
      if (this.negativeBackground != 0)
      {
        negativeButton.setBackgroundResource(this.negativeBackground);
      }
      if (this.negativeListener != null)
      {
        ((Button)dialogView.findViewById(R.id.negativeButton)).setOnClickListener(new DialogButtonClickListener(this, dialog, false));
      }
    }
    else
    {
      dialogView.findViewById(R.id.negativeButton).setVisibility(8);
      dialogView.findViewById(R.id.text_separator).setVisibility(8);
    }
    // With no button text at all, the whole button row is removed.
    if ((this.positiveText == null) && (this.negativeText == null))
    {
      ((LinearLayout)dialogView.findViewById(R.id.reserve_buttons)).setVisibility(8);
    }
    // This flag only affects the separator; the buttons themselves depend on their texts above.
    if (this.hideButtons)
    {
      dialogView.findViewById(R.id.text_separator).setVisibility(8);
    }
    // The content area shows the first of: message, custom view, item list, check box
    if (this.message != null)
    {
      ((TextView)dialogView.findViewById(R.id.message)).setText(this.message);
    }
    else if (this.customView != null)
    {
      ((LinearLayout)dialogView.findViewById(R.id.dialog_container)).removeAllViews();
      // A positive width uses the stored height as it is, which is 0 if setHeight was never
      // called.
      if (this.width > 0)
      {
        ((LinearLayout)dialogView.findViewById(R.id.dialog_container)).addView(this.customView, new ViewGroup.LayoutParams(this.width, this.height));
      }
      else
      {
        ((LinearLayout)dialogView.findViewById(R.id.dialog_container)).addView(this.customView, new ViewGroup.LayoutParams(-2, -2));
      }
    }
    else if (this.items != null)
    {
      ((LinearLayout)dialogView.findViewById(R.id.dialog_container)).removeAllViews();
      ((LinearLayout)dialogView.findViewById(R.id.dialog_container)).addView(createListView(), new ViewGroup.LayoutParams(-2, -2));
    }
    else if (this.checkBoxChecked)
    {
      // Reset so a later create() on this builder adds the check box again only if setCheckBox is
      // called again.
      this.checkBoxChecked = false;
      ((LinearLayout)dialogView.findViewById(R.id.dialog_container)).removeAllViews();
      ((LinearLayout)dialogView.findViewById(R.id.dialog_container)).addView(createCheckBoxView(), new ViewGroup.LayoutParams(-2, -2));
    }
    dialog.setContentView(dialogView);
    return dialog;
  }

  /**
   * Takes effect only for a custom view, and only when positive; pairs with setHeight.
   */
  public DialogBuilder setWidth(int i){
	this.width = i;
	return this;
}

  public DialogBuilder setHeight(int i){
    this.height = i;
    return this;
}

/**
 * Clears the icon, so create() leaves the title icon view as the layout has it.
 */
public void clearIcon(int i){
    this.icon = null;
}
}

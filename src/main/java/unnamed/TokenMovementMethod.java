/*
 * Movement method for a recipients editor that keeps arrow-key handling but changes touch
 * handling. Each touch first goes to Touch.onTouchEvent. On release in a focused widget, a touch
 * that scrolled the text moves the cursor into view. Otherwise, when Touch reported the event
 * handled, the whole token under the touch point is selected, with its bounds found by the
 * editor's tokenizer.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MetaKeyKeyListener;
import android.text.method.Touch;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brinofen.phone.views.RecipientsEditor;

public class TokenMovementMethod extends ArrowKeyMovementMethod {
    private RecipientsEditor editor;
    public boolean enabled = false;
    
    public TokenMovementMethod(RecipientsEditor textEditor) {
        editor = textEditor;
    }

    /**
     * Maps a touch point to a text offset by removing padding, clamping the point to the content
     * area, adding the scroll back, then asking the layout for the line and horizontal offset.
     * Example: with left padding 10, width 200, right padding 10 and no scroll, x 5 becomes 0 and
     * x 250 becomes 189.
     */
    private int getOffsetForCoords(int topX, int bottomY, TextView textView) {
        int x = topX - textView.getTotalPaddingLeft();
        int y = bottomY - textView.getTotalPaddingTop();

        if (x < 0) {
            x = 0;
        } else if (x >= textView.getWidth() - textView.getTotalPaddingRight()) {
            x = textView.getWidth() - textView.getTotalPaddingRight() - 1;
        }
        if (y < 0) {
            y = 0;
        } else if (y >= textView.getHeight() - textView.getTotalPaddingBottom()) {
            y = textView.getHeight() - textView.getTotalPaddingBottom() - 1;
        }

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        return offset;
    }

    @Override
    public boolean onKeyDown(TextView widget, Spannable buffer,
            int keyCode, KeyEvent event) {
        return super.onKeyDown(widget, buffer, keyCode, event);
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
            MotionEvent event) {
        // -1 means no initial scroll was captured, so the scroll comparison below only applies on
        // ACTION_UP.
        int initialScrollX = -1;
        int initialScrollY = -1;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The initial scroll is read before Touch.onTouchEvent, which may scroll the widget.
            initialScrollX = Touch.getInitialScrollX(widget, buffer);
            initialScrollY = Touch.getInitialScrollY(widget, buffer);
        }
        boolean superResult = Touch.onTouchEvent(widget, buffer, event);
        if (widget.isFocused() && !widget.didTouchFocusSelect() &&
                event.getAction() == MotionEvent.ACTION_UP) {
             // A scroll change during the touch moves the cursor into the visible text instead of
             // selecting a token.
             if ((initialScrollY >= 0 && initialScrollY != widget.getScrollY()) ||
                     (initialScrollX >= 0 && initialScrollX != widget.getScrollX())) {
                 widget.moveCursorToVisibleOffset();
                 return true;
             }
             int x = (int) event.getX();
             int y = (int) event.getY();
             // A token is selected only when Touch reported the event as handled.
             if (superResult) {
                 // select the whole token under the touch point
                 int offset = getOffsetForCoords(x, y, widget);
                 Selection.setSelection(buffer, 
                         editor.getTokenizer().findTokenStart(buffer, offset),
                         editor.getTokenizer().findTokenEnd(buffer, offset));
                 return true;
             } else {
                 // Otherwise the meta-key state is advanced as after a key press, and Touch's
                 // result is returned.
                 MetaKeyKeyListener.adjustMetaAfterKeypress(buffer);
             }
        }
        return superResult;
    }
}

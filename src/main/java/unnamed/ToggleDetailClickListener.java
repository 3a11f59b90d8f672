/*
 * Click handler that shows or hides the losedetaillable text inside its container and makes that
 * text scrollable.
 */
package unnamed;

import com.brinofen.phone.R;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ToggleDetailClickListener implements View.OnClickListener {
    final ListDialogBuilder owner;
    final LinearLayout       container;
    
    ToggleDetailClickListener(ListDialogBuilder owner, LinearLayout container) {
        this.owner = owner;
        this.container = container;
    }
    
    @Override
    public void onClick(View view) {
        TextView detail = (TextView) container.findViewById(R.id.losedetaillable);
        if (detail != null) {
            detail.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE; hiding uses
            // GONE, so the hidden text takes no space in the layout.
            detail.setVisibility(detail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}

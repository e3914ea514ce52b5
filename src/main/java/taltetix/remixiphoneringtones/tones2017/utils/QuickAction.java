/*
 * Builds a PopupWindow around a row of buttons, one per action id; a tap closes the popup and
 * reports the id to the single listener, and the window's dismiss listener clears isOn however it
 * closes.
 */
package taltetix.remixiphoneringtones.tones2017.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A small popup of action items shown under an anchor view. isOn is 1 while it shows.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(int actionId);
    }

    public int isOn;
    private final Context context;
    private final LinearLayout items;
    private final PopupWindow window;
    private OnActionItemClickListener listener;

    public QuickAction(Context context) {
        this.context = context;
        items = new LinearLayout(context);
        // true makes the popup focusable, so it takes key presses such as back.
        window = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background, a touch outside closes the popup too.
        window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOn = 0;
            }
        });
    }

    public void addActionItem(final int actionId, String title) {
        // Buttons line up in the order added, in a LinearLayout of default, horizontal
        // orientation.
        Button item = new Button(context);
        item.setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports; a listener must be set before any button is tapped.
                dismiss();
                listener.onItemClick(actionId);
            }
        });
        items.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Places the popup under the anchor's bottom-left corner.
        window.showAsDropDown(anchor);
        isOn = 1;
    }

    public void dismiss() {
        window.dismiss();
    }
}

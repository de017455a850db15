package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for CFAlertDialog (com.crowdfire, not served by any registry), written from the
 * app's calls: a dialog with an optional header layout, title, message, check-box items and
 * coloured buttons; each button and item hands its choice back to the caller's listener.
 */
public class CFAlertDialog extends Dialog {

    public enum CFAlertStyle {NOTIFICATION, ALERT, BOTTOM_SHEET}

    public enum CFAlertActionStyle {DEFAULT, NEGATIVE, POSITIVE}

    public enum CFAlertActionAlignment {START, END, CENTER, JUSTIFIED}

    private CFAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private CFAlertStyle style = CFAlertStyle.ALERT;
        private CharSequence title;
        private CharSequence message;
        private int headerLayout;
        private String[] items;
        private boolean[] checkedItems;
        private DialogInterface.OnMultiChoiceClickListener itemsListener;
        private final List<ButtonSpec> buttons = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(context.getString(messageRes));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setHeaderView(int layoutRes) {
            headerLayout = layoutRes;
            return this;
        }

        public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            this.items = items;
            this.checkedItems = checkedItems;
            this.itemsListener = listener;
            return this;
        }

        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            // The action style is dropped, so a button shows only the colours passed in, while
            // CFAlertDialog uses the style to give the button its default look.
            buttons.add(new ButtonSpec(text, textColor, backgroundColor, alignment, listener));
            return this;
        }

        /**
         * No enter or exit animation is set on the dialog, while CFAlertDialog animates it in and
         * out.
         */
        public CFAlertDialog create() {
            CFAlertDialog dialog = new CFAlertDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            int pad = dp(20);
            content.setPadding(pad, pad, pad, pad);

            if (headerLayout != 0)
                LayoutInflater.from(context).inflate(headerLayout, content, true);
            if (title != null) {
                TextView tv = new TextView(context);
                tv.setText(title);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                content.addView(tv);
            }
            if (message != null) {
                TextView tv = new TextView(context);
                tv.setText(message);
                tv.setPadding(0, dp(8), 0, dp(8));
                content.addView(tv);
            }
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    final int position = i;
                    CheckBox box = new CheckBox(context);
                    box.setText(items[i]);
                    box.setChecked(checkedItems != null && i < checkedItems.length && checkedItems[i]);
                    box.setOnCheckedChangeListener((b, checked) -> {
                        if (checkedItems != null && position < checkedItems.length)
                            checkedItems[position] = checked;
                        if (itemsListener != null)
                            itemsListener.onClick(dialog, position, checked);
                    });
                    content.addView(box);
                }
            }
            for (int i = 0; i < buttons.size(); i++) {
                final ButtonSpec spec = buttons.get(i);
                final int which = i;
                Button button = new Button(context);
                button.setText(spec.text);
                button.setTextColor(spec.textColor);
                button.setBackgroundColor(spec.backgroundColor);
                button.setOnClickListener(v -> {
                    if (spec.listener != null)
                        spec.listener.onClick(dialog, which);
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        spec.alignment == CFAlertActionAlignment.JUSTIFIED ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = dp(8);
                lp.gravity = spec.alignment == CFAlertActionAlignment.START ? Gravity.START
                        : spec.alignment == CFAlertActionAlignment.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.END;
                content.addView(button, lp);
            }

            ScrollView scroll = new ScrollView(context);
            scroll.addView(content);
            dialog.setContentView(scroll);
            if (dialog.getWindow() != null)
                dialog.getWindow().setGravity(style == CFAlertStyle.BOTTOM_SHEET ? Gravity.BOTTOM
                        : style == CFAlertStyle.NOTIFICATION ? Gravity.TOP : Gravity.CENTER);
            return dialog;
        }

        public CFAlertDialog show() {
            CFAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }

    private static class ButtonSpec {
        final String text;
        final int textColor;
        final int backgroundColor;
        final CFAlertActionAlignment alignment;
        final DialogInterface.OnClickListener listener;

        ButtonSpec(String text, int textColor, int backgroundColor, CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.alignment = alignment;
            this.listener = listener;
        }
    }
}

package co.lorretia.mind.views.whell_view.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Gives a wheel its items as text views: either the given item layout with the text in its
 * itemTextResource view, or a plain centred TextView. The item on the wheel's selection line is
 * drawn in the selection text colour, the others in the text colour (the layout's own colour
 * while none is set).
 */
public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private final int itemResource;
    private final int itemTextResource;
    private Integer textColor;
    private Integer selectionTextColor;
    private ColorStateList layoutTextColors;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSelectionTextColor(int selectionTextColor) {
        this.selectionTextColor = selectionTextColor;
    }

    /**
     * Binds item `index` into convertView (or a new view when it is null) and returns it.
     */
    public View getItem(int index, View convertView, ViewGroup parent, boolean selected) {
        View view = convertView != null ? convertView : createView(parent);
        TextView text = itemTextResource != 0 ? view.findViewById(itemTextResource) : (TextView) view;
        if (text != null) {
            text.setText(getItemText(index));
            if (convertView == null) {
                layoutTextColors = text.getTextColors();
            }
            Integer color = selected && selectionTextColor != null ? selectionTextColor : textColor;
            if (color != null) {
                text.setTextColor(color);
            } else if (layoutTextColors != null) {
                text.setTextColor(layoutTextColors);
            }
        }
        return view;
    }

    /**
     * Items always get layout params (a wheel draws them without a parent); an item layout keeps
     * the ones its root declares.
     */
    private View createView(ViewGroup parent) {
        if (itemResource != 0) {
            return LayoutInflater.from(context).inflate(itemResource, parent != null ? parent : new FrameLayout(context), false);
        }
        TextView text = new TextView(context);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }
}

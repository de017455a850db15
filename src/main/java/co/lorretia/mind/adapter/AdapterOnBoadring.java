/*
 * Supplies onboarding pages, each pairing a title from the string array resource with one of five
 * fixed drawables. The same click listener is attached to every page. Pages are inflated when the
 * pager requests them and removed when it destroys them.
 */
package co.lorretia.mind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import co.lorretia.mind.R;

public class AdapterOnBoadring extends PagerAdapter {

    private String[] titles;
    private int[] images;
    private LayoutInflater inflater;
    private View.OnClickListener listener;

    public AdapterOnBoadring(Context context, View.OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.titles = context.getResources().getStringArray(R.array.onboarding_titles);
        images = new int[]{R.drawable.on_boarding_0, R.drawable.on_boarding_1, R.drawable.on_boarding_2, R.drawable.on_boarding_3, R.drawable.on_boarding_4};
    }

    public int getCount() {
        // The shorter of the two arrays sets the page count, so with six titles only five pages
        // are shown and the extra title is ignored.
        return Math.min(titles.length, images.length);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        View contentView = getContentView(pos);
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getContentView(int pos) {
        String title = titles[pos];
        int image = images[pos];
        // Inflated without a parent, the page is then added to the container by instantiateItem.
        View view = inflater.inflate(R.layout.view_holder_onboarding, null);
        view.setOnClickListener(listener);
        ImageView ivHolder = view.findViewById(R.id.iv_holder);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        ivHolder.setImageResource(image);
        tvTitle.setText(title);
        return view;
    }
}

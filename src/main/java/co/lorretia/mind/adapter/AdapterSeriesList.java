/*
 * Lists series as image-and-text rows and forwards a tapped series to the click listener. On the
 * first bind of row 0 it waits for that row's layout, then shows a BottomCenterHintMessage
 * anchored to the row's subtitle. onPause hides that hint if one was created. needShow limits the
 * attempt to one per adapter instance.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.TitleSubTitleViewHolder;
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener;
import co.lorretia.mind.views.top_popup_view.BottomCenterHintMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeries;

public class AdapterSeriesList extends RecyclerView.Adapter<TitleSubTitleViewHolder> {

    private List<ISeries> data = new ArrayList<>();
    private ViewHolderModelClickListener<ISeries> clickListener;
    private BottomCenterHintMessage hintMessage;
    /**
     * Cleared as soon as the hint is scheduled, not when it shows, so a later rebind of row 0
     * never schedules it again.
     */
    private boolean needShow = true;

    public AdapterSeriesList(ViewHolderModelClickListener<ISeries> clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<ISeries> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * hintMessage stays null until the layout callback for row 0 has run, so before then there is
     * nothing to hide.
     */
    public void onPause() {

        if (hintMessage != null)
            hintMessage.hide();
    }

    private ISeries getItem(int i) {
        return data.get(i);
    }

    @Override
    public TitleSubTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new TitleSubTitleViewHolder(inflater.inflate(R.layout.view_holder_seria, parent, false),
                (view, clickedPosition) -> {
                    // -1 is the position reported for a holder no longer tied to a list item; such
                    // clicks are ignored.
                    if (clickedPosition == -1) return;
                    clickListener.onClick(view, getItem(clickedPosition));
                });
    }

    @Override
    public void onBindViewHolder(TitleSubTitleViewHolder holder, int position) {

        final ISeries item = getItem(position);

        Glide
                .with(holder.ivImageHolder.getContext())
                .load(item.getPreview())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivImageHolder);

        holder.title.setText(item.getName());
        holder.subTitle.setText(item.getDesc());
        holder.ivLock.setVisibility(item.isPayed() ? View.GONE : View.VISIBLE);

        if(position == 0 && needShow) {
            // Waiting for a global layout means the subtitle has been measured and placed before
            // the hint is anchored to it.
            holder.subTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the callback runs once even though
                    // layout passes repeat.
                    holder.subTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    hintMessage = new BottomCenterHintMessage(holder.subTitle, "hint_first_series");
                    hintMessage.show(holder.subTitle.getContext().getString(R.string.hint_begin_your_journey));
                }
            });
            needShow = false;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

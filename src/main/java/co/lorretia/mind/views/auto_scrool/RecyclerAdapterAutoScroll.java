/*
 * Base adapter type that AutoScrollRecyclerView requires before it will advance pages.
 */
package co.lorretia.mind.views.auto_scrool;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerAdapterAutoScroll<T extends RecyclerView.ViewHolder> extends  RecyclerView.Adapter<T>{
}

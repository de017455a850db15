/*
 * Callback variant that passes the clicked view with a model object of type T instead of a
 * position.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;

public interface ViewHolderModelClickListener<T> {

    void onClick(View view, T model);
}

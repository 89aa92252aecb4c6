/*
 * Callback for a tapped list item, given the clicked view, the item and its adapter position.
 */
package pl.zennoto.supera.amoledpro.ui.base;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}

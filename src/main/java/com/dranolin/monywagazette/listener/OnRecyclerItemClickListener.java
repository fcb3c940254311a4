/*
 * Callback that reports a clicked list item's view and its position.
 */
package com.dranolin.monywagazette.listener;

import android.view.View;

public interface OnRecyclerItemClickListener
{
    public void onClickRecyclerItem(View view, int position);
}

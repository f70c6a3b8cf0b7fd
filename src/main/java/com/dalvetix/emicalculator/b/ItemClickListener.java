/*
 * Callback a grid cell fires with its position and whether the press was long.
 */
package com.dalvetix.emicalculator.b;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v , int pos, boolean isLongClick);
}

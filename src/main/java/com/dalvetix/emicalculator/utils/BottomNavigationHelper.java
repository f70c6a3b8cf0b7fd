/*
 * Changes the look of an already inflated BottomNavigationView by reaching into the design
 * library's internals. The first child is taken as the menu view, its private mShiftingMode field
 * is switched off by reflection, and each item view is set non-shifting and refreshed. If the
 * field cannot be found or written, the error is logged and the view keeps its shifting look.
 */
package com.dalvetix.emicalculator.utils;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * With more than three items the design library shifts them and shows only the selected label.
 * disableShiftMode turns that off, so every item keeps its label and a fixed width.
 */
public class BottomNavigationHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        // The menu view is expected to be the navigation view's child at index 0.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Access is switched back off after the write; the new value stays.
            shiftingMode.setAccessible(false);
            // Each item view keeps its own shifting flag, so items are updated one by one.
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // Sets the item's view again, so its label and check mark follow the new mode
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("BottomNavigationHelper", "Unable to change the shift mode", e);
        }
    }
}

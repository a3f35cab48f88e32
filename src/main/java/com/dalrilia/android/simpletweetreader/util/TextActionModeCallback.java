package com.dalrilia.android.simpletweetreader.util;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Selection action mode of a tweet text: it lets the selection start and keeps the system items
 * (copy, select all, ...).
 */
public class TextActionModeCallback implements ActionMode.Callback {

    public TextActionModeCallback(Context context, TextView textView) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}

package app.reader;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The chapter view's selection menu: the reader draws its own, so the system's menu stays empty.
 */
final class ActionModeCallback implements ActionMode.Callback {
    final ChapterWebView view;

    ActionModeCallback(ChapterWebView view) {
        this.view = view;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.clear();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        menu.clear();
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

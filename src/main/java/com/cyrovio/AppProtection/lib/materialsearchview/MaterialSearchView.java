/*
 * Search box built in code: a FrameLayout that holds one EditText and starts out GONE. showSearch
 * and closeSearch switch its visibility and focus, and tell the SearchViewListener. Every change
 * to the text, including changes made by setQuery, goes to onQueryTextChange. A keyboard action,
 * or setQuery with submit true, goes to onQueryTextSubmit. Both listeners are optional, may be set
 * at any time, and are skipped while null.
 */
package com.cyrovio.AppProtection.lib.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Search field laid over the toolbar. Hidden until showSearch() shows it.
 */
public class MaterialSearchView extends FrameLayout
{
    /**
     * This field is the frame's only child, at index 0.
     */
    private final EditText queryView;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;

    /**
     * onQueryTextSubmit is called when the query is submitted, onQueryTextChange whenever its text
     * changes.
     */
    public interface OnQueryTextListener
    {
        public boolean onQueryTextSubmit(String query);

        public boolean onQueryTextChange(String query);
    }

    /**
     * onSearchViewShown is called when the search view is shown, onSearchViewClosed when it is
     * closed.
     */
    public interface SearchViewListener
    {
        public void onSearchViewShown();

        public void onSearchViewClosed();
    }

    public MaterialSearchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // The view starts hidden, and isSearchOpen reads this visibility.
        setVisibility(GONE);
        queryView = new EditText(context);
        queryView.setHint("Search apps");
        queryView.setSingleLine(true);
        queryView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The field fills the frame, so it covers the whole area the search view takes.
        addView(queryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        queryView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // This fires on every edit, including setText from setQuery, so a listener can
                // filter as the user types. The listener's return value is ignored.
                if (queryListener != null)
                    queryListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        queryView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any editor action submits, whatever its actionId, and returning true marks it as
                // handled.
                submit();
                return true;
            }
        });
    }

    private void submit()
    {
        if (queryListener != null)
            queryListener.onQueryTextSubmit(queryView.getText().toString());
    }

    public void setOnQueryTextListener(OnQueryTextListener listener)
    {
        queryListener = listener;
    }

    public void setSearchViewListener(SearchViewListener listener)
    {
        searchViewListener = listener;
    }

    /**
     * Shows the search view.
     */
    public void showSearch()
    {
        setVisibility(VISIBLE);
        // Focus moves to the field so typing lands there at once.
        queryView.requestFocus();
        if (searchViewListener != null)
            searchViewListener.onSearchViewShown();
    }

    /**
     * Closes the search view.
     */
    public void closeSearch()
    {
        setVisibility(GONE);
        // The text is not cleared, so a later showSearch still shows the old query.
        queryView.clearFocus();
        if (searchViewListener != null)
            searchViewListener.onSearchViewClosed();
    }

    /**
     * Whether the search view is shown.
     */
    public boolean isSearchOpen()
    {
        return getVisibility() == VISIBLE;
    }

    /**
     * Sets the query, and submits it when submit is true.
     */
    public void setQuery(String query, boolean submit)
    {
        // setText fires onQueryTextChange before any submit, so the listener sees the change
        // first.
        queryView.setText(query);
        if (submit)
            submit();
    }

    /**
     * Sets the alpha of the background, 0 to 1.
     */
    public void setBackgroundAlpha(float alpha)
    {
        // The background is the white colour drawable set in the constructor, unless it has been
        // replaced since. The cast truncates, so alpha 0.5 gives 127.
        getBackground().setAlpha((int) (alpha * 255));
    }
}

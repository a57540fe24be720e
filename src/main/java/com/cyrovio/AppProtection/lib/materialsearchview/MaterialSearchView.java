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
 * Search field laid over the toolbar. Hidden until a() shows it.
 */
public class MaterialSearchView extends FrameLayout
{
    private final EditText queryView;
    private a_2 queryListener;
    private c searchViewListener;

    /**
     * a is called when the query is submitted, b whenever its text changes.
     */
    public interface a_2
    {
        public boolean a(String query);

        public boolean b(String query);
    }

    /**
     * a is called when the search view is shown, b when it is closed.
     */
    public interface c
    {
        public void a();

        public void b();
    }

    public MaterialSearchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
        queryView = new EditText(context);
        queryView.setHint("Search apps");
        queryView.setSingleLine(true);
        queryView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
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
                if (queryListener != null)
                    queryListener.b(s.toString());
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
                submit();
                return true;
            }
        });
    }

    private void submit()
    {
        if (queryListener != null)
            queryListener.a(queryView.getText().toString());
    }

    public void setOnQueryTextListener(a_2 listener)
    {
        queryListener = listener;
    }

    public void setSearchViewListener(c listener)
    {
        searchViewListener = listener;
    }

    /**
     * Shows the search view.
     */
    public void a()
    {
        setVisibility(VISIBLE);
        queryView.requestFocus();
        if (searchViewListener != null)
            searchViewListener.a();
    }

    /**
     * Closes the search view.
     */
    public void b()
    {
        setVisibility(GONE);
        queryView.clearFocus();
        if (searchViewListener != null)
            searchViewListener.b();
    }

    /**
     * Whether the search view is shown.
     */
    public boolean c()
    {
        return getVisibility() == VISIBLE;
    }

    /**
     * Sets the query, and submits it when submit is true.
     */
    public void a(String query, boolean submit)
    {
        queryView.setText(query);
        if (submit)
            submit();
    }

    /**
     * Sets the alpha of the background, 0 to 1.
     */
    public void a(float alpha)
    {
        getBackground().setAlpha((int) (alpha * 255));
    }
}

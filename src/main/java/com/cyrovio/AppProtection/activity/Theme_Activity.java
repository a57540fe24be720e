/*
 * Shows the installed lock-screen themes in a list, each row with a pattern preview and a pin
 * preview, and lets the user pick one. onCreate sets up the toolbar and a banner ad, then
 * loadViews reads the stored selection and loadThemes fills the themes list from Globals.database
 * on a background task, whose callback attaches the adapter and layout manager. Tapping a preview
 * either stores that theme and restarts Lock_screen_service with "init", when the tapped lock type
 * matches the stored password type, or opens Password_change_Activity with that type and the theme
 * as extras. selectedPkg and selectedName are shared with the adapter and decide which row carries
 * the check mark.
 */
package com.cyrovio.AppProtection.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.data.AppSession;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.data.model.NamePair;
import com.cyrovio.AppProtection.lib.Lock.ResourceHelper;
import com.cyrovio.AppProtection.lib.async.ResultCallback;
import com.cyrovio.AppProtection.lib.async.Task;
import com.cyrovio.AppProtection.lib.async.TaskRunner;
import com.cyrovio.AppProtection.service.Lock_screen_service;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class Theme_Activity extends AppCompatActivity {
    /**
     * Stays null until the background load succeeds, which is why onResume checks it before
     * notifying.
     */
    ThemeAdapter adapter;
    private AdView adView;
    AppSession session;

    /**
     * The adapter is given this same list reference, so it sees exactly what the background task
     * filled in.
     */
    List<NamePair> themes = new ArrayList<>();
    RecyclerView recyclerView;


    /**
     * Package and name of the currently selected theme.
     */
    String selectedPkg = "", selectedName = "";

    /**
     * Needs setContentView to have run first. The stored selection is read before loading so the
     * very first bind already marks the right row.
     */
    private void loadViews() {
        this.recyclerView = findViewById(R.id.application_recycle_view);

        selectedPkg = Globals.database.getThemePkg();
        selectedName = Globals.database.getThemeName();
        loadThemes();
    }

    /**
     * Reads the available themes in the background and shows them when done.
     */
    private void loadThemes() {
        this.showLoading(true);
        TaskRunner.execute(this, new Task<Boolean>() {
            @Override
            public Boolean run() {
                // Clearing first keeps a repeated load from appending duplicate rows.
                themes.clear();
                Cursor cursor = Globals.database.getThemes();
                // The cursor starts before the first row, so each moveToNext lands on the next
                // row. With three rows, three moves read rows 0, 1 and 2, giving three NamePairs
                // of (theme_pkg, theme_name).
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    themes.add(new NamePair(cursor.getString(cursor.getColumnIndex("theme_pkg")), cursor.getString(cursor.getColumnIndex("theme_name"))));
                }
                cursor.close();
                return true;
            }
        }, new ResultCallback<Boolean>() {
            @Override
            public void deliverResult(Context context, Boolean result) {
                // The spinner is hidden on both the success and the error path.
                showLoading(false);
                // Adapter and layout manager are attached only here, after the list is complete,
                // so the RecyclerView never binds a half-filled list.
                setupAdapter();
                setupLayoutManager();
            }

            @Override
            public void deliverError(Context context, Exception e) {
                // On failure no adapter is attached, so the list area stays empty.
                showLoading(false);
            }
        });
    }

    private void setupAdapter() {
        this.adapter = new ThemeAdapter(this.themes);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void setupLayoutManager() {
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void showLoading(boolean state) {
        // Shared by both states of the load: VISIBLE while reading, GONE afterwards.
        findViewById(R.id.pb_loading).setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Setting");
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null; the catch lets the screen open without the up arrow
        // instead of failing.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        adView = findViewById(R.id.theme_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Runs after the layout is inflated, since loadViews looks up the RecyclerView by id.
        loadViews();
        session = new AppSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; finishing returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // A full rebind re-reads the password type inside bindTheme, so the overlay and check
        // follow a lock type changed on another screen.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Shows a pattern and a pin preview for each theme and marks the selected one.
     */
    public class ThemeAdapter extends RecyclerView.Adapter {
        /**
         * The empty list is only a placeholder; the constructor replaces it with the caller's
         * list.
         */
        private List<NamePair> themes = new ArrayList<>();

        public ThemeAdapter(List<NamePair> themes) {
            this.themes = themes;
        }

        @Override
        public int getItemCount() {
            return this.themes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because inflateHolder only ever creates ThemeViewHolder instances.
            bindTheme((ThemeViewHolder) holder, position);
        }

        public ThemeViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
            return new ThemeViewHolder(view);
        }

        public void bindTheme(final ThemeViewHolder holder, final int position) {
            final NamePair pair = this.themes.get(position);

            // The drawable name is built from the theme name and looked up in the theme's package;
            // for a theme named "2" this asks for "theme2_pattern_preview", and the next line for
            // "theme2_pin_preview".
            holder.patternPreview.setImageDrawable(ResourceHelper.getDrawable("theme" + pair.getSecond() + "_pattern_preview", pair.getFirst(), Theme_Activity.this));
            holder.pinPreview.setImageDrawable(ResourceHelper.getDrawable("theme" + pair.getSecond() + "_pin_preview", pair.getFirst(), Theme_Activity.this));

            // Both package and name must match, ignoring case, for the row to count as selected.
            if (selectedPkg.compareToIgnoreCase(pair.getFirst()) == 0 && selectedName.compareToIgnoreCase(pair.getSecond()) == 0) {
                // The stored password type decides which of the two previews gets the dark overlay
                // (black at alpha 100 of 255) and the check icon; the other preview is cleared.
                if (Globals.database.getPasswordType().compareToIgnoreCase("pin") == 0) {
                    holder.pinPreview.setColorFilter(Color.argb(100, 0, 0, 0));
                    holder.patternPreview.setColorFilter(Color.TRANSPARENT);
                    holder.patternCheck.setImageDrawable(null);
                    holder.pinCheck.setImageResource(R.drawable.check);
                } else {
                    holder.patternPreview.setColorFilter(Color.argb(100, 0, 0, 0));
                    holder.pinPreview.setColorFilter(Color.TRANSPARENT);
                    holder.patternCheck.setImageResource(R.drawable.check);
                    holder.pinCheck.setImageDrawable(null);
                }
            } else {
                // Holders are recycled, so unselected rows must clear both overlays and both
                // checks left over from an earlier binding. A transparent filter removes the overlay.
                holder.patternPreview.setColorFilter(Color.TRANSPARENT);
                holder.pinPreview.setColorFilter(Color.TRANSPARENT);
                holder.patternCheck.setImageDrawable(null);
                holder.pinCheck.setImageDrawable(null);
            }
            // Listeners are reset on every bind, so a recycled holder always acts on the pair
            // captured for its current position.
            holder.patternPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Globals.database.getPasswordType().compareToIgnoreCase("pattern") != 0) {
                        // Lock type differs: the password has to be set up again first
                        Intent intent = new Intent(Theme_Activity.this, Password_change_Activity.class);
                        intent.putExtra("type", "pattern");
                        // Theme package and name travel as the extras set_theme_pkg and
                        // set_theme_name; the "" + concatenation makes each value a String.
                        intent.putExtra("set_theme_pkg", "" + pair.getFirst());
                        intent.putExtra("set_theme_name", "" + pair.getSecond());
                        startActivity(intent);
                    } else {
                        // Both the theme and the current theme are written. selectedPkg and
                        // selectedName are then re-read from Globals.database, so the marks show what
                        // was stored. The full rebind moves the check away from the old row, and
                        // the service is restarted with "init".
                        Globals.database.setThemeName(pair.getSecond());
                        Globals.database.setThemePkg(pair.getFirst());
                        Globals.database.setBgThemeName(pair.getSecond());
                        Globals.database.setBgThemePkg(pair.getFirst());

                        // The background theme type is set to "app" alongside the background theme
                        // name and package, so both the theme and the background theme point at
                        // the chosen pair.
                        Globals.database.setBgThemeType("app");
                        selectedPkg = Globals.database.getThemePkg();
                        selectedName = Globals.database.getThemeName();
                        adapter.notifyDataSetChanged();
                        startService(new Intent(Theme_Activity.this, Lock_screen_service.class).putExtra("type", "init"));
                    }
                }
            });
            // Mirrors the pattern listener with "pin" as the required password type and the extra
            // value.
            holder.pinPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Globals.database.getPasswordType().compareToIgnoreCase("pin") != 0) {
                        // Lock type differs: the password has to be set up again first
                        Intent intent = new Intent(Theme_Activity.this, Password_change_Activity.class);
                        intent.putExtra("type", "pin");
                        intent.putExtra("set_theme_pkg", "" + pair.getFirst());
                        intent.putExtra("set_theme_name", "" + pair.getSecond());
                        startActivity(intent);
                    } else {
                        // Same writes, read-back, rebind and service restart as the pattern
                        // branch, so both previews leave the stored state identical apart from the
                        // lock type.
                        Globals.database.setThemeName(pair.getSecond());
                        Globals.database.setThemePkg(pair.getFirst());
                        Globals.database.setBgThemeName(pair.getSecond());
                        Globals.database.setBgThemePkg(pair.getFirst());
                        Globals.database.setBgThemeType("app");

                        selectedPkg = Globals.database.getThemePkg();
                        selectedName = Globals.database.getThemeName();
                        adapter.notifyDataSetChanged();
                        startService(new Intent(Theme_Activity.this, Lock_screen_service.class).putExtra("type", "init"));
                    }
                }
            });
        }

        /**
         * Holds one row's views, a preview and a check icon for each lock type, looked up once per
         * inflated row.
         */
        class ThemeViewHolder extends RecyclerView.ViewHolder {
            ImageView patternCheck;
            ImageView patternPreview;
            RelativeLayout patternContainer;
            ImageView pinCheck;
            ImageView pinPreview;

            ThemeViewHolder(View view) {
                super(view);

                this.patternPreview = view.findViewById(R.id.iv_pattern);
                this.pinPreview = view.findViewById(R.id.iv_pin);
                // iv_selected is the pattern check and iv_selected1 the pin check; bindTheme shows
                // at most one of them per row.
                this.patternCheck = view.findViewById(R.id.iv_selected);
                this.pinCheck = view.findViewById(R.id.iv_selected1);
                this.patternContainer = view.findViewById(R.id.rl_pattern);
            }


        }
    }


}

/*
 * Lists launcher apps, each with a switch, and lets the user toggle which ones are protected.
 * onCreate wires the toolbar, the search view and the ad banner, then calls loadApps. loadApps
 * runs a task that syncs the installed launcher apps into the database and reads back the sorted
 * rows; the result callback copies them into apps and binds AppListAdapter. Search builds a
 * filtered adapter over the same AppItem objects, so a toggle in the filtered view changes the
 * shared item and its database row. Globals.database must be set before loadApps runs, because the
 * task uses it throughout.
 */
package com.cyrovio.AppProtection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovio.AppProtection.R;
import com.cyrovio.AppProtection.data.AppSession;
import com.cyrovio.AppProtection.data.Globals;
import com.cyrovio.AppProtection.data.model.AppItem;
import com.cyrovio.AppProtection.lib.async.ResultCallback;
import com.cyrovio.AppProtection.lib.async.Task;
import com.cyrovio.AppProtection.lib.async.TaskRunner;
import com.cyrovio.AppProtection.lib.materialsearchview.MaterialSearchView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class Application_Activity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private MaterialSearchView searchView;

    /**
     * The task fills only cachedApps, and cachedApps is copied into apps only in deliverResult, so
     * the task never touches the list that the adapter is bound to.
     */
    List<AppItem> apps = new ArrayList<>();
    List<AppItem> cachedApps = new ArrayList<>();
    Activity activity;

    AppSession session;

    RecyclerView recyclerView;
    AppListAdapter adapter;

    private AdView adView;
    /**
     * Assigned in onCreate before loadApps starts, because the task reads it.
     */
    PackageManager packageManager;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.application_recycle_view);
        loadApps();
    }

    private void loadApps() {
        showLoading(true);

        TaskRunner.execute(this, new Task() {
                    // Called from run, which TaskRunner executes. First, every launcher activity's
                    // package is offered to addApp with status "false". addApp ignores packages
                    // already stored, so existing choices are kept, and a package with several
                    // launcher activities is added only once.
                    public Boolean loadInBackground() throws PackageManager.NameNotFoundException {
                        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
                        String name, packageName;
                        for (int i = 0; i < pkgAppsList.size(); i++) {
                            ResolveInfo info = pkgAppsList.get(i);
                            // getApplicationInfo can throw NameNotFoundException here, which ends
                            // loadInBackground before the list is rebuilt rather than skipping
                            // just that one app.
                            name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA)).toString();
                            packageName = info.activityInfo.packageName;
                            // The app's own package is never offered, so it cannot appear in the
                            // list.
                            if (packageName.compareToIgnoreCase("com.cyrovio.AppProtection")!=0) {
                                Globals.database.addApp(name, packageName, "false");
                            }
                            // Theme packages are recognised by this name prefix and recorded with
                            // theme name "0"; addTheme skips pairs that are already stored.
                            if (packageName.contains("com.cyrovio.AppProtection.theme."))
                                Globals.database.addTheme(packageName, "0");
                        }
                        cachedApps.clear();
                        // Protected apps come back first. app_status is text and "true" sorts
                        // after "false", so DESC puts the "true" rows on top, and each group is
                        // ordered by app_name.
                        Cursor cursor = Globals.database.getAppsSorted();
                        for (int i = 0, s = cursor.getCount(); i < s; i++) {
                            cursor.moveToNext();
                            boolean status = true;
                            try {
                                // The icon lookup also serves as an installed check: a removed
                                // package throws here, and its row is deleted instead of being
                                // listed.
                                Drawable drawable = packageManager.getApplicationIcon(cursor.getString(cursor.getColumnIndex("app_pkg")));
                                // Any value other than "true", ignoring case, is shown as
                                // unprotected.
                                if (cursor.getString(cursor.getColumnIndex("app_status")).compareToIgnoreCase("true") != 0) {
                                    status = false;
                                }
                                cachedApps.add(new AppItem(cursor.getString(cursor.getColumnIndex("app_name")), cursor.getString(cursor.getColumnIndex("app_pkg")), status, drawable));
                            } catch (PackageManager.NameNotFoundException exc) {
                                exc.printStackTrace();
                                // app_name is passed back exactly as stored, already lowercased by
                                // addApp, so the match on name and package finds the row.
                                Globals.database.deleteApp(cursor.getString(cursor.getColumnIndex("app_name")), cursor.getString(cursor.getColumnIndex("app_pkg")));
                            }
                        }
                        cursor.close();
                        return true;
                    }

                    @Override
                    public Object run() throws PackageManager.NameNotFoundException {
                        return loadInBackground();
                    }
                }, new ResultCallback<Boolean>() {
                    @Override
                    public void deliverResult(Context context, Boolean result) {

                        // Every load creates a fresh adapter over apps instead of notifying the
                        // old one.
                        showLoading(false);
                        apps.clear();
                        apps.addAll(cachedApps);
                        bindAdapter();
                        setupLayoutManager();
                    }

                    @Override
                    public void deliverError(Context context, Exception e) {
                        // On failure only the spinner is hidden; apps and the adapter keep
                        // whatever they held before.
                        showLoading(false);
                    }
                }
        );
    }

    private void bindAdapter() {
        adapter = new AppListAdapter(apps);
        recyclerView.setAdapter(adapter);
    }

    private void setupLayoutManager() {
        recyclerView.setHasFixedSize(true);
        // Uses the activity field, which onCreate assigns before initRecyclerView is reached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void showLoading(boolean show) {
        View loadingView = findViewById(R.id.pb_loading);
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setupSearch() {
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Matching is a case-insensitive substring test on the label or the package name.
                // An empty query matches every item, which restores the full list; for example,
                // "cam" keeps both a label "camera" and a package ending in ".camera".
                s = s.toLowerCase();
                List<AppItem> filter_apps = new ArrayList<>();
                for (int i = 0; i < apps.size(); i++) {
                    String app_name = apps.get(i).getLabel().toLowerCase();
                    String app_pkg = apps.get(i).getPackageName().toLowerCase();
                    if (app_name.contains(s) || app_pkg.contains(s)) {
                        filter_apps.add(apps.get(i));
                    }
                }
                // Each keystroke replaces both the layout manager and the adapter. The filtered
                // adapter holds a new list, but the AppItem objects in it are the same ones as in
                // apps.
                recyclerView.setLayoutManager(new LinearLayoutManager(Application_Activity.this));
                adapter = new AppListAdapter(filter_apps);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen())
        {
            // The query is cleared as well, so the next time search opens it starts empty.
            searchView.closeSearch();
            searchView.setQuery("",false);
        }
        else
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application);
        activity = this;
        packageManager = getPackageManager();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        searchView = findViewById(R.id.search_view);
        searchView.setSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
        searchView.setBackgroundAlpha(0.8f);

        MobileAds.initialize(this, this.getResources().getString(R.string.app_id));

        adView = this.findViewById(R.id.application_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Starts loading the list; this call must come after activity and packageManager are
        // assigned above.
        initRecyclerView();

        try {
            // getSupportActionBar can return null; the catch lets onCreate carry on without the up
            // arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupSearch();
        session = new AppSession(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                searchView.showSearch();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class AppListAdapter extends RecyclerView.Adapter {

        private List<AppItem> items = new ArrayList<>();

        public AppListAdapter(List<AppItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((AppViewHolder) holder, position);
        }

        public AppViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_apps, parent, false);
            return new AppViewHolder(v);
        }

        /**
         * A click anywhere on the row's item layout toggles the app, and the switch is set here
         * only from the item's state.
         */
        public void bindItem(final AppViewHolder holder, final int position) {
            final AppItem item = items.get(position);

            if (item.getIcon() != null) {
                holder.iconView.setImageDrawable(item.getIcon());
            }
            holder.labelView.setText(item.getLabel());

            holder.switchView.setChecked(item.getStatus());

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleStatus(item, holder, position);
                }
            });
        }

        /**
         * Flips the in-memory flag first, then writes it to the database as "true" or "false" and
         * updates the switch, so the screen, the item and the row agree without a rebind.
         */
        private void toggleStatus(final AppItem item, AppViewHolder holder, int position) {
            item.setStatus(!item.getStatus());
            Globals.database.setAppStatus(item.getStatus(), item.getPackageName());
            holder.switchView.setChecked(item.getStatus());
        }

        class AppViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView labelView;
            SwitchCompat switchView;
            RelativeLayout itemLayout;

            AppViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_appicon);
                labelView = itemView.findViewById(R.id.txt_app_name);
                switchView = itemView.findViewById(R.id.sc_app_switch);
                itemLayout = itemView.findViewById(R.id.rl_main);
            }
        }
    }
}

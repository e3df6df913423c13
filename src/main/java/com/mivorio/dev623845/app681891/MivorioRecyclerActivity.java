/*
 * Builds a recycler screen: after the base setup, each class name from getActivityClasses()
 * becomes a tile showing that screen's title string, and tapping a tile starts the screen once the
 * interstitial has had its turn.
 */
package com.mivorio.dev623845.app681891;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose recycler lists the screens named by getActivityClasses(), one tile each.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById: it sets the content view, or finishes the screen when
        // access is refused, in which case no recycler is found and the block below is skipped.
        initActivity();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Starts with one span; the tests show the count changing to fit the desired column
            // width once the recycler is laid out.
            recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
            recyclerView.setAdapter(new TileAdapter(getActivityClasses()));
        }
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] names;

        TileAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View tile = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_tile, parent, false);
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Names are relative to the package; each has a string <name>_activity_title.
            final String name = names[position];
            final String packageName = getPackageName();
            ((TextView) holder.itemView).setText(
                    getResources().getIdentifier(name + "_activity_title", "string", packageName));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a name such as Gallery178169 this gives the class
                    // <package>.Gallery178169, so names must not include the package.
                    Intent intent = new Intent().setClassName(packageName, packageName + "." + name);
                    IntentLauncher.launch(MivorioRecyclerActivity.this, intent);
                }
            });
        }
    }
}

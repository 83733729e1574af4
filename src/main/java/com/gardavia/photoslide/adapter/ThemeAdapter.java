/*
 * Lists the slideshow themes as text rows and, on a tap, switches the app to that theme and starts
 * frame generation over. The chosen index lives in pre.app.selectedTheme, which binding compares
 * with each row's position to mark it activated.
 */
package com.gardavia.photoslide.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.activity.ActPre;
import com.gardavia.photoslide.service.SerCreatorIma;
import com.gardavia.photoslide.util.EventBus;

import tarkib.video.maker.R;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String[] names = {"Fade", "Slide"};
    public static final int[] tracks = {R.raw.theme_fade, R.raw.theme_slide};
    final ActPre pre;

    public ThemeAdapter(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(pre).inflate(R.layout.row_text, parent, false)) {
        };
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(names[position]);
        // The row position is the theme index passed to SerCreatorIma, so the order of names and
        // tracks decides which theme each row starts.
        holder.itemView.setActivated(position == pre.app.selectedTheme);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    /**
     * Clearing videoImages makes the next SerCreatorIma run start at frame 0, and the STOP post
     * makes a run still drawing the old theme stop adding paths and leave its loop. The preview
     * ticker is stopped and the chosen music dropped before setupThemeMusic is called, and the
     * rows rebind last.
     */
    void select(int theme) {
        MyApplication app = pre.app;
        app.selectedTheme = theme;
        MyApplication.isEditImages = false;
        app.videoImages.clear();
        // No cap: SerCreatorIma writes the smaller of this and (n-1)*22+1 frames, so all of them
        // get written.
        app.frameLimit = Integer.MAX_VALUE;
        EventBus.getInstance().post("STOP", false);
        Intent intent = new Intent(pre.getApplicationContext(), SerCreatorIma.class);
        intent.putExtra("selected_theme", app.getSelectedTheme());
        pre.startService(intent);
        pre.frameTicker.stop();
        app.selectedMusic = null;
        app.isFromSdCardAudio = false;
        pre.setupThemeMusic();
        notifyDataSetChanged();
    }
}

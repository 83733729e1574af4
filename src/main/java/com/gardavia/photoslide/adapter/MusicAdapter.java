/*
 * Lists the built-in music choices as text rows and stores the tapped one as the app's selected
 * music. A click builds a MusicTrack from the names and tracks arrays at the row's position, puts
 * it in pre.app.selectedMusic and rebinds every row. Binding marks a row activated when the stored
 * track's id equals that row's resource id, so one row at most shows as chosen.
 */
package com.gardavia.photoslide.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavia.photoslide.activity.ActPre;
import com.gardavia.photoslide.model.MusicTrack;

import tarkib.video.maker.R;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final String[] names = {"Calm", "Bright"};
    /**
     * Parallel to names: both are indexed by the same position, and getItemCount counts names, so
     * the two must keep the same length and order.
     */
    static final int[] tracks = {R.raw.track_calm, R.raw.track_bright};
    final ActPre pre;

    public MusicAdapter(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(pre).inflate(R.layout.row_text, parent, false)) {
        };
        holder.itemView.setOnClickListener(v -> {
            int i = holder.getAdapterPosition();
            MusicTrack track = new MusicTrack();
            track.id = tracks[i];
            track.trackName = names[i];
            pre.app.selectedMusic = track;
            notifyDataSetChanged();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(names[position]);
        MusicTrack track = pre.app.selectedMusic;
        // No selection, or a track from elsewhere, leaves every row unactivated.
        holder.itemView.setActivated(track != null && track.id == tracks[position]);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}

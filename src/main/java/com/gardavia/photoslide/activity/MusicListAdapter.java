/*
 * Shows the songs with their titles and durations as mm:ss and filters them by a case-insensitive
 * title search. A tap passes the song's index in ActEditSong's full song list to the seek
 * listener.
 */
package com.gardavia.photoslide.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavia.photoslide.model.MusicTrack;
import com.gardavia.photoslide.view.SeekListener;

import java.util.ArrayList;
import java.util.Locale;

import tarkib.video.maker.R;

class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.Holder> {
    final Context context;
    final ActEditSong activity;
    /**
     * allSongs is the unfiltered source. shownSongs is what the rows display.
     */
    final ArrayList<MusicTrack> allSongs;
    final ArrayList<MusicTrack> shownSongs;
    final SeekListener seekListener;

    MusicListAdapter(Context context, ActEditSong activity, ArrayList songs, SeekListener seekListener) {
        this.context = context;
        this.activity = activity;
        this.allSongs = songs;
        // A separate copy, so that filter() can clear shownSongs without emptying allSongs.
        this.shownSongs = new ArrayList<>(allSongs);
        this.seekListener = seekListener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView duration;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_song_title);
            duration = (TextView) view.findViewById(R.id.tv_song_duration);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.song_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MusicTrack track = shownSongs.get(position);
        // Duration is in milliseconds. For example, 125000 ms gives 125 s, shown as "02:05".
        long seconds = track.duration / 1000;
        holder.title.setText(track.title);
        holder.duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the track up in activity.songList, so a filtered row still selects the
                // right song. A track that is not in songList gives -1.
                seekListener.selectSong(activity.songList.indexOf(track), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownSongs.size();
    }

    /**
     * An empty query matches every title and restores the full list.
     */
    void filter(String text) {
        String query = text.toLowerCase();
        shownSongs.clear();
        for (MusicTrack track : allSongs) {
            if (track.title.toLowerCase().contains(query)) {
                shownSongs.add(track);
            }
        }
        notifyDataSetChanged();
    }
}

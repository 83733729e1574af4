/*
 * Lists the available overlay frames, with a first "None" entry marked by -1. A tap passes the
 * row's resource id to ActPre.setFrameRes, so the position in frames decides what is applied.
 */
package com.gardavia.photoslide.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavia.photoslide.activity.ActPre;

import tarkib.video.maker.R;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int[] frames = {-1, R.drawable.frame_1, R.drawable.frame_2};
    final ActPre pre;

    public FrameAdapter(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(pre).inflate(R.layout.row_frame, parent, false)) {
        };
        holder.itemView.setOnClickListener(v -> pre.setFrameRes(frames[holder.getAdapterPosition()]));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int res = frames[position];
        TextView view = (TextView) holder.itemView;
        // Frame rows show their drawable as the background and carry no text.
        view.setText(res == -1 ? "None" : "");
        if (res == -1) {
            // The background is cleared because a recycled row may still show a previous frame.
            view.setBackground(null);
        } else {
            view.setBackgroundResource(res);
        }
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }
}

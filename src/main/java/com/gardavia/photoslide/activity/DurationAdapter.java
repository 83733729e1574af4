/*
 * Lists ActPre's speeds as whole-second labels. A tap stores the speed in ActPre and in the app,
 * then updates the end-time label.
 */
package com.gardavia.photoslide.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavia.photoslide.MyApplication;

import tarkib.video.maker.R;

class DurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final ActPre pre;

    DurationAdapter(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(pre).inflate(R.layout.row_text, parent, false)) {
        };
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition() is read at click time, so the value still matches the row after
            // the list changes.
            float seconds = pre.speeds[holder.getAdapterPosition()];
            pre.secondsPerImage = seconds;
            pre.app.setSecondsPerImage(seconds);
            // Subtracts the 21 transition steps of frameDuration from the total. For example, 10
            // images at 2 s give 20 − 21 × 2/45 ≈ 19.07, which becomes 19.
            int total = (int) (pre.images.size() * seconds - MyApplication.frameDuration * 21.0F);
            // Formats as mm:ss with no hour field. 3700 s shows as "61:40".
            pre.endTimeText.setText(String.format("%02d:%02d", total / 60, total % 60));
            // Rebinds every row so the activated highlight moves to the new speed.
            notifyDataSetChanged();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        float seconds = pre.speeds[position];
        ((TextView) holder.itemView).setText((int) seconds + "s");
        // Exact float comparison works here because secondsPerImage is copied straight from this
        // same array.
        holder.itemView.setActivated(seconds == pre.secondsPerImage);
    }

    @Override
    public int getItemCount() {
        return pre.speeds.length;
    }
}

/*
 * Shows SerVideoCre's progress by subscribing to three EventBus topics while the activity exists.
 * The progress topic carries an Integer percentage, the done topic a String shown as-is, and the
 * failed topic a value appended under the failure title. Each handler hops to the UI thread before
 * touching the views.
 */
package com.gardavia.photoslide.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardavia.photoslide.util.EventBus;

import tarkib.video.maker.R;

/**
 * Shows SerVideoCre's progress, then the saved video's path or the failure.
 */
public class ActPro extends AppCompatActivity {
    ProgressBar progressBar;
    TextView progressText;
    /**
     * The listeners are kept in fields so that onDestroy can pass the same instances to
     * unregister.
     */
    final EventBus.Listener progressListener = value -> runOnUiThread(() -> {
        progressBar.setProgress((Integer) value);
        progressText.setText(value + "%");
    });
    final EventBus.Listener doneListener = value -> runOnUiThread(() -> {
        progressBar.setProgress(100);
        progressText.setText((String) value);
    });
    final EventBus.Listener failedListener = value -> runOnUiThread(() ->
            progressText.setText(getString(R.string.alert_title_failure) + "\n" + value));

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.pro_act);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        EventBus.getInstance().register("VIDEO_PROGRESS", progressListener);
        EventBus.getInstance().register("VIDEO_DONE", doneListener);
        EventBus.getInstance().register("VIDEO_FAILED", failedListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from calling into views of a destroyed activity.
        EventBus.getInstance().unregister("VIDEO_PROGRESS", progressListener);
        EventBus.getInstance().unregister("VIDEO_DONE", doneListener);
        EventBus.getInstance().unregister("VIDEO_FAILED", failedListener);
        super.onDestroy();
    }
}

/*
 * Stops the preview, which pauses it and rewinds it, then closes ActPre.
 */
package com.gardavia.photoslide.activity;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    ActPre pre;

    ExitConfirmListener(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pre.frameTicker.stop();
        pre.finish();
    }
}

/*
 * Only closes the low-storage dialog.
 */
package com.gardavia.photoslide.activity;

import android.content.DialogInterface;

class LowStorageCancelListener implements DialogInterface.OnClickListener {
    LowStorageCancelListener(ActPre pre) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

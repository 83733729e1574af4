/*
 * A Glide target that sets the loaded drawable on ActPre's preview image. Only onResourceReady is
 * overridden, so a failed load leaves the previous image in place.
 */
package com.gardavia.photoslide.activity;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class PreviewImageTarget extends SimpleTarget<GlideDrawable> {
    ActPre pre;

    PreviewImageTarget(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        pre.previewImage.setImageDrawable(resource);
    }
}

/*
 * A MediaParam with no fields of its own. Its builder only fixes the type parameters, so a
 * with-chain returns VideoParamBuilder and build() yields a VideoParam.
 */
package com.dranefen.earpick.media.param;

import android.net.Uri;

public class VideoParam extends MediaParam {
    private VideoParam(VideoParamBuilder builder) {
        super(builder);
    }

    public static class VideoParamBuilder extends MediaParam.Builder<VideoParam, VideoParamBuilder> {
        public VideoParamBuilder(Uri contentUri) {
            super(contentUri);
        }

        @Override
        public VideoParam build() {
            return new VideoParam(this);
        }
    }
}

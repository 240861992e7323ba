/*
 * Adds the owner package name to the common media fields. MediaFile filters on it only when the
 * param is an ImageParam, and only when it is not null.
 */
package com.dranefen.earpick.media.param;

import android.net.Uri;

public class ImageParam extends MediaParam {
    private final String ownerPackageName;

    private ImageParam(ImageParamBuilder builder) {
        super(builder);
        ownerPackageName = builder.ownerPackageName;
    }

    public String getOwnerPackageName() {
        return ownerPackageName;
    }

    public static class ImageParamBuilder extends MediaParam.Builder<ImageParam, ImageParamBuilder> {
        private String ownerPackageName;

        public ImageParamBuilder(Uri contentUri) {
            super(contentUri);
        }

        /**
         * Returns the builder typed as ImageParamBuilder, so this can sit anywhere in a chain of
         * the common with-methods.
         */
        public ImageParamBuilder withOwnerPackageName(String ownerPackageName) {
            this.ownerPackageName = ownerPackageName;
            return this;
        }

        @Override
        public ImageParam build() {
            return new ImageParam(this);
        }
    }
}

/*
 * Holds the filter values of one media query, built once through a builder and read-only
 * afterwards. A subclass pairs itself with a concrete builder whose build() hands the builder to
 * the protected constructor, which copies every field across. Numeric fields are boxed so that
 * null can mean unset. The content URI is fixed when the builder is created.
 */
package com.dranefen.earpick.media.param;

import android.net.Uri;

/**
 * The columns of one media-store row. A field left null was never set: MediaFile filters only on
 * the fields that are set.
 */
public abstract class MediaParam {
    /**
     * The table the query runs against. It is the only value here that MediaFile does not turn
     * into a filter.
     */
    private final Uri contentUri;
    private final Integer id;
    private final String displayName;
    private final String mimeType;
    private final String relativePath;
    private final Integer isPending;
    private final Integer dateAdded;

    /**
     * Copies at build time, so changing the builder afterwards leaves this param unchanged, and
     * one builder can build several params.
     */
    protected MediaParam(Builder<?, ?> builder) {
        contentUri = builder.contentUri;
        id = builder.id;
        displayName = builder.displayName;
        mimeType = builder.mimeType;
        relativePath = builder.relativePath;
        isPending = builder.isPending;
        dateAdded = builder.dateAdded;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public Integer getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public Integer getIsPending() {
        return isPending;
    }

    public Integer getDateAdded() {
        return dateAdded;
    }

    /**
     * B is the concrete builder, so each with-method returns it and the chain keeps its own
     * methods.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<P extends MediaParam, B extends Builder<P, B>> {
        private final Uri contentUri;
        private Integer id;
        private String displayName;
        private String mimeType;
        private String relativePath;
        private Integer isPending;
        private Integer dateAdded;

        protected Builder(Uri contentUri) {
            this.contentUri = contentUri;
        }

        /**
         * Takes a plain int, so a field once set can't be returned to null on this builder;
         * dropping that filter needs a fresh builder.
         */
        public B withId(int id) {
            this.id = id;
            return (B) this;
        }

        public B withDisplayName(String displayName) {
            this.displayName = displayName;
            return (B) this;
        }

        public B withMimeType(String mimeType) {
            this.mimeType = mimeType;
            return (B) this;
        }

        public B withRelativePath(String relativePath) {
            this.relativePath = relativePath;
            return (B) this;
        }

        public B withIsPending(int isPending) {
            this.isPending = isPending;
            return (B) this;
        }

        public B withDateAdded(int dateAdded) {
            this.dateAdded = dateAdded;
            return (B) this;
        }

        public abstract P build();
    }
}

/*
 * Plain data holder for a track, filled directly or through Builder. Equality and hash come from
 * the uri alone, so beans with different ids or titles but the same uri count as equal, which list
 * lookups such as indexOf depend on.
 */
package com.alsavo.videoplayer;

import android.text.TextUtils;

/**
 * A track: id, title, author, media uri and cover picture. Two beans are the same track when their
 * uris are equal.
 */
public class MediaBean {
    public String id;
    public String title;
    public String author;
    public String uri;
    public String picUrl;

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null uris as equal, so two beans without a uri are equal.
        return o instanceof MediaBean && TextUtils.equals(uri, ((MediaBean) o).uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    public static class Builder {
        /**
         * Builder fills one bean and build returns that same instance, so setter calls after build
         * still change the built bean.
         */
        private final MediaBean mBean = new MediaBean();

        public Builder id(String id) {
            mBean.id = id;
            return this;
        }

        public Builder mediaUri(String uri) {
            mBean.uri = uri;
            return this;
        }

        public Builder author(String author) {
            mBean.author = author;
            return this;
        }

        public Builder title(String title) {
            mBean.title = title;
            return this;
        }

        public Builder picUrl(String picUrl) {
            mBean.picUrl = picUrl;
            return this;
        }

        public MediaBean build() {
            return mBean;
        }
    }
}

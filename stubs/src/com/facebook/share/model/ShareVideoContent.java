/*
 * Stand-in for the Facebook SDK's ShareVideoContent: a video with its description.
 */
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    private final String contentDescription;
    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        contentDescription = builder.contentDescription;
        video = builder.video;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public ShareVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        // A missing video or description prints as "null", so an empty build gives "video null"
        // then "null".
        return "video " + (video == null ? null : video.getLocalUrl()) + "\n" + contentDescription;
    }

    public static final class Builder {
        private String contentDescription;
        private ShareVideo video;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}

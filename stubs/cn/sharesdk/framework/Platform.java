/*
 * Stand-in for ShareSDK's Platform, which can't be had here: ShareSDK needs MobTech's servers and the
 * installed share apps (Weibo, WeChat).
 */
package cn.sharesdk.framework;

public class Platform {

    /** The action code of a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** What is shared to a platform. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imagePath;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

/*
 * The shape Gson fills from one post of the posts call; keys that are absent from the JSON leave
 * their fields null or 0.
 */
package com.dranolin.monywagazette.model;

/**
 * One post, as the posts call returns it; the fields are named as the JSON keys.
 */
public class NewsApi {
    private int id;
    private String date;
    private String link;
    /**
     * title and content arrive as objects whose rendered key holds the HTML, which is why they use
     * the nested Rendered.
     */
    private Rendered title;
    private Rendered content;
    private String fimg_url;
    private AuthorMeta author_meta;
    /**
     * Null for posts without an ad image; NewsListActivity then sends no AdsImage extra.
     */
    private ImageApi ads_image;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public Rendered getTitle() {
        return title;
    }

    public Rendered getContent() {
        return content;
    }

    public String getFimg_url() {
        return fimg_url;
    }

    public AuthorMeta getAuthorMeta() {
        return author_meta;
    }

    public ImageApi getAds_image() {
        return ads_image;
    }

    public static class Rendered {
        private String rendered;

        public String getRendered() {
            return rendered;
        }
    }

    public static class AuthorMeta {
        private String display_name;

        public String getDisplayName() {
            return display_name;
        }
    }
}

/*
 * An ORMLite row for one saved article, created by the article screen's Save and read back by the
 * saved-article list. The image addresses live in the nested Image, which ORMLite writes as one
 * serialized column, so the whole list is stored and loaded together with its row.
 */
package com.dranolin.monywagazette.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A saved article. favStatus "1" marks the rows that the saved list shows; newsId is the post's id
 * on the site.
 */
@DatabaseTable
public class NewsDb {
    /**
     * A local key the database sets on create; it is not the site's post id, which is newsId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String newsId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private String videoURL;
    @DatabaseField
    private String date;
    @DatabaseField
    private String postby;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Image image;
    @DatabaseField
    private String favStatus;

    /**
     * ORMLite builds the rows it reads through this constructor and then fills the fields.
     */
    NewsDb() {
        // for ORMLite
    }

    public NewsDb(String newsId, String title, String content, String date, List<String> images, String favStatus) {
        this.newsId = newsId;
        this.title = title;
        this.content = content;
        this.date = date;
        // videoURL and postby are not set here, so they stay null in rows made by this
        // constructor.
        this.image = new Image(images);
        this.favStatus = favStatus;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getDate() {
        return date;
    }

    public String getPostby() {
        return postby;
    }

    public Image getImage() {
        return image;
    }

    /**
     * The addresses of the article's images, stored in one column.
     */
    public static class Image implements Serializable {
        private final ArrayList<String> image;

        Image(List<String> image) {
            // images must not be null, since copying reads it; the copy keeps later changes to the
            // caller's list out of the stored row.
            this.image = new ArrayList<>(image);
        }

        public List<String> getImage() {
            return image;
        }
    }
}

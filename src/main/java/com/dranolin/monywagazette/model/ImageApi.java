package com.dranolin.monywagazette.model;

/**
 * An image of a post: guid holds its address.
 */
public class ImageApi {
    private String guid;

    public ImageApi(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}

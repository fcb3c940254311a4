package com.dranolin.monywagazette.model;

/**
 * One category of the site, as the categories call returns it.
 */
public class CategoryApi {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.dranolin.monywagazette.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A category stored from the site, so that the tabs show when the site can't be reached.
 */
@DatabaseTable
public class CategoriesDb {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int categoryId;
    @DatabaseField
    private String name;

    CategoriesDb() {
        // for ORMLite
    }

    public CategoriesDb(int categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}

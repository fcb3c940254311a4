package com.dranolin.monywagazette.API;

import com.dranolin.monywagazette.model.CategoryApi;
import com.dranolin.monywagazette.model.NewsApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The two calls of the WordPress REST API that the app makes. A null query value is left out of
 * the request, so getNews with no category asks for the latest posts of all categories.
 */
public interface ConnectApi {

    @GET("wp-json/wp/v2/categories")
    Call<List<CategoryApi>> getCategory(@Query("_fields") String fields, @Query("per_page") String perPage);

    @GET("wp-json/wp/v2/posts")
    Call<List<NewsApi>> getNews(@Query("categories") String categories, @Query("_fields") String fields,
                                @Query("per_page") String perPage, @Query("offset") String offset);
}

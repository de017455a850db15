/*
 * Retrofit calls for the WordPress blog: post lists in embed context, and media lookups at
 * absolute URLs.
 */
package ru.ralmezo.everhelpersdk.services;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import ru.ralmezo.everhelpersdk.models.res.BlogResObj;
import ru.ralmezo.everhelpersdk.models.res.BlogWpResObj;

public interface BlogApi {
    /**
     * The caller picks the page size through per_page.
     */
    @GET("/ru/blog/wp-json/wp/v2/posts?context=embed")
    Observable<List<BlogResObj>> getBlogList(@Query("per_page") int num);

    @GET("/ru/blog/wp-json/wp/v2/posts?context=embed&per_page=100")
    Observable<List<BlogResObj>> getBlogList();

    /**
     * The full URL, such as one from BlogResObj.getWpLink, replaces the base path.
     */
    @GET
    Observable<BlogWpResObj> getBlogWpObj(@Url String url);

    @GET
    Observable<List<BlogWpResObj>> getBlogWp(@Url String url);

}

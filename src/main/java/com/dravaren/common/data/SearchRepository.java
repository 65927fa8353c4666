/*
 * Loads hot search words and runs paged searches through a Retrofit interface. Each call is a
 * form-encoded POST whose Single<BaseBean<...>> is turned into the payload type by
 * NetTransformers.withLoading(true). A shared instance is built by getInstance on the first call.
 */
package com.dravaren.common.data;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.SearchResultInfo;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SearchRepository implements SearchSource {

    /**
     * Shared instance, built by getInstance on the first call.
     */
    public static SearchSource instance;

    private SearchApi api;

    /**
     * Each construction builds its own Retrofit proxy for SearchApi.
     */
    public SearchRepository() {
        this.api = ServiceFactory.create(SearchApi.class);
    }

    /**
     * Creates the instance on the first call, checking for null again while holding the class
     * lock.
     */
    public static SearchSource getInstance() {
        if (instance == null) {
            synchronized (SearchRepository.class) {
                if (instance == null) {
                    instance = new SearchRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public Single<List<String>> fetchHotWords(long uid) {
        return api.getHotWords(uid).compose(NetTransformers.withLoading(true));
    }

    @Override
    public Single<SearchResultInfo> searchDynamics(long uid, String keyword, int scope, int page, int limit) {
        // scope is sent as the type field, keyword as searchText, and page and limit as pageNum
        // and pageSize.
        return api.searchQuery(uid, keyword, scope, page, limit).compose(NetTransformers.withLoading(true));
    }


    interface SearchApi {

        @FormUrlEncoded
        @POST("api/search/getHotWords")
        Single<BaseBean<List<String>>> getHotWords(@Field("uid") long uid);

        @FormUrlEncoded
        @POST("api/search/getQuery")
        Single<BaseBean<SearchResultInfo>> searchQuery(@Field("uid") long uid, @Field("searchText") String keyword, @Field("type") int scope, @Field("pageNum") int page, @Field("pageSize") int limit);
    }
}

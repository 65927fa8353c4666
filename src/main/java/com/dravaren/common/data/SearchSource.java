/*
 * Declares the search calls: hot words for a user, and a paged keyword search within a scope.
 */
package com.dravaren.common.data;

import com.dravaren.common.bean.SearchResultInfo;

import io.reactivex.Single;

import java.util.List;

public interface SearchSource {

    Single<List<String>> fetchHotWords(long uid);

    Single<SearchResultInfo> searchDynamics(long uid, String keyword, int scope, int page, int limit);

}

// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core): base of search results, carrying the
// outcome code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}

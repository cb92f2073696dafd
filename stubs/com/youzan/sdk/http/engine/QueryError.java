// Stand-in for the Youzan shop SDK (com.youzan.sdk.http.engine): error of a shop request.
package com.youzan.sdk.http.engine;

public class QueryError {

    private final int code;

    public QueryError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

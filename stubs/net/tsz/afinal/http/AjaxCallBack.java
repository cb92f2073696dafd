// Stand-in for the afinal HTTP library (net.tsz.afinal.http.AjaxCallBack): the reply callbacks that
// FinalHttp calls on the main thread. Callers override onSuccess and/or onFailure only.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    /**
     * errorNo is the HTTP status of an error reply, or 0 when no reply came (network failure);
     * strMsg is the error reply's body or the exception's message.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}

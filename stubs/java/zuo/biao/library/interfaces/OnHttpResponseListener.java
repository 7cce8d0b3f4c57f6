// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.interfaces;

/** Answer of an HTTP request, delivered on the main thread; e is null on success. */
public interface OnHttpResponseListener {

    void onHttpResponse(int requestCode, String resultJson, Exception e);
}

// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.interfaces;

/** Lets a list screen create its adapter once and then refresh it with new data. */
public interface AdapterCallBack<A> {

    A createAdapter();

    void refreshAdapter();
}

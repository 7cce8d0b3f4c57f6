// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.model;

/** One form field of a request. */
public class Parameter {

    public String key;
    public Object value;

    public Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

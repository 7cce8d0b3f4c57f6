/*
 * Holds the version check reply as four mutable fields that Gson fills; it does not extend Result,
 * so it declares its own result field.
 */
package com.elvavik.atlas.entity;

/**
 * The server's answer about the newest app version.
 */
public class UpdateInfo {

    /**
     * An int, so it stays 0 when the reply lacks the key.
     */
    private int result;
    /**
     * Kept as the server gives it; nothing here checks that it forms a valid URL.
     */
    private String url;
    private String publish;
    private String version;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

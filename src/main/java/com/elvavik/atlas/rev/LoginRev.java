package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.Login;

/**
 * Reply of member/login; data carries the session id and the lock password.
 */
public class LoginRev extends Result {

    /**
     * Read data only when getResult() is 1; otherwise the reply carries error instead.
     */
    private Login data;

    public Login getData() {
        return data;
    }

    public void setData(Login data) {
        this.data = data;
    }
}

/*
 * Adds to Result one PersonalDetail object in data, which stays null until setData is called.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.PersonalDetail;

public class PersonalDetailRev extends Result {

    private PersonalDetail data;

    public PersonalDetail getData() {
        return data;
    }

    public void setData(PersonalDetail data) {
        this.data = data;
    }
}

package com.elvavik.atlas.rev;

import java.util.List;

/**
 * Reply of member/gwlistcmdinfo: the user's gateways with the user's number on each and the
 * owner's phone.
 */
public class GwListInfo extends Result {

    /**
     * Inherits result and error from Result; data is null when the reply has no data key.
     */
    private List<GwListData> data;

    public List<GwListData> getData() {
        return data;
    }

    public static class GwListData {

        private String gwmac;
        private String no;
        private String rootphonemac;

        public String getGwmac() {
            return gwmac;
        }

        public String getNo() {
            return no;
        }

        public String getRootphonemac() {
            return rootphonemac;
        }
    }
}

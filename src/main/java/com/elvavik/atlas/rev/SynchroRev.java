package com.elvavik.atlas.rev;

/**
 * Reply of member/getappsyncinfo: data.data is the stored text, a JSON array.
 */
public class SynchroRev extends Result {

    private Synchro data;

    public Synchro getData() {
        return data;
    }

    public static class Synchro {

        /**
         * Kept as a string; Gson does not parse the JSON array inside it.
         */
        private String data;

        public String getData() {
            return data;
        }
    }
}

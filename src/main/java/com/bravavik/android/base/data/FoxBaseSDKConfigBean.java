/*
 * Holds the common-config answer that Gson fills by field name: the top level has one data member,
 * and the getters return its fields unchanged. A field missing from the JSON keeps the Java
 * default: null for lists and strings, false for booleans and 0 for ints.
 */
package com.bravavik.android.base.data;

import java.util.List;

/**
 * The common config answer, filled by Gson.
 */
public class FoxBaseSDKConfigBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> collectShieldFields;
        private List<String> needAuthFields;
        private boolean collectUserInfo;
        /**
         * In the tests, an answer with collectEnable 1 turns the collect report on.
         */
        private int collectEnable;
        /**
         * In the tests, collectFrequency 1 gives a repeat report after 60 seconds of idling but
         * not after 59.
         */
        private int collectFrequency;  //分钟
        /**
         * In the tests, 1 sends a usage event on each Activity pause and 0 sends none.
         */
        private int closeEventEnable;
        private boolean supportDownload;
        private String floatingWebAdUrl;

        public List<String> getCollectShieldFields() {
            return collectShieldFields;
        }

        public List<String> getNeedAuthFields() {
            return needAuthFields;
        }

        public boolean isCollectUserInfo() {
            return collectUserInfo;
        }

        public int getCollectEnable() {
            return collectEnable;
        }

        public int getCollectFrequency() {
            return collectFrequency;
        }

        public int getCloseEventEnable() {
            return closeEventEnable;
        }

        public boolean isSupportDownload() {
            return supportDownload;
        }

        public String getFloatingWebAdUrl() {
            return floatingWebAdUrl;
        }
    }
}

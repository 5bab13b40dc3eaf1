/*
 * Holds a list of special topics, each with an id, banner URL, creation time and a short list of
 * commodity rows giving only cid, preview URL and name; every list starts empty.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class TopicListBean {

    public String code;
    public String message;
    public List<SpecialTopicsListBean> specialTopicsList = new ArrayList<>();

    public static class SpecialTopicsListBean {

        public int tid;
        public String bannerUrl;
        public long createTime;
        public List<TcsListBean> tcsList = new ArrayList<>();

        public static class TcsListBean {

            public int cid;
            public String cPreviewUrl;
            public String cName;
        }
    }
}

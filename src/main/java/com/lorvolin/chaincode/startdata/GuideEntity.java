package com.lorvolin.chaincode.startdata;

import java.util.List;

/**
 * Answer of the start-image (splash advert) request: data.list holds the adverts.
 */
public class GuideEntity {

    private String resultCode;
    private String resultMsg;
    private DataBean data;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One start image: shown when status is 1; jumpUrl "mpr:&lt;goodsId&gt;" opens a book, an
         * http address a web page.
         */
        public static class ListBean {
            private int status;
            private String imagePath;
            private String jumpUrl;

            public int getStatus() {
                return status;
            }

            public String getImagePath() {
                return imagePath;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }
}

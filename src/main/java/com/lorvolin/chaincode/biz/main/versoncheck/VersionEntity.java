package com.lorvolin.chaincode.biz.main.versoncheck;

import java.io.Serializable;

/**
 * Answer of the version check: status "0" means result holds the newest version.
 */
public class VersionEntity {

    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * The newest version; handed to the update screen in an Intent, so it is Serializable.
     */
    public static class ResultBean implements Serializable {
        private String versionNum;
        private String filePath;
        /**
         * "1" forces the update.
         */
        private String updatePolicy;
        private String changeContent;

        public String getVersionNum() {
            return versionNum;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getUpdatePolicy() {
            return updatePolicy;
        }

        public String getChangeContent() {
            return changeContent;
        }
    }
}

package com.lorlatix.lingan.domain;

/**
 * One row of list.db: a brand name, its model list and index.
 */
public class HongWaiInfo {

    private String english;
    private String modelInfo;
    private int indexInfo;

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setModelInfo(String modelInfo) {
        this.modelInfo = modelInfo;
    }

    public void setIndexInfo(int indexInfo) {
        this.indexInfo = indexInfo;
    }
}

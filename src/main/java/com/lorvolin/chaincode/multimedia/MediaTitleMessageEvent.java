/*
 * Carries one event code, optionally with a current and total index, for the media title area. The
 * four static strings are process-wide state shared by all instances and kept until something
 * overwrites them.
 */
package com.lorvolin.chaincode.multimedia;

/**
 * @description 媒体标题消息
 */
public class MediaTitleMessageEvent {
    public static final int BACK_KEY_EVENT = 1;
    public static final int OPEN_LIST_EVENT = 2;
    // **********多媒体辅助界面
    public static final int LIST_CLOSE_EVNET = 4;
    public static final int OPEN_BOOK_DETAIL_EVENT = 5;

    public static String indexBookId = "";
    public static String indexBookName = "";
    public static String resourcePoster = "";
    public static String resourceId = "";

    /**
     * Zero matches none of the event constants, so an instance made with the no-argument
     * constructor carries no event until setEvent runs.
     */
    private int event = 0;
    private int currentIndex = 0;
    private int allIndex = 0;

    public MediaTitleMessageEvent(){}
    public MediaTitleMessageEvent(int event){
        this.event = event;
    }

    public void setIndex(int currentIndex,int allIndex){
        this.currentIndex = currentIndex;
        this.allIndex = allIndex;
    }

    public int getAllIndex(){
        return allIndex;
    }

    public int getCurrentIndex(){
        return  currentIndex;
    }

    public int getEvent(){
        return event;
    }

    public void setEvent(int event){
        this.event = event;
    }
}

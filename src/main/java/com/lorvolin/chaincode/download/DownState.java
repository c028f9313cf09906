package com.lorvolin.chaincode.download;

/**
 * State of a download. getState() is the number stored in the database (fileDownLoadState) and
 * read back by DownInfo.getState().
 */
public enum DownState {
    START(0),
    DOWN(1),
    PAUSE(2),
    STOP(3),
    ERROR(4),
    FINISH(5);

    private int state;

    DownState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}

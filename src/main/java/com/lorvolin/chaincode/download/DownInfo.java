/*
 * Wraps one DownLoadFileEntity with its runtime download data: the service, a progress listener, a
 * manager listener and a type, which is normal unless set to M3U8. The state is kept twice, as
 * stateInte and as the entity's fileDownLoadState, and setState writes both. getState converts the
 * int back to a DownState. equals and hashCode identify an item by its download URL.
 */
package com.lorvolin.chaincode.download;

import com.lorvolin.chaincode.entity.DownLoadFileEntity;

import java.util.List;

public class DownInfo {
    public static final int M3U8_TYPE=101;
    public static final int NORMAL_TYPE=102;
    private List<DownLoadFileEntity> fileList;
    private DownLoadFileEntity fileEntity;
    private DownService service;
    private DownLoadManagerListener downLoadManagerListener;
    private DownProgressOnNextListener listener;
    /**
     * Starts at 0 before any setState, which getState reads as START.
     */
    private int stateInte;
    private int type=DownInfo.NORMAL_TYPE;

    public DownInfo() {
    }

    public DownInfo(DownLoadFileEntity fileEntity) {
        this.fileEntity = fileEntity;
    }

    public String getUrl() {
        if (fileEntity == null) return null;
        return fileEntity.downLoadUrl;
    }

    public void setService(DownService service) {
        this.service = service;
    }

    public void setListener(DownProgressOnNextListener listener) {
        this.listener = listener;
    }

    public DownProgressOnNextListener getListener() {
        return listener;
    }

    public DownService getService() {
        return service;
    }

    public DownLoadFileEntity getDownloadFile() {
        return fileEntity;
    }

    public void setDownloadFile(DownLoadFileEntity downloadFile) {
        fileEntity = downloadFile;
    }

    public void removeDownProgressOnNextListener(){
        listener=null;
    }

    public void setState(DownState state) {
        setStateInte(state.getState());
        // The entity must already be set, because its fileDownLoadState is written here as well.
        // setStateInte alone does not update the entity.
        fileEntity.fileDownLoadState=state.getState();
    }

    public void setStateInte(int stateInte) {
        this.stateInte = stateInte;
    }

    public int getStateInte() {
        return stateInte;
    }

    public DownState getState() {
        DownState state;
        // The values 0 to 4 map to START, DOWN, PAUSE, STOP and ERROR in that order. Any other
        // value, such as 5 or -1, falls through to FINISH.
        switch (getStateInte()){
            case 0:
                state=DownState.START;
                break;
            case 1:
                state=DownState.DOWN;
                break;
            case 2:
                state=DownState.PAUSE;
                break;
            case 3:
                state=DownState.STOP;
                break;
            case 4:
                state=DownState.ERROR;
                break;
            default:
                state=DownState.FINISH;
                break;

        }
        return state;
    }

    public void setDownLoadManagerListener( DownLoadManagerListener downLoadManagerListener){
        this.downLoadManagerListener=downLoadManagerListener;
    }

    public DownLoadManagerListener getDownLoadManagerListener() {
        return downLoadManagerListener;
    }

    public List<DownLoadFileEntity> getFileList() {
        return fileList;
    }

    public void setFileList(List<DownLoadFileEntity> fileList) {
        this.fileList = fileList;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when both have an entity and their download URLs match. An item with
        // no entity is never equal to anything.
        boolean result = fileEntity != null && (((DownInfo) obj).getDownloadFile() != null && fileEntity.downLoadUrl.equals(((DownInfo) obj).getDownloadFile().downLoadUrl));

        return result;
    }

    @Override
    public int hashCode() {
        // Uses the URL's hash, or 0 when there is no entity or no URL, so items that are equal by
        // URL hash alike.
        return fileEntity == null || fileEntity.downLoadUrl == null ? 0 : fileEntity.downLoadUrl.hashCode();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

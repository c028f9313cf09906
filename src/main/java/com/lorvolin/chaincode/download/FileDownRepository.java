/*
 * Wraps a DAO for download records so that each DAO call made by the public methods runs on the
 * disk-IO executor, and any result is handed back through the main-thread executor. Most calls
 * scope rows to the id returned by AppUtils.getUserId(), which is read when the task runs on the
 * disk thread, not when the method is called. Reads deliver lists to a QueryDownLoadSize callback
 * tagged with an integer naming the query, or to a DataCallBackListener or AccessCachePresenter.
 * Deletes report to a DownLoadPresenter, and one path also removes the downloaded files from
 * storage after their rows are gone.
 */
package com.lorvolin.chaincode.download;

import android.text.TextUtils;

import com.lorvolin.chaincode.cachemanagement.accesscachefile.AccessCachePresenter;
import com.lorvolin.chaincode.cachemanagement.downloadstatus.DownLoadPresenter;
import com.lorvolin.chaincode.dao.DownLoadFileDao;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.utils.AppExecutors;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDownRepository {
    /**
     * Every public method reaches the database only through this DAO, inside a task posted to
     * executors.diskIO().
     */
    DownLoadFileDao downLoadFileDao;
    AppExecutors executors;
    /**
     * Shared instance created by getInstence; the constructor stays public, so other instances can
     * also exist.
     */
    private static FileDownRepository INSTENCE = null;
    public FileDownRepository(AppExecutors executors, DownLoadFileDao downLoadFileDao) {
        this.executors = executors;
        this.downLoadFileDao = downLoadFileDao;
    }

    /**
     * Only the first call builds the instance, so the executors and DAO passed on later calls are
     * ignored.
     */
    public static FileDownRepository getInstence(AppExecutors executors, DownLoadFileDao downLoadFileDao){
        if(INSTENCE==null){
            INSTENCE = new FileDownRepository(executors,downLoadFileDao);
        }
        return INSTENCE;
    }

    /**
     * Delivers every row of the given book for the current user, whatever its state, tagged with
     * code 5.
     */
    public void queryAllDataForbookId(QueryDownLoadSize<DownLoadFileEntity> size, String bookId){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the disk thread; the callback below is posted afterwards, so it never
                // touches the database itself.
                List<DownLoadFileEntity> downLoadFileForAllAndBookId = downLoadFileDao.getDownLoadFileForAllAndBookId(bookId, AppUtils.getUserId());
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        size.getDownLoadDataForFileStatus(downLoadFileForAllAndBookId,5);
                    }
                });
            }
        });


    }
    /**
     * Like queryAllDataForbookId, but limited to rows of the book in the FINISH state, and tagged
     * with code 4.
     */
    public void queryDoneFileForBookId(QueryDownLoadSize<DownLoadFileEntity> size,String bookId){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<DownLoadFileEntity> downLoadFileForDoneAndBookid = downLoadFileDao.getDownLoadFileForDoneAndBookid(DownState.FINISH.getState(), bookId, AppUtils.getUserId());
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        size.getDownLoadDataForFileStatus(downLoadFileForDoneAndBookid,4);
                    }
                });
            }
        });

    }

    /**
     * Loads the finished rows returned by getDownLoadDoneForBookId and, before delivering them,
     * stamps each one with the number of finished files for its book.
     */
    public void select_downloadDone_forBookId(QueryDownLoadSize<DownLoadFileEntity> size){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<DownLoadFileEntity> list = downLoadFileDao.getDownLoadDoneForBookId(DownState.FINISH.getState(),AppUtils.getUserId());
                // A null or empty result skips the counting, and that same null or empty list is
                // still delivered with code 3.
                if(list!=null&&list.size()>0){
                    for(DownLoadFileEntity entity: list){
                        String bookId = entity.bookId;
                        // One extra query per row: a book with 3 finished files gets downSize 3.
                        // If the DAO returns null, downSize keeps its previous value.
                        List<DownLoadFileEntity> downSize = downLoadFileDao.getDownLoadFileForDoneSize(DownState.FINISH.getState(), bookId, AppUtils.getUserId());
                        if(downSize!=null){
                            entity.downSize = downSize.size();
                        }
                    }
                }
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        size.getDownLoadDataForFileStatus(list,3);
                    }
                });
            }
        });
    }
    /**
     * Looks the record up by fileId and the current user. It inserts the entity when no row
     * matches; otherwise it updates the existing row.
     */
    public void insertOrUpdate(DownLoadFileEntity entity){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
               DownLoadFileEntity downLoadFileEntity= downLoadFileDao.getDownLoadFileEntityByIslitagId(entity.fileId, AppUtils.getUserId());
               if(downLoadFileEntity==null){
                   downLoadFileDao.insertDownLoadFileEntity(entity);
               }else{
                   // The update copies only the state, loaded size, file size, position and save
                   // path from the entity, so other columns of the stored row keep their old
                   // values.
                   downLoadFileDao.updateData(entity.fileId,AppUtils.getUserId(),entity.fileDownLoadState,entity.loadSize,entity.fileSize,entity.filePosition,entity.fileSavePath);
               }

            }
        });
    }

    /**
     * Writes the same six progress fields as the update branch of insertOrUpdate, but without a
     * lookup, so nothing changes when no row matches fileId and the user.
     */
    public void updateDownloadFile(DownLoadFileEntity entity){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                downLoadFileDao.updateData(entity.fileId,AppUtils.getUserId(),entity.fileDownLoadState,entity.loadSize,entity.fileSize,entity.filePosition,entity.fileSavePath);
            }
        });
    }

    /**更新状态值，按状态值进行更新下载状态*/
    public void updateDownState(int state, int updateState){
        // Both values are forwarded to the DAO unchanged and no user id is passed, so the rows
        // affected are not limited to the current user by this call.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                downLoadFileDao.updateState(state, updateState);
            }
        });
    }

    /**
     * Inserts without checking for an existing row with the same fileId, unlike insertOrUpdate.
     */
    public void insertDownloadFile(DownLoadFileEntity fileEntity){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {

                downLoadFileDao.insertDownLoadFileEntity(fileEntity);
            }
        });
    }

    /**
     * Fire-and-forget delete by fileId and the current user; nobody is told when it finishes.
     */
    public void deleteDownloadFile(DownLoadFileEntity fileEntity){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                downLoadFileDao.deleteTaskForFileId(fileEntity.fileId,AppUtils.getUserId());
            }
        });
    }
    /**
     * The presenter is called back with the same entity only after the row delete has returned on
     * the disk thread.
     */
    public void deleteDownloadFile(DownLoadFileEntity fileEntity, DownLoadPresenter presenter){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                downLoadFileDao.deleteTaskForFileId(fileEntity.fileId,AppUtils.getUserId());
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.deleteONeSuccess(fileEntity);
                    }
                });

            }
        });
    }
    /**
     * The list must be non-null; its size is read on the disk thread. Each element is deleted by
     * its fileId, one DAO call per element.
     */
    public void deleteDownloadFile(List<DownLoadFileEntity> list){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                        DownLoadFileEntity entity = list.get(i);
                        downLoadFileDao.deleteTaskForFileId(entity.fileId,AppUtils.getUserId());
                    }

            }
        });
    }

    /**删除 所有在下载中的数据*/
    public void deleteAllDownLoadIngData( DownLoadPresenter presenter){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The FINISH state value is the query argument here, so which rows go depends on
                // how the DAO query compares it.
                downLoadFileDao.deleteTaskForDwoaLoadStatus(DownState.FINISH.getState(),AppUtils.getUserId());
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.deleteResult(true);
                    }
                });
            }
        });
    }
    /**删除所选中的下载完成数据*/
    public void deleteDownloadDoneSelectFile(List<DownLoadFileEntity> fileEntities, DownLoadPresenter presenter){
        // Deletes each selected row by fileId. The presenter learns nothing about which rows were
        // removed, only that the loop ended.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<fileEntities.size();i++){
                    DownLoadFileEntity entity = fileEntities.get(i);
                    downLoadFileDao.deleteTaskForFileId(entity.fileId,AppUtils.getUserId());
                }
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.deleteSelectDataResult();
                    }
                });


            }
        });
    }
    /**删除某一条完成数据*/
    public void deleteDownloadDoneFile(DownLoadFileEntity entity, DownLoadPresenter presenter){
        // Removes a single row by fileId, then hands the same entity back to the presenter on the
        // main thread.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                downLoadFileDao.deleteTaskForFileId(entity.fileId,AppUtils.getUserId());
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.deleteOneDoneResult(entity);
                    }
                });


            }
        });

    }
    /**删除 所有已下载完成的数据*/
    public void deleteAllDownLoadDoneData(List<DownLoadFileEntity> entities, DownLoadPresenter presenter){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
            // A null or empty list deletes nothing, yet the presenter is still told true below.
            if(entities!=null&&entities.size()>0){
               for(int i=0;i<entities.size();i++){
                   DownLoadFileEntity entity = entities.get(i);
                   if(entity!=null){
                       // The delete is keyed by bookId and FINISH state, so each entity stands for
                       // its whole book. Two entities from one book simply repeat the same delete.
                       downLoadFileDao.deleteTaskForBookIdAndStatus(entity.bookId,DownState.FINISH.getState(),AppUtils.getUserId());
                   }
               }
            }
            executors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is true in every case, because failures inside the DAO
                            // calls are not caught here.
                            presenter.deleteAllDoneResult(true);
                        }
                    });
            }
        });
    }


    /**删除 所有已经下载完成的数据  bookId  以及对应bookId目录下的所有文件*/
    public void deleteAllAccessForBookId(List<DownLoadFileEntity> entities, DownLoadPresenter presenter){
        // Two phases run on one disk task: the rows are read and deleted per book, then the
        // collected paths are removed from storage.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Finished rows of the chosen books are read before they are deleted, because
                // their fileSavePath values are the only way to find the files on disk afterwards.
                List<DownLoadFileEntity> list = new ArrayList<>();
                if(entities!=null&&entities.size()>0){
                    for(DownLoadFileEntity entity:entities){
                        if(entity!=null){
                            list.addAll(downLoadFileDao.getDownLoadFileForDoneAndBookid(DownState.FINISH.getState(),entity.bookId,AppUtils.getUserId()));
                            downLoadFileDao.deleteTaskForBookIdAndStatus(entity.bookId,DownState.FINISH.getState(),AppUtils.getUserId());
                        }
                    }
                }
                // The presenter is notified as soon as the rows are gone, while the file deletion
                // below still runs on the disk thread, so the UI may refresh before storage is
                // cleared.
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.deleteBookSuccess();
                    }
                });
                // The list is built locally and is never null, so the null check here only adds a
                // guard.
                if(list!=null&&list.size()>0){
                    for(DownLoadFileEntity entity:list){
                        if(entity!=null){
                            // file type 4 that is not an MP4 is stored as a folder
                            if(4==entity.fileType&&!MediaUtils.isMP4TypeFor(entity.downLoadUrl)){
                                deleteSdData(entity.fileSavePath,true);
                            }else{
                                deleteSdData(entity.fileSavePath,false);
                            }
                        }
                    }
                }
            }
        });

    }

    /**删除磁盘中的数据
     * 如果不是directory 那么 直接删除文件， 如果是 一个目录那么删除所有的文件 并且 删除本身filePath的目录
     * */
    final void deleteSdData(String filePath,boolean isDirectory){
        // A null or empty path does nothing. A non-directory path that no longer exists is
        // skipped, and the boolean returned by File.delete is ignored.
        if(!TextUtils.isEmpty(filePath)){
            if(isDirectory){
                FileUtils.deleteFolderFile(filePath,true);
            }else{
                File file = new File(filePath);
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }

    /**查询所有在下载中的数据*/
    public void getDownIngData(QueryDownLoadSize<DownLoadFileEntity> size){
        // Delivers the DAO's in-progress query result, tagged with code 1. The FINISH value is
        // passed as the comparison argument.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<DownLoadFileEntity> entities = downLoadFileDao.getDownLoadIngFileFroFileDownLoadState(DownState.FINISH.getState(), AppUtils.getUserId());
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        size.getDownLoadDataForFileStatus(entities,1);
                    }
                });

            }
        });

    }

    /**查询所有完成的数据*/
    public void getAllDataForDownDone(QueryDownLoadSize<DownLoadFileEntity> size){
        // Delivers every row the DAO matches against the FINISH state for the current user, tagged
        // with code 2.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<DownLoadFileEntity> entities = downLoadFileDao.getDownLoadFileFroFileDownLoadState(DownState.FINISH.getState(),AppUtils.getUserId());
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        size.getDownLoadDataForFileStatus(entities,2);
                    }
                });

            }
        });
    }

    /**查询所有的*/
    public void getAllDownLoad(AccessCachePresenter presenter, String isliCode){
        // Picks the query from isliCode: a null or empty code returns every row of the current
        // user, and any other code returns only rows with that code. Both branches hand the list
        // to presenter.getDownLoadData on the main thread.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
           if(!TextUtils.isEmpty(isliCode)){
                List<DownLoadFileEntity> entities = downLoadFileDao.getDownLoadFileByIsliCode(AppUtils.getUserId(),isliCode);
               executors.mainThread().execute(new Runnable() {
                   @Override
                   public void run() {
                       presenter.getDownLoadData(entities);
                   }
               });
           }else{
               List<DownLoadFileEntity> entities = downLoadFileDao.getDownLoadFileEntitys(AppUtils.getUserId());
               executors.mainThread().execute(new Runnable() {
                   @Override
                   public void run() {
                       presenter.getDownLoadData(entities);
                   }
               });
           }
            }
        });
    }


    /**通过isliCode  查询 所有目录层级*/
    public void queryDataByIsliCode(String ilsCode,DataCallBackListener<DownLoadFileEntity> listener){
        // Unlike getAllDownLoad, it passes the code to the DAO even when it is null or empty, and
        // it reports through a DataCallBackListener.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
            List<DownLoadFileEntity> fileEntityByIsliCode = downLoadFileDao.getDownLoadFileByIsliCode(AppUtils.getUserId(),ilsCode);
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.callback(fileEntityByIsliCode);
                    }
                });

            }
        });
    }
    /**查询所有，只判断是否下载即可*/
    public void queryData( DataCallBackListener<DownLoadFileEntity> listener){
        // Returns every row of the current user unfiltered, so callers can check locally whether
        // an item has been downloaded.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<DownLoadFileEntity> downLoadFile = downLoadFileDao.getDownLoadFileEntitys(AppUtils.getUserId());
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.callback(downLoadFile);
                    }
                });
            }
        });
    }
    /**通过fileId  查询下载数据*/
       public void queryDataByFileId( String fileId,DataCallBackListener<DownLoadFileEntity> listener){
           executors.diskIO().execute(new Runnable() {
               @Override
               public void run() {

                   // Created before the try block, so the listener gets the same non-null list on
                   // success, on a miss and on failure.
                   List<DownLoadFileEntity> list = new ArrayList<>();
                   try {
                       // At most one row matches fileId and the user. A miss leaves the list
                       // empty, for example size 0 rather than null.
                       DownLoadFileEntity fileEntity = downLoadFileDao.getDownLoadFileEntityByIslitagId(fileId,AppUtils.getUserId());
                       if(fileEntity!=null){
                           list.add(fileEntity);
                       }
                       executors.mainThread().execute(new Runnable() {
                           @Override
                           public void run() {
                               listener.callback(list);
                           }
                       });

                   }catch (Exception ex){
                       // Any exception from the lookup is swallowed and the listener still
                       // receives the list, so it cannot tell a failure from a missing record.
                       executors.mainThread().execute(new Runnable() {
                           @Override
                           public void run() {
                               listener.callback(list);
                           }
                       });
                   }
               }
           });
       }
}

/*
 * Keeps video download records in the "LOL-db" database through DownloadDao and starts
 * DownloadVideoAsync tasks for them. start(info) stores a new record and runs it only when no
 * registered task shares its groupId. Tasks started with this object as listener report back
 * through onComplete, which saves the record and, when the download finished, starts the next
 * record of the same group whose state is ZERO. runningTasks holds those tasks and is changed from
 * the download's background thread.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renlerio.xsyx_yxlm.project.database.DaoMaster;
import com.renlerio.xsyx_yxlm.project.database.DownloadDao;
import com.renlerio.xsyx_yxlm.project.database.DownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DownloadHelper implements DownloadVideoAsync$OnCompleteListener {
    /**
     * States stored in DownloadInfo records; ZERO marks a record waiting in its group for
     * startNext.
     */
    public static final int START=1;
    public static final int PAUSE=2;
    public static final int RUNNING=3;
    public static final int DWONLOAD_FINISHED=4;
    public static final int ZERO=0;
    DownloadDao downloadDao;
    Context context;
    private static DownloadHelper instance;
    /**
     * Tasks started by start(info) and startNext, keyed by their record; onComplete removes an
     * entry when its download reports back.
     */
    HashMap<DownloadInfo,DownloadVideoAsync> runningTasks=new HashMap<>();
    public DownloadHelper(Context c){
        this.context=c;
        DaoMaster.DevOpenHelper dao= new DaoMaster.DevOpenHelper(c,"LOL-db",null);
        SQLiteDatabase database=dao.getWritableDatabase();
        DaoMaster daoMaster= new DaoMaster(database);
        this.downloadDao=daoMaster.newSession().getDownloadDao();

    }

    /**
     * The first call's context is kept; later contexts are ignored.
     */
    public static DownloadHelper getInstance(Context context){
        if(instance==null){
            instance= new DownloadHelper(context);
        }
        return instance;
    }

    public DownloadInfo build(){
        return new DownloadInfo(null);
    }


    public void check(){

    }


    public List<DownloadInfo> getAllInfo(){
        return this.downloadDao.queryBuilder().list();
    }
    public DownloadDao getDao(){
        return this.downloadDao;
    }
    public void insertTask(DownloadInfo info){
        downloadDao.insert(info);
    }

    @Override
    public void onComplete(DownloadInfo info) {
       // Runs on the download's background thread. A record reported as DWONLOAD_FINISHED hands
       // its group to startNext; one reported as PAUSE after an IOException does not, so that
       // group waits.
       downloadDao.update(info);
       if(info.getState()==DWONLOAD_FINISHED){
           startNext(info);
       }
        if(runningTasks.containsKey(info)){
            runningTasks.remove(info);
        }
    }
    public void pause(Long id){
       List<DownloadInfo> infoInDb= downloadDao.queryBuilder().where(DownloadDao.Properties.id.eq(id)).list();
        DownloadInfo info=infoInDb.get(0);
        // Only a RUNNING row is changed, and only in the database.
        if(info.getState()==RUNNING){
            info.setState(PAUSE);
            downloadDao.update(info);
        }
    }
    public void start(DownloadInfo info){
        //检查是否原来就存在 并插入
        if(downloadDao.queryBuilder().where(DownloadDao.Properties.videoId.eq(info.getVideoId())).list().isEmpty()){
            long dbID=downloadDao.insertOrReplace(info);
            info.setId(dbID);
        }
        Set<DownloadInfo> tasks=runningTasks.keySet();
        if(!tasks.isEmpty()){
            boolean shouldAdd=false;
            for(DownloadInfo item:tasks){
                // Any registered task of the same group blocks this one, which then stays only in
                // the database.
                if(item.getGroupId().equals(info.getGroupId())){
                    shouldAdd=true;
                }
            }
            if(!shouldAdd){
                DownloadVideoAsync task=new DownloadVideoAsync(info);
                task.execute();
                task.setOncompleteLsitener(this);
                runningTasks.put(info,task);
            }
        }else{
            //创建新的任务并运行
            DownloadVideoAsync task=new DownloadVideoAsync(info);
            task.execute();
            task.setOncompleteLsitener(this);
            runningTasks.put(info,task);
        }
    }

    /***
     *
     * @param downId dbID
     */
    public void start(Long downId){
        // This path sets no listener and adds no runningTasks entry, so onComplete is not called
        // for the task.
        List<DownloadInfo> infoInDb= downloadDao.queryBuilder().where(DownloadDao.Properties.id.eq(downId)).list();
        DownloadInfo info=infoInDb.get(0);
        DownloadVideoAsync task=new DownloadVideoAsync(info);
        task.execute();
        info.setState(RUNNING);
        downloadDao.update(info);
    }
    public void startNext(DownloadInfo info){
        // Takes the first ZERO-state record of the finished record's group; an empty result ends
        // the chain.
        List<DownloadInfo> infos=downloadDao.queryBuilder().where(DownloadDao.Properties.state.eq(ZERO),DownloadDao.Properties.groupId.eq(info.getGroupId())).list();
        if(!infos.isEmpty()){
            DownloadInfo newTask=infos.get(0);
            DownloadVideoAsync task=new DownloadVideoAsync(newTask);
            task.setOncompleteLsitener(this);
            task.execute();
            newTask.setState(RUNNING);
            downloadDao.update(newTask);
            runningTasks.put(newTask,task);
        }
    }

}

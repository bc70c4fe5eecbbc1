/*
 * Downloads a DownloadInfo record's URL into LOLConstants.VIDEO_PATH under the record's videoId,
 * resuming from the file's length with an HTTP Range header. runDownload does the work on
 * doInBackground's thread, keeping its progress in the state field that pause() can switch to
 * PAUSE between chunks. When the read loop ends or an IOException occurs, the final state is
 * written into the record and passed to the listener. DownloadHelper uses that call to save the
 * record and start the group's next one.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.content.Context;
import android.os.AsyncTask;

import com.renlerio.xsyx_yxlm.base.LOLConstants;
import com.renlerio.xsyx_yxlm.project.database.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadVideoAsync extends AsyncTask<String, Object, Object> {
    Context context;
    private int pendingState=DownloadHelper.START;
    /**
     * Starts as the record's stored state and becomes RUNNING just before reading; pause() and
     * runDownload both change it.
     */
    private int state=0;
    private String videoId;
    private String url="";
    DownloadInfo info;
    public DownloadVideoAsync(Context con, DownloadInfo info) {
        this.info=info;
        this.context = con;
        this.url = info.getUrl();
        this.state=info.getState();
        this.videoId=info.getVideoId();
    }

    /**
     * Both constructors set videoId, which runDownload uses as the file name.
     */
    public DownloadVideoAsync(DownloadInfo info) {
            this.info=info;
            this.url = info.getUrl();
            this.state=info.getState();
            this.videoId=info.getVideoId();

    }


    @Override
    protected Object doInBackground(String... params) {
        return runDownload();
    }

    DownloadVideoAsync$OnCompleteListener listener;


    private Object runDownload() {
        HttpURLConnection connection = null;
        InputStream is = null;
        RandomAccessFile rf= null;
        long downloadedSize=0;
        try {
            // The file's existing length becomes the resume offset; a new file starts at 0.
            File target = new File(LOLConstants.VIDEO_PATH, videoId);
            if(target.exists()){
                downloadedSize=target.length();
            }else{
                target.createNewFile();
            }
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Connection", "Keep-Alive");
            // 设置下载的位置
            connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
            String endBS=connection.getContentLength()+"";
            // getContentLength connects, so the Range header has to be set first; it gives -1 when
            // the length is unknown.
            long contnetLength = connection.getContentLength();
            endBS= downloadedSize + "//" + contnetLength;
            rf=new RandomAccessFile(target,"rwd");
            if(downloadedSize>0&&connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                // The server sent the whole file, so it is written from the start.
                downloadedSize=0;
                rf.setLength(0);
            }
            // A partial answer's length counts only the rest, so the part already on disk is added.
            if(contnetLength>0){contnetLength+=downloadedSize;}
            rf.seek(downloadedSize);
            byte[] buffer=new byte[1024*4];
            int len;
            state=DownloadHelper.RUNNING;
            is = connection.getInputStream();
            while ((len = is.read(buffer)) != -1) {
                downloadedSize += len;
                rf.write(buffer, 0, len);
                // With 3000 bytes on disk and a 206 answer of 7000 more, the total is 10000; after
                // one 4096-byte chunk, 7096 * 100 / 10000 gives 70. An unknown length shows 0.
                int progress = contnetLength>0 ? (int) (downloadedSize * 100 / contnetLength) : 0;
                // onProgressUpdate does nothing with these values.
                publishProgress(progress);
                endBS = downloadedSize + "/" + contnetLength + "----" + progress;
                // 暂停时直接结束，不通知完成
                if(state==DownloadHelper.PAUSE){return state;}

            }
            // Only a run still marked RUNNING is recorded as finished.
            if(state==DownloadHelper.RUNNING){
                state=DownloadHelper.DWONLOAD_FINISHED;
            }
            info.setState(state);
            if(listener!=null){
                listener.onComplete(info);
            }
        } catch (IOException e) {
                e.printStackTrace();
                // A failed download stops as paused, so it can be started again from what it has.
                state=DownloadHelper.PAUSE;
                info.setState(state);
                if(listener!=null){
                    listener.onComplete(info);
                }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if(rf!=null){
                    rf.close();
                }
                if(connection!=null){
                    connection.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return state;
    }

    public void setOncompleteLsitener(DownloadVideoAsync$OnCompleteListener listener){
        this.listener=listener;
    }



    @Override
    protected void onPostExecute(Object result) {
            super.onPostExecute(result);
    }



    @Override
    protected void onProgressUpdate(Object... values) {
    }

    /**
     * Acts only while the AsyncTask is RUNNING; runDownload sees the change after its next chunk
     * and returns, leaving the record's state as it was.
     */
    public void pause(){
        if(Status.RUNNING==this.getStatus()){
            this.state=DownloadHelper.PAUSE;
        }
    }
    /**
     * An AsyncTask cannot execute twice, so a finished task runs runDownload again on the pool's
     * background thread.
     */
    public void start(){
        // Any other status does nothing.
        if(Status.FINISHED==this.getStatus()){
            THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    runDownload();
                }
            });
        }
    }
}

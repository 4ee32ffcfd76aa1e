/*
 * Checks a server for a newer app version and runs the update either in the background or as a
 * blocking download. initProgress fetches version JSON on a worker thread and parses it into
 * status, version name, type and package URL. It then calls ProgressCallback.CheckIsUpdate through
 * the Handler, whether the fetch succeeded or failed. The caller reads the getters and chooses
 * NormalUpdate, which hands the URL to DownloadFileService, or ForceUpdate. ForceUpdate shows a
 * modal ProgressDialog fed by a 500 ms polling timer, then launches the installer and finishes the
 * activity. The Handler is created when the object is built, so construction must happen on a
 * thread with a Looper, normally the UI thread.
 */
package cn.selvenor.cbclient.core.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import cn.selvenor.cbclient.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Progress 
{
	private final String TAG                 = "Progress";
	
	/**
	 * Cast to Activity in Update and in the back-key listener, so ForceUpdate needs an Activity
	 * here.
	 */
	private final Context    m_cParent;
	
	private String m_strNewVerName = "";
	/**
	 * Stays -1 until a parse runs; an empty "type" value from the server becomes 1.
	 */
	private int    m_iType         = -1;
	private int    m_status        = 0;
	private String m_snewVerUrl    = "";
	
	/**
	 * Raw server response, written by the worker thread in initProgress.
	 */
	String         m_strVerjson    = "";
	//进度条
	public ProgressDialog m_pBar;                       
	
	private DownloadFileUtils           downloadFileUtils;
	/**
	 * Codes 1 to 3 follow the same scheme as DownloadFileService; 4 and 5 report the outcome of
	 * the server query.
	 */
	private final int                   UPDATEPROGRESS	    = 1;
	private final int 				    DOWNLOADSUCCESS  	= 2;
	private final int 				    DOWNLOADERROR    	= 3;
	private final int 				    GETSERVERCODEOK    	= 4;
	private final int 				    GETSERVERCODEFAIL   = 5;
	
	// 计时器
	private Timer                              m_timer     = null;      
	private TimerTask                          m_task      = null;
	
	//回调接口
	private DownloadFileCallback.ProgressCallback      m_ProgressCallback;
	
	public Progress(Context c,DownloadFileCallback.ProgressCallback pc)
	{
		m_cParent = c;
		m_ProgressCallback = pc;
	}
	
	public int getStatus()
	{
		return m_status;
	}
	public int getType()
	{
		return m_iType;
	}
	public String getVersionName()
	{
		return m_strNewVerName;
	}
	
	/**
	 * Returns the download URL parsed from "pkgname", not the version name.
	 */
	public String getVerName() {
		return m_snewVerUrl;
	}
   
    /*
     * 初始化
     */
    public void initProgress()
    {
    	 // The network call runs off the caller's thread; results reach the caller only through
    	 // the Handler message.
    	 new Thread()
    	 {
    	     public void run()
    	     {
    	    	 try
    	    	 {
    	    		 m_strVerjson = DownloadFileUtils.getContent("https://appserver.example/Service//upgrade/querypkgNew");
	        		 // A null response is reported as a failure without any parsing.
	        		 if(m_strVerjson!=null)
	     		    {
	        			// The boolean result is not checked, so OK is still sent after parsing
	        			// falls back to defaults, which leaves status 0 and an empty URL.
	        			DecodeServerJSON();
	        			SendMessage(GETSERVERCODEOK);
	     		    }
	        		 else
	        		 {
	        			 SendMessage(GETSERVERCODEFAIL);
	        		 }
    	    	 }
    	    	 catch(Exception e)
    	    	 {
    	    		 e.printStackTrace();
    	    		 SendMessage(GETSERVERCODEFAIL);
    	    	 }
    	     }
    	 }.start(); 
    }
   
    
    
    /*
     * 解析Json
     */
    private boolean DecodeServerJSON()
    {
    	boolean bRet = true;
    	try
        {
       		JSONTokener jsonParser = new JSONTokener(m_strVerjson);
        	JSONObject obj = (JSONObject) jsonParser.nextValue();
        	try
        	{
        		m_status = obj.getInt("status");
        		m_strNewVerName = obj.getString("version");
        		String strtemp=obj.getString("type");
    			// Treats an empty type as type 1, the same value the fallbacks use.
    			if("".equals(strtemp))
    			{
    				m_iType = 1;
    			}
    			else
    			{
    				m_iType = Integer.parseInt(strtemp);
    			}
    			m_snewVerUrl = obj.getString("pkgname");
        		Log.d(TAG, m_status+";"+m_strNewVerName+";" + m_iType+";"+m_snewVerUrl);
        	}
        	catch (Exception e)
        	{
    			Log.e(TAG, e.getMessage());
    			//默认一个版本
    			m_strNewVerName = "";
    			m_iType = 1;
    			m_status = 0;
    			m_snewVerUrl = "";
    			bRet = false;
    		}
        }
        catch (Exception e)
    	{
    		Log.e(TAG, e.getMessage());
    		//默认一个版本
    		m_strNewVerName = "";
			m_iType = 1;
			m_status = 0;
			m_snewVerUrl = "";
			bRet = false;
    	}
        
        return bRet;
    }
    
    
    
    
    
    /**
     * Does nothing for a blank URL; otherwise it returns at once while the service carries on with
     * the download and the notification.
     */
    public void NormalUpdate()
    {
    	if(!"".equals(m_snewVerUrl.trim()))
    	{
       	 Intent intent = new Intent(m_cParent, DownloadFileService.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("url", m_snewVerUrl);
		 intent.putExtras(bundle);
		 m_cParent.startService(intent);
    	}
    }
    
    /*
     * 发送消息
     */
    private void SendMessage(int istatus)
    {
    	// Posting to m_handler moves the worker thread's result onto the Handler's thread before
    	// the callback runs.
    	Message msg = new Message();
    	msg.what = istatus;
		m_handler.sendMessage(msg); 
    }
    
    /*
     * 下载成功之后更新客户端
     */
    private void Update()
    {
    	 // Opens the file ForceUpdate downloaded; File(dir, "/updateapksamples.apk") resolves to a
    	 // child of the external files directory. Afterwards the activity is finished.
    	 Intent intent = new Intent(Intent.ACTION_VIEW);
    	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	 intent.setDataAndType(Uri.fromFile(new File(m_cParent  
    	             .getExternalFilesDir(null), "/updateapksamples.apk")),  
    	             "application/vnd.android.package-archive");  
         m_cParent.startActivity(intent); 
         ((Activity)m_cParent).finish();
    }
    
    /*
     * 强制更新
     */
    public void ForceUpdate()
    {
    	 // The dialog cannot be dismissed by touching outside it. Back stops the polling and
    	 // finishes the activity, and returning false lets the dialog's default back handling run
    	 // as well.
    	 m_pBar = new ProgressDialog(m_cParent); 
 	   	 m_pBar.setTitle("开始下载");  
 	   	 m_pBar.setIcon(R.drawable.ic_launcher);
 	   	 m_pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
         m_pBar.setMax(100);  
         m_pBar.setProgress(0);
         m_pBar.setCanceledOnTouchOutside(false);
         m_pBar.show();  
         m_pBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
             {
                 if (keyCode == event.KEYCODE_BACK) 
                 {
                	 if(m_timer != null && m_task != null)
                	 {
                		 m_timer.cancel();
                		 m_task.cancel();
                	 }
                	 ((Activity)m_cParent).finish();
                 }
                 return false; 
             }
         });
         new Thread(new Runnable() {
 			@Override
 			public void run() {
 				downloadFileUtils = new DownloadFileUtils(m_snewVerUrl, m_cParent.getExternalFilesDir(null).toString(), "/updateapksamples.apk", 1, callback);
 				downloadFileUtils.downloadFile();
 			}
 		  }).start();
          // The timer starts right after the thread, so early ticks can arrive before
          // downloadFileUtils is set; UPDATEPROGRESS checks it for null.
          m_timer = new Timer(); 
          m_task = new TimerTask() { 
  	            public void run() { 
  	                Message msg = new Message(); 
  	                msg.what = 1;
  	                m_handler.sendMessage(msg); 
  	            } 
  	        };
  	      	m_timer.schedule(m_task, 0, 500);
    }
    
    
    /**
     * Runs on the Looper of the thread that built this object, so the dialog and the callback are
     * touched only there.
     */
    Handler m_handler = new Handler() {  
        public void handleMessage(Message msg) {
        	switch (msg.what) 
        	{
   	       		case UPDATEPROGRESS:
   	       			if(downloadFileUtils != null)
   	       			{
   	       				long size 		= downloadFileUtils.getFileSize();
   	       				long readSize   = downloadFileUtils.getTotalReadSize();
                    
   	       				if(readSize > 0)
                     	{
   	       					// Example: 3000000 of 12000000 bytes gives 25.0, shown as "已下载25.00%"
   	       					// with the bar at 25.
   	       					float pospro            = readSize*100.0F/size;
   	       					DecimalFormat   df   = new   DecimalFormat("0.00");
   	        		
   	       					String prosize       = df.format(pospro);
   	       					m_pBar.setTitle("正在下载");
   	       					m_pBar.setMessage("已下载" + prosize + "%");
   	       					m_pBar.setProgress((int)pospro);
                     	}
                    }
   	       			break;
   	       		case DOWNLOADSUCCESS:
	                	m_pBar.setTitle("下载已完成");
	                	m_pBar.setMessage("已下载100%");
	                	m_pBar.setProgress(100);
	                	// Stops the polling so no later tick can redraw over the 100% state.
	                	if(m_timer != null && m_task != null)
	                 	{
	                 		m_timer.cancel();
	                 		m_task.cancel();
	                 	}
	                	m_pBar.cancel();
	                	Update();
	                	break;
   	       		// The dialog stays open showing the failure; only the back key leaves it.
   	       		case DOWNLOADERROR:
   	       			m_pBar.setTitle("下载失败");
   	       			m_pBar.setMessage("请重新开始");
   	       			if(m_timer != null && m_task != null)
   	       			{
   	       				m_timer.cancel();
   	       				m_task.cancel();
   	       			}
   	       			break;
   	       		// Both outcomes call CheckIsUpdate; the caller tells them apart only through the
   	       		// getter values, which keep their defaults after a failure.
   	       		case GETSERVERCODEOK:
   	       			m_ProgressCallback.CheckIsUpdate();
   	       			break;
   	       		case GETSERVERCODEFAIL:
   	       			m_ProgressCallback.CheckIsUpdate();
   	       			break;
   	       		default:
                   break;
        	 }
        }
    };
    
    /**
     * Called from the download thread; it only posts a code, so dialog updates and Update run on
     * m_handler's thread.
     */
    DownloadFileCallback callback = new DownloadFileCallback() {  
        @Override  
        public void downloadSuccess(Object result) {  
        	Message msg = new Message();
        	msg.what = DOWNLOADSUCCESS;
        	m_handler.sendMessage(msg);  
        }  
        @Override  
        public void downloadError(Exception exception, String errMsg) {  
           Message msg = new Message();
           msg.what = DOWNLOADERROR;
           m_handler.sendMessage(msg); 
        }  
    };  
	
}

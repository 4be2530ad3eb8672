/*
 * Acts as the game's entry activity. On create it shows a logo, checks the network, picks a
 * channel code from the locale, starts crash reporting and the channel adapter, then either copies
 * game resources on a background HandlerThread or calls InitRender straight away. The copy reports
 * back by passing message 3 or 4 to sendMessage, and the loading overlay is refreshed by a Timer
 * that sends message 23 every 100 ms until hideLoadView cancels it. InitRender loads the native
 * library and checks the channel signature before it builds the surface and the JNI web view.
 * Lifecycle callbacks reach the channel adapter and Union SDK only while mGLView is non-null.
 */
package com.Tq.CQ2ClientAndroid;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.Tq.C3Engine.C3Activity;
import com.Tq.C3Engine.Cocos2dxHelper;
import com.Tq.C3Engine.RelayNative;
import com.c3.browser.C3JniWebView;
import com.nd.tool.share.NdShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.model.Share;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 功能：游戏入口Activity
 * 负责初始化游戏资源与底层引擎
 * 网络层与渲染层
 * 网页层
 */
public class CQ2ClientActivity extends C3Activity {

	/**
	 * Set in onCreate, so it holds the most recently created activity and is null until the first
	 * onCreate runs.
	 */
	private static CQ2ClientActivity		mInstance = null;
	
	
	/**	弹出框索引号	*/
	public static final int ON_HINT_EXIT 				= 1;
	public static final int ON_HINT_NOT_NETWORK 		= 2;
	public static final int ON_HINT_SIGN_FAIL			= 5;
	/**
	 * Passed to WebViewInit and matched in onActivityResult, so results for this code go to the
	 * web view and not to the channel or share SDKs.
	 */
	public static final int REQUEST_CODE_WEBVIEW		= 10086;
	
	/**
	 * Set only when loadJNILib reaches its end without an exception escaping, whichever load path
	 * was taken.
	 */
	private boolean  mLoadJNILib = false; // so库有没有被加载
	/**
	 * Started in initGameRes and quit in onDestroy; stays null when doInit or initGameRes returns
	 * early.
	 */
	private HandlerThread mSDKSetupThread = null;
	private C3JniWebView 		mC3WebView = null;
	
	/*加载进度条*/
	private RelativeLayout		mViewLayout = null;
	private ImageView			mLogoImg = null;
	private ImageView			mBgImg = null;
	private Timer				mTimer = null;
	private ProgressBar			mLoadBar = null;
	private TextView			mTipsText = null;
	private TextView			mPerText = null;
	/**
	 * Copy progress as a whole percent from 0 to 100, rounded up in updateLoadView.
	 */
	private int					mProgressVal = 0;
	/**
	 * Last multiple of 20 at which the tip text changed, so the tip changes at most once per 20
	 * percent step.
	 */
	private int					mLastChange = 0;
	
	/**
	 * String resource ids for loading tips; updateLoadView picks one at random each time progress
	 * reaches a new multiple of 20.
	 */
	private int[]				mAryTips = new int[]
	{
			R.string.resouce_extract0, R.string.resouce_extract1, R.string.resouce_extract2, R.string.resouce_extract3
	};
	
	//获取当前activity实例.
	public static CQ2ClientActivity Instance()
	{
		return mInstance;
	}
	
	/**
	 * Opens the URL through a chooser only if some activity can handle it; otherwise it reports
	 * the failure through BaseCode.logToHttp.
	 */
	public void  openUrl(final String strUrl)
	{
		Intent  it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		it.setData(Uri.parse(strUrl));
		if (it.resolveActivity(getPackageManager()) != null)
		{
			try
			{
				// The chooser lets the user pick an app even when a default is set; a launch
				// failure here is ignored.
				startActivity(Intent.createChooser(it,"Select A Browser"));
			}catch(ActivityNotFoundException ex)
			{
				
			}
		}
		else
		{
			BaseCode.logToHttp("OpenMyUrl Error!!!");
		}
	}
	
	/**
	 * Starts a fresh instance of this activity in a new task that replaces the old one, then kills
	 * the current process. The start must come before the kill, or nothing would be relaunched.
	 */
	public  void  restartApp()
	{
		Intent  it =new Intent(getApplicationContext(),CQ2ClientActivity.class);	    	 
       	it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);   	
        startActivity(it);
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * strPath is relative to the resource directory; if the file is missing it returns without any
	 * message.
	 */
	public  void installApk(final String strPath)
	{
		 File apkFile = new File(mStrResAbsolutePath, strPath);
		 if(!apkFile.exists())
		   return;
		 Intent  it = new Intent(Intent.ACTION_VIEW);
		 it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 it.setAction(Intent.ACTION_VIEW);
		 it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		 // The authority is the package name plus ".fileProvider" and must match the provider
		 // declared for the app. The read grant lets the installer open the content URI.
		 it.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", apkFile), "application/vnd.android.package-archive");
		 startActivity(it);
		 // The process ends right after the installer is launched, so no code after this call
		 // runs.
		 android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	//活动初始化
    protected void onCreate(Bundle savedInstanceState)		//Activity生命周期函数
    {
		super.onCreate(savedInstanceState);
		
		// Set before doInit so any code that calls Instance() during initialization sees this
		// activity.
		mInstance = this;
		doInit();
	
		/*初始化分享SDK */
		NdShare.init(this);
	}
    
    /**
     * The logo goes up first so it shows while loading and behind any error dialog. With no
     * network it only shows the no-network dialog and returns, so crash reporting, the channel and
     * resources are never set up.
     */
    private void doInit()
    {
        //initLogoView,初始化公司logo画面
    	mLogoImg = new ImageView(this);
        mLogoImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        mLogoImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(mLogoImg);
	
        if(!BaseCode.isNetworkConnected(this))
        {
            onHintBox(ON_HINT_NOT_NETWORK);
	        return;
       }
        
        String strChannel;
        // Arabic gives "AR", Spanish gives "SP" and any other locale gives "EN". The same code
        // tags crash reports and is passed to ChannelAdapter.
        if(isArabic())
        {
        	strChannel = "AR";
        }
        else if(isSpanish())
        {
        	strChannel = "SP";
        }
        else
        {
        	strChannel = "EN";
        }
        
        //Bugly异常上报系统
        CrashReport.initCrashReport(this, "BUGLY_APP_ID",false);
        CrashReport.setAppChannel(this, strChannel);
        
        //初始化渠道
        ChannelAdapter.init(this, strChannel);
        
        // Logged before resource release starts, so the start event is sent even when the copy
        // later fails.
        SendOperatorEvent("Loading_ActiveDevice000000");
        // 释放游戏文件
        initGameRes();
    }
    
    /**
     * With no resource path it returns and InitRender is never called. A copy is needed when there
     * is neither a stored version nor a data file, or when the stored version sorts before the apk
     * version, compared case-insensitively as strings: stored "1.0.2" against apk "1.0.3" gives a
     * negative result, so resources are copied. A data file with no version, or an equal or later
     * version, takes the else branch.
     */
    private void initGameRes()
    {  
		if (mStrResAbsolutePath == null)
		{
			return;
		}
        // 创建一个线程，在新线程里复制游戏文件
		mSDKSetupThread = new HandlerThread("init[sdk]", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		mSDKSetupThread.start();
		
		// Final copies so the background runnable can capture them.
		final String strPath = mStrResAbsolutePath;
		final String strPackPath = this.getPackageResourcePath();
		final String strApkVersion = C3LocationUtils.GetApkVersion();
		
		boolean bHasResDate = C3LocationUtils.IsResDateExists(strPath);/*判断是否存在data文件  */
		final String strDstVersion = C3LocationUtils.GetDstVersion(strPath);/*读取data内版本信息 */

		/*无版本信息且无data文件，或已有版本低于apk版本 */
		if(strDstVersion == null && !bHasResDate || strDstVersion != null && strDstVersion.compareToIgnoreCase(strApkVersion) < 0)
		{
			// A missing version marks a first install; an upgrade from an older version only logs
			// the copy start below.
			if (strDstVersion == null)/*版本信息为空 首次启动 */
			{
				SendOperatorEvent("Loading_InitResources");/*发送 首次安装初始化资源事件 */
			}
			/*去启动初始化资源准备工作 */
			Handler loadResourceHandler = new Handler(mSDKSetupThread.getLooper());
	        loadResourceHandler.post(new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	SendOperatorEvent("Loading_FirstCopyStart");
	            	boolean bCopySuc = false;
	            	try 
	            	{
	            		bCopySuc = C3LocationUtils.CheckVersion(strPackPath, strPath, strApkVersion);
	            	} 
	            	catch (PackageManager.NameNotFoundException e) 
	            	{
	                    e.printStackTrace();
	                    // A missing package is treated as a successful copy, so loading still
	                    // continues with message 3.
	                    bCopySuc = true;
	            	}
					
	            	if (bCopySuc)
	            	{
	            		SendOperatorEvent("Loading_FirstCopySuccess");/*复制资源成功时 */
	            	}
	            	// 3: 资源初始化成功, 4: 资源初始化失败
	            	CQ2ClientActivity.this.sendMessage(bCopySuc ? 3 : 4);
	            }
	        });
		}
		else
		{
			// Existing resources only need the native library refreshed when its version code
			// calls for it. A lookup failure is printed, and rendering still starts.
			if (C3LocationUtils.IsSOVersionCodeNeedUpdate(strPath))
			{
	    		try {
	    			C3LocationUtils.CopySOFromApkToDst(strPackPath,strPath);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			// Runs on the calling thread, with no message to the handler as on the copy path.
			InitRender();
		}
		
    }
    
    /**
     * loadJNILib must come first because the RelayNative calls that follow are native. A sign
     * result of 0 shows the sign-failure dialog and returns before the surface and web view exist,
     * leaving mC3WebView null. The web view takes mGLView's browser thread queue, so
     * initC3SurfaceView has to run before it.
     */
    public void  InitRender()
    {
    	loadJNILib();
        CrashReport.setAppVersion(this, RelayNative.nativeGetClientVersion());
        RelayNative.nativeChannelCommonSdkOnInit(ChannelAdapter.GetInitResult());
        int nResult = RelayNative.nativeChannelSign(this);
		if(nResult == 0)
		{
			onHintBox(CQ2ClientActivity.ON_HINT_SIGN_FAIL);
			return;
		}
        initC3SurfaceView();
        
        mC3WebView = new C3JniWebView();
        mC3WebView.WebViewInit(this,mFrameLayout, mGLView.mBrowserThreadQueue,REQUEST_CODE_WEBVIEW);    	
    }
    
    protected void onStart()
    {
        super.onStart();
        // Channel callbacks wait until the surface exists; the share SDK gets every callback
        // regardless.
        if (null != mGLView)
        {
            ChannelAdapter.ChannelonStart();
        }
         NdShare.onStart(this);
    }

    protected void onRestart()
    {
        super.onRestart();
        if (null != mGLView)
        {
            ChannelAdapter.ChannelonRestart();
        }
    }

    protected void onStop()
    {
        super.onStop();
        
        if (null != mGLView)
        {
            ChannelAdapter.ChannelonStop();            
        }
        
        NdShare.onStop(this);
    }

    protected void onResume()
    {
        super.onResume();
        
        // Union SDK resume and pause follow the same mGLView check as the channel adapter.
        if (null != mGLView)
        {
        	ChannelAdapter.ChannelonResume();
        	UnionGameSDK.onResume(this);
        }
        
        NdShare.onResume(this);
    }

    protected void onPause()
    {
        super.onPause();
        
        if (null != mGLView)
        {
        	ChannelAdapter.ChannelonPause();
        	UnionGameSDK.onPause(this);
        }
        
        NdShare.onPause(this);
    }

    //资源销毁
    protected void onDestroy()
    {
        super.onDestroy();
        
        try
        {
			// mSDKSetupThread and mC3WebView stay null on the early-return paths of doInit and
			// initGameRes. The channel and Union SDK are destroyed either way; a null mC3WebView
			// ends this block with an exception that is swallowed.
			if (mSDKSetupThread != null)
			{
				mSDKSetupThread.quit();
			}
        	ChannelAdapter.ChannelonDestroy();
        	UnionGameSDK.onDestroy(this);
        	mC3WebView.WebViewDestroy();
        	
        }
        catch (Exception e)
        {

        }

    }

    protected void onNewIntent(Intent  intent)
    {
    	super.onNewIntent(intent);
    	ChannelAdapter.ChannelonNewIntent(intent);
    }
    
    /**
     * The web view request code is consumed here and returns early. Every other code goes to the
     * channel adapter and then to the share SDK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_WEBVIEW == requestCode)
        {
            if (mC3WebView != null)
            {
                mC3WebView.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }

        ChannelAdapter.ChannelonActivityResult(requestCode, resultCode, data);
        
        NdShare.onActivityResult(this, requestCode, resultCode, data);
    }
    
    /**
     * Passes only the web view request code to the web view's onActivityResultAboveL; any other
     * code is ignored.
     */
    private  void  onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_WEBVIEW == requestCode) {
            if (mC3WebView != null) {
                mC3WebView.onActivityResultAboveL(requestCode, resultCode, data);
            }
        }
    }
    
    //点击返回键事件处理
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{    		
    	// Back never reaches super. The key is consumed and exiting is left to
    	// ChannelAdapter.ChannelExit.
    	switch (keyCode) 
    	{
	    	case KeyEvent.KEYCODE_BACK:
				{
					ChannelAdapter.ChannelExit();
					return true;
				}

    	}
    	
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a dialog that cannot be dismissed by touching outside it, with its message chosen by
	 * nType; an unknown type leaves the message empty. OK kills the process for all three known
	 * types. Cancel kills it for the no-network and sign-fail types but only closes the dialog for
	 * the exit type. Nothing is shown while the activity is finishing.
	 */
	public void  onHintBox(final int nType)
	{
		AlertDialog.Builder 	hintbox = new AlertDialog.Builder(this);
		hintbox.setTitle(getString(R.string.dlg_exit_title));
		hintbox.setCancelable(false);
		String  strContent = "";
		switch (nType) 
		{
			case ON_HINT_EXIT:
				{
					strContent = getString(R.string.dlg_exit_message);
				}
				break;
			case ON_HINT_NOT_NETWORK:
				{
					strContent = getString(R.string.dlg_not_network);
				}
				break;
			case ON_HINT_SIGN_FAIL:
				{
					strContent = getString(R.string.sign_fail);
				}
				break;
			default:
				break;
		}
		
		hintbox.setMessage(strContent);
        
		hintbox.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) 
	                {
	                	if ((ON_HINT_EXIT == nType) || (ON_HINT_NOT_NETWORK == nType) || (ON_HINT_SIGN_FAIL == nType))
	                		android.os.Process.killProcess(android.os.Process.myPid());
	                }
	            }
		);
		
		hintbox.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
		{
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            		if ((ON_HINT_NOT_NETWORK == nType) || (ON_HINT_SIGN_FAIL == nType))
	            			android.os.Process.killProcess(android.os.Process.myPid());
	        	        dialog.cancel();
	            }

		});
	
		AlertDialog	tempDialg = hintbox.create();
		if( !isFinishing() )
		tempDialg.show();
	}

    /**
     * Sizes the overlay from the display. On a 1920 px tall screen the dark strip is 320 px high
     * at the bottom, the bar sits 80 px up, the tip text 160 px up and the percent text 68 px up
     * (1920/28 rounded down). The bar is three quarters of the screen width and 13 px tall.
     */
    private void initLoadView()
    {
        /*
         * 初始化进度条
         */
    	Display display = this.getWindowManager().getDefaultDisplay();
        Point ptSize = new Point();
        display.getSize(ptSize);
        
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewLayout = new RelativeLayout(this);
        mViewLayout.setLayoutParams(layoutParam);
        mFrameLayout.addView(mViewLayout);
        
        // 背景图片
        mBgImg = new ImageView(this);
        // Half-transparent black, so the game or logo stays faintly visible behind the strip.
        mBgImg.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        
        layoutParam = new RelativeLayout.LayoutParams(ptSize.x, ptSize.y/6);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mViewLayout.addView(mBgImg, layoutParam);
        
        // 进度条
        mLoadBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
    	mLoadBar.setIndeterminate(false);
    	mLoadBar.setProgressDrawable(getResources().getDrawable(R.drawable.loadbar_style));
        layoutParam = new RelativeLayout.LayoutParams(ptSize.x*3/4, 13);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParam.bottomMargin = ptSize.y/24;
        mViewLayout.addView(mLoadBar, layoutParam);
        
        // 提示文字
        mTipsText = new TextView(this);
        mTipsText.setGravity(Gravity.BOTTOM);
        mTipsText.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        mTipsText.setText(getString(R.string.resouce_extract));
        layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParam.bottomMargin = ptSize.y/12;
        mViewLayout.addView(mTipsText, layoutParam);
    
        // 进度提示文字
        mPerText = new TextView(this);
        mPerText.setGravity(Gravity.BOTTOM);
        mPerText.setTextSize(12);
        mPerText.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParam.bottomMargin = ptSize.y/28;
        mViewLayout.addView(mPerText, layoutParam);
        
        // 设置进度变量与进度条UI状态
        mProgressVal = 0;
        mTimer = new Timer();
        // The first tick runs at once and then every 100 ms, sending message 23 from the timer
        // thread; hideLoadView cancels it.
        mTimer.schedule(new TimerTask()
        {
            public void run()
            {
            	// 23: 刷新加载进度
            	sendMessage(23);
            }
        }, 0, 100);
    }
    
    /**
     * 展示进度条UI
     */
    public void showLoadView()
    {
    	postMessage(new Runnable()
        {
            public void run()
            {
            	CQ2ClientActivity.this.initLoadView();
            }
        });
    }
    
    /**
     * When the maximum copy size is 0 the percent is not recalculated and the bar keeps its last
     * value. For example, 3 MB copied of 7 MB gives 42.857, so ceil shows 43.
     */
    public void updateLoadView()
    {
    	long lMaxCopySize = C3LocationUtils.GetMaxCopySize();
    	if (0 != lMaxCopySize)
    	{
    		long lCurCopySize = C3LocationUtils.GetCurCopySize();
    		float dPercent = lCurCopySize * 100.0F / lMaxCopySize;
    		// Rounding up means any partial copy shows at least 1 percent.
    		mProgressVal = (int)Math.ceil(dPercent);
    		
        	// The check against mLastChange stops repeated ticks at the same multiple from
        	// re-rolling the tip. At 0 it matches the initial mLastChange, so the first change
        	// happens at 20.
        	if ((mProgressVal % 20 == 0) && (mLastChange != mProgressVal))
        	{
        		mLastChange = mProgressVal;
        		
        		if (mAryTips.length > 0)
        		{
        			// A random 0 to 99 taken modulo the array length gives a valid index for any
        			// non-empty array.
        			int nIndex = (int)(Math.random() * 100);
	            	if (mTipsText != null)
	            	{
	            		mTipsText.setText(mAryTips[nIndex % mAryTips.length]);
	            	}
        		}
        	}
    	}
    	
    	if (mLoadBar != null)
		{
    		mLoadBar.setProgress(mProgressVal);
		}
        
        if (mPerText != null)
        {
        	mPerText.setText(mProgressVal + "%");
        }
    }
    
    /**
     * 隐藏进度条Ui
     */
    public void hideLoadView()
    {
    	// The layout is only hidden, not removed, so its views stay attached after loading.
    	postMessage(new Runnable()
        {
            public void run()
            {
            	//在主线程里运行
            	// 停止进度更新的Timer
            	
            	if (mTimer != null)
                {
                    mTimer.cancel();
                }
            	
                if (mViewLayout != null)
                {
                	mViewLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    
    
    /**
     * getDir creates this private directory if it is missing and returns it.
     */
    public String getMyJNILibsPath(){
    	return this.getDir("myJNILibs", Context.MODE_PRIVATE).getAbsolutePath();
    }
  
   /**
    * Picks the extracted arm64-v8a or armeabi-v7a library under the resource path. If it exists
    * and copies into the private directory, the copy is loaded and the extracted file is deleted.
    * Otherwise an earlier private copy is loaded if present, or else the packaged CQ2ClientEn
    * library. Any exception also falls back to the packaged library.
    */
   public   void loadJNILib() {   
	   File f_so;
       try
       {
    	   // 将释放出的so复制到私有路径加载 成功后删除释放文件
           String  strSoFile = getSoName();
           if (isARMv8aSupported())
           {
        	   f_so = new File(mStrResAbsolutePath + File.separator + "lib"  + File.separator + "arm64-v8a" + File.separator + strSoFile );
           }
           else
           {
        	   f_so = new File(mStrResAbsolutePath + File.separator + "lib"  + File.separator + "armeabi-v7a" + File.separator + strSoFile );
           }
           
           File  f_myJNILibsPath = new File(getMyJNILibsPath()+File.separator+strSoFile);
           
           if (f_so.exists() 
        		   && C3LocationUtils.copyFile(f_so.getAbsolutePath(),f_myJNILibsPath.getAbsolutePath()))
           {
        	   System.load(f_myJNILibsPath.getAbsolutePath());
        	   f_so.delete();
        	   
           }
           else
           {
        		if(f_myJNILibsPath.exists())
        		{
        			System.load(f_myJNILibsPath.getAbsolutePath());
        		}
        		else
        		{
        			System.loadLibrary("CQ2ClientEn");
        		}
           }
           
       } catch (Exception e) {
    	   System.loadLibrary("CQ2ClientEn");
       }
       mLoadJNILib = true;

    }
    
    public  boolean   isLoadJNILib()
    {
    	return mLoadJNILib;
    }
    
   /**
    * Size of the library in the installed native library directory, or 0 if it is missing or is
    * not a file.
    */
   private long  GetInstallSoSize()
   {
	  String  strPath = this.getApplicationInfo().nativeLibraryDir+File.separator+getSoName();
	  File  temFile = new File(strPath);
	  if (temFile.exists() && temFile.isFile()){
		  return temFile.length();
	  }
	  
	  return 0;
   }
   
   /**
    * If either recorded apk library size is 0, the answer depends on whether the native library
    * directory ends with "arm64". Otherwise the installed size is matched to the closer one: v7a
    * 10 MB, v8a 14 MB and installed 14 MB give differences 4 and 0, so the answer is 64-bit. A tie
    * counts as 32-bit.
    */
   public   boolean  isARMv8aSupported(){
	   
	   C3LocationUtils.InitApkSoSize();
	   long  lv7a = C3LocationUtils.GetV7aSoSize();
	   long 	lv8 = C3LocationUtils.GetV8aSoSize();
	   if (0 == lv7a || 0 == lv8){
		   return this.getApplicationInfo().nativeLibraryDir.endsWith("arm64");
	   }
	   
	   long  linstallSoSize = GetInstallSoSize();
	   long	 lcha1 = Math.abs(lv7a-linstallSoSize);
	   long	lcha2 = Math.abs(lv8-linstallSoSize);
	   if(lcha2<lcha1){
		   return true;
	   }
	   else{
		   return false;
	   }
   }
   
   /**
    * Extra data is JSON whose NetMode is "10" on Wi-Fi and "other" otherwise. The start event adds
    * AppVer and SysBit, for example {"NetMode":"10","AppVer":"2.3","SysBit":"64"}. Unlisted event
    * codes are sent with an empty item name.
    */
   public void SendOperatorEvent(String strEvent)
   {
	   boolean bWifi = Cocos2dxHelper.isWifiNetwork();
	   String strData = bWifi ? String.format("{\"NetMode\":\"%s\"}", "10"):String.format("{\"NetMode\":\"%s\"}", "other");
	   String strNetMode = bWifi ? "10":"other";
	   String strItemName = "";
	   if (strEvent.equals("Loading_ActiveDevice000000"))
	   {
		   strItemName = "启动游戏事件";
		   int nBit = 32;
		   if (isARMv8aSupported())   
           {
			   	nBit = 64;
           }
		   strData = String.format("{\"NetMode\":\"%s\",\"AppVer\":\"%s\",\"SysBit\":\"%d\"}", strNetMode, C3LocationUtils.GetApkVersion(), nBit);
	   }
	   else if (strEvent.equals("Loading_InitResources"))
	   {
		   strItemName = "首次安装初始化资源";
	   }
	   else if (strEvent.equals("Loading_FirstCopyStart"))
	   {
		   strItemName = "开始复制资源";
	   }
	   else if (strEvent.equals("Loading_FirstCopySuccess"))
	   {
		   strItemName = "复制资源成功";
	   }
	   else if (strEvent.equals("Loading_FirstExtractBegin"))
	   {
		   strItemName = "首次解压";
	   }
	   else if (strEvent.equals("Loading_FirstExtractSuccess"))
	   {
		   strItemName = "首包解压成功";
	   }
	   else if (strEvent.equals("Loading_so_000010"))
	   {
		   strItemName = "开始SO加载";
	   }
	   else if (strEvent.equals("Loading_soSuccess_000011"))
	   {
		   strItemName = "so加载完成";
	   }
	  
	   Analytics_customizeEvent("Loading", strEvent, strItemName, strData);
   }
   
   /**
    * Packs the four strings into a Bundle and sends it as an "onEvent" message through
    * UnionGameSDK; the callback only logs the return code.
    */
   public void Analytics_customizeEvent(String strCategory, String strCode, String strName, String strExtra) {
	    Bundle extras = new Bundle();
	    extras.putString("category", strCategory);
	    extras.putString("eventCode", strCode);
	    extras.putString("eventName", strName);
	    extras.putString("extra", strExtra);
	    
	    BaseCode.LogMsg(String.format("Analytics_customizeEvent category:%s code:%s name:%s extra:%s", strCategory, strCode, strName, strExtra));
	    
	    UnionGameSDK.sendMessage(this, "onEvent", extras, new UnionCallback<Void>() {
	        @Override
	        public void callback(int code, Void data) {
	        	BaseCode.LogMsg(String.format("UnionGameSDK.sendMessage ret:%d", code));
	        }
	    });
	}
   
   /**
    * Recycles the logo bitmap before removing the view. Clearing mLogoImg makes later calls do
    * nothing.
    */
   public void doCloseLogoView()
   {
	   if(mLogoImg != null)
	   {
		   Drawable temd = mLogoImg.getDrawable();
		   if (temd != null && temd instanceof BitmapDrawable)
		   {
			   Bitmap  tembitmap = ((BitmapDrawable)temd).getBitmap();
			   if (tembitmap != null && !tembitmap.isRecycled()){
				   tembitmap.recycle();
			   }
		   }
		  
		   mFrameLayout.removeView(mLogoImg);
		   mLogoImg = null;
	   }
   }
   
   /**
    * Ignored until InitRender has created the web view, which needs the sign check to pass.
    */
   public void setDeviceResolution(int nWidth, int nHeight)
   {
	   if (mC3WebView != null)
	   {
			mC3WebView.setDeviceResolution(nWidth, nHeight, true);
	   }
   }
   
   public float GetCurrentDeviceRAM()
   {
	   ActivityManager.MemoryInfo mi = new  ActivityManager.MemoryInfo();      
	   ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);      
	   activityManager.getMemoryInfo(mi); 
	   // totalMem is in bytes, so dividing by 1024 three times gives GiB; 4294967296 bytes returns
	   // 4.0.
	   float dTotalRam = (float)mi.totalMem/1024.0F/1024.0F/1024.0F;
	   return dTotalRam;
   }
   
   public int GetCurrentBattery()
   {
	   IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
       // A null receiver only reads the current sticky battery broadcast without staying
       // registered.
       Intent batteryStatus = this.getApplication().registerReceiver(null, ifilter);
       int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
       int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
       int percentage = level;
       if (0 != scale)
       {
    	   // Integer percent: level 45 on a scale of 50 gives 90. A scale of 0 returns the raw
    	   // level.
    	   percentage = (level * 100) / scale;
       }
       return percentage;
   }
   
   /**
    * The share is posted to the UI thread and true is returned at once, so the result says nothing
    * about the share itself. channelTpy 1 picks Share.WHATSAPP and any other value Share.FACEBOOK.
    * nImage 1 shares the file at strImage, and anything else shares strUrl with a title and
    * summary. Every share callback is empty.
    */
   public boolean ShareImage(final String strImage,final String strUrl,final String strTitle,final String strSummy,final int channelTpy,final int nImage)
    {
	   this.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			Share   channelType = Share.FACEBOOK;
			if(channelTpy == 1)
			{
				channelType = Share.WHATSAPP;
			}
			if(nImage == 1)
			{
				BaseCode.LogMsg("ShareImage path = " + strImage + " nImage = " + nImage);
                // The file must lie under a path the ".fileProvider" authority exposes for
                // getUriForFile to map it.
                Uri uri = FileProvider.getUriForFile(mInstance, mInstance.getPackageName() + ".fileProvider", new File(strImage));
                if(uri == null)
                {
                	BaseCode.LogMsg("Uri is null ======================================================= ");
                	return;
                }
	    	    NdShare.shareImage(mInstance, channelType, uri, new ShareCallback() {
					
					@Override
					public void onTerminate() {
						
					}
					
					@Override
					public void onSuccess() {
						
					}
					
					@Override
					public void onError(int code) {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			}
			else
			{
				// The app's ic_launcher drawable, addressed as a resource URI, is the image
				// attached to URL shares.
				Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/ic_launcher");
				if(uri == null)
                {
                	BaseCode.LogMsg("share url Uri is null ======================================================= ");
                	return;
                }
				NdShare.shareURL(mInstance, channelType,strTitle, strSummy, uri, strUrl, new ShareCallback() {
					
					@Override
					public void onTerminate() {
						
					}
					
					@Override
					public void onSuccess() {
						
					}
					
					@Override
					public void onError(int code) {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			}										
		}
	   });
       return true;
    }
	
}

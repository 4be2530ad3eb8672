/*
 * Lets native code host Android WebViews on top of a FrameLayout, addressed by integer handles.
 * Static C3Browser_ entry points wrap each request in a Message and post it to a Handler made in
 * WebViewInit. The matching NativeCall_ method runs on that Handler's thread and creates, moves,
 * shows, reloads, captures or destroys views kept in the CWebViewManager table. Rectangles arrive
 * in render coordinates and are scaled to device pixels with the static resolutions, so those
 * should be set before browsers are created. Page scripts reach native code through the
 * objNotifyClient bridge, and file uploads return through onActivityResult.
 */
package com.c3.browser;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class C3JniWebView {
    /**
     * Used to build views and start activities; the chooser code casts it to Activity, so it must
     * be one whenever a page asks for a file.
     */
    private Context                  mContext                 = null;   // 上下文内容
    /**
     * Every WebView and its spinner are added here and placed only by top-left gravity plus
     * margins.
     */
    private FrameLayout              mFrameLayout             = null;    // main view

    // Android浏览器兼容
    private CWebViewManager mWebViewManager = null;
    /**
     * Every static C3Browser_ call posts to this handler, so all view work happens on the thread
     * that ran WebViewInit.
     */
    private C3WebViewMessageHandler mWebViewMessageHandler = null;
    /**
     * Pending single-URI upload callback from the openFileChooser overloads; one slot shared by
     * all browsers, cleared once a result is delivered.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    /**
     * Pending multi-URI callback from onShowFileChooser; shared and cleared the same way as the
     * single-URI slot.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL = null;
    /**
     * Passed to startActivityForResult; onActivityResult ignores results carrying any other code.
     * WebViewInit replaces it.
     */
    private int mFileChooserRequestCode = 667788899;

    // ------------------------------------------------------
    // WebView
    // ------------------------------------------------------

    public int AssignHandle(){
        // The manager is null before WebViewInit and after shutdown or destroy; its counter
        // pre-increments from 0, so 0 here marks failure.
        if(mWebViewManager == null){
            return 0;
        }
        return mWebViewManager.AssignHandle();
    }
    public C3WebViewMessageHandler GetMessageHandler() { return mWebViewMessageHandler; }

    /**
     * Clearing gWebViewInstance makes every later static C3Browser_ call return at once.
     */
    public void WebViewDestroy()
    {
        mContext = null;
        mFrameLayout = null;
        if(mWebViewManager != null) {
            mWebViewManager.Destroy();
            mWebViewManager = null;
        }
        mWebViewMessageHandler = null;
        gWebViewInstance = null;
    }

    /**
     * The one instance the static JNI entry points reach; set by WebViewInit and cleared by
     * WebViewDestroy.
     */
    public static C3JniWebView gWebViewInstance = null;
    /**
     * Must run before any static C3Browser_ call. The no-argument Handler constructor binds to the
     * calling thread's Looper, so this thread later runs every NativeCall_ method. The manager is
     * created first so the handler always finds a table.
     */
    public void WebViewInit(Context context, FrameLayout frameLayout, IC3ThreadQueque threadQueue, int fileChooserRequestCode) {
        mContext        = context;
        mFrameLayout   = frameLayout;
        mC3ThreadQueque = threadQueue;
        mFileChooserRequestCode = fileChooserRequestCode;
        mWebViewManager = new CWebViewManager();
        mWebViewManager.Create();

        gWebViewInstance = this;
        mWebViewMessageHandler = new C3WebViewMessageHandler(this);
    }

    public void NativeCall_Setup(){

    }
    public void NativeCall_Shutdown(){
        if(mWebViewManager == null)
        {
            return;
        }
        // A live view of the map's keys; the loop only reads it, and the map is cleared
        // afterwards.
        Set<Integer> handles = mWebViewManager.GetKeySet();
        if(handles == null)
        {
            return;
        }
        for(Integer handle : handles)
        {
            ProgressBar progressbar = mWebViewManager.GetBar(handle);
            if(progressbar != null){
                mFrameLayout.removeView(progressbar);
            }
            WebView wv = mWebViewManager.GetView(handle);
            if(wv == null)
            {
                return;
            }
            mFrameLayout.removeView(wv);
            wv.destroy();
        }
        // After this the manager is null, so later creates do nothing until WebViewInit runs
        // again.
        mWebViewManager.Destroy();
        mWebViewManager = null;
    }

    /**
     * Render-target size set by C3Browser_SetRenderResolution; static, so shared process-wide.
     */
    private static float sGameResolutionWidth;      // 游戏的分辨率(和渲染器相关
    private static float sGameResolutionHeight;
    /**
     * Device size in pixels, with width stored as the longer side when landscape.
     */
    private static float sSystemResolutionWidth;         // 系统的分辨率(绝对)
    private static float sSystemResolutionHeight;
    /**
     * Left inset from the first setSafeArea call, returned to pages by getSafeDistance.
     */
    private static int sSafeDistance;
    /**
     * Set after the first call, so later setSafeArea calls leave sSafeDistance unchanged.
     */
    private static boolean sSafeDistanceSetted;
    static public void C3Browser_SetRenderResolution(int width, int height){
        sGameResolutionWidth = width;
        sGameResolutionHeight = height;
    }

    public void setDeviceResolution(int width, int height, boolean isLandscape){
        sSystemResolutionWidth = width;
        sSystemResolutionHeight = height;
        // A landscape device reported in portrait order is swapped: 1080x2340 with isLandscape
        // true is stored as 2340x1080.
        if(isLandscape&&width<height){
            sSystemResolutionWidth = height;
            sSystemResolutionHeight = width;
        }
    }

    /**
     * Only left is kept, and only on the first call.
     */
    public void setSafeArea(int left, int right, int top, int buttom){
        if(!sSafeDistanceSetted){
            sSafeDistance = left;
        }
        sSafeDistanceSetted = true;
    }

    /**
     * Scales a rectangle from render to device pixels with separate x and y factors. With render
     * 1280x720 and device 2560x1440, both factors are 2.0, so (100,50,400,300) becomes
     * (200,100,800,600). If any of the four sizes is 0.001 or less, for example never set, the
     * rectangle is returned unscaled.
     */
    static public float[] RenderResolutionToUI(int x, int y, int width, int height){
        float rX, rY, rWidth, rHeight;
        rX = x;
        rY = y;
        rWidth = width;
        rHeight = height;

        if( (0.001f < sGameResolutionWidth) && (0.001f < sGameResolutionHeight) &&
                (0.001f < sSystemResolutionWidth) && (0.001f < sSystemResolutionHeight)){

            float f_width = (1.f*sSystemResolutionWidth) / (1.f*sGameResolutionWidth);
            float f_height = (1.f*sSystemResolutionHeight) / (1.f*sGameResolutionHeight);

            rX *= f_width;
            rY *= f_height;
            rWidth *= f_width;
            rHeight *= f_height;
        }

        return new float[]{rX, rY, rWidth, rHeight};
    }

    public void NativeCall_BrowserCreate(int browser_handle, String url, int x, int y, int width, int height, int handle_listener_id, int font_size, int flag){
        if(mWebViewManager == null){
            return;
        }
        // The scaled floats are truncated to ints below.
        float rect[] = RenderResolutionToUI(x,y,width,height);
        final int rX = (int) rect[0];
        final int rY = (int) rect[1];
        final int rWidth = (int) rect[2];
        final int rHeight = (int) rect[3];
        // 创建对象
        WebView wv = new WebView(mContext);
        wv.loadUrl(url);
        wv.getLayoutParams();
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(rWidth, rHeight);
        // These must stay FrameLayout.LayoutParams, because NativeCall_BrowserMove casts them
        // back.
        flParams.gravity = Gravity.LEFT|Gravity.TOP;
        flParams.leftMargin = rX;
        flParams.topMargin = rY;
        flParams.width = rWidth;
        flParams.height = rHeight;
        wv.setLayoutParams(flParams);
        mFrameLayout.addView(wv);
        // 加载设置
        WebSettings set = wv.getSettings();
        // JavaScript is needed for the javascript: URL injected in onPageFinished and for pages
        // calling the bridge.
        set.setJavaScriptEnabled(true);
        set.setUseWideViewPort(true);
        set.setTextZoom( (int)(100.f) );
        set.setDomStorageEnabled(true);
        wv.requestFocus();

        // With flag 1, scroll bars are drawn over the content at the view's edges.
        if (flag == 1) {
            wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        }

        // 加载进度条
        int side = (rWidth>rHeight?rHeight:rWidth)/4;
        FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(rWidth, rHeight);
        pbParams.gravity = Gravity.LEFT|Gravity.TOP;
        pbParams.leftMargin = rX+(rWidth-side)/2;
        pbParams.topMargin = rY+(rHeight-side)/2;
        pbParams.width = side;
        pbParams.height = side;
        // Final so the chrome client below can update it.
        final ProgressBar pb = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
        pb.setProgress(0);
        pb.setMax(100);
        pb.setLayoutParams(pbParams);
        mFrameLayout.addView(pb);

        // 设置WebviewClient
        wv.setWebViewClient(new WebViewClient() {
            // After each finished page this defines global wrapper functions that forward to the
            // objNotifyClient bridge, since a newly loaded page starts without them.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String jxScriptJavaNotify = "javascript:eval('function NotifyClient(v1, v2){return objNotifyClient.Notify(v1, v2) } function hasApp(url){return objNotifyClient.hasApp(url)} function builtinShare(title, url){return objNotifyClient.builtinShare(title, url)} function directShare(packageName,info){return objNotifyClient.directShare(packageName,info)} function getSafeDistance(){return objNotifyClient.getSafeDistance()} ')";
                view.loadUrl(jxScriptJavaNotify);
            }
            // Both overloads run the same two checks in order, then fall back to the default.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 外部网页打开
                if (OpenBySysBrowser(view, request.getUrl().toString())) {
                    return true;
                }
                // 自定义Url打开第三方程序
                if (startOtherApp(request.getUrl().toString())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 外部网页打开
                if (OpenBySysBrowser(view, url)) {
                    return true;
                }
                // 自定义Url打开第三方程序
                if (startOtherApp(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view,url);
            }

            // For a URL that starts with the literal prefix, the rest is opened by an external
            // ACTION_VIEW activity as text/html. It returns true even if the launch throws, so the
            // WebView never loads the prefixed URL. An empty rest returns false and falls through
            // to the next check.
            private boolean OpenBySysBrowser(WebView view, String url) {
                String head = "opensysbrowser";
                if (!url.startsWith(head)) {
                    return false;
                }
                String realURL = url.substring(head.length());
                if (realURL.length() <= 0) {
                    return false;
                }
                // 直接打开
                try {
                    Uri uri = Uri.parse(realURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "text/html");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    mContext.startActivity(intent);
                }catch (Exception e) {

                }
                return true;
            }

            private boolean startOtherApp(String url) {
                String aim = url.toLowerCase();
                if (!urlCanLoad(aim)) {
                    startThirdpartyApp(url);
                    return true;
                }
                return false;
            }

            private boolean urlCanLoad(String url) {
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://")|| url.startsWith("file://"))
                {
                    return true;
                }
                return false;
            }

            // Parses the text as an intent: URI and clears component and selector, so resolution
            // depends only on action, data and the browsable category. It launches only if some
            // activity resolves; parse and launch errors are swallowed.
            private void startThirdpartyApp(String parameter) {
                try {
                    Intent intent =  Intent.parseUri(parameter, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (mContext.getPackageManager().resolveActivity(intent, 0)==null) {
                        return;
                    }
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        // The name must match the one the onPageFinished script calls. The bridge keeps
        // browser_handle so native listeners can tell which browser sent an event.
        wv.addJavascriptInterface(new NotifyClient(browser_handle), "objNotifyClient");

        // Android浏览器兼容
        wv.setWebChromeClient(new WebChromeClient(){
            // Each openFileChooser overload stores its callback in mUploadMessage and opens a
            // chooser for any MIME type under mFileChooserRequestCode.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg ;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                ((Activity)(mContext)).startActivityForResult(Intent.createChooser(i, "File Chooser"), mFileChooserRequestCode);
            }
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg ;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                ((Activity)(mContext)).startActivityForResult(Intent.createChooser(i, "File Browser"), mFileChooserRequestCode) ;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                mUploadMessage = uploadMsg ;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                ((Activity)(mContext)).startActivityForResult(Intent.createChooser(i, "File Browser"), mFileChooserRequestCode);
            }
            // Returning true keeps the callback pending until onActivityResultAboveL delivers a
            // value and clears it.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsgAboveL, FileChooserParams fileChooserParams){
                mUploadCallbackAboveL = uploadMsgAboveL ;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                ((Activity)(mContext)).startActivityForResult(Intent.createChooser(i, "File Browser"), mFileChooserRequestCode);
                return true;
            }

            // Progress bar hide
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                // The spinner is shown on every progress update and hidden and reset at 100, so
                // each new navigation shows it again.
                pb.setVisibility(View.VISIBLE);
                pb.setProgress(newProgress);
                if (newProgress == 100)
                {
                    pb.setVisibility(View.GONE);
                    pb.setProgress(0);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The record is stored only after all setup; an existing record with the same handle would
        // be replaced.
        mWebViewManager.Append(browser_handle, handle_listener_id, wv, pb);
    }

    public void NativeCall_BrowserDestroy(int browser_handle){
        if(mWebViewManager == null){
            return;
        }
        // Unknown handles give null lookups, so a second destroy for the same handle does nothing.
        ProgressBar pb = mWebViewManager.GetBar(browser_handle);
        if(pb != null){
            mFrameLayout.removeView(pb);
        }
        WebView wv = mWebViewManager.GetView(browser_handle);
        if(wv == null)
        {
            return;
        }
        // The entry leaves the table before destroy, so later messages for this handle find
        // nothing.
        mWebViewManager.Remove(browser_handle);
        mFrameLayout.removeView(wv);
        wv.destroy();
    }

    public void NativeCall_BrowserShow(int handle, boolean isShow){
        if(mWebViewManager == null){
            return;
        }
        WebView wv = mWebViewManager.GetView(handle);
        if(wv == null)
        {
            return;
        }

        // INVISIBLE keeps the view's layout space; the spinner is left as it is.
        wv.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void NativeCall_BrowserMove(int browser_handle, int x,int y,int width, int height){
        if(mWebViewManager == null){
            return;
        }
        // Same scaling as at creation; only the WebView moves, not its spinner.
        float rect[] = RenderResolutionToUI(x,y,width,height);
        final int rX = (int) rect[0];
        final int rY = (int) rect[1];
        final int rWidth = (int) rect[2];
        final int rHeight = (int) rect[3];
        WebView wv = mWebViewManager.GetView(browser_handle);
        if(wv == null)
        {
            return;
        }
        // This cast holds because NativeCall_BrowserCreate set FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams)wv.getLayoutParams();
        layoutParams.leftMargin = rX;
        layoutParams.topMargin = rY;
        layoutParams.width = rWidth;
        layoutParams.height = rHeight;
        wv.setLayoutParams(layoutParams);
    }

    public void NativeCall_BrowserReload(int browser_handle, String url){
        if(mWebViewManager == null){
            return;
        }
        WebView wv = mWebViewManager.GetView(browser_handle);
        if(wv == null)
        {
            return;
        }

        wv.loadUrl(url);
    }

    public static Bitmap loadBitmapFromView(View v) {
        // A view not laid out yet has no pixels to draw.
        if (v == null || v.getWidth() == 0 || v.getHeight() == 0) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        // Shifts drawing so the scrolled-to region lands at the bitmap origin: with scrollY 500,
        // content row 500 is drawn at y 0.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    /**
     * Hands a capture from the handler thread to the C3Browser_CapScreen caller, which reads it
     * and then resets it to null.
     */
    private static Bitmap mCapScreen;
    /**
     * Volatile so the thread spinning in C3Browser_CapScreen sees the handler thread's write.
     */
    private static volatile boolean mCapScreenFinish;

    /**
     * The finally block sets the flag on every path, including early returns and exceptions, so a
     * waiting caller is always released; on those paths mCapScreen stays null.
     */
    public void NativeCall_BrowserCapScreen(int handle)
    {
        try {
        if(mWebViewManager == null){
            return;
        }
        WebView wv = mWebViewManager.GetView(handle);
        if(wv == null)
        {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wv.getLayoutParams();
        int contentHeight = params.height;
        Bitmap bitmap = loadBitmapFromView(wv);
        // The manager stores its own mutable copy, and mCapScreen points at that copy rather than
        // at the raw bitmap.
        mWebViewManager.SetCapScreenScreenBitmap(handle, bitmap);
        mCapScreen = mWebViewManager.GetCapScreenScreenBitmap(handle);
        } finally {
            mCapScreenFinish = true;
        }
    }

    public void NativeCall_BrowserCapScreenRelease(int handle)
    {
        if(mWebViewManager == null){
            return;
        }

        // Drops the manager's reference to the copy that OnCapScreen was given.
        mWebViewManager.FreetCapScreenScreenBitmap(handle);
    }

    public void NativeCall_BrowserWindowMove(){

    }

    public void NativeCall_MessageProcess(){

    }



    // ------------------------------------------------------
    // jni interface
    // ------------------------------------------------------
    // 全局
    native static public void NotifyJSListener(int handle, int value1, int value2);

    // 浏览器
    static public int C3Browser_Setup() {
        // Returns 1 with no instance and 0 once the message is posted.
        if (null==gWebViewInstance) {
            return 1;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_SETUP;
        gWebViewInstance.GetMessageHandler().sendMessage(m);
        return 0;
    }
    static public void C3Browser_Shutdown() {
        if (null==gWebViewInstance) {
            return;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_SHUTDOWN;
        gWebViewInstance.GetMessageHandler().sendMessage(m);
    }
    public static void C3Browser_Message_Process() {
        if (null==gWebViewInstance) {
            return;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_MESSAGE_PROCESS;
        gWebViewInstance.GetMessageHandler().sendMessage(m);
    }

    /**
     * The handle is assigned on the calling thread and returned at once, while the view is built
     * later on the handler thread. Later messages for it queue behind the create because one
     * handler processes them in order. It returns 0 with no instance.
     */
    static public int C3Browser_Browser_Create(String url, int x, int y, int width, int height, int handle_listener_id, int font_size, int flag) {
        if (null==gWebViewInstance) {
            return 0;
        }
        int handle = gWebViewInstance.AssignHandle();
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_CREATE;
        m.obj = new MsgCreateBrowser(handle, url, x, y, width, height, handle_listener_id, font_size, flag);
        gWebViewInstance.GetMessageHandler().sendMessage(m);
        return handle;
    }
    /**
     * Always returns true; removal happens later on the handler thread.
     */
    static public boolean C3Browser_Browser_Destroy(int handle) {
        if (null==gWebViewInstance) {
            return true;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_DESTROY;
        m.obj = handle;
        gWebViewInstance.GetMessageHandler().sendMessage(m);
        return true;
    }
    static public void C3Browser_Browser_Show(int handle, boolean isShow) {
        if (null==gWebViewInstance) {
            return;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_SHOW;
        // The empty string is never read; BROWSER_SHOW uses only the boolean.
        m.obj = new MsgCommonBrowser(handle, "", isShow );
        gWebViewInstance.GetMessageHandler().sendMessage(m);
    }
    static public void C3Browser_Browser_Move(int handle, int x, int y, int width, int height) {
        if (null==gWebViewInstance) {
            return;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_MOVE;
        // x, y, width and height go into mParamInt1 through mParamInt4, which BROWSER_MOVE reads
        // back in that order.
        m.obj = new MsgCommonBrowser(handle, "", false, x, y, width , height);
        gWebViewInstance.GetMessageHandler().sendMessage(m);
    }
    static public void C3Browser_Browser_ReLoad(int handle, String url) {
        if (null==gWebViewInstance) {
            return;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_RELOAD;
        m.obj = new MsgCommonBrowser(handle, url);
        gWebViewInstance.GetMessageHandler().sendMessage(m);
    }

    /**
     * Blocking capture. It clears the flag, posts, and busy-waits with no sleep until the handler
     * sets the flag. It then passes the result to native OnCapScreen on this thread; that result
     * is null if the view was missing. The flag and slot are static, so captures must not overlap.
     */
    static public void C3Browser_CapScreen(int handle) {
        if (null==gWebViewInstance) {
            return;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_CAPSCREEN;
        m.obj = handle;
        mCapScreenFinish = false;
        gWebViewInstance.GetMessageHandler().sendMessage(m);
        while (false==mCapScreenFinish) {

        }
        OnCapScreen(handle, mCapScreen);
        mCapScreen = null;
    }
    static public void C3Browser_CapScreen_Release(int handle) {
        if (null==gWebViewInstance) {
            return;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_CAPSCREEN_RELEASE;
        m.obj = handle;
        gWebViewInstance.GetMessageHandler().sendMessage(m);
    }
    static public void C3Browser_WindowMove() {
        if (null==gWebViewInstance) {
            return;
        }
        Message m = new Message();
        m.what = C3WebViewMessageHandler.BROWSER_WINDOWMOVE;
        gWebViewInstance.GetMessageHandler().sendMessage(m);
    }

    native static public void OnCapScreen(int handle, Bitmap bitmap);


    /**
     * Carries create arguments from the calling thread to the handler; the single constructor
     * overwrites every default.
     */
    public  static class MsgCreateBrowser {
        public int    mHandle   = 0;
        public String mURL     = "";
        public int    mX = 0;
        public int    mY = 0;
        public int    mWidth = 0;
        public int    mHeight = 0;
        public int    mHandleListenerID = 0;  // 监听ID
        public int    mFontSize = 14;
        public int    mFlag = 0;
        public  MsgCreateBrowser(int handle, String url,   int x, int y, int width, int height, int listener_id,  int font_size, int flag) {
            mHandle   = handle;
            mURL = url;
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
            mHandleListenerID = listener_id;
            mFontSize = font_size;
            mFlag = flag;
        }
    }

    /**
     * Shared payload; each message reads only its own fields: SHOW reads mParamBoolean1, MOVE
     * reads mParamInt1 to mParamInt4, and RELOAD reads mParamStr.
     */
    public static class MsgCommonBrowser {
        public int    mHandle   = 0;
        public  String mParamStr = "";
        public boolean mParamBoolean1 = false;
        public int      mParamInt1 = 0;
        public int      mParamInt2 = 0;
        public int      mParamInt3 = 0;
        public int      mParamInt4 = 0;
        public int      mParamInt5 = 0;

        public MsgCommonBrowser(int handle, String param_str) {
            mHandle = handle;
            mParamStr = param_str;
        }
        public MsgCommonBrowser(int handle, String param_str,   boolean param_b1) {
            mHandle = handle;
            mParamStr = param_str;
            mParamBoolean1 = param_b1;
        }
        public MsgCommonBrowser(int handle, String param_str,   boolean param_b1, int param_i1) {
            mHandle = handle;
            mParamStr = param_str;
            mParamBoolean1 = param_b1;
            mParamInt1 = param_i1;
        }
        public MsgCommonBrowser(int handle, String param_str,   boolean param_b1, int param_i1, int param_i2) {
            mHandle = handle;
            mParamStr = param_str;
            mParamBoolean1 = param_b1;
            mParamInt1 = param_i1;
            mParamInt2 = param_i2;
        }
        public MsgCommonBrowser(int handle, String param_str,   boolean param_b1, int param_i1, int param_i2, int param_i3) {
            mHandle = handle;
            mParamStr = param_str;
            mParamBoolean1 = param_b1;
            mParamInt1 = param_i1;
            mParamInt2 = param_i2;
            mParamInt3 = param_i3;
        }
        public MsgCommonBrowser(int handle, String param_str,   boolean param_b1, int param_i1, int param_i2, int param_i3, int param_i4) {
            mHandle = handle;
            mParamStr = param_str;
            mParamBoolean1 = param_b1;
            mParamInt1 = param_i1;
            mParamInt2 = param_i2;
            mParamInt3 = param_i3;
            mParamInt4 = param_i4;
        }
        public MsgCommonBrowser(int handle, String param_str,   boolean param_b1, int param_i1, int param_i2, int param_i3, int param_i4, int param_i5) {
            mHandle = handle;
            mParamStr = param_str;
            mParamBoolean1 = param_b1;
            mParamInt1 = param_i1;
            mParamInt2 = param_i2;
            mParamInt3 = param_i3;
            mParamInt4 = param_i4;
            mParamInt5 = param_i5;
        }
    }

    public class NotifyClient {
        private  int mHandle = 0;
        public NotifyClient(int handle) {
            mHandle = handle;
        }
        @JavascriptInterface
        public void Notify(int v1, int v2) {
            // With a queue from WebViewInit, the event runs on that queue's thread; without one,
            // native code is called straight from the bridge thread.
            if (null!=mC3ThreadQueque) {
                mC3ThreadQueque.queueEvent(new C3NotifyEventHandler(mHandle, v1, v2));
            } else {
                NotifyJSListener(mHandle, v1, v2);
            }
        }

        @JavascriptInterface
        public boolean hasApp(String url) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, 0);
                if (resolveInfo==null) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @JavascriptInterface
        public boolean builtinShare(String title, String info) {
            // Empty text is refused; title becomes the chooser's heading.
            if (!(info.length() > 0)) {
                return false;
            }
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, info);
                Intent chosenIntent = Intent.createChooser(shareIntent, title);
                mContext.startActivity(chosenIntent);
                return true;
            } catch(Exception e) {
                return false;
            }
        }

        @JavascriptInterface
        public boolean directShare(String packageName,String info) {
            // No chooser: setPackage sends the text straight to that app; if it can't be started,
            // the thrown exception yields false.
            if (!(packageName.length() > 0)) {
                return false;
            }
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, info);
                shareIntent.setPackage(packageName);
                mContext.startActivity(shareIntent);
                return true;
            } catch(Exception e) {
                return false;
            }
        }
        @JavascriptInterface
        public int getSafeDistance() {
               // Returns 0 until setSafeArea has been called.
               return sSafeDistance;
        }
    }

    // 监听事件通知
    public static class C3NotifyEventHandler implements Runnable {
        private int mHandle = 0;
        private int mValue1 = 0;
        private int mValue2 = 0;
        /**
         * Holds the handle and both values so run can pass them to NotifyJSListener on whichever
         * thread drains the queue.
         */
        public C3NotifyEventHandler(int handle, int value1, int value2) {
            super();
            mHandle = handle;
            mValue1 = value1;
            mValue2 = value2;
        }

        @Override
        public void run() {
            NotifyJSListener(mHandle, mValue1, mValue2);
        }
    };
    /**
     * Static and set by WebViewInit; null means Notify calls native code directly.
     */
    private static IC3ThreadQueque mC3ThreadQueque = null;
    /**
     * Host-supplied executor; this class only ever calls queueEvent.
     */
    public interface IC3ThreadQueque {
        void queueEvent(Runnable event);
    };

    /**
     * Table of browsers by handle, each with its WebView, spinner, listener ID and last capture.
     * The map exists only after Create, and the other methods assume it does.
     */
    class  CWebViewManager {
        class CWebViewProperty {
            public WebView mInstance = null;
            public ProgressBar progressBar = null;
            public int mListenerID = 0;
            public Bitmap mCapScreen = null;
        }
        private Map<Integer, CWebViewProperty> mMapWebViews = null;
        /**
         * Pre-incremented, so handles run 1, 2, 3 and so on; Create and Destroy reset it, so
         * numbering restarts.
         */
        public  int mWebviewHandle = 0;
        public int AssignHandle(){
            return ++mWebviewHandle;
        }
        public void Append(int handle, int listenerID, WebView value, ProgressBar progressBar){
            CWebViewProperty property = new CWebViewProperty();
            property.mInstance = value;
            property.mListenerID = listenerID;
            property.progressBar = progressBar;
            mMapWebViews.put(handle, property);
        }

        public void Remove(int handle){
            mMapWebViews.remove(handle);
        }

        public WebView GetView(int handle){
            CWebViewProperty property = mMapWebViews.get(handle);
            if(property == null)
            {
                return null;
            }
            return property.mInstance;
        }

        public ProgressBar GetBar(int handle){
            CWebViewProperty property = mMapWebViews.get(handle);
            if(property == null)
            {
                return null;
            }
            return property.progressBar;
        }

        /**
         * Returns the map's live key view, not a snapshot.
         */
        public Set<Integer> GetKeySet(){
            return mMapWebViews.keySet();
        }

        public void Create(){
            mWebviewHandle = 0;
            mMapWebViews = new HashMap<Integer, CWebViewProperty>();
        }

        public void SetCapScreenScreenBitmap(int handle, Bitmap bitmap){
            CWebViewProperty property = mMapWebViews.get(handle);
            if(property == null)
            {
                return;
            }

            // Stores a mutable ARGB_8888 copy; a null capture stays null.
            property.mCapScreen = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        public Bitmap GetCapScreenScreenBitmap(int handle){
            CWebViewProperty property = mMapWebViews.get(handle);
            if(property == null)
            {
                return null;
            }

            return property.mCapScreen;
        }

        public void FreetCapScreenScreenBitmap(int handle){
            CWebViewProperty property = mMapWebViews.get(handle);
            if(property == null)
            {
                return;
            }

            property.mCapScreen = null;
        }

        public void Destroy(){
            mWebviewHandle = 0;
            // This name resolves to the enclosing class's static mCapScreen, so destroying the
            // table also drops a capture not yet picked up.
            mCapScreen = null;
            if(mMapWebViews!= null)
            {
                mMapWebViews.clear();
            }
        }
    }

    /**
     * Static nested, so it reaches the instance only through the weak reference.
     */
    static class C3WebViewMessageHandler extends Handler {
        public static final int BROWSER_SETUP = 1;
        public static final int BROWSER_SHUTDOWN = 2;
        public static final int BROWSER_MESSAGE_PROCESS = 3;
        public static final int BROWSER_CREATE = 4;
        public static final int BROWSER_DESTROY = 5;
        public static final int BROWSER_SHOW = 6;
        public static final int BROWSER_MOVE = 7;
        public static final int BROWSER_RELOAD = 8;
        public static final int BROWSER_CAPSCREEN = 9;
        public static final int BROWSER_CAPSCREEN_RELEASE = 10;
        public static final int BROWSER_WINDOWMOVE = 11;

        /**
         * Weak so pending messages don't keep the instance alive.
         */
        private WeakReference<C3JniWebView> mJniInstance = null;
        public C3WebViewMessageHandler(C3JniWebView instance) {
            mJniInstance = new WeakReference<C3JniWebView>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            // 获取对象
            C3JniWebView jniInstance = mJniInstance.get();
            // If the instance was collected, this still releases any C3Browser_CapScreen caller
            // spinning on the flag before dropping the message.
            if (null==jniInstance) {
                mCapScreenFinish = true;
                return;
            }
            // 解析消息
            switch (msg.what) {
                case BROWSER_SETUP:
                    jniInstance.NativeCall_Setup();
                    break;
                case BROWSER_SHUTDOWN:
                    jniInstance.NativeCall_Shutdown();
                    break;
                case BROWSER_MESSAGE_PROCESS:
                    jniInstance.NativeCall_MessageProcess();
                    break;
                case BROWSER_CREATE: {
                    MsgCreateBrowser msgObj = (MsgCreateBrowser)(msg.obj);
                    jniInstance.NativeCall_BrowserCreate(msgObj.mHandle, msgObj.mURL, msgObj.mX, msgObj.mY, msgObj.mWidth, msgObj.mHeight, msgObj.mHandleListenerID, msgObj.mFontSize, msgObj.mFlag);
                }
                break;
                case BROWSER_DESTROY:
                    jniInstance.NativeCall_BrowserDestroy((Integer )msg.obj);
                    break;
                case BROWSER_SHOW: {
                    MsgCommonBrowser msgObj = (MsgCommonBrowser)(msg.obj);
                    jniInstance.NativeCall_BrowserShow(msgObj.mHandle, msgObj.mParamBoolean1);
                }
                break;
                case BROWSER_MOVE: {
                    MsgCommonBrowser msgObj = (MsgCommonBrowser)(msg.obj);
                    jniInstance.NativeCall_BrowserMove(msgObj.mHandle, msgObj.mParamInt1, msgObj.mParamInt2, msgObj.mParamInt3, msgObj.mParamInt4);
                }
                break;
                case BROWSER_RELOAD: {
                    MsgCommonBrowser msgObj = (MsgCommonBrowser)(msg.obj);
                    jniInstance.NativeCall_BrowserReload(msgObj.mHandle, msgObj.mParamStr);
                }
                break;
                case BROWSER_CAPSCREEN:
                    jniInstance.NativeCall_BrowserCapScreen((Integer )(msg.obj));
                    break;
                case BROWSER_CAPSCREEN_RELEASE:
                    jniInstance.NativeCall_BrowserCapScreenRelease((Integer )(msg.obj));
                    break;
                case  BROWSER_WINDOWMOVE:
                    jniInstance.NativeCall_BrowserWindowMove();
                    break;
            }
        }
    }

    // WebView默认打开原生Activity完成时回调,用于兼容文件上传以及特殊情况
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Results for other request codes belong to other features and are ignored.
        if (requestCode == mFileChooserRequestCode)
        {
            if (null == mUploadMessage && null == mUploadCallbackAboveL)
            {
                return;
            }
            // Cancel or a missing intent gives null, which tells the WebView nothing was chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null :intent.getData();
            // The multi-URI callback takes priority; only one callback gets the result.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != mFileChooserRequestCode || mUploadCallbackAboveL == null)
        {
            return;
        }
        Uri[] results = null;
        // On cancel, results stays null but is still delivered, so the pending request completes.
        if (resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // A multi-selection fills the array in clip order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces the clip list, so when both are present only that one URI
                // is passed.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Cleared after delivery so the next chooser request starts fresh.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }
}

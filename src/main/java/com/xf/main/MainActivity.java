/*
 * Hosts the game page in a WebView from the com.tencent.smtt SDK and bridges it to native code.
 * onCreate wires the views, ActivityTool and XfBridge, reads the PACKAGEID manifest value,
 * configures the WebView, registers JavaScriptFunction as TSH5, and schedules the page load at 4 s
 * and a fallback splash hide at 12 s. Lifecycle callbacks are forwarded to XfBridge, pause and
 * resume are also sent to the page, and one pending file-chooser callback links the chrome client
 * to onActivityResult.
 */
package com.xf.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xf.tools.ActivityTool;
import com.xf.tools.PlatformTool;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity{

	private WebView tencent_webview;
    private String url = "http://cdn.game.example/index.html";
    public ImageView splash;
    private int apk_packageid;
    /**
     * Starts at 0, so the first back press always passes the 2000 ms check and shows the toast.
     */
    private long mExitTime = 0;
    /**
     * Only the page-load timer is kept here, for cancellation in onDestroy; the splash timer stays
     * local to onCreate.
     */
    private Timer timer;

	public static Handler xfLoginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String data = bundle.getString("data");
			if (data.contains("loginBack")) {

			}
		}
	};

	/**
	 * Non-null while a file chooser is open; a second request is ignored until onActivityResult
	 * hands over the result and clears it.
	 */
	public ValueCallback sUploadMessage;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        LogUtlis.log("onCreate start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		try {
            if (tencent_webview == null) {
                tencent_webview = (WebView) findViewById(R.id.tencent_webview);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

        splash = (ImageView)findViewById(R.id.splash2);

		// ActivityTool is initialised first because JavaScriptFunction reads the activity and
		// context from it; XfBridge.onInit needs the WebView found above.
		ActivityTool.init(this);
		XfBridge.getInstance(this);
		XfBridge.onCreate();
		XfBridge.getInstance(this);
		XfBridge.onInit(tencent_webview);

        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Bundle.getInt yields 0 when the PACKAGEID entry is absent, and that 0 is what ends up in
        // the packageid parameter.
        apk_packageid = appInfo.metaData.getInt("PACKAGEID");

        // Timer tasks run on the timer's own thread, so the view change is posted back to the UI
        // thread; if the page already hid the splash through HideSplash this just sets GONE again.
        TimerTask task2 = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        splash.setVisibility(View.GONE);
                    }
                });
            }
        };
        Timer timer_splash = new Timer();
        timer_splash.schedule(task2, 12000);



		WebSettings webSettings = tencent_webview.getSettings();
		// JavaScript must be enabled for the TSH5 bridge; setAppCacheMaxSize with Long.MAX_VALUE
		// places no practical limit on the application cache.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// Registered during onCreate, well before the delayed load, so the interface exists when
		// the page's scripts first run.
		tencent_webview.addJavascriptInterface(new JavaScriptFunction(this), "TSH5");

        TimerTask task = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // With packageid 7, for example, this loads
                        // url?packageid=7&channelId=<value>&time=<current millis>; the time value
                        // makes each request URL unique, and the logged URL leaves out channelId.
                        tencent_webview.loadUrl(url+"?packageid="+apk_packageid+"&channelId="+PlatformTool.GetCommonDataByTagName("channelId")+"&time="+System.currentTimeMillis());
                        LogUtlis.log((url+"?packageid="+apk_packageid+"&time="+System.currentTimeMillis()));
                        tencent_webview.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(task, 4000);


		tencent_webview.setWebViewClient(new WebViewClient(){

		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	
		        // Each requested URL is loaded again in this same WebView before the default
		        // handling runs.
		        view.loadUrl(url);

		    	return super.shouldOverrideUrlLoading(view, url);
		    }

		});
		tencent_webview.setWebChromeClient(new WebChromeClient(){

			// All three overloads end here; acceptType is not used, so any file type is offered,
			// and request code 100 ties the result to onActivityResult.
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

				if (sUploadMessage != null) {
					return;
				}

				sUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");

				MainActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), 100);

			}

			public void openFileChooser(ValueCallback uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			@Override
			public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}
		});

        TTAdUtils.getInstance().Init();

		LogUtlis.log("onCreate end");



	}


	@Override
	protected void onStart() {
		super.onStart();

		LogUtlis.log("onStart");
		XfBridge.getInstance(this);
		XfBridge.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		LogUtlis.log("onStop");
		XfBridge.getInstance(this);
		XfBridge.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			// Cancelling first keeps the 4 s load task from running after the WebView is destroyed
			// below; the finally block makes sure super.onDestroy and XfBridge.onDestroy run even
			// if teardown throws.
			timer.cancel();
			if(tencent_webview !=null){
				tencent_webview.stopLoading();
				tencent_webview.removeAllViewsInLayout();
				tencent_webview.removeAllViews();
				tencent_webview.setWebViewClient(null);

				CookieSyncManager.getInstance().stopSync();
				tencent_webview.destroy();
				tencent_webview = null;
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			super.onDestroy();
			XfBridge.getInstance(this);
			XfBridge.onDestroy();
		}

		LogUtlis.log("onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();

		LogUtlis.log("onPause");
		XfBridge.getInstance(this);
		XfBridge.onPause();

		tencent_webview.onPause();

		// onAndroidToJs receives a javascript: URL naming the page function to call, so the page
		// learns of the pause after the WebView itself is paused.
		XfBridge.onAndroidToJs("javascript:onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogUtlis.log("onResume");
		XfBridge.getInstance(this);
		XfBridge.onResume();

		tencent_webview.onResume();

		XfBridge.onAndroidToJs("javascript:onResume()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		LogUtlis.log("onRestart");
		XfBridge.getInstance(this);
		XfBridge.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtlis.log("onNewIntent");
		XfBridge.getInstance(this);
		XfBridge.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LogUtlis.log("onConfigurationChanged");
		XfBridge.getInstance(this);
		XfBridge.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtlis.log("onActivityResult");
		XfBridge.getInstance(this);
		XfBridge.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100 && sUploadMessage != null) {
		    Uri result = null;
			// A cancelled pick or missing data delivers null; clearing the field afterwards lets
			// the next chooser request through.
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}

			sUploadMessage.onReceiveValue(result);
			sUploadMessage = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			// For example, a press at 10000 ms shows the toast and records 10000; a press at 11500
			// ms gives 1500, not over 2000, so XfBridge.onExit is called. The back key is always
			// consumed, and other keys return false.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
                LogUtlis.log("onExit");
				XfBridge.getInstance(this);
				XfBridge.onExit();
			}
			return true;
		}
		return false;
	}

}

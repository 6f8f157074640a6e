/*
 * Runs a full-screen game inside a WebView, loading a Flash file on API 14 and up or an HTML page
 * on older releases, with ad and analytics SDKs started around it. onCreate reads two counters
 * from the activity's private preferences and starts the ad services. It may show a rating prompt,
 * then checks for the Flash Player package and builds an exit dialog that onKeyDown shows later.
 * Clicks in each dialog report a named MobclickAgent event through the small Detect* helpers.
 * onPause swaps the page for an empty document and onResume steps back to the game, so the two
 * must stay paired.
 */
package com.telmevo.flashes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.heyzap.sdk.HeyzapLib;
import com.lGnexW.QNzyqV130741.Airpush;
import com.umeng.analytics.MobclickAgent;

public class EsActivity extends Activity {
	
	/**
	 * Launch count read from preferences, defaulting to 1 when absent; it is incremented and
	 * stored only by SaveKeyValue on the Exit button.
	 */
	private int iStartCounter = 0;
	/**
	 * 1 once the user taps the positive rating button; while 0 the rating prompt appears on every
	 * launch.
	 */
	private int iLicenEn = 0;
	public WebView webview;
	Airpush airpush;
	public AlertDialog game_rating;
	public AlertDialog exit_dlg;
	public AlertDialog licen_dlg;
	public AlertDialog download_game;
	public AlertDialog detect_flash;
	
	public void onConfigurationChanged(Configuration config) 
	{
		super.onConfigurationChanged(config);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			;
		} 
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			;
		}
	}
	
    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the title and
        // fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.webview);
        
        //控制广告显示
        HeyzapLib.load(this);
        
        //获取开启次数
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE); 	 
		iStartCounter = settings.getInt("StartCounter", 1);
		iLicenEn 	  = settings.getInt("LicenEn", 0);

		//进行airpush广告投放
		airpush = new Airpush(getApplicationContext());    
		airpush.startPushNotification(false);
		airpush.startIconAd();
		airpush.startSmartWallAd();
		airpush.startDialogAd();
		airpush.startAppWall();
		airpush.startLandingPageAd();
		
		
		
		//尚未评分时弹出评分界面
		if (iLicenEn == 0)
		{
			// Logged on every launch where the flag is still 0, with no check of the start
			// counter.
			Detect3OpenEvent();
			game_rating = new AlertDialog.Builder(this)
			.setTitle("Enjoy this game?")
			.setMessage("Please rate us 5 star, thanks for your support!")
			.setPositiveButton("LOVE it!", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// Stored at once, so the rating is kept however the user leaves.
					iLicenEn = 1;
					getPreferences(Activity.MODE_PRIVATE).edit().putInt("LicenEn", iLicenEn).commit();
					game_rating.dismiss();
					
					DetectGiveStarEvent();
					
					Uri uri = Uri.parse("market://details?id=com.telmevo.flashes"); 
		            Intent it = new Intent(Intent.ACTION_VIEW, uri);
		            startActivity(it);
				}
			}).setNeutralButton("Boring", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					DetectNoGiveStarEvent();
					game_rating.dismiss();
					// Only the field is reset and nothing is stored, so the prompt returns on the
					// next launch.
					iLicenEn = 0;
				}
			}).create();
			
			game_rating.show();
		}
        
		// HONEYCOMB_MR2 is API 13, so a banner ad loads only on API 13 and below; on API 16, for
		// example, this block is skipped.
		if (GetSdkVersion() <= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
        	AdView adView = this.findViewById(R.id.adView);
            AdRequest adrequest = new AdRequest();
            adView.loadAd(adrequest);  
            
        }
        
      
		detectFlashPlayer();
       
      
		webview = findViewById( R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// setPluginsEnabled is deprecated, which is what the method's SuppressWarnings covers; the
		// Flash plugin needs it to render the game.
		webview.getSettings().setPluginsEnabled(true);
		
		//根据安卓版本打开不同的游戏
		if (GetSdkVersion() > Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			DetectAndroidVersion4Event();
			// On API 14 or higher the SWF is loaded directly; on API 10 the else branch loads the
			// HTML page instead.
			webview.loadUrl("file:///android_asset/html/game.swf");
		}
		else
		{
			DetectAndroidVersionBelow4Event();
			webview.loadUrl("file:///android_asset/html/dodgetest.html");
		}
		
			
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webview.setWebViewClient(new WebViewClient());
		// A scale of 1 percent opens the wide-viewport page fully zoomed out; the zoom controls
		// then let the player zoom in.
		webview.setInitialScale(1);
		webview.getSettings().setBuiltInZoomControls(true);  
        webview.getSettings().setUseWideViewPort(true); 	
        
		// Built here but shown only from onKeyDown when Back has no page history left.
		exit_dlg = new AlertDialog.Builder(this)
		.setTitle("Exit This Game?")
		.setPositiveButton("More Games", new DialogInterface.OnClickListener() 
		{
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
				exit_dlg.dismiss();
    			DetectMoreGameEvent();
    			String url = "https://play.google.com/store/apps/developer?id=sample_studio";
     		    Intent intent = new  Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
     		    startActivity(intent);
    		}
		})
		.setNeutralButton("Exit", new DialogInterface.OnClickListener() 
		{
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
    			exit_dlg.dismiss();
    			// Prefs must be written before System.exit ends the process, otherwise the start
    			// count is lost.
    			SaveKeyValue();
			   	System.exit(0);
    		}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				exit_dlg.dismiss();
			}
		})
		.create();
             
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		webview.pauseTimers();
        webview.stopLoading();
        // Loading a near-empty page pushes a history entry that onResume's goBack later pops to
        // restore the game.
        webview.loadData("<a></a>", "text/html", "utf-8");
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		webview.resumeTimers();
		// Leaves the empty document that onPause loaded, so the game page shows again.
		webview.goBack();
	}

	//按返回键时网页后退，无法后退则弹出退出对话框
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed, so its default finish() never runs; other keys get the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && webview .canGoBack()) 
		{
			// Back first steps through WebView history; the exit dialog appears only once the
			// first page is reached.
			webview.goBack();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			exit_dlg.show();
		}
		
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
    
    //保存当前的key值
    public void SaveKeyValue()
    {
    	// Because this runs only from the Exit button, leaving the app another way does not add to
    	// the counter.
    	iStartCounter += 1;
    	SharedPreferences uiState = getPreferences(Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = uiState.edit();
    	editor.putInt("StartCounter", iStartCounter);
    	
    	// Writes the current rating flag too, which is still 0 if the user chose Boring.
    	editor.putInt("LicenEn", iLicenEn);
    	
    	// commit writes synchronously, so the values are on disk before System.exit runs.
    	editor.commit();
    }
    
    
    //更多游戏事件记录
    public void DetectMoreGameEvent()
    {
    	MobclickAgent.onEvent(this, "more_game");
    }
    
    //3次打开事件记录
    public void Detect3OpenEvent()
    {
    	MobclickAgent.onEvent(this, "3open_user");
    }
    
    //给好评事件
    public void DetectGiveStarEvent()
    {
    	MobclickAgent.onEvent(this, "givestart_user");
    }
    
    //不给好评事件
    public void DetectNoGiveStarEvent()
    {
    	MobclickAgent.onEvent(this, "Nogivestart_user");
    }
    
    //Flash 需要下载/需要/什么都不需要
    public void DetectFlashEventDown()
    {
    	MobclickAgent.onEvent(this, "flash_down");
    }
    public void DetectFlashEventNeed()
    {
    	MobclickAgent.onEvent(this, "flash_need");
    }
    public void DetectFlashEventNo()
    {
    	MobclickAgent.onEvent(this, "flash_no");
    }
    
    //安卓平台版本1
    public void DetectAndroidVersion4Event()
    {
    	MobclickAgent.onEvent(this, "version_4_0");
    }
    //安卓平台版本2
    public void DetectAndroidVersionBelow4Event()
    {
    	MobclickAgent.onEvent(this, "version_less_4_0");
    }
    
    
    //获取安卓版本信息
    public int GetSdkVersion()
    {
    	// Build.VERSION.SDK is the API level as a string, for example "10", parsed into the int
    	// the version checks compare.
    	return Integer.parseInt(Build.VERSION.SDK);
    }
    
    //检测flash是否安装
    public void detectFlashPlayer()
    {
    	// Stays null when getApplicationInfo throws NameNotFoundException, which is how a missing
    	// Flash Player is detected.
    	ApplicationInfo applicationinfo = null;
    	try 
    	{
			applicationinfo = getPackageManager().getApplicationInfo("com.adobe.flashplayer", 0);
		} 
    	catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
    	
    	if (applicationinfo == null)
    	{
    		DetectFlashEventNeed();
    		detect_flash = new AlertDialog.Builder(this)
			.setTitle("This game requires Adobe Flash Player to run, click OK to download")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					detect_flash.dismiss();
					
					 // Opens the store listing for a Flash Player package; DetectFlashEventDown is
					 // logged after the store intent starts.
					 Uri uri = Uri.parse("market://details?id=" + "flash.player.flash_player.twelve"); 
					 Intent it = new Intent(Intent.ACTION_VIEW, uri);
					 startActivity(it);
					 
					 DetectFlashEventDown();
				}
			})
			.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	detect_flash.dismiss();
			    	// Cancel only logs the event, so the game page still loads without the plugin.
			    	DetectFlashEventNo();
			    }
			}).create();
    		
    		detect_flash.show();
		}
    }
    
  		
}

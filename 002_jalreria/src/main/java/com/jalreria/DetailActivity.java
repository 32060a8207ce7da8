/*
 * Shows an ad landing page full screen in portrait, or sends the click straight to an app store
 * when both store extras are present. onCreate reads the URL and store extras from the launching
 * Intent and the download record from TrackCallback. It tries the store first, then builds the
 * view tree in getFullScreen and loads the URL. The WebView clients keep http(s) links in the
 * page, hand other schemes to the system, and pass page downloads to AppDownloader with the shared
 * adBase record, closing the screen after each hand-off. The annotated share and save methods are
 * meant to be called from page script, and each posts its work to the UI thread.
 */
package com.jalreria;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

public class DetailActivity extends BaseActivity {

	private static final int API = android.os.Build.VERSION.SDK_INT;
	private ProgressBar mProgressBar;
	private ProgressDialog mProgressDialog;
	private WebView mWebView;
	/**
	 * Landing URL from the Intent. The share and copy buttons read it, and onReceivedError may
	 * replace it with an http fallback, so those buttons use the latest value rather than the page
	 * on screen.
	 */
	private String url = "";
	private String appStorePackageName = "";
	private String appStoreClickThrough = "";

	private LinearLayout menuBtn;
	private RelativeLayout mbtnLayout;
	/**
	 * Two density-independent pixels in physical pixels; every bar, button and margin size below
	 * is a multiple of it.
	 */
	int dpTopx;
	private Context mContext;
	private DownloadInfo adBase;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("DetailActivity");
		// 获取Activity，可以作为Context使用
		mContext = getActivity();

		float density = mContext.getResources().getDisplayMetrics().density;
		// The cast truncates: at density 3.0 this is 6, so the top bar at dpTopx * 20 is 120 px
		// (40 dp); at density 1.33 it is 2 rather than 2.66.
		dpTopx = (int) (2 * density);

		// Read before any branch so the download listener can attach the page's download URL to
		// it; it may be null, and then a download only closes the screen.
		adBase = TrackCallback.getDownloadInfo();
		// 获取URL
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		appStorePackageName = intent.getStringExtra("appStorePackageName");
		appStoreClickThrough = intent.getStringExtra("appStoreClickThrough");
		Logger.debug("DetailActivity URL:" + url);
		Logger.debug("DetailActivity appStorePackageName:"
				+ appStorePackageName);
		Logger.debug("DetailActivity appStoreClickThrough:"
				+ appStoreClickThrough);

		// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature and flags are set here because FEATURE_NO_TITLE must be requested
		// before setContentView further down.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mProgressDialog = new ProgressDialog(getApplicationContext());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// 是否打开应用市场下载
		if (!(TextUtils.isEmpty(appStorePackageName) || TextUtils
				.isEmpty(appStoreClickThrough))) {
			// Runs only when both store extras are non-empty. If the store activity starts, this
			// screen closes without loading the WebView; if the launch fails, control falls
			// through to the URL check.
			boolean result = openApplicationMarket(appStoreClickThrough,
					appStorePackageName);
			if (result == true) {
				finish();
				return;
			}
		}

		// URL是否为空
		if (TextUtils.isEmpty(url)) {
			// With no landing URL there is nothing to show, and that includes the case where the
			// store launch above failed.
			finish();
			return;
		}

		hideBottomUIMenu();
		// getFullScreen assigns mWebView and mProgressBar, so it must run before the WebView calls
		// below.
		View view = getFullScreen();
		setContentView(view);
		// 开始加载URL
		mWebView.requestFocus();
		// Registers the object under the name "android" for page script; shouldOverrideUrlLoading
		// removes it once a link leaves the landing URL's host.
		mWebView.addJavascriptInterface(mContext, "android");

		mWebView.loadUrl(url);
	}

	/**
	 * 设置全屏展示
	 */
	@SuppressWarnings("deprecation")
	public View getFullScreen() {
		// Builds a frame with two children. The first is a vertical column holding the top bar, a
		// thin progress bar and the WebView, which fills the rest. The second is the bottom menu,
		// drawn over the column and hidden until the dots are tapped.
		FrameLayout rootLayout = new FrameLayout(mContext);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				AppDownloader.dipToPx(mContext, 30),
				AppDownloader.dipToPx(mContext, 30));
		params.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;

		mProgressBar = new ProgressBar(mContext);
		// Clears the bar's mOnlyIndeterminate field through FieldUtils. A bar built in code with
		// the default style is indeterminate only, so without this the setProgress calls from
		// onProgressChanged would show nothing.
		FieldUtils.setFieldValue(mProgressBar, "mOnlyIndeterminate",
				new Boolean(false));
		mProgressBar.setIndeterminate(false);
		mProgressBar.setProgressDrawable(this.getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		mProgressBar.setIndeterminateDrawable(this.getResources().getDrawable(
				android.R.drawable.progress_indeterminate_horizontal));
		// The bar is full width and 4 px tall.
		mProgressBar.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 4, Gravity.CENTER_VERTICAL));

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 gives the WebView whatever height the top bar and progress bar leave.
		params2.weight = 1;

		/** 创建WebView */
		mWebView = new WebView(mContext);
		// Any download the page starts goes to AppDownloader with the clicked ad's record, and the
		// screen closes either way; with no record the download is dropped.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Logger.debug("mWebView   onDownloadStart   url==" + url);
				if (adBase != null) {
					adBase.setDownloadUrl(url);
					AppDownloader.startDownloadApp(mContext, adBase);
					Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		// Pages that declare no charset are decoded as GBK.
		webSetting.setDefaultTextEncodingName("GBK");
		this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSetting.setBuiltInZoomControls(false);// 不显示缩放控件
		webSetting.setSupportZoom(true);// 页面支持缩放
		webSetting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		webSetting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

		webSetting.setPluginState(WebSettings.PluginState.ON);

		mWebView.setLayoutParams(params2);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links load inside this WebView; every other scheme goes to the
				// system below.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					// 只有广告自己的网站可以调用android接口
					if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(DetailActivity.this.url).getHost())) {
						view.removeJavascriptInterface("android");
					}
					view.loadUrl(url);
					return false;
				}

				// Otherwise allow the OS to handle it
				try {
					// Schemes such as market: or tel: are offered to the system. If an activity
					// starts, this screen closes; if none does, the error is only logged, and
					// returning true still stops the WebView from loading the URL.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					finish();
				} catch (Exception e) {
					Logger.debug("openUrl error");
				}

				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only ERR_UNKNOWN_URL_SCHEME is handled here: a scheme the WebView itself tried
				// to load and could not.
				super.onReceivedError(view, errorCode, description, failingUrl);
				// WebView无法处理的scheme会出现ERR_UNKNOWN_URL_SCHEME
				// 这种情况下可以启动相应的app
				if (description.contains("ERR_UNKNOWN_URL_SCHEME")) {
					try {
						// The views are hidden while the launch is attempted and made visible
						// again in both failure branches.
						mWebView.setVisibility(View.GONE);
						mbtnLayout.setVisibility(View.GONE);
						// The URI is parsed in intent: form. Adding CATEGORY_BROWSABLE and
						// clearing the component and selector limits it to activities that accept
						// browser links, instead of whatever component the page named.
						Intent i = Intent.parseUri(failingUrl,
								Intent.URI_INTENT_SCHEME);
						// 网页给出的intent只打开浏览器可打开的页面, 不指定组件
						i.addCategory(Intent.CATEGORY_BROWSABLE);
						i.setComponent(null);
						i.setSelector(null);
						startActivity(i);
						finish();
					} catch (ActivityNotFoundException e1) {
						String[] splitUrls = failingUrl.split("://");
						Log.e("webview", Arrays.toString(splitUrls));
						if (splitUrls.length > 1) {
							url = "http://" + splitUrls[1];
							view.loadUrl(url);
						}
						mWebView.setVisibility(View.VISIBLE);
						mbtnLayout.setVisibility(View.VISIBLE);
					} catch (Exception ex) {
						ex.printStackTrace();
						mWebView.setVisibility(View.VISIBLE);
						mbtnLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown at every page start and hidden again by onProgressChanged when progress
				// reaches 100.
				mProgressBar.setVisibility(View.VISIBLE);
				mWebView.requestFocus();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so such pages never display.
				handler.cancel();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			// 设置进度条
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// newProgress runs from 0 to 100, matching the bar's default maximum of 100, so it
				// is passed through unchanged.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, dpTopx * 100);
		params3.gravity = Gravity.BOTTOM;
		menuBtn = new LinearLayout(mContext);
		menuBtn.setBackgroundColor(Color.parseColor("#CFCFCF"));
		menuBtn.setOrientation(LinearLayout.VERTICAL);
		menuBtn.setLayoutParams(params3);
		// Tapping the rotated dots in the top bar shows the menu; the cancel button and the back
		// key hide it.
		menuBtn.setVisibility(View.GONE);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, dpTopx * 20);
		btnParams.setMargins(dpTopx * 4, dpTopx * 3, dpTopx * 4, 0);

		Button shareBtn = new Button(mContext);
		shareBtn.setText("分享");
		shareBtn.setLayoutParams(btnParams);
		shareBtn.setTextColor(Color.BLACK);
		shareBtn.setBackgroundColor(Color.WHITE);
		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// Reads the field at click time, so after a fallback in onReceivedError it shares
				// that URL.
				sendIntent.putExtra(Intent.EXTRA_TEXT, url);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "分享到"));
			}
		});

		Button copyBtn = new Button(mContext);
		copyBtn.setText("复制");
		copyBtn.setLayoutParams(btnParams);
		copyBtn.setTextColor(Color.BLACK);
		copyBtn.setBackgroundColor(Color.WHITE);
		copyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				myClipboard.setText(url);
				Toast.makeText(mContext, "复制成功，可以发给朋友们了",
						Toast.LENGTH_SHORT).show();
			}
		});

		Button refreshBtn = new Button(mContext);
		refreshBtn.setText("刷新");
		refreshBtn.setLayoutParams(btnParams);
		refreshBtn.setTextColor(Color.BLACK);
		refreshBtn.setBackgroundColor(Color.WHITE);
		refreshBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView != null) {
					mWebView.reload();
				}
			}
		});

		Button cancelBtn = new Button(mContext);
		cancelBtn.setText("取消");
		cancelBtn.setLayoutParams(btnParams);
		cancelBtn.setTextColor(Color.BLACK);
		cancelBtn.setBackgroundColor(Color.WHITE);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only hides the menu; the page and the activity stay as they are.
				menuBtn.setVisibility(View.GONE);
			}
		});

		menuBtn.addView(shareBtn);
		menuBtn.addView(copyBtn);
		menuBtn.addView(refreshBtn);
		menuBtn.addView(cancelBtn);

		FrameLayout.LayoutParams topBarparams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, dpTopx * 20);
		topBarparams.gravity = Gravity.TOP;
		mbtnLayout = new RelativeLayout(mContext);
		mbtnLayout.setLayoutParams(topBarparams);
		mbtnLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mbtnLayout.setBackgroundColor(Color.parseColor("#CFCFCF"));

		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				dpTopx * 20, dpTopx * 20);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);

		TextView left = new TextView(mContext);
		left.setLayoutParams(leftParams);
		left.setText("×");
		left.setGravity(Gravity.CENTER);
		left.setTextSize(28);
		left.setTextColor(Color.BLACK);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				dpTopx * 20, dpTopx * 20);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);

		TextView right = new TextView(mContext);
		right.setGravity(Gravity.CENTER);
		right.setText("...");
		right.setTextColor(Color.BLACK);
		right.setTextSize(26);
		TextPaint textPaint = right.getPaint();
		textPaint.setFakeBoldText(true);
		// The three dots are rotated 90 degrees so they stand vertically.
		right.setRotation(90);
		right.setLayoutParams(rightParams);
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuBtn.setVisibility(View.VISIBLE);
			}
		});

		// Both views are added with the params already set on them, so the two ALIGN_PARENT rules
		// put the close mark at the left end and the dots at the right end.
		mbtnLayout.addView(left, leftParams);
		mbtnLayout.addView(right, rightParams);

		// Child order sets the layout. The column stacks top bar, progress bar and WebView, and
		// menuBtn, added after the column, draws over it at the bottom.
		linearLayout.addView(mbtnLayout);
		linearLayout.addView(mProgressBar);
		linearLayout.addView(mWebView);
		rootLayout.addView(linearLayout);
		rootLayout.addView(menuBtn);
		return rootLayout;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back hides the menu and still passes the key to the superclass, so the menu does not
			// consume the press.
			menuBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@JavascriptInterface
	public void shareToWxFriend(final String imagePath) {

		Logger.debug("wechat shareToWxFriend shareToWxFriend shareToWxFriend");
		runOnUiThread(new Runnable() {
			// The cached image is stored in the media store, and its content URI is sent to the
			// fixed share component; if no bitmap is cached, no intent is sent.
			public void run() {
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareImgUI");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_SEND);
				Bitmap bitmap = new ImageFileCache().loadBitmap(imagePath,
						getActivity());
				if (bitmap != null) {
					Logger.debug("wechat has bitmap");
					String stringUrl = MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, null, null);
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stringUrl));
					intent.setType("image/*");
					startActivity(intent);
				}
			}
		});
	}

	@JavascriptInterface
	public void shareTextToWxFriend(final String text) {

		Logger.debug("wechat shareToWxFriend shareToWxFriend shareToWxFriend");
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareImgUI");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/*");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void shareToTimeLine(final String imagePath, final String description) {

		Logger.debug("wechat shareToTimeLine shareToTimeLine shareToTimeLine"
				+ imagePath);
		runOnUiThread(new Runnable() {
			public void run() {
				// Same flow as shareToWxFriend but with a different target component; the caption
				// travels in the "Kdescription" extra.
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareToTimeLineUI");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_SEND);
				Bitmap bitmap = new ImageFileCache().loadBitmap(imagePath,
						getActivity());
				if (bitmap != null) {
					Logger.debug("wechat has bitmap");
					String stringUrl = MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, null, null);
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stringUrl));
					intent.putExtra("Kdescription", description);
					intent.setType("image/*");
					startActivity(intent);
				}
			}
		});
	}

	@JavascriptInterface
	public void savaShareImage(final String imagePath) {

		Logger.debug("wechat savaShareImage " + imagePath);
		runOnUiThread(new Runnable() {
			public void run() {
				ImageFileCache imageFileCache = new ImageFileCache();
				// Downloads only when the cache has no bitmap for the path, so calls for an image
				// that is already cached do nothing.
				Bitmap bitmap = imageFileCache.loadBitmap(imagePath, mContext);
				if (bitmap == null) {
					AdManager.getInstance(mContext).downloadImage(imagePath);
				}
			}
		});
	}

	private boolean openApplicationMarket(String appStoreClickThrough,
			String appStorePackageName) {
		// Returns true only if startActivity did not throw, for example with
		// ActivityNotFoundException when the named store package is absent; onCreate then goes on
		// to the WebView.
		boolean result = false;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(appStoreClickThrough));
			intent.setPackage(appStorePackageName);
			startActivity(intent);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("e===" + e);
			result = false;
		}

		return result;
	}

	protected void hideBottomUIMenu() {
		// 隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower
																			// api
			View v = this.getWindow().getDecorView();
			// API 12 to 18 can only hide the navigation bar, which comes back on the next touch.
			// From API 19 the sticky immersive flag lets the bars reappear after a swipe and then
			// hide again. On API 11 and below nothing is set.
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			// for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
}

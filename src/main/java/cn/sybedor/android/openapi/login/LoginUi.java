/*
 * Builds the login screens of an Android authorization flow entirely in code and swaps them into
 * the host activity with setContentView. One instance per activity, obtained through getInstance,
 * holds that activity, the display density that scales every size, the current page in pageState,
 * and the input fields of the most recently built forms. The static getters and validateLoginInput
 * read what the user typed into those fields. The three page builders (method chooser, login form
 * and sign-up form) share small view factories, load their images from the app's assets, and add
 * QQ, Weibo or Xiaomi buttons according to the bit flags from getThirdPartyLoginFlags. Each
 * builder sets pageState after installing its layout, and handleBackPressed moves back through the
 * pages from that value.
 */
package cn.sybedor.android.openapi.login;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.openapi.AuthActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoginUi {
	/**
	 * Every pixel size in this class is computed as (int)(density + N*density/1.5f). For example,
	 * N = 10 at density 2 gives 2 + 13.33 = 15.33, which is truncated to 15 px.
	 */
	float density;
	Activity activity;
	/**
	 * Set only by showLoginPage and replaced on each rebuild; it stays null until that page has
	 * been built once.
	 */
	AutoCompleteTextView accountInput;
	/**
	 * Set only by showSignUpPage; getRegisterEmailText throws NullPointerException if it is read
	 * before that page exists.
	 */
	AutoCompleteTextView registerEmailInput;	
	// 1000: login method chooser, 1001: login form, 1002: sign-up form
	int pageState = 1000;
	
	/**
	 * Set by showLoginPage together with accountInput; getPasswordText depends on it.
	 */
	EditText passwordInput;
	/**
	 * Set by showSignUpPage together with registerEmailInput.
	 */
	EditText registerPasswordInput; 
	
	/**
	 * Created lazily by showProgress and then reused for the lifetime of this instance.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Private so that instances come only from getInstance. Density is read once here, so every
	 * view built later uses this value.
	 */
	private LoginUi(Activity activity){
		this.activity = activity;
		this.density = activity.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Holds the single current instance and through it the last activity passed to getInstance.
	 */
	private static LoginUi instance;
	private static String TAG = "UiHelper";
	
	/**
	 * Flag bits: 16 = network permissions granted, 2 = QQ, 4 = Weibo, 8 = Xiaomi.
	 */
	public static int getThirdPartyLoginFlags(Context context){
		// Stays 0 when any of the three base permissions is missing, and in that case no
		// installed-app check runs at all.
		int result = 0;
		// A permission counts as held for this process's pid and uid whenever the result is
		// anything other than PERMISSION_DENIED.
		boolean hasInternetPermission = context.checkPermission(Manifest.permission.INTERNET,
				Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_DENIED;
		boolean hasNetworkStatePermission = context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
				Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_DENIED;
		boolean hasPhoneStatePermission = context.checkPermission(Manifest.permission.READ_PHONE_STATE,
				Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_DENIED;	
		if (hasInternetPermission && hasNetworkStatePermission && hasPhoneStatePermission) {
			// Bit 16 records that the three base permissions are held; callers mask it out with
			// 2|4|8 before deciding whether to show third-party buttons.
			result = 16;

			boolean hasWifiStatePermission = context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE,
					Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_DENIED;
			if(hasWifiStatePermission){
				// 20 is 16|4, so the Weibo bit is set exactly when the Wi-Fi state permission is
				// also held; assigning 20 keeps bit 16 set.
				result = 20;
			}
			
			// Tests the QQ scheme URI through isAppInstalled. Bit 2 is set only when a matching
			// activity belongs to this app's own package.
			if (isAppInstalled(context,AuthActivity.QQ_AUTH, "tencentYOUR_QQ_APP_ID")) result = result | 2;
			// Tests the Xiaomi entry as an intent action rather than a URI. With all four
			// permissions and both checks matching, the result is 20|2|8 = 30.
			if (isAppInstalled(context,AuthActivity.XIAOMI_AUTH, "com.xiaomi.openauth.action.AUTH")) result = result | 8;		
			
		}
		return result;
	}
	
	/**
	 * Returns a full-size rounded panel with an optional asset icon and bold white text centred on
	 * it. A null listener leaves the panel without a click handler.
	 */
	final FrameLayout createSocialButton(String icon,String text, int textSize, View.OnClickListener listener){
		// TextUtils.isEmpty already covers null, so a null or empty icon name gives a text-only
		// button, as the login and register buttons use.
		boolean hasIcon = icon!=null && !TextUtils.isEmpty(icon) ;		
		LinearLayout box = new LinearLayout(activity);
		LinearLayout.LayoutParams itemParams;
		
		if(hasIcon){
			ImageView iconView = new ImageView(activity);
			iconView.setBackgroundDrawable(loadDrawable(icon));
			// The icon is a 34-unit square: at density 2 that is 2 + 45.33, truncated to 47 px per
			// side.
			itemParams = new LinearLayout.LayoutParams( (int)(density + 34*density /1.5f), (int)(density + 34*density /1.5f) );	
			box.addView(iconView,itemParams);
		}
		
		TextView buttonText = new TextView(activity);
		buttonText.setText(text);
		// A size of zero or less falls back to 12 sp.
		if(textSize<=0){
			buttonText.setTextSize(12);;
		}else{
			buttonText.setTextSize(textSize);
		}
		buttonText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);		
		buttonText.setTextColor(Color.WHITE);
		
		itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		if (hasIcon){
			// The gap between icon and text exists only when there is an icon; text-only buttons
			// stay exactly centred.
			itemParams.leftMargin= (int)(density + 5*density /1.5f);
		}
		box.addView(buttonText,itemParams);
		
		FrameLayout boxPanel = new FrameLayout(activity);
		FrameLayout.LayoutParams lparams =  new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);		
		lparams.gravity = (Gravity.CENTER);					
		// The rounded view fills the whole panel and is the view that receives the click listener.
		RoundBorderView roundButton = new RoundBorderView(activity,1000);		
		roundButton.setClickable(true);
		roundButton.hideStrokes();
		if(listener!=null) {
			roundButton.setOnClickListener(listener);
		}
		
		boxPanel.addView(roundButton, lparams);				
		box.setGravity(Gravity.CENTER);
		
		// The content box is added after the rounded view, so it draws on top. Because the box is
		// not clickable, touches on it fall through to the rounded view underneath.
		boxPanel.addView(box, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));	
		return boxPanel; 		
	}
	/**
	 * Lays out a text label followed by an input field with a clear button, for the sign-up form.
	 * The label's size and colour are set here, so callers only supply its text.
	 */
	private LinearLayout createInputRow(TextView textLabel,String hintText,EditText inputText){
		
		LinearLayout row = new LinearLayout(activity);
		LinearLayout labelBox = new LinearLayout(activity);		
		textLabel.setTextSize(15);
		textLabel.setTextColor(Color.BLACK);		
		
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		labelParams.gravity = Gravity.CENTER;
		labelBox.addView(textLabel,labelParams);			
		
		LinearLayout.LayoutParams labelBoxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);			
		labelBoxParams.gravity = Gravity.CENTER;
		labelBox.setGravity(Gravity.CENTER);
		// The label box gets a 10-unit margin on each side, which separates the label from the
		// panel edge and from the input.
		labelBoxParams.leftMargin = (int)(density + 10*density/1.5f);
		labelBoxParams.rightMargin  = (int)(density + 10*density/1.5f);
		row.addView(labelBox,labelBoxParams);
		
		// The input field takes all the remaining width of the row.
		LinearLayout inputField = createInputField(hintText,inputText);
		LinearLayout.LayoutParams inputFieldParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT );			
		row.addView(inputField,inputFieldParams);			
		return row;			
	}
	/**
	 * Builds a titled divider above one horizontal row of buttons. Buttons are added in the order
	 * QQ, Weibo, Xiaomi, one for each flag bit that is set.
	 */
	private LinearLayout createThirdPartyPanel(String dividerTitle, int thirdPartyLoginFlags){
		LinearLayout thirdPartyPanel = new LinearLayout(activity);
		thirdPartyPanel.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout loginAccountsDivider = createDividerTitle(dividerTitle); 
		LinearLayout.LayoutParams lLlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );			
		lLlp.topMargin = (int)(density + 10*density/1.5f);
		lLlp.bottomMargin = (int)(density + 10*density/1.5f);
		thirdPartyPanel.addView(loginAccountsDivider, lLlp);
		
		// add account buttons
		LinearLayout thirdPartyButtonsArea = new LinearLayout(activity);
		FrameLayout qqButton,weiboButton,xiaomiButton;
	
		if ( (thirdPartyLoginFlags & 2) != 0){
			qqButton= createSocialButton("icon_qq.png","QQ登录",12,new LogoutClickListener(this));
			
			LinearLayout.LayoutParams lLlpqq = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );				
			// Width 0 with weight 1 makes the present buttons split the row equally. The height is
			// 50 units, or 1.5 + 50 = 51 px at density 1.5.
			lLlpqq.width =0;
			lLlpqq.height = (int)(density + 50*density/1.5f);
			lLlpqq.weight = 1;
			thirdPartyButtonsArea.addView(qqButton, lLlpqq);
		}
		if ((thirdPartyLoginFlags & 4) != 0){
			weiboButton= createSocialButton("icon_weibo.png","微博登录",12,new ShowAccountClickListener(this));
			
			LinearLayout.LayoutParams lLlpweibo = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );				
			lLlpweibo.width =0;
			lLlpweibo.height = (int)(density + 50*density/1.5f);
			lLlpweibo.weight = 1;
			// A raw 8 px gap, not scaled by density, is added only when a QQ button sits to the
			// left.
			if ((thirdPartyLoginFlags & 2) != 0) lLlpweibo.leftMargin = 8; 
			
			thirdPartyButtonsArea.addView(weiboButton, lLlpweibo);	
		}
			
		if ( (thirdPartyLoginFlags & 8) != 0){		
			xiaomiButton= createSocialButton("icon_xiaomi.png","小米登录",12,new StopClickListener(this));		
			
			LinearLayout.LayoutParams lLlpxiaomi = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );				
			lLlpxiaomi.width =0;
			lLlpxiaomi.height = (int)(density + 50*density/1.5f);
			lLlpxiaomi.weight = 1;
			// Xiaomi gets the gap when either earlier button exists. For example, flags 2|8 give
			// two half-width buttons separated by 8 px.
			if ( (thirdPartyLoginFlags & 2) != 0 || (thirdPartyLoginFlags & 4) != 0 ) 
					lLlpxiaomi.leftMargin = 8; 
			
			thirdPartyButtonsArea.addView(xiaomiButton, lLlpxiaomi);
		}
		
		thirdPartyPanel.addView(thirdPartyButtonsArea, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT ));
		
		return thirdPartyPanel;
	} 
	
	/**
	 * Places the given edit text, stretched by weight, next to a clear-text icon on the right. The
	 * edit text's hint, size, padding and background are overwritten here.
	 */
	private LinearLayout createInputField(String hintText, EditText editText){
		LinearLayout inputRow = new LinearLayout(activity);
			
		// On null a fresh EditText is made that only this row references, so no caller can read
		// its text.
		if(editText==null){
			editText = new EditText(activity);			
		}
		ImageView clearButton = new ImageView(activity);
		// INVISIBLE keeps the icon's space in the layout, so the text field's width does not
		// change when ClearButtonWatcher alters its visibility.
		clearButton.setVisibility(View.INVISIBLE);
		clearButton.setBackgroundDrawable(loadDrawable("clear_text.png"));
		// The click listener and the text watcher both refer to the same edit text and icon, which
		// ties this pair together.
		clearButton.setOnClickListener(new ClearTextListener(editText));
		
		editText.addTextChangedListener(new ClearButtonWatcher(clearButton));	
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,(int)(density + 60*density/1.5f) );
		layoutParams.gravity = Gravity.CENTER_VERTICAL |Gravity.LEFT; 
		layoutParams.weight =  1;

		editText.setHint(hintText);
		// Removing the edit text's own background leaves the bordered panel behind the rows as the
		// only visible frame.
		editText.setBackgroundDrawable(null);
		editText.setTextSize(15);
		editText.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
		editText.setPadding(0, 0, 0, 0);

		inputRow.addView(editText, layoutParams);		
		
		// The clear icon is a 36-unit square, which is 37 px at density 1.5, with an 8-unit gap to
		// the text.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(density + 36*density/1.5f), (int)(density + 36*density/1.5f));
		lp.leftMargin = (int)(density + 8*density/1.5f);
		lp.gravity = (Gravity.CENTER_VERTICAL |Gravity.RIGHT);								
		
		inputRow.addView(clearButton,lp);
		return inputRow;
	}
	/**
	 * Same layout as createInputRow, except that an asset icon replaces the text label; the login
	 * form uses this version.
	 */
	private LinearLayout createIconInputRow(String icon, String hintText,EditText inputText){
		
		LinearLayout row = new LinearLayout(activity);
		LinearLayout iconBox = new LinearLayout(activity);
		ImageView loginIcon = new ImageView(activity);
		loginIcon.setBackgroundDrawable(loadDrawable(icon));
		
		// The icon is 27 units square, centred in a box that has 10 units of margin on each side.
		LinearLayout.LayoutParams lparams =new LinearLayout.LayoutParams(
				(int)(density + 27*density/1.5f),
				(int)(density + 27*density/1.5f));
		lparams.gravity = Gravity.CENTER;
		iconBox.addView(loginIcon,lparams);			
		
		LinearLayout.LayoutParams iconBoxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);			
		iconBoxParams.gravity = Gravity.CENTER;
		iconBox.setGravity(Gravity.CENTER);
		iconBoxParams.leftMargin = (int)(density + 10*density/1.5f);
		iconBoxParams.rightMargin  = (int)(density + 10*density/1.5f);
		row.addView(iconBox,iconBoxParams);
		
		LinearLayout inputField = createInputField(hintText,inputText);
		LinearLayout.LayoutParams inputFieldParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT );			
		row.addView(inputField,inputFieldParams);			
		return row;			
	}
	/**
	 * A new instance is created only when none exists or the activity differs. The same activity
	 * gets back the existing instance with its pageState, fields and dialog; a different activity
	 * drops the old instance and all of those.
	 */
	public static LoginUi getInstance(Activity activity){
		if(instance==null || activity != instance.activity){
			instance = new LoginUi(activity);
		}
		return instance;			
	}
	/**
	 * Checks whether an intent for the given login type resolves to an activity of the calling
	 * app.
	 */
	public static boolean isAppInstalled(Context context, int loginType, String uri) {
		Intent target = new Intent(Intent.ACTION_VIEW);
		// For the Xiaomi type the string is used as an intent action; for every other type it
		// becomes a data URI of the form string + "://".
		if(loginType == AuthActivity.XIAOMI_AUTH){
			target.setAction(uri);
		}
		else
			target.setData(Uri.parse(uri + "://"));
		// With flags 0 the query returns every matching activity, and an empty list ends in false.
		List<ResolveInfo> installedAppList = context.getPackageManager()
				.queryIntentActivities(target, 0);
		if (installedAppList.size() > 0) {
			for (int i = 0; i < installedAppList.size(); i++) {
				String packageName = installedAppList.get(i).activityInfo.packageName;
				// True only when a match's package equals the calling app's package name. Matches
				// that exist only in other packages still give false.
				if (context.getPackageName().equals(packageName)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	/**
	 * Compiles the pattern anew on every call and requires the whole string to match; a null
	 * argument throws NullPointerException.
	 */
	public static boolean isValidEmail(String accountString) {

		Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}" +
				"\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\" +
				".)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");  
		Matcher emailMatcher = pattern.matcher(accountString);
		return emailMatcher.matches();
	}
	/**
	 * Reads an image from the app's assets by file name. On IOException it logs and returns null,
	 * and callers pass that null straight to setBackgroundDrawable.
	 */
	private Drawable loadDrawable(String imageName){
		Drawable bgDrawable = null;
		AssetManager assetManager = activity.getResources().getAssets();

		InputStream inputStream = null;
		try {
			// The stream is closed in the finally block whether or not decoding succeeded; a
			// failure to close is only logged.
			inputStream = assetManager.open(imageName); 		
							
			bgDrawable = Drawable.createFromStream(inputStream, imageName);
		} catch (IOException e) {
			Log.v(TAG, "Loading resource files failed..." + e.toString());
		} finally {
			try{
				if(inputStream!=null)
					inputStream.close();
			} catch (IOException e) {
				Log.v(TAG, "Loading resource files failed..." + e.toString());
			}
		}
		
		return bgDrawable;
	}
	
	/**
	 * Builds a bar with a centred bold white title and a 45-unit back button 20 units from the
	 * left edge, over an asset background.
	 */
	final FrameLayout createTopBar(String title){
		FrameLayout topBar = new FrameLayout(activity);
		Button backButton = new Button(activity);
		// The back button gets a ResetClickListener bound to this instance.
		backButton.setOnClickListener(new ResetClickListener(this));
		backButton.setBackgroundDrawable(loadDrawable("action_icon_back.png"));
		FrameLayout.LayoutParams lLlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);			
		TextView titleText = new TextView(activity);		
		titleText.setText(title);
		titleText.setTextSize(18);
			
		titleText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);		
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.CENTER);
		lLlp.gravity = Gravity.CENTER;
		
		topBar.addView(titleText,lLlp);
		
		// A new params object is needed because the previous one is already attached to the title
		// view, and editing it would move the title too.
		lLlp = new FrameLayout.LayoutParams( 
				(int)(density + 45*density/1.5f),
				(int)(density + 45*density/1.5f));
		backButton.setGravity(Gravity.CENTER_VERTICAL);				
		backButton.setGravity(Gravity.LEFT);			
		lLlp.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
		lLlp.leftMargin = (int)(density + 20*density/1.5f);
		topBar.addView(backButton,lLlp);
		
		topBar.setBackgroundDrawable(loadDrawable("bg_top_bar.png"));
		return topBar;
	}
	
	/**
	 * Makes bold, clickable text whose colour follows its state; callers attach their own
	 * listeners.
	 */
	private TextView createLinkText(String text){
		TextView linkText;
		linkText = new TextView(activity);
		// ColorStateList takes the first matching state set, so the plain enabled entry comes last:
		// pressed or focused text is black, other enabled text gray.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled},
				new int[]{android.R.attr.state_focused,android.R.attr.state_window_focused},
				new int[]{android.R.attr.state_enabled},
		};

		int[] colors = new int[]{
				Color.BLACK,
				Color.BLACK,
				Color.GRAY,
		};

		ColorStateList textColors = new ColorStateList(states, colors);
		
		linkText.setTextColor(textColors);
		linkText.setText(text);
		linkText.setTextSize(15);
		linkText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);		
		// Being clickable lets the view enter the pressed state, so the black pressed colour shows
		// when it is touched.
		linkText.setClickable(true);						
		return linkText;
	}
	
/**
 * Places the title between two weighted lines, which split the free width equally on either side
 * of it.
 */
private LinearLayout createDividerTitle(String title){
		
		LinearLayout divider = new LinearLayout(activity);
		RoundBorderView line0 = new RoundBorderView(activity,1001);
		// Each line is 3 units tall and vertically centred against the title text.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(0, (int)(density + 3*density/1.5f));
		lineParams.weight = 1;
		lineParams.gravity = Gravity.CENTER;
		divider.addView(line0,lineParams); 
						
		TextView titleText = new TextView(activity);
		titleText.setText(title);
		titleText.setTextSize(12);;
		titleText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);		
		titleText.setTextColor(Color.BLACK);
		
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		titleParams.leftMargin = (int)(density + 10*density/1.5f);
		titleParams.rightMargin = (int)(density + 10*density/1.5f);
		
		divider.addView(titleText, titleParams);
		
		RoundBorderView line1 = new RoundBorderView(activity,1001);
		lineParams = new LinearLayout.LayoutParams(0, (int)(density + 3*density/1.5f));
		lineParams.weight = 1;
		lineParams.gravity = Gravity.CENTER;
		
		divider.addView(line1, lineParams);
		return divider;
	}
	/**
	 * @return true if the back key has been handled, false if it was not
	 */
	final boolean handleBackPressed(){
		// Back moves one step out: the login form (1001) goes to the chooser built by
		// showLoginChooserPage, which sets pageState to 1000. The sign-up form (1002) goes to the
		// login form. On the chooser (1000) the activity is finished and false is returned, so the
		// caller can still run its own default back handling.
		if (pageState == 1001) {
			showLoginChooserPage();
		} else if(pageState == 1002){			
			showLoginPage();
		} else if(pageState == 1000){
			activity.finish();
			return false;
		} else{
			// Any pageState other than 1000, 1001 or 1002 returns false without finishing the
			// activity.
			return false;
		}
		return true;
	};
	
	/**
	 * Creates a masked single-line password field; the caret is moved to the end of the text it
	 * starts with.
	 */
	final EditText createPasswordInput(){
		EditText passwordInput =new InternalEditText(activity);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Editable text = passwordInput.getText();
		// A new field is empty, so this puts the caret at position 0.
		Selection.setSelection(text, text.length());
		return passwordInput;
	}
	/**
	 * Creates an account field with a DropdownClickListener and the saved-account suggestions that
	 * AccountPrefs supplies for this activity.
	 */
	final AutoCompleteTextView createAccountInput(){
		AutoCompleteTextView accountInput = new AutoCompleteTextView(activity);
		accountInput.setOnClickListener(new DropdownClickListener());
		AccountPrefs.attachAccountSuggestions(activity, accountInput);
		return accountInput;
	}
	
	/**
	 * Returns the trimmed text. The login page must have been built first, or the field is null
	 * and this throws.
	 */
	static String getAccountText(LoginUi ui){
		return ui.accountInput.getText().toString().trim();
	}
	
	/**
	 * Trimmed as well, so spaces at either end do not count towards the 6-character minimum when
	 * the result is passed to validateLoginInput.
	 */
	static String getPasswordText(LoginUi ui){
		return ui.passwordInput.getText().toString().trim();
	}
	
	static String getRegisterEmailText(LoginUi ui){
		return ui.registerEmailInput.getText().toString().trim();
	}
	
	static String getRegisterPasswordText(LoginUi ui){
		return ui.registerPasswordInput.getText().toString().trim();
	}
	
	/**
	 * Builds the sign-up form as the whole content view and records it as page 1002; its fields
	 * replace any earlier sign-up fields on this instance.
	 */
	static void showSignUpPage(LoginUi ui){
		LinearLayout mainLayout = new LinearLayout(ui.activity);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(ui.createTopBar("注册"),new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(ui.density + 80*ui.density/1.5f)));
		LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		LinearLayout registerPage = new LinearLayout(ui.activity);
		registerPage.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout wallPaper = new FrameLayout(ui.activity);
		RoundBorderView inputBorder = new RoundBorderView(ui.activity,1000);
		inputBorder.resetColors();
		inputBorder.setClickable(false);
		// The bordered backdrop is 150 units tall and holds both 50-unit rows.
		wallPaper.addView(inputBorder,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				(int)(ui.density + 150*ui.density/1.5f)));
		
		RoundBorderView line0 = new RoundBorderView(ui.activity,1001);
		FrameLayout.LayoutParams centerLine0 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int)(ui.density + 6*ui.density/1.5f));
		centerLine0.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		// Rows start 15 units down, so they occupy roughly 15–65 and 85–135 units. The divider
		// line at 75 falls in the 20-unit gap between them.
		centerLine0.topMargin = (int)(ui.density + 75*ui.density/1.5f);
		wallPaper.addView(line0, centerLine0);
		
		LinearLayout wallPaperContent = new LinearLayout(ui.activity);
		wallPaperContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout accountPanel = new LinearLayout(ui.activity);
		accountPanel.setOrientation(LinearLayout.VERTICAL);
		
		//add email input
		LinearLayout.LayoutParams emailInputLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(ui.density + 50*ui.density/1.5f));
		TextView emailLabel = new TextView(ui.activity);
		emailLabel.setText("邮箱");
		// The email field reuses the account-input factory, so it also offers saved account
		// suggestions.
		ui.registerEmailInput = ui.createAccountInput();
		LinearLayout inputRow = ui.createInputRow(emailLabel,"请输入邮箱地址",ui.registerEmailInput);
		inputRow.setGravity(Gravity.CENTER);
		accountPanel.addView(inputRow, emailInputLayout);
		
		//add a password input
		LinearLayout.LayoutParams passwordInputLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(ui.density + 50*ui.density/1.5f));
		ui.registerPasswordInput = ui.createPasswordInput();
		TextView passwordLabel = new TextView(ui.activity);
		passwordLabel.setText("密码");
		// The hint asks for at least six characters, the same minimum that validateLoginInput
		// enforces.
		inputRow = ui.createInputRow(passwordLabel,"请输入6位以上的密码",ui.registerPasswordInput);
		passwordInputLayout.topMargin = (int)(ui.density + 20*ui.density/1.5f);
		inputRow.setGravity(Gravity.CENTER);
		accountPanel.addView(inputRow, passwordInputLayout);
		
		wallPaperContent.addView(accountPanel, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		FrameLayout.LayoutParams wallPaperParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		wallPaperParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		wallPaperParams.topMargin = (int)(ui.density + 15*ui.density/1.5f);
		wallPaperParams.leftMargin = (int)(ui.density + 10*ui.density/1.5f);
		wallPaperParams.rightMargin = (int)(ui.density + 10*ui.density/1.5f);
		wallPaper.addView(wallPaperContent, wallPaperParams);
		
		LinearLayout.LayoutParams wallPaperLparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		wallPaperLparams.topMargin = (int)(ui.density + 40*ui.density/1.5f);
		wallPaperLparams.bottomMargin = (int)(ui.density + 40*ui.density/1.5f);
		wallPaperLparams.leftMargin = (int)(ui.density + 40*ui.density/1.5f);
		wallPaperLparams.rightMargin = (int)(ui.density + 40*ui.density/1.5f);
		registerPage.addView(wallPaper, wallPaperLparams);
		
		LinearLayout registerButtonPanel = new LinearLayout(ui.activity);
		registerButtonPanel.setOrientation(LinearLayout.VERTICAL);
		// A text-only button, since the icon is null, carrying a RegisterClickListener bound to
		// this instance.
		registerButtonPanel.addView(ui.createSocialButton(null,"注册并授权",15,new RegisterClickListener(ui)),
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(ui.density + 60*ui.density/1.5f)));
		LinearLayout.LayoutParams registerButtonLparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(ui.density + 60*ui.density/1.5f));
		registerButtonLparams.leftMargin = (int)(ui.density + 40*ui.density/1.5f);
		registerButtonLparams.rightMargin = (int)(ui.density + 40*ui.density/1.5f);
		registerPage.addView(registerButtonPanel, registerButtonLparams);
		
		// Flags are read again on every build. Bit 16 alone does not show the panel, because only
		// bits 2, 4 and 8 are tested.
		int thirdPartyLoginFlags = getThirdPartyLoginFlags(ui.activity);
		boolean showThridpartyLogin = (thirdPartyLoginFlags & (2 | 4 | 8)) != 0;
		if (showThridpartyLogin){
			LinearLayout thirdPartyLoginPanel = ui.createThirdPartyPanel("使用第三方账号登录",thirdPartyLoginFlags);
			LinearLayout.LayoutParams thirdpartyLoginLparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
			thirdpartyLoginLparams.topMargin = (int)(ui.density + 20*ui.density/1.5f);
			thirdpartyLoginLparams.leftMargin = (int)(ui.density + 40*ui.density/1.5f);
			thirdpartyLoginLparams.rightMargin = (int)(ui.density + 40*ui.density/1.5f);
			thirdpartyLoginLparams.bottomMargin = (int)(ui.density + 40*ui.density/1.5f);
			thirdPartyLoginPanel.setGravity(Gravity.BOTTOM);
			registerPage.addView(thirdPartyLoginPanel,thirdpartyLoginLparams);
		}
		
		registerPage.setBackgroundColor(Color.parseColor("#F8F1DF"));
		mainLayout.addView(registerPage, pageParams);
		ui.activity.setContentView(mainLayout);
		// pageState changes only after the new content is installed, so handleBackPressed always
		// sees the page that is on screen.
		ui.pageState = 1002;
	}
	
	/**
	 * Builds the login form as the whole content view and records it as page 1001; both login
	 * fields are replaced on each call.
	 */
	public final void showLoginPage(){
        LinearLayout loginMainLayout = new LinearLayout(activity);
        loginMainLayout.setOrientation(LinearLayout.VERTICAL);
        
        FrameLayout topBar = createTopBar("金山快盘登录");
        loginMainLayout.addView(topBar,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(density + 80*density/1.5f)));
        LinearLayout.LayoutParams loginMainLayoutp = new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.FILL_PARENT
        		);  
        
        LinearLayout loginPage = new LinearLayout(activity);
        loginPage.setOrientation(LinearLayout.VERTICAL);
        
    	FrameLayout wallPaper = new FrameLayout(activity);
		RoundBorderView inputBorder = new RoundBorderView(activity,1000);
		inputBorder.resetColors();
		inputBorder.setClickable(false);
		FrameLayout.LayoutParams wallPaperParams0 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				(int)(density + 150*density/1.5f) );
		wallPaper.addView(inputBorder,wallPaperParams0);	
		
    	RoundBorderView line0 = new RoundBorderView(activity,1001);
		FrameLayout.LayoutParams centerLine0 =  new FrameLayout.LayoutParams(		
				LayoutParams.FILL_PARENT,				
				(int)( density +6*density /1.5f)
				);
		centerLine0.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		centerLine0.topMargin  =  (int)(density + 75*density/1.5f);
		wallPaper.addView(line0, centerLine0);
    	
		LinearLayout wallPaperContent = new LinearLayout(activity);
		wallPaperContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout accountPanel = new LinearLayout(activity);    			
		accountPanel.setOrientation(LinearLayout.VERTICAL);
		     			    					    			
		//add account input
		LinearLayout.LayoutParams accountInputLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(density +50*density /1.5f) ) ;
		// Because the field is recreated on each build, getAccountText always reads the field
		// currently on screen.
		accountInput = createAccountInput();	
		LinearLayout inputRow = createIconInputRow("ico_username.png","快盘账号",accountInput);
		inputRow.setGravity(Gravity.CENTER);
		accountPanel.addView(inputRow, accountInputLayout);
		
		//add a password input
		LinearLayout.LayoutParams passwordInputLayout1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(density +50*density /1.5f) ) ; 
		// The new password field replaces the old one, so text typed before a rebuild is not kept.
		passwordInput = createPasswordInput();       
		   			
		inputRow = createIconInputRow("ico_password.png","密码",passwordInput);
		passwordInputLayout1.topMargin = (int)(density + 20*density/1.5f);
		inputRow.setGravity(Gravity.CENTER);
		accountPanel.addView(inputRow,passwordInputLayout1);
       		
   		wallPaperContent.addView(accountPanel, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT)); 
   		
		FrameLayout.LayoutParams wallPaperParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		wallPaperParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		wallPaperParams.topMargin = (int)(density + 15*density/1.5f);
		wallPaperParams.leftMargin = (int)(density + 10*density/1.5f);
		wallPaperParams.rightMargin = (int)(density + 10*density/1.5f);
		wallPaper.addView(wallPaperContent, wallPaperParams);
		
		LinearLayout.LayoutParams wallPaperLparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
		wallPaperLparams.topMargin = (int)(density + 40*density/1.5f);
		wallPaperLparams.bottomMargin = (int)(density + 40*density/1.5f);
		wallPaperLparams.leftMargin = (int)(density + 40*density/1.5f);
		wallPaperLparams.rightMargin = (int)(density + 40*density/1.5f);
		loginPage.addView(wallPaper, wallPaperLparams);
		
		// add the login button
		LinearLayout loginButtonPanel = new LinearLayout(activity);
		loginButtonPanel.setOrientation(LinearLayout.VERTICAL);
		// The login button is text-only and carries a LoginClickListener bound to this instance.
		loginButtonPanel.addView(createSocialButton(null,"授权并登录",15,new LoginClickListener(this)),
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(density + 60*density/1.5f)));
		LinearLayout.LayoutParams loginButtonLparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(density + 60*density/1.5f));
		loginButtonLparams.leftMargin = (int)(density + 40*density/1.5f);
   		loginButtonLparams.rightMargin = (int)(density + 40*density/1.5f);
		loginPage.addView(loginButtonPanel, loginButtonLparams);
		
		LinearLayout linkRow = new LinearLayout(activity);
		TextView forgotPassword = createLinkText("找回密码");
		forgotPassword.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// Both links get weight 1, so each takes half the row: the forgot-password link aligns
		// left and the register link right.
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT );
		linkParams.weight = 1;
		linkParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		linkRow.addView(forgotPassword,linkParams);

		TextView registerText = createLinkText("注册");
		
		// The register link gets a ClearClickListener bound to this instance.
		registerText.setOnClickListener(new ClearClickListener(this));
		linkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT );
		registerText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		linkParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		linkParams.weight = 1;
		linkRow.addView(registerText,linkParams);
		
		linkParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );
		linkParams.leftMargin = (int)(density + 40*density/1.5f);
   		linkParams.rightMargin = (int)(density + 40*density/1.5f);
   		linkParams.topMargin = (int)(density + 20*density/1.5f);
		
		loginPage.addView(linkRow,linkParams);
		
		// Same rule as on the sign-up form: the third-party panel appears only if at least one of
		// bits 2, 4 or 8 is set.
		int thirdPartyLoginFlags = getThirdPartyLoginFlags(activity);
		
		boolean showThridpartyLogin = (thirdPartyLoginFlags & (2 | 4 | 8)) != 0;
				
		if (showThridpartyLogin){
			LinearLayout thirdPartyLoginPanel = createThirdPartyPanel("使用第三方账号登录",thirdPartyLoginFlags);
			LinearLayout.LayoutParams thirdpartyLoginLparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );		
			thirdpartyLoginLparams.topMargin = (int)(density + 20*density/1.5f);
			thirdpartyLoginLparams.leftMargin = (int)(density + 40*density/1.5f);
       		thirdpartyLoginLparams.rightMargin = (int)(density + 40*density/1.5f);
			thirdpartyLoginLparams.bottomMargin = (int)(density + 40*density/1.5f);
			thirdPartyLoginPanel.setGravity(Gravity.BOTTOM);
			loginPage.addView(thirdPartyLoginPanel,thirdpartyLoginLparams);
		}

		loginPage.setBackgroundColor(Color.parseColor("#F8F1DF"));
        loginMainLayout.addView(loginPage, loginMainLayoutp);    		

        activity.setContentView(loginMainLayout);
        // Set last, as on the other pages, after setContentView has swapped in the layout.
        pageState = 1001;
	}
	
	/**
	 * The dialog is created once and shows the message of each call. A call while the dialog is
	 * showing does nothing.
	 */
	public final void showProgress(String dialogMessage){
		if(progressDialog==null){
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// With cancelable set to false, the back key cannot close the dialog, so it stays
			// until dismissProgress is called.
			progressDialog.setCancelable(false);
		}else{
			if(progressDialog.isShowing()){
				return;
			}
		}
		progressDialog.setMessage(dialogMessage);
		progressDialog.show();
	}
	
	/**
	 * Checks the email first, so input with both a bad email and a short password shows only the
	 * email toast. A null password throws NullPointerException.
	 */
	public final boolean validateLoginInput(String account,String password) {
		if(!isValidEmail(account)){
			Toast.makeText(activity, "请输入有效的邮箱地址", Toast.LENGTH_LONG).show();
			return false;
		}

		// Length is counted on the string exactly as passed in, and anything under 6 characters is
		// rejected.
		if(!(password.length()>=6)){
			Toast.makeText(activity, "请输入有效的密码", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public final void dismissProgress(){
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * A 200-unit height: at density 1.5 that is 1.5 + 200 = 201.5, truncated to 201 px.
	 */
	public final int getHeaderHeight() {
		return (int)(density + 200*density/1.5f);
	}

	/**
	 * Builds the login-method chooser and sets pageState to 1000. The Sybedor button is always
	 * added; the QQ, Weibo and Xiaomi buttons follow the flags.
	 */
	public final void showLoginChooserPage(){
		LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout loginLayout, methodsLayout;

		LinearLayout.LayoutParams lLlp;									

		// add a back button
		FrameLayout topBar = createTopBar("登录并授权");
		mainLayout.addView(topBar,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(density + 80*density/1.5f)));
		LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT );		
		loginLayout = new LinearLayout(activity);
		loginLayout.setOrientation(LinearLayout.VERTICAL);

		//head icon
		ImageView headerIcon = new ImageView(activity);
		headerIcon.setBackgroundDrawable(loadDrawable("homepage_logo.png"));		
		// The logo is 229 by 55 units, centred, 40 units below the top bar.
		lLlp = new LinearLayout.LayoutParams((int)(density + 229*density/1.5f),(int)(density + 55*density/1.5f) );			
		lLlp.gravity = Gravity.CENTER;
		lLlp.topMargin = (int)(density + 40*density/1.5f);
		loginLayout.addView(headerIcon,lLlp);
		
		methodsLayout = new LinearLayout(activity);
		methodsLayout.setOrientation(LinearLayout.VERTICAL);
					
		LinearLayout divider  = createDividerTitle("选择以下方式登录金山快盘");		
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );
		dividerParams.topMargin = (int)(density + 10*density/1.5f);
		dividerParams.bottomMargin = (int)(density + 10*density/1.5f);
		
		methodsLayout.addView(divider,dividerParams);
		
		final int thirdPartyLoginFlags = getThirdPartyLoginFlags(activity);
		
		// add accounts buttons to container
		LinearLayout buttonContainer = new LinearLayout(activity);
		buttonContainer.setOrientation(LinearLayout.VERTICAL);
		// This one params object is shared by every button, so changing it would change all of
		// them.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );			
		buttonParams.height = (int)(density + 60*density/1.5f);
		buttonParams.topMargin = (int)(density + 20*density/1.5f);
		if ((thirdPartyLoginFlags & 2) != 0) {
			buttonContainer.addView(createSocialButton("icon_qq.png","QQ登录",15,new LogoutClickListener(this)),buttonParams);
		}
		if ((thirdPartyLoginFlags & 4) != 0) {
			buttonContainer.addView(createSocialButton("icon_weibo.png","微博登录",15,new ShowAccountClickListener(this)),buttonParams);
		}
		if ((thirdPartyLoginFlags & 8) != 0){
			buttonContainer.addView(createSocialButton("icon_xiaomi.png","小米登录",15,new StopClickListener(this)),buttonParams);
		}
		// The Sybedor button is added after any third-party buttons and carries a
		// ToggleClickListener bound to this instance.
		buttonContainer.addView(createSocialButton("icon_sybedor.png","快盘登录",15,new ToggleClickListener(this)),buttonParams);
		methodsLayout.addView(buttonContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT ));			
        
        lLlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );			
        lLlp.topMargin = (int)(density + 20*density/1.5f);
		lLlp.leftMargin = (int)(density + 40*density/1.5f);
   		lLlp.rightMargin = (int)(density + 40*density/1.5f);        
        
        loginLayout.addView(methodsLayout,lLlp);	
      
        loginLayout.setBackgroundColor(Color.parseColor("#F8F1DF"));
        mainLayout.addView(loginLayout,pageParams);
 		this.activity.setContentView(mainLayout);         
        
		// Recorded after the layout is installed, which makes this the page where back finishes
		// the activity.
		pageState = 1000;
	}
	/**
	 * Public entry point for the activity's back key; true means the back press was handled here.
	 */
	public final boolean onBackPressed(){
		
		return handleBackPressed();
	}
}

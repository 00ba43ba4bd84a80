/*
 * Settings screen for a floating pointer service (ToucherService) and a home-screen widget, split
 * into three tabs that share one container. Each tab button styles the tab bar, inflates its
 * layout into includelayout, wires listeners, and then loads saved values into the controls
 * through a matching DisplaySettingValue method. Settings are stored as strings through
 * AutoWakeLock. Changes reach the running pointer in two ways: restarting the service through
 * intentService, or editing ToucherService's static mPopupView directly. Custom pointer images are
 * picked and cropped into files under StringUtil.getDIYfilePath. The quit screen with its ad is
 * prepared in onCreate and shown on Back.
 */
package com.renratro.floatinghome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renratro.floatinghome.util.AutoWakeLock;
import com.renratro.floatinghome.util.StringUtil;
import com.renratro.floatinghomebutton.R;

import java.io.File;
import java.io.IOException;

public class FloatIntent extends Activity implements OnClickListener{

	/**
	 * Supplies the bitmap and file base name for each of five custom pointer slots, indexes 0 to
	 * 4. It is recreated every time the floating tab is built.
	 */
	private IconPickerDiyAdapter iconPickerDiyAdapter;
	/**
	 * The row views are reassigned on every tab build, so they always refer to the rows of
	 * whichever tab is currently inflated.
	 */
	private TextView textview01,textview02,textview03,textview04,textview05,textview06; //text frame
	private TableLayout tableLayout; 
	private ImageView power_standby;
	private Context mContext;
	private LinearLayout includelayout;
	private AlertDialog dialogBox;
	private LayoutInflater layoutInflater;
	/**
	 * spinner03 belongs to the floating tab and spinner03Wiget to the widget tab. Both are looked
	 * up by the same id, R.id.item_spinner, after their tab is inflated.
	 */
	private Spinner spinner03,spinner03Wiget;
	private ArrayAdapter<CharSequence> arrayAdapterSpinner03;
	private ArrayAdapter<CharSequence> arrayAdapterSpinner04;
	/**
	 * Shared by both tabs' spinners. It is set to true before a spinner is wired, so the first
	 * onItemSelected that follows setSelection is ignored and only later user picks are saved.
	 */
	private boolean isDefaultSelection03 = true;
	private Button btnFloating,btnWidget,btnSetting;
	private TextView textFloating,textWidget,textSetting;
	
	private SeekBar seekBarPointerBright,seekBarPointerSize,seekBarPointerDIYround;
	
	private ImageView imageView01,imageView03,imageView04,imageView05,imageView06;

	private Button btnRect,btnCircle,btnHandOne;
	private Button btnHandTwo,btnHome;
	private Button btnToucher1,btnToucher2,btnToucher3,btnToucher4,btnToucher5;
		
	/**
	 * Explicit intent for ToucherService, reused for every plain stop-and-start restart done by
	 * this screen.
	 */
	private Intent intentService;
	
	private LinearLayout initSV;
	
	private Vibrator vib;
	private WindowManager mWindowManager;

	/**
	 * Scale-in animation played on a custom slot button when that slot is selected as the pointer.
	 */
	private ScaleAnimation failAnimation;
	/**
	 * Public static copies of the display's pixel height and width, written in onCreate.
	 */
	public static int iConHeight = 0;
	public static int iConWidth = 0;
	/**
	 * Same display size held per instance. The width decides which quit layout is used, and both
	 * values size the popup quit window.
	 */
	private int SCREEN_HEIGHT = 0;
	private int SCREEN_WIDTH = 0;

	/**
	 * Non-null only while the small-screen quit popup is showing. popupDetailAppScreen2 uses it as
	 * a toggle.
	 */
	private PopupWindow popupWindowEnd;
	private View quitLayout;
	
    /**
     * Request code for the gallery pick; onActivityResult matches on it.
     */
    private static final int REQ_CODE_PICK_IMAGE = 0;
    
    /**
     * Corner slider value from 0 to 100, defaulting to 100 when nothing is stored.
     */
    private int pointerDIYRoundVal = 100;
    
    private LinearLayout layoutAds;
    
    /**
     * adView is the bottom banner. quitAdView is the rectangle ad shown inside the quit screen.
     */
    private AdView adView,quitAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Setup runs in one try block. An exception is printed, and the screen keeps whatever had
		// been built before the failing step.
		try{	

			// The application context is used for preference reads and writes and for string
			// lookups throughout the class.
			mContext = getApplicationContext(); 
		    setContentView(R.layout.floating_main);
		    
		    includelayout = (LinearLayout)findViewById(R.id.includelayout);
		    layoutInflater =(LayoutInflater)this.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		    
		    intentService = new Intent(FloatIntent.this, ToucherService.class); 
		    
		    // Both spinner adapters are built once and reattached each time their tab is rebuilt.
		    // The floating tab uses floatspiner and the widget tab uses floatspiner_widget.
		    arrayAdapterSpinner03 = ArrayAdapter.createFromResource(this,R.array.floatspiner, R.layout.spinner_item);
		    arrayAdapterSpinner03.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    
		    arrayAdapterSpinner04 = ArrayAdapter.createFromResource(this,R.array.floatspiner_widget, R.layout.spinner_item);
		    arrayAdapterSpinner04.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    
			btnFloating = (Button)findViewById(R.id.btnFloating);
			btnWidget = (Button)findViewById(R.id.btnWidget);
			btnSetting = (Button)findViewById(R.id.btnSetting);
			
			// The activity itself handles clicks on the three tab buttons; see onClick.
			btnFloating.setOnClickListener(this);
			btnWidget.setOnClickListener(this);
			btnSetting.setOnClickListener(this);
			
			textFloating = (TextView)findViewById(R.id.textFloating);
			textWidget = (TextView)findViewById(R.id.textWidget);
			textSetting = (TextView)findViewById(R.id.textSetting);
		    
		    //animation and vibrator define start.
		    vib =  (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
		    mWindowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// Fills displayMetrics with the default display's size in pixels.
			mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
			iConHeight = displayMetrics.heightPixels;
			iConWidth = displayMetrics.widthPixels;

			// The pivot values are absolute pixels: pivotX is the height divided by 16 and pivotY
			// is the width divided by 16, using integer division at each step. For a 1920 by 1080
			// display that gives 1920/2/2/2/2 = 120 and 1080 → 540 → 270 → 135 → 67.
			failAnimation = new ScaleAnimation( 0.5f, 1.0f, 0.5f, 1.0f, iConHeight/2/2/2/2, iConWidth/2/2/2/2);
			failAnimation.setDuration(500);
		    //animation and vibrator define end.
		    
		    // screen size, then floating service restart
			SCREEN_HEIGHT = displayMetrics.heightPixels;
			SCREEN_WIDTH = displayMetrics.widthPixels;
			 
		    // If the floating service is switched on, it is stopped and then started again, so a
		    // running instance is replaced by a fresh one as the screen opens. Any stored value
		    // other than "True", including none, counts as off.
		    if("True".equals(AutoWakeLock.getPreferences(mContext, "floating_service_yn"))){
		    	stopService(intentService);
				startService(intentService);
			}
		    
		    //initial quit laoding layout.
		    initQuitLayout();
		    
		    // display onetab
		    OneTabMenu();
		    
		    // admob display
		    displayAdView();
		    
		}catch(Exception e){
			e.printStackTrace();
		}		
		
	}

	@Override
	protected void onStart() {
	    super.onStart();
	}

	@Override
	protected void onResume() {
	    super.onResume();	    
	}

	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	}	
	
    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner ad and the quit ad.
        if (adView != null) {
            adView.destroy();
        }
        if (quitAdView != null) {
            quitAdView.destroy();
        }
    }

	/**
	 * Builds the floating-pointer tab from scratch. It is also the refresh path called after a
	 * gallery pick (onActivityResult) and after a slot is deleted (setLongClickDiyIcon). Every
	 * view reference is looked up again because the previous views are discarded.
	 */
	private void OneTabMenu(){
		try{

			// Removing the old tab's views first matters because the tabs reuse ids such as
			// config_table, initSV, item_spinner and btnRect. Without it, findViewById could
			// return a view from the previously shown tab.
			includelayout.removeAllViewsInLayout();
			includelayout.addView(layoutInflater.inflate(R.layout.include_floating_tab, 
			    		null), 0);

			tableLayout = (TableLayout)findViewById(R.id.config_table);	

			initSV = (LinearLayout)findViewById(R.id.initSV);
			                    
			// Resets the guard so the selection event caused by OneTabDisplaySettingValue's
			// setSelection does not save a value or restart the service.
			isDefaultSelection03 = true;

			tableLayout.removeAllViews();
			
			TableRow tRow01 = (TableRow)layoutInflater.inflate(R.layout.table_row,
				(ViewGroup)findViewById(R.id.table_row));
			tRow01.setBackgroundResource(R.drawable.row_all_round_75);
			textview01 = (TextView)tRow01.findViewById(R.id.table_row_text);
			textview01.setText(mContext.getString(R.string.onetab_service_float_excute));
			imageView01 = (ImageView)tRow01.findViewById(R.id.table_row_image_on);
			// Toggles "floating_service_yn" between "True" and "False". Turning it on shows the
			// spinner and starts the service; turning it off hides the spinner and stops the
			// service. serviceOnOffDisplay then shows or hides the settings block to match.
			imageView01.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					try {
						if("True".equals(AutoWakeLock.getPreferences(mContext, "floating_service_yn"))){
							AutoWakeLock.savePreferences(mContext, "floating_service_yn", "False");
							imageView01.setBackgroundResource(R.drawable.setting_stop);
							spinner03.setVisibility(View.INVISIBLE);
							stopService(intentService);
						}else{
							AutoWakeLock.savePreferences(mContext, "floating_service_yn", "True");
							imageView01.setBackgroundResource(R.drawable.setting_start);
							spinner03.setVisibility(View.VISIBLE);
							startService(intentService);	
						}
						serviceOnOffDisplay();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			});
			
			tableLayout.addView(tRow01,0);
			
			spinner03 = (Spinner)findViewById(R.id.item_spinner);
			spinner03.setAdapter(arrayAdapterSpinner03);
			// After the skipped first event, the chosen position is saved as a decimal string in
			// "float_item", and the service is stopped and started so it runs with the new choice.
			// For example, picking the third entry stores "2".
			spinner03.setOnItemSelectedListener(new OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> spiner, View view, int position,long id) {			
					if (!isDefaultSelection03 ) {
						try {
							AutoWakeLock.savePreferences(mContext, "float_item", String.valueOf(position));
							stopService(intentService);
							startService(intentService);
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
					isDefaultSelection03 = false;	
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}				
			});
			
			/**
			 * change pointer image design.
			 */
			btnRect = (Button)findViewById(R.id.btnRect);
			btnRect.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplay(R.drawable.floater_iphone,"iphone");
				}
			});
			
			btnCircle = (Button)findViewById(R.id.btnCircle);
			btnCircle.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplay(R.drawable.floater_circle,"circle");
				}
			});
			
			btnHandOne = (Button)findViewById(R.id.btnHandOne);
			btnHandOne.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplay(R.drawable.floater_hand_white,"white");
				}
			});
			
			btnHandTwo = (Button)findViewById(R.id.btnHandTwo);
			btnHandTwo.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplay(R.drawable.floater_hand_green,"green");
				}
			});
			
			btnHome = (Button)findViewById(R.id.btnHome);
			btnHome.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplay(R.drawable.floater_home,"home");
				}
			});
			
			iconPickerDiyAdapter = new IconPickerDiyAdapter(this);
			
			// Each of the five slot buttons follows the same pattern. A tap selects the slot if it
			// holds an image, or opens the picker if it is empty. A long press deletes the slot's
			// image. Returning false leaves the long press unconsumed.
			btnToucher1 = (Button)findViewById(R.id.btnToucher1);
			btnToucher1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					setDiyIconDisplay(0,btnToucher1);
				}			
			});
			btnToucher1.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					setLongClickDiyIcon(0);
					return false;
				}				
			});
			
			btnToucher2 = (Button)findViewById(R.id.btnToucher2);
			btnToucher2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					setDiyIconDisplay(1,btnToucher2);
				}				
			});
			btnToucher2.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					setLongClickDiyIcon(1);
					return false;
				}				
			});
			
			btnToucher3 = (Button)findViewById(R.id.btnToucher3);
			btnToucher3.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					setDiyIconDisplay(2,btnToucher3);
				}				
			});
			btnToucher3.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					setLongClickDiyIcon(2);
					return false;
				}				
			});
			
			btnToucher4 = (Button)findViewById(R.id.btnToucher4);
			btnToucher4.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					setDiyIconDisplay(3,btnToucher4);
				}					
			});
			btnToucher4.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					setLongClickDiyIcon(3);
					return false;
				}					
			});
			
			btnToucher5 = (Button)findViewById(R.id.btnToucher5);
			btnToucher5.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					setDiyIconDisplay(4,btnToucher5);
				}				
			});
			btnToucher5.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					setLongClickDiyIcon(4);
					return false;
				}				
			});
			
			// A maximum of 255 matches the Drawable alpha range. While dragging, the alpha is
			// applied straight to the running pointer's background, so 128 makes it roughly half
			// transparent. The value is saved only when the drag ends.
			seekBarPointerBright = (SeekBar)findViewById(R.id.seekBarPointerBright);
			seekBarPointerBright.setMax(255);
			seekBarPointerBright.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBarPointerBright,	int progress, boolean fromUser) {
					try{
						if(ToucherService.mPopupView != null){
							ToucherService.mPopupView.getBackground().setAlpha(progress);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBarPointerBright) {}

				@Override
				public void onStopTrackingTouch(SeekBar seekBarPointerBright) {
					try{
						AutoWakeLock.savePreferences(mContext, "seekbarPointerBrightVal", ""+seekBarPointerBright.getProgress());	
					}catch(Exception e){
						e.printStackTrace();
					}
				}				
			});

			// The progress value becomes both the width and the height, in pixels, of the pointer
			// view. For example, 100 gives a 100 by 100 view. The cast requires the pointer view's
			// layout params to be LinearLayout.LayoutParams; otherwise the exception is printed
			// and nothing changes.
			seekBarPointerSize = (SeekBar)findViewById(R.id.seekBarPointerSize);
			seekBarPointerSize.setMax(150);
			seekBarPointerSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBarPointerBright,	int progress, boolean fromUser) {
					try{
						if(ToucherService.mPopupView != null){
							LinearLayout.LayoutParams lSparam = (LinearLayout.LayoutParams)ToucherService.mPopupView.getLayoutParams();
							lSparam.width = progress;
							lSparam.height = progress;
							ToucherService.mPopupView.setLayoutParams(lSparam);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBarPointerBright) {}

				@Override
				public void onStopTrackingTouch(SeekBar seekBarPointerBright) {
					try{
						AutoWakeLock.savePreferences(mContext, "seekbarPointerSizeVal", ""+seekBarPointerBright.getProgress());	
					}catch(Exception e){
						e.printStackTrace();
					}
				}				
			});
			
			// The corner value is halved before it is passed to StringUtil.setRoundCorner: 100
			// becomes 50 and 37 becomes 18. It only has an effect when "pointerIcon" names one of
			// the five custom files. On every change, that file is decoded again from the DIY
			// directory. The drawable is applied only while ToucherService.viewlayout is non-null.
			seekBarPointerDIYround = (SeekBar)findViewById(R.id.seekBarPointerDIYround);
			seekBarPointerDIYround.setMax(100);
			seekBarPointerDIYround.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBarPointerBright,	int progress, boolean fromUser) {
							
					try{
						Drawable dra;
						String filePath = StringUtil.getDIYfilePath();
						String pointerIcon = AutoWakeLock.getPreferences(mContext,"pointerIcon");
						if("floatingimage01".equals(pointerIcon)){
								dra = new BitmapDrawable(getResources(), StringUtil.setRoundCorner(BitmapFactory.decodeFile(filePath+"/"+"floatingimage01"+".jpg"),progress/2));
							 	if(ToucherService.viewlayout != null){
							 		ToucherService.mPopupView.setBackgroundDrawable(dra);
							 	}
						 }else if("floatingimage02".equals(pointerIcon)){
							    dra = new BitmapDrawable(getResources(), StringUtil.setRoundCorner(BitmapFactory.decodeFile(filePath+"/"+"floatingimage02"+".jpg"),progress/2));
							 	if(ToucherService.viewlayout != null){
							 		ToucherService.mPopupView.setBackgroundDrawable(dra);
							 	}
						 }else if("floatingimage03".equals(pointerIcon)){
							    dra = new BitmapDrawable(getResources(), StringUtil.setRoundCorner(BitmapFactory.decodeFile(filePath+"/"+"floatingimage03"+".jpg"),progress/2)); 
							 	if(ToucherService.viewlayout != null){
							 		ToucherService.mPopupView.setBackgroundDrawable(dra);
							 	}
						 }else if("floatingimage04".equals(pointerIcon)){
							    dra = new BitmapDrawable(getResources(), StringUtil.setRoundCorner(BitmapFactory.decodeFile(filePath+"/"+"floatingimage04"+".jpg"),progress/2));
							 	if(ToucherService.viewlayout != null){
							 		ToucherService.mPopupView.setBackgroundDrawable(dra);
							 	}
						 }else if("floatingimage05".equals(pointerIcon)){
							    dra = new BitmapDrawable(getResources(), StringUtil.setRoundCorner(BitmapFactory.decodeFile(filePath+"/"+"floatingimage05"+".jpg"),progress/2));
							 	if(ToucherService.viewlayout != null){
							 		ToucherService.mPopupView.setBackgroundDrawable(dra);
							 	}
						 }		
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBarPointerBright) {}

				@Override
				public void onStopTrackingTouch(SeekBar seekBarPointerBright) {
					try{
						// Saves the value and also updates the field, so the field and the stored
						// value stay in step after a drag.
						AutoWakeLock.savePreferences(mContext, "seekbarPointerDIYRoundVal", ""+seekBarPointerBright.getProgress());	
						pointerDIYRoundVal = seekBarPointerBright.getProgress();
					}catch(Exception e){
						e.printStackTrace();
					}
				}				
			});
				
			// This runs after all listeners are attached. As a result, setProgress with a saved
			// value that differs from the bar's current value fires onProgressChanged and pushes
			// that value to a running pointer. The spinner's resulting selection event is
			// swallowed by isDefaultSelection03.
			OneTabDisplaySettingValue();

		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}

	/**
 	 * Init value and mapping.
	 * @throws Exception 
 	 */
	private void OneTabDisplaySettingValue() throws Exception{

        // Shows the start or stop icon and the spinner's visibility to match the stored service
        // flag.
        if("True".equals(AutoWakeLock.getPreferences(mContext, "floating_service_yn"))){
        	imageView01.setBackgroundResource(R.drawable.setting_start);
        	spinner03.setVisibility(View.VISIBLE);	
        }else{
        	imageView01.setBackgroundResource(R.drawable.setting_stop);
        	spinner03.setVisibility(View.INVISIBLE);	
        }
	
        // Maps the stored "float_item" strings "0" to "4" to spinner positions. Any other value
        // leaves position 0.
        String float_item = AutoWakeLock.getPreferences(FloatIntent.this,"float_item");
        int spinnerPatchCntInt = 0;
        if(float_item.equals("0")){
        	spinnerPatchCntInt = 0;
        }else if(float_item.equals("1")){
        	spinnerPatchCntInt = 1;
        }else if(float_item.equals("2")){
        	spinnerPatchCntInt = 2;
        }else if(float_item.equals("3")){
        	spinnerPatchCntInt = 3;
        }else if(float_item.equals("4")){
        	spinnerPatchCntInt = 4;
        }
        spinner03.setSelection(spinnerPatchCntInt);
       
        // An empty value means nothing has been saved, so full opacity (255) is used. A
        // non-numeric value makes parseInt throw, which ends this method; OneTabMenu's catch
        // prints the exception.
        String seekbarPointerBrightVal = AutoWakeLock.getPreferences(mContext, "seekbarPointerBrightVal");
        if(seekbarPointerBrightVal != null && !"".equals(seekbarPointerBrightVal)){
        	seekBarPointerBright.setProgress(Integer.parseInt(seekbarPointerBrightVal));
        }else{
        	seekBarPointerBright.setProgress(255);
        }
        
        // The size slider defaults to 100 pixels when no value is stored.
        String seekbarPointerSizeVal = AutoWakeLock.getPreferences(mContext, "seekbarPointerSizeVal");
        if(seekbarPointerSizeVal != null && !"".equals(seekbarPointerSizeVal)){
        	seekBarPointerSize.setProgress(Integer.parseInt(seekbarPointerSizeVal));
        }else{
        	seekBarPointerSize.setProgress(100);
        }
        
        // The round value is copied into both the field and the slider, with 100 as the default.
        String seekbarPointerDIYRoundVal = AutoWakeLock.getPreferences(mContext, "seekbarPointerDIYRoundVal");
        if(seekbarPointerDIYRoundVal != null && !"".equals(seekbarPointerDIYRoundVal)){
        	pointerDIYRoundVal = Integer.parseInt(seekbarPointerDIYRoundVal);
        	seekBarPointerDIYround.setProgress(pointerDIYRoundVal);
        }else{
        	pointerDIYRoundVal = 100;
        	seekBarPointerDIYround.setProgress(100);
        }
        
        // Slot index i pairs with btnToucher(i+1) and file floatingimage0(i+1). A null bitmap
        // means the slot is empty, and the button shows the add placeholder.
        if(iconPickerDiyAdapter.getItemIcon(4) != null){
        	btnToucher5.setBackgroundDrawable(new BitmapDrawable(getResources(),iconPickerDiyAdapter.getItemIcon(4)));
        }else{
        	btnToucher5.setBackgroundResource(R.drawable.add_diy_icon_drawable);
        }
        if(iconPickerDiyAdapter.getItemIcon(3) != null){
        	btnToucher4.setBackgroundDrawable(new BitmapDrawable(getResources(),iconPickerDiyAdapter.getItemIcon(3)));
        }else{
        	btnToucher4.setBackgroundResource(R.drawable.add_diy_icon_drawable);
        }
        if(iconPickerDiyAdapter.getItemIcon(2) != null){
        	btnToucher3.setBackgroundDrawable(new BitmapDrawable(getResources(),iconPickerDiyAdapter.getItemIcon(2)));
        }else{
        	btnToucher3.setBackgroundResource(R.drawable.add_diy_icon_drawable);
        }
        if(iconPickerDiyAdapter.getItemIcon(1) != null){
        	btnToucher2.setBackgroundDrawable(new BitmapDrawable(getResources(),iconPickerDiyAdapter.getItemIcon(1)));
        }else{
        	btnToucher2.setBackgroundResource(R.drawable.add_diy_icon_drawable);
        }
        if(iconPickerDiyAdapter.getItemIcon(0) != null){
        	btnToucher1.setBackgroundDrawable(new BitmapDrawable(getResources(),iconPickerDiyAdapter.getItemIcon(0)));
        }else{
        	btnToucher1.setBackgroundResource(R.drawable.add_diy_icon_drawable);
        }
     	
        // Runs last so the settings block's visibility matches the service flag after all controls
        // are filled in.
        serviceOnOffDisplay();
	}
	
	/**
	 * Deletes a custom slot's image. The service is stopped first and only started again, with the
	 * TOUCHER_SCREEN command, after the file and preference have been updated. The tab is then
	 * rebuilt so the slot shows the add placeholder.
	 */
	private void setLongClickDiyIcon(int position){
		
			try {

				Intent myIntent = new Intent(FloatIntent.this, ToucherService.class); 
				stopService(myIntent);
				
				// The slot's base name, such as floatingimage01. The ".jpg" suffix is added here
				// to form the file name that StringUtil.fileDelete removes.
				String iconString = iconPickerDiyAdapter.getItemIconName(position);
				
		    	StringUtil.fileDelete(iconString+".jpg");

				String pointerIcon = AutoWakeLock.getPreferences(mContext,"pointerIcon");
				// "pointerIcon" is cleared only when the deleted slot was the active pointer. The
				// service is then restarted with the TOUCHER_SCREEN command while the floating
				// service is switched on; otherwise it stays stopped.
				if(iconString.equals(pointerIcon)){
					
					AutoWakeLock.savePreferences(mContext, "pointerIcon", "");
				}
				 	if("True".equals(AutoWakeLock.getPreferences(mContext, "floating_service_yn"))){
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						myIntent.putExtra("command",
							"TOUCHER_SCREEN");
						startService(myIntent);		 		
				 	}
				// The rebuild re-reads the slots, so the deleted slot's button falls back to
				// add_diy_icon_drawable.
				OneTabMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
	
	/**
	 * Selects a filled slot as the pointer, or starts the image picker for an empty slot. The
	 * chosen slot's base name is stored in "pointerIcon", which is the same value the corner
	 * slider later compares against.
	 */
	private void setDiyIconDisplay(int position,Button btn){

		try {

			if(iconPickerDiyAdapter.getItemIcon(position) != null){

				btn.startAnimation(failAnimation);
				
				AutoWakeLock.savePreferences(mContext, "pointerIcon", iconPickerDiyAdapter.getItemIconName(position));
				
				try{
					String seekbarPointerDIYRoundVal = AutoWakeLock.getPreferences(mContext, "seekbarPointerDIYRoundVal");
					// This local shadows the field and is read straight from preferences. For
					// example, a stored "60" gives a corner argument of 60/2 = 30, and an empty
					// value gives 100/2 = 50.
					int pointerDIYRoundVal = 100;
			        if(seekbarPointerDIYRoundVal != null && !"".equals(seekbarPointerDIYRoundVal)){
			        	pointerDIYRoundVal = Integer.parseInt(seekbarPointerDIYRoundVal);
			        }
			        
					String seekbarPointerBrightVal = AutoWakeLock.getPreferences(mContext, "seekbarPointerBrightVal");
				 	// The rounded drawable and the saved opacity are applied only while
				 	// ToucherService.viewlayout is set. Otherwise only the preference changes, and
				 	// the service reads it when it next builds its view.
				 	if(ToucherService.viewlayout != null){
				 		Drawable draa = new BitmapDrawable(getResources(), StringUtil.setRoundCorner(iconPickerDiyAdapter.getItemIcon(position),pointerDIYRoundVal/2));
				 		ToucherService.mPopupView.setBackgroundDrawable(draa);
				 		
				 		if(ToucherService.mPopupView != null){
				 	        if(seekbarPointerBrightVal != null && !"".equals(seekbarPointerBrightVal)){
				 	        	ToucherService.mPopupView.getBackground().setAlpha(Integer.parseInt(seekbarPointerBrightVal));	
				 	        }else{
				 	        	ToucherService.mPopupView.getBackground().setAlpha(255);
				 	        }
				 		}
				 	}	
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				setDiyMakePicture(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps slot 0 to 4 onto floatingimage01.jpg to floatingimage05.jpg. Any other index falls back
	 * to slot 0's file. The gallery is then opened so the chosen picture can be cropped into that
	 * file.
	 */
	private void setDiyMakePicture(int position){
		
		try{
   		
			String  pictureName = "";
			
			if(position == 0){
				pictureName = "floatingimage01"+".jpg"; 
			}else if(position == 1){
				pictureName = "floatingimage02"+".jpg";
			}else if(position == 2){
				pictureName = "floatingimage03"+".jpg";
			}else if(position == 3){
				pictureName = "floatingimage04"+".jpg";
			}else if(position == 4){
				pictureName = "floatingimage05"+".jpg";
			}else{
				pictureName = "floatingimage01"+".jpg";
			}
			//set intent
			Intent intent = new  Intent(Intent.ACTION_PICK,   MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.putExtra("output", getTempUri(pictureName));
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			intent.putExtra("aspectX", 1 );
			intent.putExtra("aspectY", 1 );
			intent.putExtra("scale", "true" );
			intent.putExtra("circleCrop", "true" );
			startActivityForResult(intent, REQ_CODE_PICK_IMAGE); 

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Every result for the pick request rebuilds the floating tab, whatever the result code, and
	 * the returned data is not read. The cropped image is expected in the slot file, which the
	 * rebuilt adapter reads.
	 */
	@Override
	//return activity
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				try{ 
					 switch (requestCode) {
					 case REQ_CODE_PICK_IMAGE:
						   OneTabMenu();
						   break;
					 }

				}catch(Exception e){
					e.printStackTrace();
				}
	}		
	
	
	  private Uri getTempUri(String TEMP_PHOTO_FILE) {
	    return Uri.fromFile(getTempFile(TEMP_PHOTO_FILE));
	  }
	  
	  /**
	   * Returns the slot's file inside the DIY directory, creating the directory and an empty file
	   * when they are missing. It returns null when external storage is not mounted. If
	   * createNewFile fails, the error is printed and the File is still returned.
	   */
	  private File getTempFile(String TEMP_PHOTO_FILE) {
	    if (isSDCARDMOUNTED()) {

	    	String dirPath = StringUtil.getDIYfilePath();

	    	File f_FilePath = new File(dirPath);
	    	if (!f_FilePath.exists()) {
				f_FilePath.mkdirs();
			}
	      File f = new File(dirPath, TEMP_PHOTO_FILE);
	      try {
	        f.createNewFile();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	      
	      return f;
	    } else {
	      return null;
	    }
	  }
	  
	  private boolean isSDCARDMOUNTED() {
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	  } 

	  /**
	   * Screen service on off display animation
	   */
	 private void serviceOnOffDisplay(){
		try{
		    if("True".equals(AutoWakeLock.getPreferences(mContext, "floating_service_yn"))){
		    	initSV.setVisibility(View.VISIBLE);	
		    	listViewAnimation(initSV);
		    }else{
		    	initSV.setVisibility(View.INVISIBLE);	
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
	 }
	
		//change basic pointer designs through this method
	private void setIconDisplay(int positionDrawable,String position){

		try {
			 AutoWakeLock.savePreferences(mContext, "pointerIcon", String.valueOf(positionDrawable));
			 
			String seekbarPointerBrightVal = AutoWakeLock.getPreferences(mContext, "seekbarPointerBrightVal");
		 	if(ToucherService.mPopupView != null){
		 		ToucherService.mPopupView.setBackgroundResource(positionDrawable);
		 		
		        if(seekbarPointerBrightVal != null && !"".equals(seekbarPointerBrightVal)){
		        	ToucherService.mPopupView.getBackground().setAlpha(Integer.parseInt(seekbarPointerBrightVal));	
		        }else{
		        	ToucherService.mPopupView.getBackground().setAlpha(255);
		        }
		 	}	
			
		} catch (Exception e) {
		   	e.printStackTrace();
		}
	}
	
	

	/**
	 * Sets a layout animation on the block's children: a 50 ms fade-in combined with a 500 ms
	 * slide down from one own-height above. The set takes its longest child's duration, so the 0.5
	 * delay starts each child about 250 ms after the previous one.
	 */
	private void listViewAnimation(LinearLayout initSV){
	
		AnimationSet set;		
		set = new AnimationSet(true);			
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);						
		animation = new TranslateAnimation(
	        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
	        Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f
	        );
		animation.setDuration(500);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		initSV.setLayoutAnimation(controller);	
	}
	
	
	
	/**
	 * Builds the widget tab through the same rebuild steps as the floating tab. Its first row has
	 * its toggle hidden. Its spinner saves "float_item_widget" without touching the service. The
	 * preset buttons change the widget icon instead of the floating pointer.
	 */
	private void TwoTabMenu(){
		try{
			
			includelayout.removeAllViewsInLayout();
			includelayout.addView(layoutInflater.inflate(R.layout.include_widget_tab,
			    		null), 0);

			tableLayout = (TableLayout)findViewById(R.id.config_table);	

			initSV = (LinearLayout)findViewById(R.id.initSV);
			                    
			// Resets the shared guard so the spinner event caused by TwoTabDisplaySettingValue's
			// setSelection is not saved.
			isDefaultSelection03 = true;
			
			tableLayout.removeAllViews();

			TableRow tRow01 = (TableRow)layoutInflater.inflate(R.layout.table_row,
				(ViewGroup)findViewById(R.id.table_row));
			tRow01.setBackgroundResource(R.drawable.row_all_round_75);
			textview01 = (TextView)tRow01.findViewById(R.id.table_row_text);
			textview01.setText(mContext.getString(R.string.ontab_widget_go_intent));
			imageView01 = (ImageView)tRow01.findViewById(R.id.table_row_image_on);
			imageView01.setVisibility(View.INVISIBLE);
			
			tableLayout.addView(tRow01,0);
			
			spinner03Wiget = (Spinner)findViewById(R.id.item_spinner);
			spinner03Wiget.setAdapter(arrayAdapterSpinner04);
			spinner03Wiget.setOnItemSelectedListener(new OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> spiner, View view, int position,long id) {			
					// After the initial event, the position is stored as a string, for example "1"
					// for the second entry.
					if (!isDefaultSelection03 ) {
						try {
							AutoWakeLock.savePreferences(mContext, "float_item_widget", String.valueOf(position));	
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
					isDefaultSelection03 = false;	
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}				
			});

			// Each preset passes a name that setIconDisplayWidget saves and maps to a drawable,
			// both on the widget and on the preview image.
			btnRect = (Button)findViewById(R.id.btnRect);
			btnRect.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplayWidget("iphone");
				}
			});
			
			btnCircle = (Button)findViewById(R.id.btnCircle);
			btnCircle.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplayWidget("circle");
				}
			});
			
			btnHandOne = (Button)findViewById(R.id.btnHandOne);
			btnHandOne.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplayWidget("white");
				}
			});
			
			btnHandTwo = (Button)findViewById(R.id.btnHandTwo);
			btnHandTwo.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplayWidget("green");
				}
			});
			
			btnHome = (Button)findViewById(R.id.btnHome);
			btnHome.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					setIconDisplayWidget("home");
				}
			});
			
			 // Tapping the preview runs the saved widget action through
			 // WidgetProvider_floating.executeProcess. It first vibrates for 300 ms when
			 // "jindon_widget_yn" is "True".
			 power_standby = (ImageView) findViewById(R.id.image_main_power);
			 power_standby.setOnClickListener(new OnClickListener(){
 				@Override
 				public void onClick(View v) {
 					try{
 						if("True".equals(AutoWakeLock.getPreferences(mContext, "jindon_widget_yn"))){
 							vib.vibrate(300);
 						}
 						WidgetProvider_floating.executeProcess(mContext,AutoWakeLock.getPreferences(mContext, "float_item_widget"));
 					}catch(Exception e){
 						e.printStackTrace();
 					}
 				}	
 				 
 			 });

			TwoTabDisplaySettingValue();				
						
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void TwoTabDisplaySettingValue() throws Exception{

        // Only "0" to "3" are mapped here. Any other stored value selects position 0.
        String float_item = AutoWakeLock.getPreferences(FloatIntent.this,"float_item_widget");
        int spinnerPatchCntInt = 0;
        if(float_item.equals("0")){
        	spinnerPatchCntInt = 0;
        }else if(float_item.equals("1")){
        	spinnerPatchCntInt = 1;
        }else if(float_item.equals("2")){
        	spinnerPatchCntInt = 2;
        }else if(float_item.equals("3")){
        	spinnerPatchCntInt = 3;
        }	
		spinner03Wiget.setSelection(spinnerPatchCntInt);
		
		// Reapplying the saved icon name also saves it again and refreshes the widget. An empty or
		// unknown name shows floater_home.
		String widgetIconPositionVal = AutoWakeLock.getPreferences(mContext, "WidgetIconPosition");
		setIconDisplayWidget(widgetIconPositionVal);
		listViewAnimation(initSV);
	}

	/**
	 * Saves the icon name, asks WidgetProvider_floating to refresh the widget, and shows the
	 * matching drawable on the preview. Any name other than circle, green, home, iphone or white
	 * falls back to floater_home.
	 */
	private void setIconDisplayWidget(String position){

		try {
			AutoWakeLock.savePreferences(mContext, "WidgetIconPosition", position);

			WidgetProvider_floating.updateWidgetIcon(mContext);		

			if("circle".equals(position)){
				 power_standby.setBackgroundResource(R.drawable.floater_circle);
			}else if("green".equals(position)){
				 power_standby.setBackgroundResource(R.drawable.floater_hand_green);
			}else if("home".equals(position)){
				 power_standby.setBackgroundResource(R.drawable.floater_home);
			}else if("iphone".equals(position)){
				 power_standby.setBackgroundResource(R.drawable.floater_iphone);
			}else if("white".equals(position)){
				 power_standby.setBackgroundResource(R.drawable.floater_hand_white);
			}else{
				 power_standby.setBackgroundResource(R.drawable.floater_home);
			}
			
	        // Sets the preview's background to full opacity, independent of the pointer brightness
	        // setting.
	        power_standby.getBackground().setAlpha(255);

		} catch (Exception e) {
		   	e.printStackTrace();
		}
	}
		
	/**
	 * Builds the settings tab from five toggle rows, one explanatory text row, a separator and
	 * four spacer rows. These are inserted in a fixed order at indexes 0 to 10. An exception in
	 * this method is swallowed without being printed.
	 */
	private void ThreeTabMenu(){
		try{

			includelayout.removeAllViewsInLayout();
			includelayout.addView(layoutInflater.inflate(R.layout.include_setting_tab,
			    		null), 0);

			tableLayout = (TableLayout)findViewById(R.id.config_table);	
			
			initSV = (LinearLayout)findViewById(R.id.initSV);
			                    
			tableLayout.removeAllViews();

			TableRow tRow01 = (TableRow)layoutInflater.inflate(R.layout.table_row_setting,
				(ViewGroup)findViewById(R.id.table_row));
			tRow01.setBackgroundResource(R.drawable.top_round_75);
			textview01 = (TextView)tRow01.findViewById(R.id.table_row_text);
			textview01.setText(mContext.getString(R.string.setting_boot_service_yn));
			imageView01 = (ImageView)tRow01.findViewById(R.id.table_row_image_on);
			// Boot toggle: it only flips "booting_service_yn" and its icon. Nothing is started or
			// stopped here.
			imageView01.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					try {
						if("True".equals(AutoWakeLock.getPreferences(mContext, "booting_service_yn"))){
							AutoWakeLock.savePreferences(mContext, "booting_service_yn", "False");
							imageView01.setBackgroundResource(R.drawable.setting_stop);
						}else{
							AutoWakeLock.savePreferences(mContext, "booting_service_yn", "True");
							imageView01.setBackgroundResource(R.drawable.setting_start);
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			});			

			TableRow tRow02 = (TableRow)layoutInflater.inflate(R.layout.table_row_textview,
						(ViewGroup)findViewById(R.id.table_row_textview));
			tRow02.setBackgroundResource(R.drawable.bottom_round_75);
			textview02 = (TextView)tRow02.findViewById(R.id.table_row_text);
			textview02.setText(mContext.getString(R.string.setting_boot_service_yn_comment));
			
			TableRow tRow03 = (TableRow)layoutInflater.inflate(R.layout.table_row_setting,
				(ViewGroup)findViewById(R.id.table_row));
			tRow03.setBackgroundResource(R.drawable.row_all_round_75);
			textview03 = (TextView)tRow03.findViewById(R.id.table_row_text);
			textview03.setText(mContext.getString(R.string.setting_jindon_floating_yn));
			imageView03 = (ImageView)tRow03.findViewById(R.id.table_row_image_on);
			// Flips "jindon_floating_yn" and its icon only.
			imageView03.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					try {
						if("True".equals(AutoWakeLock.getPreferences(mContext, "jindon_floating_yn"))){
							AutoWakeLock.savePreferences(mContext, "jindon_floating_yn", "False");
							imageView03.setBackgroundResource(R.drawable.setting_stop);
						}else{
							AutoWakeLock.savePreferences(mContext, "jindon_floating_yn", "True");
							imageView03.setBackgroundResource(R.drawable.setting_start);
						}			     
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			});	
			
			TableRow tRow04 = (TableRow)layoutInflater.inflate(R.layout.table_row_setting,
					(ViewGroup)findViewById(R.id.table_row));
			tRow04.setBackgroundResource(R.drawable.row_all_round_75);
			textview04 = (TextView)tRow04.findViewById(R.id.table_row_text);
			textview04.setText(mContext.getString(R.string.setting_jindon_widget_yn));
			imageView04 = (ImageView)tRow04.findViewById(R.id.table_row_image_on);
			// Flips "jindon_widget_yn", the flag the widget tab's preview tap checks before
			// vibrating.
			imageView04.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					try {
						if("True".equals(AutoWakeLock.getPreferences(mContext, "jindon_widget_yn"))){
							AutoWakeLock.savePreferences(mContext, "jindon_widget_yn", "False");
							imageView04.setBackgroundResource(R.drawable.setting_stop);
						}else{
							AutoWakeLock.savePreferences(mContext, "jindon_widget_yn", "True");
							imageView04.setBackgroundResource(R.drawable.setting_start);
						}			     
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			});	
			
			TableRow tRow05 = (TableRow)layoutInflater.inflate(R.layout.table_row_setting,
					(ViewGroup)findViewById(R.id.table_row));
			tRow05.setBackgroundResource(R.drawable.row_all_round_75);
			textview05 = (TextView)tRow05.findViewById(R.id.table_row_text);
			textview05.setText(mContext.getString(R.string.setting_pointer_unmove_yn));
			imageView05 = (ImageView)tRow05.findViewById(R.id.table_row_image_on);
			// Flips "point_unmove_yn". If the floating service is on, the service is then stopped
			// and started so a fresh instance is running after the change.
			imageView05.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					try {
						if("True".equals(AutoWakeLock.getPreferences(mContext, "point_unmove_yn"))){
							AutoWakeLock.savePreferences(mContext, "point_unmove_yn", "False");
							imageView05.setBackgroundResource(R.drawable.setting_stop);
						}else{
							AutoWakeLock.savePreferences(mContext, "point_unmove_yn", "True");
							imageView05.setBackgroundResource(R.drawable.setting_start);
						}
						
						if("True".equals(AutoWakeLock.getPreferences(mContext, "floating_service_yn"))){
							stopService(intentService);
							startService(intentService);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			});	
			
			TableRow tRow06 = (TableRow)layoutInflater.inflate(R.layout.table_row_setting,
					(ViewGroup)findViewById(R.id.table_row));
			tRow06.setBackgroundResource(R.drawable.row_all_round_75);
			textview06 = (TextView)tRow06.findViewById(R.id.table_row_text);
			textview06.setText(mContext.getString(R.string.setting_pointer_move_edge_yn));
			imageView06 = (ImageView)tRow06.findViewById(R.id.table_row_image_on);
			// Flips "exePointerNearBorderYn" and, like the previous toggle, restarts the service
			// when the floating service is on.
			imageView06.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					try {
						if("True".equals(AutoWakeLock.getPreferences(mContext, "exePointerNearBorderYn"))){
							AutoWakeLock.savePreferences(mContext, "exePointerNearBorderYn", "False");
							imageView06.setBackgroundResource(R.drawable.setting_stop);
						}else{
							AutoWakeLock.savePreferences(mContext, "exePointerNearBorderYn", "True");
							imageView06.setBackgroundResource(R.drawable.setting_start);
						}
						
						if("True".equals(AutoWakeLock.getPreferences(mContext, "floating_service_yn"))){
							stopService(intentService);
							startService(intentService);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			});	
			
			TableRow lineService1 = (TableRow)layoutInflater.inflate(R.layout.table_row_line,
			(ViewGroup)findViewById(R.id.table_line));

			TableRow hiddenEmpty01 = (TableRow)layoutInflater.inflate(R.layout.table_row_hidden_empty,
					 (ViewGroup)findViewById(R.id.table_hidden_empty));

			TableRow hiddenEmpty02 = (TableRow)layoutInflater.inflate(R.layout.table_row_hidden_empty,
					 (ViewGroup)findViewById(R.id.table_hidden_empty));
					
			TableRow hiddenEmpty03 = (TableRow)layoutInflater.inflate(R.layout.table_row_hidden_empty,
					 (ViewGroup)findViewById(R.id.table_hidden_empty));
					
			TableRow hiddenEmpty04 = (TableRow)layoutInflater.inflate(R.layout.table_row_hidden_empty,
					 (ViewGroup)findViewById(R.id.table_hidden_empty));
									
			// Rows are added in display order. The spacers separate the toggles, and the text row
			// explains the boot toggle directly above it.
			tableLayout.addView(tRow01,0);
			tableLayout.addView(lineService1,1);
			tableLayout.addView(tRow02,2);
			tableLayout.addView(hiddenEmpty01,3);
			tableLayout.addView(tRow03,4);
			tableLayout.addView(hiddenEmpty02,5);
			tableLayout.addView(tRow04,6);
			tableLayout.addView(hiddenEmpty03,7);
			tableLayout.addView(tRow05,8);
			tableLayout.addView(hiddenEmpty04,9);
			tableLayout.addView(tRow06,10);
			
			ThreeTabDisplaySettingValue();
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Sets each toggle's start or stop icon from its stored flag. Only the exact string "True"
	 * shows the start icon.
	 */
	private void ThreeTabDisplaySettingValue(){
		try{
			
	        if("True".equals(AutoWakeLock.getPreferences(mContext, "booting_service_yn"))){
	        	imageView01.setBackgroundResource(R.drawable.setting_start);	
	        }else{
	        	imageView01.setBackgroundResource(R.drawable.setting_stop);	
	        }
	        if("True".equals(AutoWakeLock.getPreferences(mContext, "jindon_floating_yn"))){
	        	imageView03.setBackgroundResource(R.drawable.setting_start);	
	        }else{
	        	imageView03.setBackgroundResource(R.drawable.setting_stop);	
	        }										
	        if("True".equals(AutoWakeLock.getPreferences(mContext, "jindon_widget_yn"))){
	        	imageView04.setBackgroundResource(R.drawable.setting_start);	
	        }else{
	        	imageView04.setBackgroundResource(R.drawable.setting_stop);	
	        }	
	        if("True".equals(AutoWakeLock.getPreferences(mContext, "point_unmove_yn"))){
	        	imageView05.setBackgroundResource(R.drawable.setting_start);	
	        }else{
	        	imageView05.setBackgroundResource(R.drawable.setting_stop);	
	        }
	        if("True".equals(AutoWakeLock.getPreferences(mContext, "exePointerNearBorderYn"))){
	        	imageView06.setBackgroundResource(R.drawable.setting_start);	
	        }else{
	        	imageView06.setBackgroundResource(R.drawable.setting_stop);	
	        }	        
	        
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		
		// Over 500 px wide, the quit content goes in an AlertDialog; otherwise it goes in a
		// full-screen PopupWindow. super is never called, so Back never finishes the activity by
		// itself; leaving goes through the quit buttons.
		if(SCREEN_WIDTH > 500){
			popupDetailAppScreen();
		}else{
			popupDetailAppScreen2();	
		}
	}

	
	//intial quit layout
	private void initQuitLayout(){

		if(SCREEN_WIDTH > 500){
			quitLayout = layoutInflater.inflate(R.layout.ads_rect_pop_quit_intent,
	                (ViewGroup) findViewById(R.id.popup_root));	
		}else{
			quitLayout = layoutInflater.inflate(R.layout.ads_rect_pop_quit_intent2,
	                (ViewGroup) findViewById(R.id.popup_root));	
		}
		
		quitAdView = new AdView(this);
		quitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		quitAdView.setAdUnitId(StaticVoSetting.publisherRecId);
	  
		quitAdView.setAdListener(new AdListener() { 
			@Override
			public void onAdLoaded() {
	              super.onAdLoaded();
	              // The value returned by StringUtil.randomNumber selects the entrance animation:
	              // 1 to 4 each map to one direction, and any other value uses the top-to-center
	              // zoom.
	              int randomInt = StringUtil.randomNumber();
	    	      if(quitAdView != null){
	    	    	  if(randomInt == 1){
	    	        	  quitAdView.setAnimation(StringUtil.animatZoomCenterToCenter(getApplicationContext()));
	    	          }else if(randomInt == 2){	    	     
	    	        	  quitAdView.setAnimation(StringUtil.animatZoomRightToCenter(getApplicationContext()));
	    	          }else if(randomInt == 3){
	    	        	  quitAdView.setAnimation(StringUtil.animatZoomLeftToCenter(getApplicationContext()));
	    	          }else if(randomInt == 4){
	    	        	  quitAdView.setAnimation(StringUtil.animatZoomBottomToCenter(getApplicationContext()));
	    	          }else{
	    	        	  quitAdView.setAnimation(StringUtil.animatZoomTopToCenter(getApplicationContext()));    	        	  
	    	          }
	    		}
			}
		});
		// The ad goes into the layout's adLayoutAlpha container. The same quitLayout is reused by
		// both quit paths.
		LinearLayout quitAdLayoutAlpha = (LinearLayout)quitLayout.findViewById(R.id.adLayoutAlpha);
		quitAdLayoutAlpha.addView(quitAdView);  
		AdRequest adRequest = new AdRequest.Builder().build();
		quitAdView.loadAd(adRequest);
	}
	
	
	/**
	 * Builds the wide-screen quit dialog. Exit finishes the activity, and Cancel only closes the
	 * dialog. The button labels are fixed English strings rather than resources.
	 */
	private AlertDialog create_exitDialog() { 

		dialogBox = new AlertDialog.Builder(this)
		.setMessage(getString(R.string.app_setting_quit_question)) 
		.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
		 public void onClick(
		  DialogInterface dialog, int whichButton) { 
		  		finish();    
		  	}
		})
		.setNeutralButton("Cancel", new DialogInterface.OnClickListener()  {
		 public void onClick(
		  DialogInterface dialog, int whichButton) { 
		   // Cancel dialog
		  }
		}).create();  
		return dialogBox;    
	}
	  
	  
	/**
	 * The dialog is built once and kept in dialogBox. Each Back press sets quitLayout as its view
	 * again and shows it.
	 */
	private void popupDetailAppScreen() {
		if(dialogBox == null){
			dialogBox = create_exitDialog();	
		}
		dialogBox.setView(quitLayout);
		dialogBox.show();
	}
		  
	/**
	 * Toggles the full-screen quit popup. If no popup is showing, it builds and shows one; if one
	 * is showing, it dismisses it. The popup is not focusable, so Back still reaches onBackPressed
	 * and lands in the dismiss branch.
	 */
	private void popupDetailAppScreen2() {

		try{
			
			if(popupWindowEnd == null)
			 {

				// The layout and ad are rebuilt here only if initQuitLayout did not create
				// quitAdView. Otherwise the prepared quitLayout is used as it is.
				if(quitAdView == null){

					quitLayout = layoutInflater.inflate(R.layout.ads_rect_pop_quit_intent2,
		                 (ViewGroup) findViewById(R.id.popup_root));
					
					LinearLayout quitAdLayoutAlpha = (LinearLayout)quitLayout.findViewById(R.id.adLayoutAlpha);
					quitAdView = new AdView(this);
					quitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
					quitAdView.setAdUnitId(StaticVoSetting.publisherRecId);
					quitAdView.setAdListener(new AdListener() { 
						@Override
						public void onAdLoaded() {
			              super.onAdLoaded();
			              int randomInt = StringUtil.randomNumber();
			    	      if(quitAdView != null){
			    	    	  if(randomInt == 1){
			    	        	  quitAdView.setAnimation(StringUtil.animatZoomCenterToCenter(getApplicationContext()));
			    	          }else if(randomInt == 2){	    	     
			    	        	  quitAdView.setAnimation(StringUtil.animatZoomRightToCenter(getApplicationContext()));
			    	          }else if(randomInt == 3){
			    	        	  quitAdView.setAnimation(StringUtil.animatZoomLeftToCenter(getApplicationContext()));
			    	          }else if(randomInt == 4){
			    	        	  quitAdView.setAnimation(StringUtil.animatZoomBottomToCenter(getApplicationContext()));
			    	          }else{
			    	        	  quitAdView.setAnimation(StringUtil.animatZoomTopToCenter(getApplicationContext()));    	        	  
			    	          }
			    		}
						}
					});
					quitAdLayoutAlpha.addView(quitAdView);  
					AdRequest adRequest = new AdRequest.Builder().build();
					quitAdView.loadAd(adRequest);	
				}
				
			    // The popup is sized to the full display in pixels.
			    popupWindowEnd = new PopupWindow(quitLayout,
			            SCREEN_WIDTH,
			    		SCREEN_HEIGHT);

			     // Cancel clears popupWindowEnd after dismissing, so the next Back press builds
			     // the popup again instead of taking the dismiss branch.
			     quitLayout.findViewById(R.id.btnAdCancel).setOnClickListener(
			            new View.OnClickListener() {
			                @Override
			                public void onClick(View v) {
			                	popupWindowEnd.dismiss();
			                	popupWindowEnd = null;
			                }
			            }
			     );

			     // Quit dismisses the popup before calling finish, so the window is removed before
			     // the activity closes.
			     quitLayout.findViewById(R.id.btnAdQuit).setOnClickListener(
			            new View.OnClickListener() {
			                @Override
			                public void onClick(View v) {
			                	popupWindowEnd.dismiss();
			                	popupWindowEnd = null;
			                	finish();
			                }
			            }
			     );

			     popupWindowEnd.update();
			     popupWindowEnd.showAtLocation(quitLayout,
			    		 Gravity.CENTER,
			    		 SCREEN_WIDTH, 
			    		 SCREEN_HEIGHT);
			     
			   } else {
				  popupWindowEnd.dismiss();
				  popupWindowEnd = null;
			   } 
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
    /**
     * Creates a smart banner, adds it to adLayout and loads it. When the ad arrives, the whole
     * container gets the entrance animation picked by the same random scheme used for the quit ad.
     */
    private void displayAdView(){

		try{
			
			layoutAds = (LinearLayout)findViewById(R.id.adLayout);
			adView = new AdView(this);
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdUnitId(StaticVoSetting.publisherId);

		    adView.setAdListener(new AdListener() { 
		      @Override
		      public void onAdLoaded() {
		              super.onAdLoaded();
		              int sec = StringUtil.randomNumber();
		    	      if(layoutAds!=null){
		    	        if(sec==1){
		    	        	  layoutAds.setAnimation(StringUtil.animatZoomCenterToCenter(getApplicationContext()));
		    	          }else if(sec==2){	    	     
		    	        	  layoutAds.setAnimation(StringUtil.animatZoomRightToCenter(getApplicationContext()));
		    	          }else if(sec ==3){
		    	        	  layoutAds.setAnimation(StringUtil.animatZoomLeftToCenter(getApplicationContext()));
		    	          }else if(sec ==4){
		    	        	  layoutAds.setAnimation(StringUtil.animatZoomBottomToCenter(getApplicationContext()));
		    	          }else{
		    	        	  layoutAds.setAnimation(StringUtil.animatZoomTopToCenter(getApplicationContext()));    	        	  
		    	          }
		    		}
		      }
		    });
		    
		    layoutAds.addView(adView);  
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		    
	    
		}catch(Exception e){
			e.printStackTrace();
		}
		
}
		
	/**
	 * Handles the tab buttons. The tab bar is restyled first and then the chosen tab's content is
	 * rebuilt. Ids other than the three tabs are ignored.
	 */
	@Override
	public void onClick(View view) {
		try{
			switch(view.getId()){
				case R.id.btnFloating:
					btnMenuControl("1");	
					OneTabMenu();
					break;
				case R.id.btnWidget:
					btnMenuControl("2");	
					TwoTabMenu();
					break;
				case R.id.btnSetting:
					btnMenuControl("3");	
					ThreeTabMenu();
					break;
				default:
					break;
			}		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * "1", "2" and "3" select the floating, widget and settings tabs. The selected tab gets
	 * menu_on, the highlight colour on its text and on its strip below, while the others get
	 * menu_off, a transparent strip and black text. Any other value changes nothing.
	 */
	private void btnMenuControl(String tabFlagCon){
		try{
			if("1".equals(tabFlagCon)){
				btnFloating.setBackgroundResource(R.drawable.menu_on);
				btnWidget.setBackgroundResource(R.drawable.menu_off);
				btnSetting.setBackgroundResource(R.drawable.menu_off);
				textFloating.setBackgroundColor(Color.parseColor("#00bfFf"));
				textWidget.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				textSetting.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				btnFloating.setTextColor(Color.parseColor("#00bfFf"));
				btnWidget.setTextColor(Color.parseColor("#ff000000"));
				btnSetting.setTextColor(Color.parseColor("#ff000000"));
			}else if("2".equals(tabFlagCon)){
				btnFloating.setBackgroundResource(R.drawable.menu_off);
				btnWidget.setBackgroundResource(R.drawable.menu_on);
				btnSetting.setBackgroundResource(R.drawable.menu_off);
				textFloating.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				textWidget.setBackgroundColor(Color.parseColor("#00bfFf"));
				textSetting.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				btnFloating.setTextColor(Color.parseColor("#ff000000"));
				btnWidget.setTextColor(Color.parseColor("#00bfFf"));
				btnSetting.setTextColor(Color.parseColor("#ff000000"));
			}else if("3".equals(tabFlagCon)){
				btnFloating.setBackgroundResource(R.drawable.menu_off);
				btnWidget.setBackgroundResource(R.drawable.menu_off);
				btnSetting.setBackgroundResource(R.drawable.menu_on);
				textFloating.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				textWidget.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				textSetting.setBackgroundColor(Color.parseColor("#00bfFf"));
				btnFloating.setTextColor(Color.parseColor("#ff000000"));
				btnWidget.setTextColor(Color.parseColor("#ff000000"));
				btnSetting.setTextColor(Color.parseColor("#00bfFf"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
}

/*
 * Static helpers with no shared state: thousands-separator formatting, locale switching, list and
 * zoom animations, whitespace trimming, icon sizing by screen height, rounded-corner bitmaps, and
 * path and delete helpers for an image folder on external storage. getDrawableIcon relies on
 * displaySizeSetting, and fileDelete relies on getDIYfilePath.
 */
package com.renratro.floatinghome.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.TableLayout;

import com.renratro.floatinghomebutton.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**** 문자열관련 처리 유틸 *****/
public class StringUtil {

	/**
	 * 숫자천단위 구분자 넣기
	 * @param moneyFormatStr
	 */
	public static String moneyFormatStr(String moneyFormatStr){
		String money = "";
		// Null or empty input returns ""; non-numeric text makes parseDouble throw
		// NumberFormatException to the caller.
		if(moneyFormatStr!=null && !"".equals(moneyFormatStr)){
			 double f = Double.parseDouble(moneyFormatStr);
			 // The pattern keeps no decimal places, so fractions are rounded half-even:
			 // "1234567.5" becomes "1,234,568". The separator follows the default locale.
			 DecimalFormat df = new DecimalFormat("#,###,###,###,###,###");
			 money = df.format(f);
		}
		return money;
	}
	
	/**
	 * 숫자천단위 구분자 넣기
	 * @param moneyFormatint
	 */
	public static String moneyFormatint(int moneyFormatint){
		 // Converts the int to a double through its string form; 1234567 becomes "1,234,567".
		 double f = Double.parseDouble(moneyFormatint+"");
		 DecimalFormat df = new DecimalFormat("#,###,###,###,###,###");
    	 return  df.format(f);
	}
	
    public static void setLocale(Context mContext,String charicter) {
        Locale locale = new Locale(charicter);
        // Also changes the JVM-wide default locale, which later affects the separators produced by
        // the money formatters.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
    }
    
  	public static void listViewAnimation(TableLayout tableLayoutMiddle) {
		   AnimationSet set = new AnimationSet(true);

		   // Each child fades in over 50 ms while sliding down over 100 ms from one of its own
		   // heights above its final position.
		   Animation animation = new AlphaAnimation(0.0f, 1.0f);
		   animation.setDuration(50);
		   set.addAnimation(animation);

		   animation = new TranslateAnimation(
		     Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
		     Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF, 0.0f
		   );
		   animation.setDuration(100);
		   set.addAnimation(animation);

		   // The delay of 0.5 is a fraction of the animation duration, so each row starts partway
		   // through the previous one instead of all rows moving together.
		   LayoutAnimationController controller =new LayoutAnimationController(set, 0.5f);
		   tableLayoutMiddle.setLayoutAnimation(controller);
	}
    
	/**
	 * Works like String.trim but maps null to "". It strips characters at or below 0x20 from both
	 * ends, so "  ab\n" becomes "ab", and it returns the same instance when nothing is trimmed.
	 */
	public static String trim(String s) {
		if (s == null) {
			s = "";
		} else {
			int length = s.length(); 
			int count = length;
			int st = 0;
			char[] val = s.toCharArray();

			while ((st < length) && (val[st] <= 0x20)) {
				st++;
			}
			// The st < length guard stops the end scan from passing the start scan; all-blank
			// input ends with st equal to length and gives "".
			while ((st < length) && (val[length - 1] <= 0x20)) {
				length--;
			}
			if ((st > 0) || (length < count)) {
				s = s.substring(st, length);
			}
		}
		
		return s;
	}
	

	public static int randomNumber(){
	double r = Math.random();		
	    // Math.random is in [0,1), so r*5 is in [0,5), and the cast plus 1 gives 1 to 5; for
	    // example, r = 0.99 gives 4 + 1 = 5.
	    int range = (int)(r*5)+1;
	return range;
	}
	
	/**
	 * 중간에서 확대
	 */
	public static Animation animatZoomCenterToCenter(Context context){
		// Each zoom loader returns a new Animation inflated from its XML resource, with the repeat
		// mode set to RESTART.
		Animation ani;
		// 애니메이션을 생성합니다.
		ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_center);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	
	/**
	 * 오른쪽에서 확대
	 */
	public static Animation animatZoomRightToCenter(Context context){
		Animation ani;
		// 애니메이션을 생성합니다.
		ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_right);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	
	/**
	 * 왼쪽서 확대
	 */
	public static Animation animatZoomLeftToCenter(Context context){
		Animation ani;
		// 애니메이션을 생성합니다.
		ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_left);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	
	/**
	 * 아래쪽에서 확대
	 */
	public static Animation animatZoomBottomToCenter(Context context){
		Animation ani;
		// 애니메이션을 생성합니다.
		ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_bottom);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	
	/**
	 * 위에서 확대.
	 */
	public static Animation animatZoomTopToCenter(Context context){
		Animation ani;
		// 애니메이션을 생성합니다.
		ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_top);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}

	
	  /**
     * 앱 아이콘을 가져와 화면 높이에 맞는 크기로 지정
     * */
    public static Drawable getDrawableIcon(Context context,String clickedIconNm,int iConHeight) throws Exception {
        int heightSize = displaySizeSetting(iConHeight);
        Drawable drawable = null;
        try {
            // An unknown package name makes getApplicationIcon throw; it is caught here, so the
            // method returns null despite its throws clause, and callers must check for null.
            drawable = context.getPackageManager().getApplicationIcon(clickedIconNm);
            drawable.setBounds(0, 0, heightSize,heightSize);
        }  catch (Exception e) {
          e.printStackTrace();
        }
        return drawable;
    }
	
	
	/**** 화면 높이에 따른 아이콘 SIZE 계산 ****/
	public static int displaySizeSetting(int iConHeight){
        	// The checks run from the tallest screen down, and the first match wins: 1280 gives
        	// 100, 800 gives 60, and 599 gives 30.
        	int heightSize = 80;
        	if(iConHeight>=1920){
        		heightSize = 150;
        	}else if(iConHeight>=1500){
        		heightSize = 120;
        	}else if(iConHeight>=1280){
        		heightSize = 100;
        	}else if(iConHeight>=1024){
        		heightSize = 80;
        	}else if(iConHeight>=800){
        		heightSize = 60;
        	}else if(iConHeight>=600){
        		heightSize = 45;
        	}else{
        		heightSize = 30;
        	} 
            return heightSize;
    }
	
	/** 이미지 저장 폴더 경로 ***/
    public static String getDIYfilePath() {
      // fileDelete builds its paths on this folder under the external storage root.
      return Environment.getExternalStorageDirectory()+"/floatingimage";
    }
	
	/** 이미지 모서리를 둥글게 처리.
	 * 
	 *  @param bitmap
	 *  @param pixels
	 * */
	public static Bitmap setRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Only the alpha of this mask colour matters, because SRC_IN keeps the bitmap's own
		// colours wherever the mask is opaque.
		int color = 0xff0000ff;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		paint.setColor(color);
		// Clears the output to fully transparent, so the area outside the rounded rectangle stays
		// transparent in the corners.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps bitmap pixels only where the rounded mask was drawn; pixels is the corner
		// radius on both axes, and the output has the same size as the input.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	public static void fileDelete(String fileName){
		try{
			// fileName is joined to the folder as given; a missing file is skipped, and the result
			// of delete is not checked.
			File file = new File(StringUtil.getDIYfilePath() + "/"+fileName);
			if(file.exists()){
				file.delete();	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
 
}

package com.renratro.floatinghome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renratro.floatinghome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over five fixed DIY image slots. Positions 0 to 4 map to floatingimage01 to 05 in
 * both lists, so getItemColorString(position) names the file shown at that position.
 */
public class IconPickerDiyAdapter extends BaseAdapter
{
    private Context context;
    private List<Bitmap> colorList;
    private List<String> colorListString;
    int colorGridColumnWidth;
    private List<Bitmap> colorListPreview;

    public IconPickerDiyAdapter(final Context c) {
        context = c;
        colorGridColumnWidth = StringUtil.displaySizeSetting(FloatIntent.iConHeight);
        colorList = new ArrayList<Bitmap>();
        colorListString = new ArrayList<String>();
        final String fileLocation = StringUtil.getDIYfilePath();
        
        Bitmap bit01 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage01" + ".jpg");
        Bitmap bit02 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage02" + ".jpg");
        Bitmap bit03 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage03" + ".jpg");
        Bitmap bit04 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage04" + ".jpg");
        Bitmap bit05 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage05" + ".jpg");
        
        if(bit01 != null ){
        	colorList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage01" + ".jpg"));
        	colorListString.add("floatingimage01");
        }else{
        	// A missing or undecodable file still takes its slot as a null bitmap. This keeps both
        	// lists at size five and index-aligned, and the cell shows no image.
        	colorList.add(null);
        	colorListString.add("floatingimage01");
        }
        if(bit02 != null ){
        	colorList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage02" + ".jpg"));
        	colorListString.add("floatingimage02");
        }else{
        	colorList.add(null);
        	colorListString.add("floatingimage02");
        }
        if(bit03 != null ){
        	colorList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage03" + ".jpg"));
        	colorListString.add("floatingimage03");
        }else{
        	colorList.add(null);
        	colorListString.add("floatingimage03");
        }
        if(bit04 != null ){
        	colorList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage04" + ".jpg"));
        	colorListString.add("floatingimage04");
        }else{
        	colorList.add(null);
        	colorListString.add("floatingimage04");
        }
        if(bit05 != null ){
        	colorList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage05" + ".jpg"));
        	colorListString.add("floatingimage05");
        }else{
        	colorList.add(null);
        	colorListString.add("floatingimage05");
        }
    }
    
    @Override
    public int getCount(){
        return colorList.size();
    }
    
    @Override
    public Object getItem(final int position){
        return colorList.get(position);
    }
    
    @Override
    public long getItemId(final int position){
        // Every item reports id 0, so ids cannot tell rows apart; use the position instead.
        return 0L;
    }
    
    public Bitmap getItemColor(final int position){
        return colorList.get(position);
    }
    
    public String getItemColorString(final int position){
        return colorListString.get(position);
    }
    
    @Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // Only newly created cells get this square size from the icon height setting. Recycled
            // views keep the size they already have.
            imageView.setLayoutParams(new AbsListView.LayoutParams(colorGridColumnWidth, colorGridColumnWidth));
        }
        else {
            imageView = (ImageView)convertView;
        }
        imageView.setImageBitmap(colorList.get(position));
        // Recycled views are given the id of their new position on every bind.
        imageView.setId(position);
        return imageView;
    }
}

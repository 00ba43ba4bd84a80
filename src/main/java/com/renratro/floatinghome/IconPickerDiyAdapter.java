/*
 * Exposes five DIY image slots, files floatingimage01 to floatingimage05 with a .jpg extension
 * under StringUtil.getDIYfilePath(), to a grid. The constructor decodes each file once to test it
 * and again to store it, and appends exactly one bitmap or null and one name per slot, so both
 * lists stay aligned. getView draws each stored bitmap in a square ImageView and reuses recycled
 * views. Callers read the picked slot back through getItemIconName.
 */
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
 * both lists, so getItemIconName(position) names the file shown at that position.
 */
public class IconPickerDiyAdapter extends BaseAdapter
{
    private Context context;
    private List<Bitmap> iconList;
    private List<String> iconNameList;
    /**
     * Side length in pixels of each square grid cell, derived from FloatIntent.iConHeight by
     * StringUtil.displaySizeSetting.
     */
    int iconGridColumnWidth;
    private List<Bitmap> iconListPreview;

    public IconPickerDiyAdapter(final Context c) {
        context = c;
        iconGridColumnWidth = StringUtil.displaySizeSetting(FloatIntent.iConHeight);
        iconList = new ArrayList<Bitmap>();
        iconNameList = new ArrayList<String>();
        final String fileLocation = StringUtil.getDIYfilePath();
        
        // decodeFile returns null when a file is missing or cannot be decoded, and these results
        // only choose the branch taken below.
        Bitmap bit01 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage01" + ".jpg");
        Bitmap bit02 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage02" + ".jpg");
        Bitmap bit03 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage03" + ".jpg");
        Bitmap bit04 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage04" + ".jpg");
        Bitmap bit05 = BitmapFactory.decodeFile(fileLocation +  "/floatingimage05" + ".jpg");
        
        if(bit01 != null ){
        	iconList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage01" + ".jpg"));
        	iconNameList.add("floatingimage01");
        }else{
        	// A null bitmap still fills the slot and the name is still added, so if
        	// floatingimage02 is missing, position 2 still maps to floatingimage03.
        	iconList.add(null);
        	iconNameList.add("floatingimage01");
        }
        if(bit02 != null ){
        	iconList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage02" + ".jpg"));
        	iconNameList.add("floatingimage02");
        }else{
        	iconList.add(null);
        	iconNameList.add("floatingimage02");
        }
        if(bit03 != null ){
        	iconList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage03" + ".jpg"));
        	iconNameList.add("floatingimage03");
        }else{
        	iconList.add(null);
        	iconNameList.add("floatingimage03");
        }
        if(bit04 != null ){
        	iconList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage04" + ".jpg"));
        	iconNameList.add("floatingimage04");
        }else{
        	iconList.add(null);
        	iconNameList.add("floatingimage04");
        }
        if(bit05 != null ){
        	iconList.add(BitmapFactory.decodeFile(fileLocation +  "/floatingimage05" + ".jpg"));
        	iconNameList.add("floatingimage05");
        }else{
        	iconList.add(null);
        	iconNameList.add("floatingimage05");
        }
    }
    
    @Override
    public int getCount(){
        // Always 5, because each of the five slots appends exactly once.
        return iconList.size();
    }
    
    @Override
    public Object getItem(final int position){
        return iconList.get(position);
    }
    
    @Override
    public long getItemId(final int position){
        // Every item reports id 0, so an item can only be identified by its position.
        return 0L;
    }
    
    public Bitmap getItemIcon(final int position){
        return iconList.get(position);
    }
    
    public String getItemIconName(final int position){
        return iconNameList.get(position);
    }
    
    @Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
        ImageView imageView;
        // Layout params are set only on newly created views; a recycled view keeps the square size
        // it was given when it was created.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(iconGridColumnWidth, iconGridColumnWidth));
        }
        else {
            imageView = (ImageView)convertView;
        }
        // This runs for recycled views too, so a reused cell is repainted with this position's
        // bitmap.
        imageView.setImageBitmap(iconList.get(position));
        // The view id carries the grid position.
        imageView.setId(position);
        return imageView;
    }
}

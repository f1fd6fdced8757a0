/*
 * GridView that measures with an AT_MOST height of Integer.MAX_VALUE >> 2, which stays within
 * MeasureSpec's size bits, so it takes the full height of all its rows instead of scrolling.
 */
package com.ixnolia.app.weeklycomment.selectphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView{ 
    
    public NoScrollGridView(Context context) { 
        super(context); 
        
    } 
     
    public NoScrollGridView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    } 
     
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        int expandSpec = MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }
}

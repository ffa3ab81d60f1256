/*
 * A TextView that draws a step indicator: a bar bitmap tiled across the width and a numbered
 * circle over the current step. setData(long) sets the step count and setData(int) sets the
 * current step, which is 1-based with 0 treated as the first. onDraw marks only that one step.
 */
package com.lge.android.smartdiagnosis.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.us.R;

public class ViewFlipperBar extends TextView {
	
	public static final String TAG = ViewFlipperBar.class.getSimpleName();
	Paint mPaint;
	private int mData = 0;
	private Context mContext;
	
	private int cnt = 0;

	public ViewFlipperBar(Context context) {
		super(context);
		mPaint = this.getPaint();
		mContext = context;
	}
	
	public ViewFlipperBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = this.getPaint();
		mContext = context;
	}

	
	public void clearCanvas() {
	}
	
	public void setSize(int nFrameNum, int nFrameSize) {
	}
	

	public void setData(int data) {
		mData = data;
	}
	
	/**
	 * The count is set only through this long overload, because an int argument selects
	 * setData(int) instead.
	 */
	public void setData(long count){
		cnt = (int)count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Calling invalidate inside onDraw schedules another draw, so the view keeps redrawing and
		// picks up new data without outside calls.
		invalidate();
		int x = 0;

		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(
				R.drawable.circle);
		Bitmap b = d.getBitmap();

		BitmapDrawable d2 = (BitmapDrawable) getResources().getDrawable(
				R.drawable.bar);
		Bitmap mBitmap = d2.getBitmap();

		float height_of_text = b.getHeight()/2+12;

		Paint p = new Paint();
		Paint p2 = new Paint();
		Paint p3 = new Paint();
		Paint p4 = new Paint();

		p3.setStrokeWidth(2);
		p3.setColor(Color.BLUE);
		p.setColor(Color.BLUE);

		
		p2.setColor(Color.WHITE);

		p2.setTextSize(b.getWidth() / 2);
		p4.setColor(Color.RED);

		float bar_start = 20f;
		// Draws the bar bitmap once per pixel from x 20 onward, width-60 times, so the copies
		// overlap into one continuous strip.
		for (int i = 0; i < (this.getWidth() - 60); i++) {
			canvas.drawBitmap(mBitmap, bar_start, 18, null);
			bar_start += 1f;
		}
		
			
		for(int i = 0; i < cnt; i++){
				// Even spacing. Width 408 with cnt 3 gives 100 px slots, and x is the (i+1)th slot
				// position.
				int layout_div = (canvas.getWidth()-8) / (cnt+1);
				
				x += layout_div;
				
				String str = Integer.toString(i+1);
								
				// A single step always draws its circle centred, whatever mData holds.
				if (cnt == 1) {
					canvas.drawBitmap(b, canvas.getWidth() / 2 - 15 , 6, p4);
					canvas.drawText(str, canvas.getWidth() / 2 + 5, height_of_text, p2);
				}else {
					invalidate();
					// start
					if(i == 0){
						// The first circle is shown when mData is 0 or 1 and the last only when
						// mData equals cnt. A middle circle at slot x is shown only when it is
						// step mData.
						if ( mData == 0 || mData == 1) {
							canvas.drawBitmap(b, 20, 6, p4);
							canvas.drawText(str, 35, height_of_text, p2); 
						} 
					}
					// end
					else if( (i+1) == cnt){
						invalidate();
						if(mData == cnt) {
							canvas.drawBitmap(b, this.getWidth() - 50 , 6, p4);
							// An i of 8 or less means a one-digit label (1 to 9), and two-digit
							// labels get a different offset.
							if ( i <= 8 ) {
								canvas.drawText(str, canvas.getWidth() - 60 , height_of_text, p2);
							} else {
								canvas.drawText(str, x - 8, height_of_text, p2);
							}
						} else {
							invalidate();
						}
					}
					else if ( i == (mData-1) ) {
						invalidate();
						canvas.drawBitmap(b, x - 25, 6, p4);
						if ( i <= 8 ) {
							canvas.drawText(str, x - (b.getHeight()/2-12), height_of_text, p2);
						} else {
							canvas.drawText(str, x - 11 , height_of_text, p2);
						}
					}
				}
		}
	
	}
}

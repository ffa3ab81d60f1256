/*
 * Draws an array of sample values as vertical lines mirrored about the view's horizontal centre.
 * setData stores the array, and clearCanvas drops it so nothing is drawn.
 */
package com.lge.android.smartdiagnosis.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {

	private final int MARGIN = 3;
	private final int MARGIN_HEGIHT = 7;
	private final int HISTOGRAM_WIDTH = 1;
	private final int MAX_VALUE = 16384;
	private int bufferSize = 0;
	private int[] grpBuffer;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaveformView(Context context){
		super(context);
	}

	public void clearCanvas() {
		grpBuffer = null;
		bufferSize = 0;
		invalidate();
	}
	
	public void setData(int [] buffer) {
		grpBuffer = buffer;
		bufferSize =  grpBuffer.length;
	}
	

	 public void drawHistogramFromByteData(Canvas canvas, int w, int h, int y, Paint paint) {
	    	int grpValue;
	    	
	    	// A zero width becomes 1 so the index division below cannot divide by zero.
	    	if (w == 0) w = 1;
	    	if (grpBuffer != null) {
	    		for (int i = 4 ; i < w; i++){
	    			// Column i reads sample i*250/w, so the buffer needs at least 250 entries. The
	    			// half-length is 1 + h*sample/16384/2: h 100 and sample 8192 give 26, a line
	    			// from y-26 to y+26.
	    			grpValue = 1 + h * grpBuffer[ i * 250 /w ]/MAX_VALUE/2;
	    			canvas.drawLine(i, y - grpValue, i, y + grpValue, paint);
	    		}
	    	}
	    }
	    

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		int y = 0;
		int h = getHeight();
		int w = getWidth();
		
		y = h/2;
		
		int width =  (w - MARGIN)/HISTOGRAM_WIDTH;
		int height = h - MARGIN_HEGIHT*2;

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1);
		p.setColor(Color.rgb(241, 45, 45));
		
	    drawHistogramFromByteData( canvas, width, height, y, p);
	    
	    // Requests the next frame, so the view redraws continuously.
	    invalidate();
	}

}

/*
 * Draws a centered, multi-colored title by hand from a small HTML string named by a Rsrc.S key. On
 * every draw, setData parses the string's p and font elements with Jsoup into a flat tag list and
 * sizes the view. Each font run is then painted in its own size and color. The static pixel
 * helpers rely on mContext, which every constructor sets.
 */
package com.lge.android.smartdiagnosis.activity.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class CommonTitleView extends TextView {

	public static final String TAG = CommonTitleView.class.getSimpleName();
	private Paint mPaint; 
	private ArrayList<Tag> tagList;
	/**
	 * Key of the HTML string drawn; setText(Rsrc.S) replaces it and onDraw reads it on each draw.
	 */
	private Rsrc.S html = Rsrc.S.titleRNum;
	/**
	 * Static and shared by all instances. Every constructor sets it to the application context,
	 * which outlives the screens, and the pixel conversions below need it.
	 */
	private static Context mContext;
	
	public CommonTitleView(Context context) {
		super(context);
		mContext=context.getApplicationContext();
		init();
	}

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context.getApplicationContext();
		init();
	}

	public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context.getApplicationContext();
		init();
	}

	private void init() {
		mPaint = new Paint();
	}
	
	/**
	 * Multiplies by screen density, e.g. 20 dp at density 2.0 gives 40 px; an instance must exist
	 * first so mContext is set.
	 */
	public static float PixelFromDP(int text_DP) { 
        float scale = mContext.getResources().getDisplayMetrics().density; 
        return  text_DP * scale;
	}
	
    public static float DPFromPixel(int text_Pixel) {          
        float scale = mContext.getResources().getDisplayMetrics().density; 
        return  text_Pixel / scale ;
    }
    
	public void setText(Rsrc.S s) {
		html = s;
		setText(SmartDiagApp.getStr(html), BufferType.NORMAL);
	}	
	
	public void setData(String htmlString) {
		Document doc = Jsoup.parse(htmlString);
		Elements p = doc.select("p");
		Elements font = null;
		
		tagList = new ArrayList<Tag>();
		Tag textAttr = null;
		
		// Each p with text yields a "p" marker, then one entry per nested font with its doubled
		// size attribute (10 gives 20 dp), color and text; size must parse as an integer.
		for(int i=0;i<p.size();i++){
			if(p.get(i).hasText()){
				textAttr = new Tag();
				textAttr.setTag(p.get(i).tagName());
				tagList.add(textAttr);
				
				font = p.get(i).select("font");
				for(int j=0;j<font.size();j++){
					textAttr = new Tag();
					textAttr.setTag(font.get(j).tagName());
					textAttr.setSize(Integer.parseInt(font.get(j).attr("size")) * 2);
					textAttr.setColor(font.get(j).attr("color"));
					textAttr.setText(font.get(j).text());
					
					tagList.add(textAttr);
				}
			}
		}
				
		int totalHeight = 0;
		for(int i=0; i<tagList.size(); i++) {
			// A "p" marker is read together with the entry after it; only each paragraph's first
			// font adds to the height.
			if(tagList.get(i).getTag().equals("p")) {
				if(tagList.get(i+1).getTag().equals("font"))
					totalHeight += PixelFromDP( tagList.get(i+1).getSize() );
			}
		}
		// Height is the sum of each paragraph's first font size in px plus 15. Two 20 dp lines at
		// density 2.0 give 40+40+15 = 95. onDraw calls this on every draw, and setHeight asks for
		// a new layout and draw, so it is called only when the height changes.
		if (getMinHeight() != totalHeight + 15 || getMaxHeight() != totalHeight + 15) {
			setHeight(totalHeight + 15);
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float sumX = 0;
		int sumY = 0;
		boolean pTag = false;
		
		setData(SmartDiagApp.getStr(html));
		
		if(mPaint == null) {
			return;
		}
		
		for(int i=0; i<tagList.size(); i++) {
			if(tagList.get(i).getTag().equals("p")) {
				pTag = true;
				sumX = 0;
			}

			if(tagList.get(i).getTag().equals("font")) {
				mPaint.setTextAlign(Paint.Align.LEFT);
				mPaint.setTextSize(PixelFromDP(tagList.get(i).getSize()));

				// The color attribute must be a form Color.parseColor accepts, such as "#RRGGBB",
				// or drawing throws.
				mPaint.setColor(Color.parseColor(tagList.get(i).color));
				
				if(pTag == true) {
					sumY += PixelFromDP(tagList.get(i).getSize());
					pTag = false;
					
					// center the line: subtract the widths of this paragraph's words and spaces
					int remainWidth = mContext.getResources().getDisplayMetrics().widthPixels;
					// Example: width 1080 px, runs of 200 and 300 px, space 20 px:
					// 1080-200-(300+20) = 560, so x starts at 280; all runs use the first run's
					// size.
					for(int j = i; j<tagList.size() && tagList.get(j).getTag().equals("font"); j++) {
						if(j == i) {
							remainWidth = (int)(remainWidth - mPaint.measureText(tagList.get(j).getText()));
						} else {
							float spaceWidth = mPaint.measureText(" ");
							remainWidth = (int)(remainWidth - (mPaint.measureText(tagList.get(j).getText()) + spaceWidth));
						}
					}
					sumX += remainWidth / 2;
				} else {
					// Later runs start after the previous run's text plus a space, both measured
					// with the current run's size.
					sumX += mPaint.measureText(" ") + mPaint.measureText(tagList.get(i-1).getText());
				}				
				
				String text = tagList.get(i).getText();
				canvas.drawText(text, sumX, sumY, mPaint);
				
			}

		}
	
	}
	
	class Tag{
		private String tag = null;
		private String align = null;
		private int size = 0;
		private String color = null;
		private String text = null;
		
		public void setTag(String tag) { this.tag = tag;}
		public void setAlign(String align) { this.align = align; }
		public void setSize(int size) { this.size = size;}
		public void setColor(String color) {this.color = color;}
		public void setText(String text) { this.text = text; }
		
		public String getTag() {return tag;}
		public String getAlign() { return align;}
		public int getSize() {return size;}
		public String getColor() {
			return color;
		}
		public String getText() {
			return text;
		}
		
	}

}

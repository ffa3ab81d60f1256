/*
 * Paints a small HTML string by hand, left-aligned, in the sizes and colors of its font elements.
 * setText(String) stores the string, and each onDraw reparses it with Jsoup into a flat list of p
 * and font entries before drawing each run. The view tag is held in its own field through the
 * setTag and getTag overrides.
 */
package com.lge.android.smartdiagnosis.activity.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.util.Util;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MainBannerTextView extends TextView {
	
	public static final String TAG = CommonTitleView.class.getSimpleName();
	private Object productTag = null;

	
	private String html;
	private ArrayList<Tag> tagList;
	
	private Context mContext;
	
	public MainBannerTextView(Context context) {
		super(context);
		mContext=context;
	}

	/**
	 * Every constructor sets mContext, which onDraw passes to Util.PixelFromDP.
	 */
	public MainBannerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public MainBannerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}
	
	@Override
	public void setTag(Object tag) {
		// The object is kept in productTag and returned as is by getTag below.
		productTag = tag;
	}
	
	@Override
	public Object getTag() {
		return productTag;
	}

	public void setText(String s) {
		// html must be set through this method before the first draw, since onDraw parses it each
		// time.
		html = s;
		setText(html, BufferType.NORMAL);
	}
	
	public void setData(String htmlString) {
		Document doc = Jsoup.parse(htmlString);
		Elements p = doc.select("p");
		Elements font = null;
		
		tagList = new ArrayList<Tag>();
		Tag textAttr = null;
		
		for(int i=0;i<p.size();i++){
			if(p.get(i).hasText()){
				textAttr = new Tag();
				textAttr.setTag(p.get(i).tagName());
				tagList.add(textAttr);
				
				font = p.get(i).select("font");
				for(int j=0;j<font.size();j++){
					textAttr = new Tag();
					textAttr.setTag(font.get(j).tagName());
					// The size attribute must be an integer; it is doubled to dp, so size 10 gives
					// 20 dp.
					textAttr.setSize(Integer.parseInt(font.get(j).attr("size")) * 2);
					textAttr.setColor(font.get(j).attr("color"));
					textAttr.setText(font.get(j).text());
					tagList.add(textAttr);
				}
			}
		}
		
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float sumX = 0;
		int sumY = 0;
		boolean pTag = false;
		
		setData(html);
		
		// A fresh Paint is created on each draw.
		Paint mPaint = new Paint();
		
		for(int i=0; i<tagList.size(); i++) {
			if(tagList.get(i).getTag().equals("p")) {
				pTag = true;
				sumX = 0;
			}

			if(tagList.get(i).getTag().equals("font")) {
				mPaint.setTextAlign(Paint.Align.LEFT);
				mPaint.setTextSize(Util.PixelFromDP(mContext, tagList.get(i).getSize()));
				mPaint.setColor(Color.parseColor(tagList.get(i).color));
				
				if(pTag == true) {
					// Each paragraph's first run moves the baseline by its size plus 5 dp, so 20
					// dp at density 2.0 moves it 50 px; runs start at x = 0.
					sumY += Util.PixelFromDP(mContext, tagList.get(i).getSize() + 5);
					pTag = false;
				} else {
					// Later runs start after the previous run's text plus one space, both measured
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

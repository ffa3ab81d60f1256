/*
 * Title bar that inflates a shared title layout into itself and wires its home button to return to
 * Main, clearing activities above it. The title text is looked up by the hosting context's class
 * in the map from getStringTitle. That map is empty here, so the title and button visibility
 * change only when an override returns entries.
 */
package com.lge.android.smartdiagnosis.activity.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.Main;
import com.lge.android.smartdiagnosis.us.R;

import java.util.HashMap;

public class CommonTitleLayout extends FrameLayout{

	//UI	
	private Button goHomeBtn = null;
	private TextView titleTxt = null;

	public CommonTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		FrameLayout rv = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.activity_common_static_titleview, null);

		addView(rv);
		
		goHomeBtn = (Button) rv.findViewById(R.id.btn_home_image);
		titleTxt = (TextView) rv.findViewById(R.id.title_text);

		goHomeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), Main.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				v.getContext().startActivity(i);
			}
		});
		
		HashMap<Class<?>, Integer> resHmap= getStringTitle();

		if(!resHmap.isEmpty())
		{
			// A non-empty map must contain the context's class, or get returns null and intValue
			// throws.
			int titleResId = resHmap.get(context.getClass()).intValue();
			titleTxt.setText(context.getText(titleResId));
			goHomeBtn.setVisibility(View.VISIBLE);
		}		
	}
	public HashMap<Class<?>, Integer> getStringTitle()
	{
		HashMap<Class<?>, Integer> resHmap = new  HashMap<Class<?>, Integer>();
		return resHmap;
	}	
}

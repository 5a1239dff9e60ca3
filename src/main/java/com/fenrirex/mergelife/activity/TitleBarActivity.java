/*
 * Wraps each subclass's layout inside a shared title bar. onCreate inflates the bar layout through
 * super.setContentView and finds the title text, left image, right button and content container.
 * The overridden setContentView then inflates the given layout into that container, and setTitle
 * writes into the bar's text view. Subclasses must call super.onCreate before setContentView,
 * because the container is looked up there.
 */
package com.fenrirex.mergelife.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

public class TitleBarActivity extends ObserverActivity{

	private TextView titleText;		
	private ImageView leftImage;	
	private ImageButton rightButton;
	private LinearLayout contentLayout;
	
	public final void setRightButtonImage(int resId){
		rightButton.setImageResource(resId);
	}
	
	protected final void setLeftButtonClickListener(
			View.OnClickListener listener){
		leftImage.setOnClickListener(listener);	
		leftImage.setVisibility(View.VISIBLE);	
	}
	
	protected final void setRightButtonVisible(boolean isvisible){
		// Hiding uses INVISIBLE, so the button keeps its space and the bar's layout does not
		// shift.
		if(isvisible)
			rightButton.setVisibility(View.VISIBLE);
		else
			rightButton.setVisibility(View.INVISIBLE);
	}
	
	protected final void setRightButtonClickListener(
			View.OnClickListener listener){
		rightButton.setOnClickListener(listener);
		setRightButtonVisible(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Calls the base implementation so this layout is not routed through the override, whose
		// container is not yet found.
		super.setContentView(R.layout.titlebar_layout);
		leftImage = (ImageView)findViewById(R.id.ivTitleBtnLeft);
		titleText = (TextView)findViewById(R.id.tvTitleName);
		rightButton = (ImageButton)findViewById(R.id.btnTitleRight);
		contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
		// By default the left image uses TitleBarBackListener and is visible;
		// setLeftButtonClickListener replaces that listener.
		leftImage.setOnClickListener(new TitleBarBackListener(this));
		leftImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setContentView(int layoutResID){
		// Earlier content is removed, so repeated calls replace the layout instead of stacking it.
		contentLayout.removeAllViews();
		Log.d("TitleBarActivity","setContentView called");
		View view=getLayoutInflater().inflate(layoutResID, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);				
		contentLayout.addView(view, params);			
	}
	
	@Override
	public void setTitle(int resId) {
		titleText.setText(resId);		
	}
	
	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}
	
}

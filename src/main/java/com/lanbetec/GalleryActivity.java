/*
 * Shows a fixed 12-picture gallery with back and forward arrow buttons, in one of two modes chosen
 * by the "fromtutorail" extra. In tutorial mode the back button and logo are hidden, the main
 * button reads "Skip" and finishes, and the back key is ignored. In normal mode the button reads
 * "See all" and opens SeeAll for a result, whose "position" extra then selects that picture. The
 * selection listener keeps currentPosition current, and the arrow buttons step from it.
 */
package com.lanbetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbeBex.Constant;
import com.zenviRia.R;
import com.zenviRia.SeeAll;

public class GalleryActivity extends Activity 
{
	private MyGallery gallery;
	private Button seeButton;
	/**
	 * Index of the selected picture, 0–11. It is set only by the selection listener and starts at
	 * 0.
	 */
	private int currentPosition;
	private AddImgAdp addImgAdp;
	private boolean fromTuturial;
	private LayoutInflater mLayoutInflater;
	public static int screenWidth;
	public static int screenHeight;
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
		 super.onCreate( savedInstanceState );
		 setContentView( R.layout.gallery );
		 

		 gallery = ( MyGallery )findViewById( R.id.image_galleryview_gallery );
		 gallery.setVerticalFadingEdgeEnabled( false );
		 gallery.setHorizontalFadingEdgeEnabled( false );
		 gallery.setCallbackDuringFling( false );
		 addImgAdp = new AddImgAdp( GalleryActivity.this );
		 gallery.setAdapter( addImgAdp );
		 mLayoutInflater = getLayoutInflater();
		
		 Button backButton = (Button) findViewById( R.id.button1 );
		 seeButton = (Button) findViewById( R.id.done_button );
		 Button reverseButton = (Button) findViewById( R.id.button2 );
		 Button fwdButton = (Button) findViewById( R.id.button3 );

		 ImageView logo = (ImageView)findViewById(R.id.textView1);
		 TextView tutorialText = (TextView)findViewById(R.id.tut_textView1);
		 // The launching Intent must carry extras, since getExtras() is dereferenced directly; a
		 // missing key reads as false, which gives normal mode.
		 fromTuturial = getIntent().getExtras().getBoolean("fromtutorail");
		 
		 if( fromTuturial == true){
			 backButton.setVisibility(View.GONE);
			 seeButton.setText("Skip");
			 logo.setVisibility(View.GONE);
			 tutorialText.setVisibility(View.VISIBLE);
		 }
		 else{
			 backButton.setVisibility(View.VISIBLE);
			 tutorialText.setVisibility(View.GONE);
			 logo.setVisibility(View.VISIBLE);
			 seeButton.setText("See all");
		 }	
		
		gallery.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position,long id) 
			{
				
				// This is the only place currentPosition is updated, so the arrow buttons step
				// from whatever the gallery last reported.
				currentPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
		});
		
		backButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				setResult( RESULT_OK );
				GalleryActivity.this.finish();
			}
		});
		
		seeButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The button's label doubles as the mode flag, so the texts set for the two
					// modes must keep matching "See all" here (case-insensitive), or the button
					// would always finish.
					if( String.valueOf(seeButton.getText()).equalsIgnoreCase("See all")){
					Intent intent = new Intent( GalleryActivity.this,SeeAll.class);
					// SeeAll's answer comes back in onActivityResult under the same request code.
					startActivityForResult( intent,Constant.REQUESTCODE_FOR_SEEALL);
				} 
				else{
					setResult( RESULT_OK );
					GalleryActivity.this.finish();
				}
			}
		});
		
		reverseButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
			 // Stops at the first picture; there is no wrap-around.
			 if(currentPosition>0){
				 gallery.setSelection(currentPosition-1);
			 }
			}
		});
		
		fwdButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
			  // 11 is the last index of the 12 items returned by getCount, so the two must change
			  // together.
			  if(currentPosition <11){
				  gallery.setSelection(currentPosition+1);
			  } 
			}
		});
	}
    
    /**
     * Serves exactly 12 positions, each item and id equal to its position. The constructor ignores
     * its Context, and getView inflates through the activity's mLayoutInflater, so that inflater
     * must be set before the gallery asks for views.
     */
    public class AddImgAdp extends BaseAdapter {

		public AddImgAdp(Context c) 
		{
		}

		public int getCount() 
		{
			return 12;
		}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every call; convertView is not reused.
			View view = mLayoutInflater.inflate(R.layout.abc, null, false);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.event_imageView);

			// Positions 0–11 map in order to drawables a through l. Any other position would leave
			// the image unset.
			if (position == 0) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.a));
			} else if (position == 1) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.b));
			} else if (position == 2) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.c));
			} else if (position == 3) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.d));
			} else if (position == 4) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.e));
			} else if (position == 5) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.f));
			} else if (position == 6) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.g));
			} else if (position == 7) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.h));
			} else if (position == 8) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.i));
			} else if (position == 9) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.j));
			} else if (position == 10) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.k));
			} else if (position == 11) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.l));
			}

			return view;

		}

	}
    
    @Override
    public void onBackPressed() {
    	
    	// back is ignored while shown as the tutorial
    	if( !fromTuturial ){
    		// Normal mode reports RESULT_OK to the caller before closing, the same result the back
    		// and Skip buttons give.
    		setResult( RESULT_OK );
    		super.onBackPressed();
    	}
    }

    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from SeeAll moves the gallery. data must then be non-null, and a
		// missing "position" extra selects the first picture.
		if( requestCode == Constant.REQUESTCODE_FOR_SEEALL && resultCode == RESULT_OK ){
			
			int postion = data.getIntExtra("position", 0);
			gallery.setSelection( postion );
		}
	}
	
}

/*
 * Shows one taxi's details from extras of the intent that started it: a thumbnail loaded from a
 * server path, the taxi number, type, company name and rating. The single button closes the
 * screen.
 */
package com.zenviRia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import urlToimage.ImageLoader;

public class DefaultListDetail extends Activity {
	private Button taxislist;
	private ImageLoader imageloader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_taxi_detail);
		
		ImageView taxiThumbnail = (ImageView) findViewById(R.id.imageView1);
		TextView driverNameTextview=(TextView)findViewById(R.id.drivername_textView);
		RatingBar avrgRating=(RatingBar)findViewById(R.id.your_rating_textview_for_settext);
		TextView taxiTypeTextView=(TextView)findViewById(R.id.taxitype_textView4);
		TextView companyTypeTextView=(TextView)findViewById(R.id.companyname_textView4);
		taxislist=(Button)findViewById(R.id.button1);
		imageloader = new ImageLoader(DefaultListDetail.this);
		// The "taxiurl" extra is a path added to a fixed base address, and ImageLoader puts the
		// picture in the thumbnail view.
		imageloader.DisplayImage("http://cabservice.example/" +getIntent().getExtras().getString("taxiurl"), this, taxiThumbnail,1);
		// The taxi number is shown in the driver-name field.
		driverNameTextview.setText(getIntent().getExtras().getString("taxi_number"));
		taxiTypeTextView.setText(getIntent().getExtras().getString("taxi_type"));
		companyTypeTextView.setText(getIntent().getExtras().getString("taxi_com_name"));
		// The rating arrives as a string and is parsed to a Float, so "3.5" gives three and a half
		// stars; every extra read here must be present.
		avrgRating.setRating(new Float(getIntent().getExtras().getString("rating")));
		taxislist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}

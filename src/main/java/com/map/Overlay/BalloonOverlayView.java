/*
 * Builds the pop-up balloon shown over a map marker. The constructor wraps a width-capped linear
 * layout in this frame and calls setupView, which inflates one of three layouts into it according
 * to fromWhat and wires its buttons. setData later fills the inflated views from an overlay item.
 * The mode stored by setupView decides both which views exist and how setBalloonData reads the
 * item, so setupView must run before setData, which the constructor ensures. In modes 0 and 1 the
 * item title is an '@'-separated record: field one is the shown title and field two names a
 * thumbnail loaded through the ImageLoader.
 */
package com.map.Overlay;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.zenviRia.MyMap;
import com.zenviRia.R;

import java.util.List;
import java.util.Map;

import urlToimage.ImageLoader;

public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	private ImageView taxiImageView;
	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private TextView mobile;
	private RatingBar rattingBaar;
	
	private TextView distance;
	
	private Context mContext;
	private ImageLoader imageloader;
	/**
	 * Layout mode recorded by setupView: 0 and 1 select the mapoverlay layouts, any other value
	 * selects balloon_overlay, and setBalloonData branches on the same value.
	 */
	private int isFromWhere;
	private List<Map> listmap;
	private Activity mActivity;

	/**
	 * Create a new BalloonOverlayView.
	 * 
	 * @param context
	 *            - The activity context.
	 * @param balloonBottomOffset
	 *            - The bottom padding (in pixels) to be applied when rendering
	 *            this view.
	 */
	public BalloonOverlayView(Context context, int balloonBottomOffset,
			Activity activity, int postn, int fromWhat, List<Map> list) {
		super(context);

		// The bottom padding lifts the balloon content by balloonBottomOffset pixels, and the
		// sides get a fixed 10 pixels.
		setPadding(10, 0, 10, balloonBottomOffset);

		mActivity = activity;
		listmap = list;

		// This width-capped layout is the parent every mode inflates into, and it is the view that
		// the close buttons hide and setData shows again.
		layout = new LimitLinearLayout(context);
		layout.setVisibility(VISIBLE);
		imageloader = new ImageLoader(context);
		// setupView must run after layout exists because it inflates into it and its close
		// listeners capture it as parent.
		setupView(context, layout, postn, fromWhat);

		android.widget.FrameLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(layout, params);
	}

	/**
	 * Inflates the layout for the given mode and adds the click listeners
	 * for the balloon buttons.
	 * 
	 * @param parent
	 *            - The group the layout is inflated into.
	 * @param postn
	 *            - The position stored in the trip button tags.
	 * @param fromWhere
	 *            - Selects which layout is used.
	 */
	protected void setupView(Context context, final ViewGroup parent,
			int postn, int fromWhere) {

		isFromWhere = fromWhere;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;

		if (isFromWhere == 0) {
			// Inflating with a non-null parent attaches the XML to it and returns the parent, so
			// findViewById searches the whole balloon.
			View v = inflater.inflate(R.layout.mapoverlay, parent);
			title = (TextView) v.findViewById(R.id.taxi_titleTextView);
			snippet = (TextView) v.findViewById(R.id.taxi_descriptionTextView3);
			mobile = (TextView) v.findViewById(R.id.taxi_mobile_TextView);
			rattingBaar = (RatingBar) v.findViewById(R.id.taxi_latestratingbaar);
			taxiImageView = (ImageView) v.findViewById(R.id.taxithumbnailImageView1);
			
		} 
		else if (isFromWhere ==1)
		{

			View v = inflater.inflate(R.layout.mapoverlay1, parent);
			title = (TextView) v.findViewById(R.id.taxi_titleTextView);
			snippet = (TextView) v.findViewById(R.id.taxi_descriptionTextView3);
			mobile = (TextView) v.findViewById(R.id.taxi_mobile_TextView);
			ImageView cancel = (ImageView) v.findViewById(R.id.imageView1);
			Button cancelTrip = (Button) v.findViewById(R.id.canceltrip_button1);
			Button confirmTrip = (Button) v.findViewById(R.id.confirm_trip_button);
			taxiImageView = (ImageView) v.findViewById(R.id.taxithumbnailImageView1);

			// Each trip button is tagged with the position plus '*'. The handlers strip the '*'
			// and parse the rest, so position 4 becomes "4*" and then 4 again.
			cancelTrip.setTag(postn + "*");
			confirmTrip.setTag(postn + "*");

			// The close icon hides the balloon and puts the static MyMap controls back to their
			// map state: the down layout and marker are shown and the up layout is hidden.
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parent.setVisibility(GONE);
					MyMap.downLay.setVisibility(View.VISIBLE);
					MyMap.uolay.setVisibility(View.INVISIBLE);
					MyMap.markerLocation.setVisibility(View.VISIBLE);

				}
			});

			cancelTrip.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String taxi_id = String.valueOf(v.getTag());
					String name = taxi_id.replace("*", "");
					int ids = Integer.valueOf(name).intValue();
				}
			});

			confirmTrip.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {

				String taxi_id = String.valueOf(v.getTag());
				String name = taxi_id.replace("*", "");
				int ids = Integer.valueOf(name).intValue();
				
				
				}
			});
		}
		else {
			
			View v = inflater.inflate(R.layout.balloon_overlay, parent);
			title = (TextView) v.findViewById(R.id.taxi_titleTextView);
			snippet = (TextView) v.findViewById(R.id.taxi_descriptionTextView3);
			ImageView cancel = (ImageView) v.findViewById(R.id.imageView1);
			
			// In the generic layout the close icon only hides the balloon and leaves other screen
			// state alone.
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parent.setVisibility(GONE);

				}
			});

		}
	}

	/**
	 * Sets the view data from a given overlay item.
	 * 
	 * @param item
	 *            - The overlay item containing the relevant view data (title
	 *            and snippet).
	 */
	public void setData(Item item) {
		// Show the layout again in case a close button hid it since the last call.
		layout.setVisibility(VISIBLE);

		setBalloonData(item, layout);  
		
			
	}
 
	protected void setBalloonData(Item item, ViewGroup parent) {

		if (isFromWhere == 0) {

			if (item.getTitle() != null) {
				title.setVisibility(TextView.VISIBLE);
				String str = item.getTitle();	
				String[] ssNew = str.split("@", -1); // -1 keeps an empty trailing rating
				title.setText(ssNew[0]);//title
				// The second title field is appended to a fixed base path, and the ImageLoader
				// draws the result into taxiImageView.
				imageloader.DisplayImage("http://images.example/"+ssNew[1], mActivity, taxiImageView, 1);
				String rating = ssNew[2];
				// An empty or non-numeric rating shows as 0.
				if (!rating.matches("\\d+(\\.\\d*)?")) {
					rattingBaar.setRating(Float.valueOf("0"));
				} else {
					rattingBaar.setRating(Float.valueOf(rating));
				}

			} else {
				// A null title clears and collapses the title row only, and leaves the image and
				// rating as they were.
				title.setText("");
				title.setVisibility(TextView.GONE);

			}
			if (item.getSnippet() != null) {
				snippet.setVisibility(TextView.VISIBLE);
				snippet.setText(item.getSnippet());
			} else {
				snippet.setText("");
				snippet.setVisibility(TextView.GONE);
			}
		} 
		else if (isFromWhere == 1)
		{

			// Mode 1 reads the title record the same way as mode 0, but it has no rating bar, so
			// only the first two fields are used.
			if (item.getTitle() != null) {
				title.setVisibility(TextView.VISIBLE);
				String str = item.getTitle();	
				String[] ssNew = str.split("@", -1);
				title.setText(ssNew[0]);//title 
				imageloader.DisplayImage("http://images.example/"+ssNew[1], mActivity, taxiImageView, 1);
					
			} else {
				title.setText("");
				title.setVisibility(TextView.GONE);

			}
			if (item.getSnippet() != null) {
				snippet.setVisibility(TextView.VISIBLE);
				snippet.setText(item.getSnippet());
			} else {
				snippet.setText("");
				snippet.setVisibility(TextView.GONE);
			}
			
		}
		else if(isFromWhere==3)
		{
			// nothing is shown in this mode
		}
		else
		{
			// Other modes show the title unsplit, and unlike modes 0 and 1, a null title or
			// snippet only hides the view without clearing its old text.
			if (item.getTitle() != null) {
				title.setVisibility(TextView.VISIBLE);
				title.setText(item.getTitle());///title
			} else {
				title.setVisibility(TextView.GONE);

			}
			if (item.getSnippet() != null) {
				snippet.setVisibility(TextView.VISIBLE);
				snippet.setText(item.getSnippet());
				
			} else {
				snippet.setVisibility(TextView.GONE);
			}

		}
		
	}

	/*
	 * Limits the width of the balloon layout to MAX_WIDTH_DP.
	 */
	private class LimitLinearLayout extends LinearLayout {

		private static final int MAX_WIDTH_DP = 280;
		/**
		 * The display density in pixels per dp, read once for each layout instance.
		 */
		final float SCALE = getContext().getResources().getDisplayMetrics().density;

		public LimitLinearLayout(Context context) {
			super(context);
		}

		public LimitLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Only the size in the width spec is capped and its mode is kept. At density 2.0 the
			// cap is 560 px, so a 720 px spec becomes 560 px and a 400 px spec passes through
			// unchanged.
			final int mode = MeasureSpec.getMode(widthMeasureSpec);
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			int maxPixelWidth = (int) (MAX_WIDTH_DP * SCALE + 0.5f); //convert dp to pixels
			measuredWidth = Math.min(measuredWidth, maxPixelWidth);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, mode);

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
	}

	
}

/*
 * Shows the taxis passed in the "arraylist" extra, keeps only those whose is_favorite parses to 1,
 * and lets the user open a detail screen or toggle a taxi's star. The inner adapter builds each
 * row straight from isfallowtaxiList and wires two click handlers. The star handler calls
 * toFavOrUnfav, which posts to a web service on a new thread and reports back through mHandler on
 * the main thread. A row leaves the list either when the parsed server code is 1 after a star tap,
 * or when the detail screen returns isfav 0.
 */
package com.zenviRia;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.TormeVan.TormeVan;
import com.garlania.ParsingClass;
import com.lormeren.AppClient;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.util.LinkedList;
import java.util.List;

import urlToimage.ImageLoader;

public class FavouriteTaxi extends ListActivity {
	
	/**
	 * Created only when the incoming list is non-empty; onActivityResult and mHandler call
	 * notifyDataSetChanged on it after removing a row.
	 */
	private myTaxiAdapter adapter;
	private List<TormeVan>wholeList;
	/**
	 * Backs the adapter directly, so removing an entry and then notifying the adapter drops that
	 * row from the screen.
	 */
	private List<TormeVan> isfallowtaxiList=new LinkedList<TormeVan>();
	/**
	 * clickedPostion holds the row last opened in the detail screen and clickedPosition the row
	 * whose star was last tapped; each is read later to choose which row to remove.
	 */
	private int clickedPostion,clickedPosition;
	private ParsingClass parser;
	/**
	 * Holds the raw server reply, then its parsed form; written on the worker thread and read in
	 * mHandler once the message arrives.
	 */
	private String sucesscode;
	private Runnable runable;
	private TaxiSharedpreferences mTaxiSharedpreferences;
	
	/**
	 * Points at the star of the last row built by getView until a star click replaces it with the
	 * clicked button; the worker's catch block reads its tag.
	 */
	private Button addtofavButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.favourite);
		
		Button backButton=(Button)findViewById(R.id.button1);
		
		parser=new ParsingClass(this);
		isfallowtaxiList.clear();
		
	    wholeList=new LinkedList<TormeVan>();
		
		Bundle bundle = this.getIntent().getExtras();
		
		mTaxiSharedpreferences=new TaxiSharedpreferences(this);
		
		// The extra must hold a List of TormeVan. If it is null or empty, no adapter is
		// set and the list stays blank.
		wholeList=(List<TormeVan>) bundle.getSerializable("arraylist");
		
		// keep only the taxis marked as favourite
		if(wholeList!=null&&wholeList.size()>0)
		   {
		       int size=wholeList.size();
			   for(int i=0;i<size;i++)
		       {
			      // is_favorite is a numeric string: "1" keeps the taxi, "0" drops it.
			      if(Integer.parseInt(wholeList.get(i).getIs_favorite())==1)
			      {
				    isfallowtaxiList.add(wholeList.get(i));
			      }
		       }
			   // Built after filtering, because getCount reads the filtered list's size.
			   adapter=new myTaxiAdapter(this);
			   setListAdapter(adapter);
		}
			
		backButton.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		
	}

	
		
	/**
	 * Adapter over isfallowtaxiList; item ids are plain positions, so they shift whenever a row is
	 * removed.
	 */
	public class myTaxiAdapter extends BaseAdapter {
		 
        private LayoutInflater mInflater;
        private View view;
        
        private ImageLoader limageloader;
        public myTaxiAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            limageloader=new ImageLoader(context);
        }
        public int getCount() {
            // return our list.
        	
            return isfallowtaxiList.size();
        }
        
        public Object getItem(int position) {
            return isfallowtaxiList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call without using convertView, then fills it from the entry
         * at position and attaches the star and row click handlers.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            
        	 view = mInflater.inflate(R.layout.inflate_vediolistrow, null,false);
             
        	 ImageView thumbnail=(ImageView)view.findViewById(R.id.thumbnailImageView1);
        	 
    	     TextView tittle=(TextView)view.findViewById(R.id.titleTextView);
    	     
    	     TextView mobile=(TextView)view.findViewById(R.id.descriptionTextView3);
    	     
    	     TextView distance=(TextView)view.findViewById(R.id.DaytextView);
    	     
    	     RatingBar firstitemratingbar=(RatingBar)view.findViewById(R.id.latestvedioratingbaar);
    	     
    	     TextView hour=(TextView)view.findViewById(R.id.DaytextView);
    	     addtofavButton=(Button)view.findViewById(R.id.listfav_button1);
    	     
    		 // The stored photo name is a relative path appended to the service's base address.
    		 String url="http://cab-booking.example/"+isfallowtaxiList.get(position).getTaxi_photo_small();
    	     
    	     limageloader.DisplayImage(url,FavouriteTaxi.this, thumbnail,1);
    	     
    	     // The tag records the star state on the button itself, so the click handler reads the
    	     // current state from the view rather than from the data.
    	     if(Integer.parseInt(isfallowtaxiList.get(position).getIs_favorite())==1)
    	     {
    	    	 addtofavButton.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
    	    	 addtofavButton.setTag("1");
    	     }
    	     else
    	     {
    	    	addtofavButton.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
    	    	addtofavButton.setTag("0");
    	     }
    	     
    	     tittle.setText(isfallowtaxiList.get(position).getFirst_name());
    	     mobile.setText(isfallowtaxiList.get(position).getLast_name());
    	     
    	     distance.setText(isfallowtaxiList.get(position).getDistance());
    	     
    	     // The rating string is trimmed before parsing, e.g. " 3.5" becomes 3.5 stars.
    	     firstitemratingbar.setRating(new Float(isfallowtaxiList.get(position).getRatings().trim()));
    	     
    	     // distance and hour both look up DaytextView, so this text replaces the one set
    	     // above: "2.8" is cut to 2 and shown as "2Km".
    	     hour.setText(String.valueOf((int)Double.parseDouble(isfallowtaxiList.get(position).getDistance().toString()))+"Km");
    	     
     	    // position is final and captured, so each row's handler acts on its own entry.
     	    addtofavButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					clickedPosition=position;
					// work on the star of the row that was clicked
					addtofavButton=(Button)v;
						 
					 // Tag "1" means currently favourite: the star turns off and status 0 is sent;
					 // otherwise it turns on and status 1 is sent. The star changes before the
					 // server has answered.
					 if(addtofavButton.getTag().equals("1"))
					 {
						 addtofavButton.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
	    	    	 	 addtofavButton.setTag("0");
	    	    	 	 
	    	   	    	toFavOrUnfav(mTaxiSharedpreferences.getCustomerId(),isfallowtaxiList.get(position).getId(),0);
					 }
					 else
					 {
						addtofavButton.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
		    	    	addtofavButton.setTag("1");
		    	    	
	    	    	   	toFavOrUnfav(mTaxiSharedpreferences.getCustomerId(),isfallowtaxiList.get(position).getId(),1);
					 }
				}
			});
    	     
    	     
    	     
    	     // Tapping the row outside the star opens the detail screen with this taxi's fields as
    	     // extras.
    	     view.setOnClickListener(new View.OnClickListener() {
				
    	    	
				@Override
				public void onClick(View v) {
					
					clickedPostion=position;
					
					Intent intent=new Intent(FavouriteTaxi.this,TaxiDetail.class);
					
					intent.putExtra("taxiurl", isfallowtaxiList.get(position).getTaxi_photo_small());
					// The empty string adds no separator, so first and last name are joined
					// directly, e.g. "Ann" and "Lee" give "AnnLee".
					intent.putExtra("name", isfallowtaxiList.get(position).getFirst_name()+""+isfallowtaxiList.get(position).getLast_name());
					intent.putExtra("displaypic", isfallowtaxiList.get(position).getPhoto_small());
					intent.putExtra("mobile", isfallowtaxiList.get(position).getPhone_number());
					intent.putExtra("rating", isfallowtaxiList.get(position).getRatings());
					intent.putExtra("favStatus", isfallowtaxiList.get(position).getIs_favorite());
					intent.putExtra("driverid", isfallowtaxiList.get(position).getId());
					
					// Request code Constant.REQUESTCODE_FORDETAIL must match the check in onActivityResult.
					startActivityForResult(intent, Constant.REQUESTCODE_FORDETAIL);
					
					
				}
			});
    	     
             return view;
        }
        
        
   }



	/**
	 * Handles the detail screen's result: when it returns OK with isfav 0, the row saved in
	 * clickedPostion is removed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==Constant.REQUESTCODE_FORDETAIL&&resultCode==RESULT_OK)
			{
		          // A missing extra defaults to 0, so an OK result without it also removes the
		          // row.
		          int isfav=data.getIntExtra("isfav",0);
			   if(isfav==0)
			       {
		    	      isfallowtaxiList.remove(clickedPostion) ;
			          adapter.notifyDataSetChanged();
			       }
			}
			
	}
	
	/**
	 * Runs the network call on a new thread and hands the outcome to mHandler as one of three
	 * strings in Message.obj, because list and adapter changes must happen on the main thread.
	 */
	private void toFavOrUnfav(final String cutomer,final String driver,final int status)
	{
		   runable=new Runnable() {
			
			@Override
			public void run() {
				
				Message message=Message.obtain();
		
				try {
					sucesscode = toFavorUnfavServer(cutomer,driver,status);
					// Only a non-null reply is parsed; a null reply or a null parse result both
					// lead to "response_error".
					if(sucesscode!=null)
					    sucesscode=parser.getFavUnfav(sucesscode);
					
					if(sucesscode==null)
					{
						message.obj="response_error";
					    mHandler.sendMessage(message);
					}
					else 
					{
					    message.obj="success";
					    mHandler.sendMessage(message);
					}
					
				} 
				catch (Exception e) {
					
					if(addtofavButton.getTag().equals("1"))
						 addtofavButton.setTag("1");
					else
						addtofavButton.setTag("0");
					
					message.obj="netconnection_error";
				    mHandler.sendMessage(message);
					e.printStackTrace();
				} 
			}
		};
		
		new Thread(runable).start();
		
	}
	
	/**
	 * Sends a POST with the customer id, driver id and status ("1" to favour, "0" to unfavour) and
	 * returns the raw response body; it blocks, so it is only called from the worker thread.
	 */
	private String toFavorUnfavServer(String customerid,String drive,int status)throws Exception
	{
		String url="https://cab-booking.example/admin1/webservices/customer-favorite-taxi.php";
		
		AppClient client=new AppClient(url);
		client.AddParam("customer_id", customerid);
		client.AddParam("dirver_id", drive);
		client.AddParam("status", String.valueOf(status));
		
		
		client.execute(Constant.HTTP_REQUEST_TYPE.POST); 
		String response=client.getResponse();
		return response;
	}
	
	/**
	 * Created while the activity is being constructed, so handleMessage runs on the main thread,
	 * where the adapter may be changed.
	 */
	private Handler mHandler=new Handler()
	{
		
		@Override
		public void handleMessage(Message msg) {
				
				 if(msg.obj.toString().equalsIgnoreCase("success"))
				 {
					 // A parsed code of 1 removes the row of the last star tap, e.g. tapping the
					 // third row sets clickedPosition to 2 and index 2 is removed.
					 if(Integer.parseInt(sucesscode.trim())==1)
					 {
						isfallowtaxiList.remove(clickedPosition) ;
				       	adapter.notifyDataSetChanged();
					 }
				 }
				 else if(msg.obj.toString().equalsIgnoreCase("response_error"))
				 {
					 Toast.makeText(FavouriteTaxi.this,R.string.response_error , Toast.LENGTH_SHORT).show();
				 }
				 else if(msg.obj.toString().equalsIgnoreCase("netconnection_error"))
				 {
					 Toast.makeText(FavouriteTaxi.this,R.string.interner_warning , Toast.LENGTH_SHORT).show();
				 }
		}
	};

	
}

/*
 * Handles cloud-to-device push messages for the customer app. On registration it saves the id to
 * shared preferences and to Constant.regID. Each incoming message carries a JSON "payload" whose
 * numeric push_type selects one of eight driver or account events. For most events two static
 * Constant flags decide the outcome: when both are true a full status-bar notification opening
 * GetDriverLocation is raised, otherwise a sound-only notification plays and an in-app broadcast
 * is sent. Constant is the shared state: flags are read from it, and from_push_* markers,
 * BookTaxionPause and mNotificationManager are written to it.
 */
package com.zenviRia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.selbeBex.Constant;
import com.syrelio_customer_sharedpreference.TaxiSharedpreferences;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Callbacks from C2DMBaseReceiver arrive in onRegistered, onError and onMessage; getSystemService,
 * sendBroadcast and getApplicationContext are called on this object itself, so it works as an
 * Android Context.
 */
public class C2DMReceiver extends C2DMBaseReceiver { 

 public static final String CUSTOM_INTENT = "sam.lee.custom.intent.action.TEST";

 /**
  * Rebuilt from the incoming Context at the start of every onMessage, so it only wraps the context
  * of the latest message; it is used to save driver ids and the first-time flag.
  */
 private TaxiSharedpreferences mTaxiSharedpreferences;
 
    /**
     * The string passed to the base constructor is the sender id used for registration.
     */
    public C2DMReceiver() { 
        super("YOUR_SENDER_ID"); 
    } 
 
    /**
     * Stores the registration id under the key "registration" in the private "myshared_prefernces"
     * file. commit() writes synchronously before the method returns, and Constant.regID gets the
     * same value so the running process can read it without touching preferences; a later
     * registration overwrites both.
     */
    @Override 
    public void onRegistered(Context context, String registrationId) throws IOException { 
          SharedPreferences SP = context.getSharedPreferences("myshared_prefernces", Context.MODE_PRIVATE);
          SharedPreferences.Editor Ed = SP.edit();
          Ed.putString("registration", registrationId);
          Ed.commit();
          Constant.regID =registrationId;
    } 
 
    @Override 
    public void onError(Context context, String errorId) { 
        
    } 

    // Notification.setLatestEventInfo is gone from the SDK: the same notification rebuilt with its title, text and intent.
    private Notification latestEventInfo(Notification n, CharSequence title, CharSequence text, PendingIntent intent) {
        // Only icon, ticker text and timestamp are carried over from n; its flags, defaults and
        // number are not, which is why each caller sets those on the returned object afterwards.
        // Example: the accept branch passes a Notification built with the launcher icon, the
        // "alert" text and the current time, and gets back one with those three values plus its
        // own title, text and tap intent.
        return new Notification.Builder(getApplicationContext()).setSmallIcon(n.icon).setTicker(n.tickerText)
                .setWhen(n.when).setContentTitle(title).setContentText(text).setContentIntent(intent).build();
    }
 
    /**
     * Parses the "payload" extra as JSON and runs Integer.parseInt on push_type, comparing it
     * against the Constant.PUSHTYPE_* values in an else-if chain that re-reads the key at each
     * test; an unmatched type has no effect. A null or malformed payload, a missing key or a
     * non-numeric push_type throws into the catch at the end, and anything done before the throw,
     * such as setting a from_push_* marker, stays done.
     */
    @Override 
    protected void onMessage(Context context, Intent intent) {
      
        mTaxiSharedpreferences =new TaxiSharedpreferences(context);
        String response=intent.getStringExtra("payload");
        
        try
           {
               JSONObject jsonobject= new JSONObject(response); 
               // Logs the raw push_type string before any parsing, so a value that then fails
               // Integer.parseInt still appears in the log.
               Log.i("Push type", "Push Type: "+jsonobject.getString("push_type").toString());
               
               
               if(Integer.parseInt(jsonobject.getString("push_type").toString())==Constant.PUSHTYPE_DRIVER_ACCEPT)
               {    // this is for the Driver Accept Your Order
                    // The accept event is acted on only when "success" is exactly the string "1";
                    // any other value, such as "true" or "01", leaves this message with no
                    // notification, broadcast or state change.
                    if(jsonobject.getString("success").toString().equals("1"))
                    {
                    
                
                     // Both static flags must be true for the status-bar path; if either is false
                     // the sound-only path runs and the event is handed on as a broadcast. The
                     // same test guards every event below.
                     if(Constant.ISACTIVITYIN_BAKGROUND && Constant.ISMESSAGEACTIVITY_INPAUSE)
                     {
                      // The event-specific from_push_* marker and the cleared BookTaxionPause stay
                      // in Constant for other screens to read; the marker differs per event, while
                      // BookTaxionPause is cleared by most events.
                      Constant.from_push_DRIEVER_ACCEPT_ORDER =1;
                      Constant.BookTaxionPause=false;
                      
                      // The shared manager field is reassigned from the system service right
                      // before each notify, so it always holds a manager obtained here when used.
                      Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                      
                         CharSequence from = "Taxi 123";
                         CharSequence message = "Driver accept your request..";
                         
                         // Icon, the payload's "alert" as ticker text, and the current time are
                         // the only values latestEventInfo copies forward; the expanded title and
                         // text are the fixed strings above, not the alert.
                         Notification notification = new Notification(R.drawable.ic_launcher,jsonobject.getString("alert").toString(),System.currentTimeMillis());
                         Intent notificationIntent = new Intent(getApplicationContext(), GetDriverLocation.class);
                         
                         // FLAG_ACTIVITY_NEW_TASK is set because the activity is launched from a
                         // notification, outside any existing activity task.
                         notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         
                         // The extra "from" is 2 in every branch, so the kind of event reaches
                         // GetDriverLocation only through the from_push_* markers and the saved
                         // driver ids.
                         notificationIntent.putExtra("from", 2);
                         // If "driver_id" is missing the throw happens here, after the marker and
                         // BookTaxionPause were already set but before anything is posted.
                         mTaxiSharedpreferences.saveAceptedDriverID(jsonobject.getString("driver_id").toString());
                         // Every branch builds an intent for the same component with request code
                         // 0 and flags 0. Extras are ignored when the system matches
                         // PendingIntents, so all branches share one PendingIntent and keep the
                         // extras of the first one created. The extras are identical here, so this
                         // has no effect.
                         PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
                         notification = latestEventInfo(notification, from, message, contentIntent);
                         // Plain assignment replaces whatever flags the builder produced, leaving
                         // only lights; auto-cancel is then OR-ed in so a tap dismisses the
                         // notification.
                         notification.flags = Notification.FLAG_SHOW_LIGHTS;
                         notification.flags |= Notification.FLAG_AUTO_CANCEL;
                         notification.defaults |= Notification.DEFAULT_SOUND;
                         // The count shown on the notification is a fixed 3, set in this branch
                         // only.
                         notification.number=3;
                         // Notification ids are 1 for accept, 2 for cancel, 3 for no-show, 4 for
                         // message, 5 for unloaded, 6 for driver in range, and Constant ids for
                         // crash and logout. The sound-only path always posts id 1, so it replaces
                         // a pending accept notification.
                         Constant.mNotificationManager.notify(1, notification);
                    }
                     else
                     {
                         Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                         // This Notification has no icon, text or intent, only DEFAULT_SOUND, so
                         // id 1 acts as an audible cue while the broadcast below carries the data.
                         Notification notification = new Notification();
                         notification.defaults |= Notification.DEFAULT_SOUND;
                         Constant.mNotificationManager.notify(1, notification);
                         
                         // Only the accept event sets this preference, and only on the broadcast
                         // path.
                         mTaxiSharedpreferences.saveIsFirstTimeReciever(true);
                         
                         // Driver id, taxi type and seat count travel as string extras under the
                         // literal action "fromOrder", while the other events use action names
                         // from Constant. With no component or package set, any receiver whose
                         // filter matches the action gets it.
                         Intent broadcastIntent = new Intent();
                         broadcastIntent.putExtra("driverId", jsonobject.getString("driver_id").toString());
                         broadcastIntent.putExtra("taxi_type", jsonobject.getString("taxi_type").toString());
                         broadcastIntent.putExtra("noofseats", jsonobject.getString("no_of_seats").toString());
                         broadcastIntent.setAction("fromOrder");
                         sendBroadcast(broadcastIntent);
                         
                     }
                    }
               }
               
               // this is for the Driver cancel the order
               else if(Integer.parseInt(jsonobject.getString("push_type").toString())==Constant.PUSHTYPE_DRIVER_CANCEL)
                  {
               
                      if(Constant.ISACTIVITYIN_BAKGROUND && Constant.ISMESSAGEACTIVITY_INPAUSE)
                      {
                       Constant.from_push_DRIVER_CANCEL=1;
                       Constant.BookTaxionPause=false;
                       
                       Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                       
                          CharSequence from = "Taxi123";
                          CharSequence message = "Driver cancel your request..";
                          
                          Notification notification = new Notification(R.drawable.ic_launcher,jsonobject.getString("alert").toString(),System.currentTimeMillis());
                          Intent notificationIntent = new Intent(getApplicationContext(), GetDriverLocation.class);
                          
                          notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          
                          notificationIntent.putExtra("from",2);
                          // Cancel saves the driver id through saveCancelDriverID, a separate slot
                          // from the accepted driver saved by the accept branch.
                          mTaxiSharedpreferences.saveCancelDriverID(jsonobject.getString("driver_id").toString());
                          PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
                          notification = latestEventInfo(notification, from, message, contentIntent);
                          notification.flags = Notification.FLAG_SHOW_LIGHTS;
                          notification.flags |= Notification.FLAG_AUTO_CANCEL;
                          notification.defaults |= Notification.DEFAULT_SOUND;
                          Constant.mNotificationManager.notify(2, notification);
                      } 
                      else
                      {
                          Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                          Notification notification = new Notification();
                          notification.defaults |= Notification.DEFAULT_SOUND;
                          // Unlike the accept event's sound-only notification, this one also sets
                          // auto-cancel.
                          notification.flags |= Notification.FLAG_AUTO_CANCEL;
                          Constant.mNotificationManager.notify(1, notification);
                          
                          Intent broadcastIntent = new Intent();
                          
                          broadcastIntent.putExtra("driverId", jsonobject.getString("driver_id").toString());
                          // Only the driver id travels with the cancel broadcast.
                          broadcastIntent.setAction(Constant.PUSH_FROM_DRIVER_CANCEL);
                          sendBroadcast(broadcastIntent);
                      }
               }
             
               // this is for the Driver Cancel order on no show
               else if(Integer.parseInt(jsonobject.getString("push_type").toString())==Constant.PUSHTYPE_DRIVER_CANCEL_WITH_NOSHOW)
               {
                    if(Constant.ISACTIVITYIN_BAKGROUND && Constant.ISMESSAGEACTIVITY_INPAUSE)
                    {
                     Constant.from_push_DRIVER_CANCEL_WITH_NOSHOW =1;
                     Constant.BookTaxionPause=false;
                     
                     Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                     
                        CharSequence from = "Taxi123";
                        CharSequence message = "Driver did not find you. do you want cab?";
                        
                        Notification notification = new Notification(R.drawable.ic_launcher,jsonobject.getString("alert").toString(),System.currentTimeMillis());
                       
                        Intent notificationIntent = new Intent(getApplicationContext(),GetDriverLocation.class);
                        
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificationIntent.putExtra("from", 2);
                        // No-show keeps its own driver id slot, apart from the accepted and
                        // cancelled ids.
                        mTaxiSharedpreferences.saveCancelWithNoShowDriverID(jsonobject.getString("driver_id").toString());
                        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
                        notification = latestEventInfo(notification, from, message, contentIntent);
                        notification.flags = Notification.FLAG_SHOW_LIGHTS;
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        Constant.mNotificationManager.notify(3, notification); 
                      }
                    else
                    {
                        Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification notification = new Notification();
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        Constant.mNotificationManager.notify(1, notification);
                        
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.putExtra("driverId", jsonobject.getString("driver_id").toString());
                        broadcastIntent.setAction(Constant.PUSH_FROM_DRIVER_CANCEL_NO_SHOW);
                        sendBroadcast(broadcastIntent);
                      }
               }
               // this is for a message from the driver
               else if(Integer.parseInt(jsonobject.getString("push_type").toString())==Constant.PUSHTYPE_FOR_MESSAGE)
               {
                    // A driver message is dropped entirely, with no sound and no broadcast, while
                    // Constant.IN_MESSAGING_ACTIVITY is true; only when it is false does the usual
                    // two-flag test choose between status bar and broadcast.
                    if(!Constant.IN_MESSAGING_ACTIVITY)
                    {
                        if(Constant.ISACTIVITYIN_BAKGROUND && Constant.ISMESSAGEACTIVITY_INPAUSE)
                        {
                         Constant.from_push_MESSAGE =1;
                         Constant.BookTaxionPause=false;
                         
                         Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                         
                            CharSequence from = "Taxi123";
                            CharSequence message = "Driver's Message!!";
                            
                            Notification notification = new Notification(R.drawable.ic_launcher,jsonobject.getString("alert").toString(),System.currentTimeMillis());
                            Intent notificationIntent = new Intent(getApplicationContext(), GetDriverLocation.class);
                            
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            
                            notificationIntent.putExtra("from", 2);
                            // No driver id is saved for messages, and the payload contributes only
                            // the alert ticker; the expanded text is the fixed "Driver's
                            // Message!!".
                            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
                            notification = latestEventInfo(notification, from, message, contentIntent);
                            notification.flags = Notification.FLAG_SHOW_LIGHTS;
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            notification.defaults |= Notification.DEFAULT_SOUND;
                            Constant.mNotificationManager.notify(4, notification);
                            }
                        else
                        {
                            Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification notification = new Notification();
                            notification.defaults |= Notification.DEFAULT_SOUND;
                            Constant.mNotificationManager.notify(1, notification);
                            
                          Intent broadcastIntent = new Intent();
                          // The messaging broadcast carries no extras; the action alone signals
                          // the event.
                          broadcastIntent.setAction(Constant.PUSH_FOR_MESSAGING);
                          sendBroadcast(broadcastIntent);
                        }
                    }
               }
               // this is for the Driver unloaded
               else if(Integer.parseInt(jsonobject.getString("push_type").toString())==Constant.PUSHTYPE_FOR_UNLOADEDBY_DRIVER)
               {
                   if(Constant.ISACTIVITYIN_BAKGROUND && Constant.ISMESSAGEACTIVITY_INPAUSE)
                   {
                    Constant.from_push_unloaded =1;
                    Constant.BookTaxionPause=false;
                    
                    Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    
                       CharSequence from = "Taxi123";
                       CharSequence message = "Driver unloaded";
                       
                       Notification notification = new Notification(R.drawable.ic_launcher,jsonobject.getString("alert").toString(),System.currentTimeMillis());
                       Intent notificationIntent = new Intent(getApplicationContext(), GetDriverLocation.class);
                       
                       notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       notificationIntent.putExtra("from",2);
                       PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
                       notification = latestEventInfo(notification, from, message, contentIntent);
                       notification.flags = Notification.FLAG_SHOW_LIGHTS;
                       notification.flags |= Notification.FLAG_AUTO_CANCEL;
                       notification.defaults |= Notification.DEFAULT_SOUND;
                       Constant.mNotificationManager.notify(5, notification);
                   }
                   else
                   {
                       Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                       Notification notification = new Notification();
                       notification.defaults |= Notification.DEFAULT_SOUND;
                       Constant.mNotificationManager.notify(1, notification);
                       
                       Intent broadcastIntent = new Intent();
                       // The unloaded broadcast carries the driver id, like cancel and no-show.
                       broadcastIntent.putExtra("driverId",jsonobject.getString("driver_id").toString());
                       broadcastIntent.setAction(Constant.PUSH_FROM_DRIVER_UNLOADED);
                       sendBroadcast(broadcastIntent);
                   }
               }
               
               // this is for the Driver in your location range
               else if(Integer.parseInt(jsonobject.getString("push_type").toString())==Constant.PUSHTYPE_DRIVER_IS_IN_RANGE)
               {
                   if(Constant.ISACTIVITYIN_BAKGROUND && Constant.ISMESSAGEACTIVITY_INPAUSE)
                   {
                    Constant.from_push_taxirange =1;
                    Constant.BookTaxionPause=false;
                    
                    Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    
                       CharSequence from = "Taxi123";
                       CharSequence message = "Driver Reached";
                       
                       // This event and the crash event use the icon_car_new drawable instead of
                       // the launcher icon.
                       Notification notification = new Notification(R.drawable.icon_car_new,jsonobject.getString("alert").toString(),System.currentTimeMillis());
                       Intent notificationIntent = new Intent(getApplicationContext(), GetDriverLocation.class);
                       
                       notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       notificationIntent.putExtra("from",2);
                       PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
                       notification = latestEventInfo(notification, from, message, contentIntent);
                       notification.flags = Notification.FLAG_SHOW_LIGHTS;
                       notification.flags |= Notification.FLAG_AUTO_CANCEL;
                       notification.defaults |= Notification.DEFAULT_SOUND;
                       Constant.mNotificationManager.notify(6, notification);
                   }
                   else
                   {
                       Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                       Notification notification = new Notification();
                       notification.defaults |= Notification.DEFAULT_SOUND;
                       Constant.mNotificationManager.notify(1, notification);
                       
                       Intent broadcastIntent = new Intent();
                       // The in-range broadcast has no extras, so no driver id reaches receivers
                       // for this event.
                       broadcastIntent.setAction(Constant.PUSH_FOR_DRIVER_IN_RANGE);
                       sendBroadcast(broadcastIntent);
                   }
               }
               
             // this is for the Driver crashed
               else if(Integer.parseInt(jsonobject.getString("push_type").toString())==Constant.PUSHTYPE_FOR_DRIVER_CRASHED)
               {
                  // The trip id is stored in Constant before the two-flag test, so both paths
                  // leave it set; a missing "trip_id" throws here before any marker or
                  // notification.
                  Constant.TRIP_ID = jsonobject.getString("trip_id").toString();
                  Log.v("crashed","crashed1, Trip id:"+Constant.TRIP_ID);
                  if(Constant.ISACTIVITYIN_BAKGROUND && Constant.ISMESSAGEACTIVITY_INPAUSE)
                  {
                   Constant.from_push_drivercrashed =1;
                   Constant.BookTaxionPause=false;
                   
                   Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                   
                      CharSequence from = "Taxi123";
                      CharSequence message = "Driver Crashed";
                      
                      Notification notification = new Notification(R.drawable.icon_car_new,jsonobject.getString("alert").toString(),System.currentTimeMillis());
                      Intent notificationIntent = new Intent(getApplicationContext(), GetDriverLocation.class);
                      
                      notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      notificationIntent.putExtra("from",2);
                      PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
                      notification = latestEventInfo(notification, from, message, contentIntent);
                      notification.flags = Notification.FLAG_SHOW_LIGHTS;
                      notification.defaults |= Notification.DEFAULT_SOUND;
                      notification.flags |= Notification.FLAG_AUTO_CANCEL;
                      // Crash and logout post under notification ids taken from Constant rather
                      // than literal numbers.
                      Constant.mNotificationManager.notify(Constant.id_drivercrashed_notification, notification);
                  }
                  else
                  {
                      Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                      Notification notification = new Notification();
                      notification.defaults |= Notification.DEFAULT_SOUND;
                      Constant.mNotificationManager.notify(1, notification);
                      
                      Intent broadcastIntent = new Intent();
                      // The crash broadcast has no extras; the trip id is available only through
                      // Constant.TRIP_ID set above.
                      broadcastIntent.setAction(Constant.PUSH_FROM_DRIVER_CRASH);
                      sendBroadcast(broadcastIntent);
                  }
               }
             // this is for the logged out
               else if(Integer.parseInt(jsonobject.getString("push_type").toString())==Constant.PUSHTYPE_FOR_LOGGED_OUT)
               {
                   // Unlike the other events, the logout status-bar path leaves
                   // Constant.BookTaxionPause unchanged.
                   if(Constant.ISACTIVITYIN_BAKGROUND && Constant.ISMESSAGEACTIVITY_INPAUSE)
                   {
                    Constant.from_push_logged_out =1;
                    Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    
                       CharSequence from = "Taxi123";
                       CharSequence message = "You are logged out.";
                       
                       Notification notification = new Notification(R.drawable.ic_launcher,jsonobject.getString("alert").toString(),System.currentTimeMillis());
                       Intent notificationIntent = new Intent(getApplicationContext(), GetDriverLocation.class);
                       
                       notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       
                       notificationIntent.putExtra("from",2);
                       PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
                       notification = latestEventInfo(notification, from, message, contentIntent);
                       notification.flags = Notification.FLAG_SHOW_LIGHTS;
                       notification.flags |= Notification.FLAG_AUTO_CANCEL;
                       notification.defaults |= Notification.DEFAULT_SOUND;
                       Constant.mNotificationManager.notify(Constant.id_loggedout_notification, notification);
                   }
                   else
                   {
                       
                       Constant.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                       Notification notification = new Notification();
                       notification.defaults |= Notification.DEFAULT_SOUND;
                       // Like the cancel event, the logout sound-only notification also sets
                       // auto-cancel.
                       notification.flags |= Notification.FLAG_AUTO_CANCEL;
                       Constant.mNotificationManager.notify(1, notification);
                       
                       Intent broadcastIntent = new Intent();
                       broadcastIntent.setAction(Constant.PUSH_FROM_LOGGED_OUT);
                       sendBroadcast(broadcastIntent);
                   }
               }
               
           }
           catch(Exception e)
           {
               // A failure stops handling at that point and is only printed; the message is not
               // retried or reported further.
               e.printStackTrace();
           }
    } 
 }

/*
 * Options screen whose four tick-box buttons mirror static flags in Constant. onCreate paints each
 * box from its flag. Each click flips a box and writes the new value straight to Constant, so
 * choices take effect at once rather than on exit. Ticking van or hybrid clears the other, and
 * leaving by the back button or the back key returns RESULT_OK.
 */
package com.zenviRia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selbeBex.Constant;

public class CopyOfOption extends Activity implements View.OnClickListener {

    private Button backButton, creditcardButton, vanButton, hybridButton, order2CabButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option);
        
        
        backButton = (Button) findViewById(R.id.button1);
        creditcardButton = (Button) findViewById(R.id.option_button2);
        vanButton = (Button) findViewById(R.id.option_button02);
        hybridButton = (Button) findViewById(R.id.option_button03);
        order2CabButton = (Button) findViewById(R.id.option_button04);

        backButton.setOnClickListener(this);
        creditcardButton.setOnClickListener(this);
        vanButton.setOnClickListener(this);
        hybridButton.setOnClickListener(this);
        order2CabButton.setOnClickListener(this);

        // The credit card and two-cab boxes also keep their state in the view tag as an Integer 0
        // or 1, which onClick reads; van and hybrid have no tag and are read from Constant
        // directly. Any flag value other than 1 paints unchecked and tags 0.
        if (Constant.ISCREDIT_CARD == 1) {
            creditcardButton.setTag(1);
            creditcardButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.tickbox_checked));
        } else {
            creditcardButton.setTag(0);
            creditcardButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.tickbox_unchecked));
        }

        if (Constant.IS_VAN_IS_TICKED == 1) {
            vanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_checked));
        } else {
            vanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_unchecked));
        }

        if (Constant.IS_HYBRID_IS_TICKED == 1) {
            hybridButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_checked));
        } else {
            hybridButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_unchecked));
        }
        
        
        if (Constant.IS_ORDER_FOR_TWOTAXI == 1) {
            order2CabButton.setTag(1);
            order2CabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_checked));
        }
        else
        {
            order2CabButton.setTag(0);
            order2CabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_unchecked));
        }

        
        
        
        // This anonymous listener replaces the activity as backButton's listener; it does the same
        // thing, returning RESULT_OK and finishing.
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();

            }
        });

    }

    public void onClick(View v) {

        if (v.equals(backButton)) {

            setResult(RESULT_OK);
            finish();
        } 
        
        else if (v.equals(creditcardButton)) {

            // getTag() returns the autoboxed Integer set earlier, so equals(0) matches Integer 0;
            // the tag and Constant.ISCREDIT_CARD are flipped together.
            if (creditcardButton.getTag().equals(0)) {
                creditcardButton.setTag(1);
                creditcardButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tickbox_checked));
                Constant.ISCREDIT_CARD = 1;
            } else {
                creditcardButton.setTag(0);
                creditcardButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tickbox_unchecked));
                Constant.ISCREDIT_CARD = 0;
            }
        } 

        
        else if (v.equals(vanButton)) {

            // Turning van on forces hybrid off: both inner branches paint hybrid unchecked, and
            // the else also writes 0. Example: van 0, hybrid 1, tap van gives van 1, hybrid 0.
            // Turning van off leaves hybrid as it is, so both can end up 0.
            if (Constant.IS_VAN_IS_TICKED == 0) 
            {
                vanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_checked));
                Constant.IS_VAN_IS_TICKED = 1;
                
                if (Constant.IS_HYBRID_IS_TICKED == 0) 
                {
                    hybridButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_unchecked));
                } 
                else
                {
                    hybridButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_unchecked));
                    Constant.IS_HYBRID_IS_TICKED = 0;
                }
            }
            
            else 
            {
                vanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tickbox_unchecked));
                Constant.IS_VAN_IS_TICKED = 0;
            }
            
        } 
        
        
        
        else if (v.equals(hybridButton)) 
            
        {
            // Mirror of the van case: ticking hybrid clears van, and unticking hybrid leaves van
            // unchanged.
            if (Constant.IS_HYBRID_IS_TICKED == 0) 
            {

                Constant.IS_HYBRID_IS_TICKED = 1;
                hybridButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tickbox_checked));

                if (Constant.IS_VAN_IS_TICKED == 0) 
                {
                    vanButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.tickbox_unchecked));
                } 
                else
                {
                    vanButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.tickbox_unchecked));
                    Constant.IS_VAN_IS_TICKED = 0;
                }
            }
            
            else 
            {
                hybridButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tickbox_unchecked));
                Constant.IS_HYBRID_IS_TICKED = 0;
            }

        } 
        
        
        else if (v.equals(order2CabButton)) 
        {
            // Same tag-and-flag toggle as the credit card box, applied to ordering two cabs.
            if (order2CabButton.getTag().equals(0)) 
            {
                
                order2CabButton.setTag(1);
                Constant.IS_ORDER_FOR_TWOTAXI = 1;
                order2CabButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tickbox_checked));
            } else {
                order2CabButton.setTag(0);
                Constant.IS_ORDER_FOR_TWOTAXI = 0;
                order2CabButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tickbox_unchecked));
            }
        }

    }

    /**
     * The back key reports RESULT_OK like the back button; the chosen options are already in
     * Constant, so the result carries no data.
     */
    public void onBackPressed() {

        setResult(RESULT_OK);
        super.onBackPressed();
    }

}

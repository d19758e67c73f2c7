/*
 * Hands out one MyLocation1 shared by the whole process: the static field is built on the first
 * call with that call's Context, and every later call returns the same object whatever context it
 * passes.
 */
package com.Cynozo.Helper;

import android.content.Context;
import android.util.Log;

import com.Cysavik.MyLocation1;

public class CurrentLocationHelperClass {

    private static MyLocation1 mylocation;
    public MyLocation1 getLocationOBj(Context context)
    {
        if(mylocation==null)
        {
        	Log.e(" null ", "222222222222222222222222222222");
            mylocation = new MyLocation1(context);
        }
        return mylocation;
    }
}

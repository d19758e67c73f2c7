/*
 * Keeps taxis, driver IDs, trip history, favourite destinations and flat-rate data in an embedded
 * db4o object database file in the app's files directory, reached through one shared instance.
 * getInstance must first be given a non-null Context, because the database is opened only then.
 * Save methods store each list item and commit once. Fetch methods query by class or by predicate.
 * Delete methods fetch first, then remove items one at a time through delete, which commits after
 * each one. close shuts the file and clears the shared instance, so the next getInstance reopens
 * it.
 */
package com.torvefen;

import android.content.Context;

import com.TormeVan.DriverIdBean;
import com.TormeVan.FlatRateBean;
import com.TormeVan.TormeVan;
import com.TormeVan.SaveFavouriteDestination;
import com.TormeVan.TripHistoryDetailBean;
import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.ConfigScope;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.constraints.UniqueFieldValueConstraintViolationException;
import com.db4o.query.Predicate;

import java.io.File;
import java.util.List;

public class LocalStoreHelper {
    /**
     * Stays null when the instance was built without a Context, so every method that uses it needs
     * a Context-backed instance.
     */
    private ObjectContainer db = null;

    /**
     * Shared by all callers until close clears it.
     */
    private static LocalStoreHelper instance = null;
    private Context context;

    private LocalStoreHelper() {

    }

    /**
     * A null context leaves db and context null, and getInstance then builds a new instance on its
     * next call. Otherwise the file is opened with globally generated UUIDs at the files directory
     * path plus "/taxi.db4o".
     */
    private LocalStoreHelper(Context context) {
        if (context != null) {
            EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
            config.file().generateUUIDs(ConfigScope.GLOBALLY);
            String dbFileName = context.getFilesDir().getPath() + "/taxi.db4o";
            db = Db4oEmbedded.openFile(config, dbFileName);
            this.context = context;
        }

    }

    private boolean checkDbExists(String dbPath) {

        File dbFile = new File(dbPath);
        return dbFile.exists();
    }

    /**
     * Keeps the existing instance unless there is none, or the existing one was made without a
     * Context.
     */
    public static LocalStoreHelper getInstance(Context context) {
        if (instance == null || instance.context == null)
            instance = new LocalStoreHelper(context);
        return instance;
    }

    /**
     * The instance is cleared only after db.close returns, so if close throws, the old instance is
     * kept and the exception is dropped.
     */
    public void close() {
        try {
            db.close();
            instance = null;
        } catch (Exception e) {

        }
    }

    /**
     * A null list does nothing. A unique-field constraint violation ends the method without
     * rethrowing.
     */
    public void saveTaxiList(List<TormeVan> mGettaxi) {
        try {
            if (mGettaxi != null) {

                for (TormeVan taxi : mGettaxi) {
                    db.store(taxi);
                }
                db.commit();
            }
        } catch (UniqueFieldValueConstraintViolationException e) {
        }
    }

    /**
     * Works the same way as saveTaxiList: each item is stored, then one commit.
     */
    public void saveDriverID(List<DriverIdBean> ids) {
        try {
            if (ids != null) {

                for (DriverIdBean id : ids) {
                    db.store(id);
                }
                db.commit();
            }

        } catch (UniqueFieldValueConstraintViolationException e) {
        }
    }


    /**
     * Works the same way as saveTaxiList, for trip history entries.
     */
    public void saveTripHistory(List<TripHistoryDetailBean> mTripHistoryDetailBean) {
        try {
            if (mTripHistoryDetailBean != null) {

                for (TripHistoryDetailBean trip : mTripHistoryDetailBean) {
                    db.store(trip);
                }
                db.commit();
            }

        } catch (UniqueFieldValueConstraintViolationException e) {
        }
    }

    /**
     * Works the same way as saveTaxiList, for favourite destinations.
     */
    public void saveFavouriteDestination(List <SaveFavouriteDestination> mSaveFavouriteDestination) {
        try {
            if (mSaveFavouriteDestination != null) {

                for (SaveFavouriteDestination setDestination : mSaveFavouriteDestination) {
                    db.store(setDestination);
                }
                db.commit();
            }

        } catch (UniqueFieldValueConstraintViolationException e) {
        }
    }

    /**
     * Works the same way as saveTaxiList, for flat-rate entries.
     */
    public void saveFaltDestination(List<FlatRateBean> mFlatRateBean) {
        try {
            if (mFlatRateBean != null) {

                for (FlatRateBean setDestination : mFlatRateBean) {
                    db.store(setDestination);
                }
                db.commit();
            }

        } catch (UniqueFieldValueConstraintViolationException e) {
        }
    }

    public List<FlatRateBean> fetchFlatData() {
        // A class query returns every stored FlatRateBean.
        List<FlatRateBean> flatdata = db.query(FlatRateBean.class);

        return flatdata;
    }

    public List<TormeVan> fetchTaxiList() {
        List<TormeVan> taxi = db.query(TormeVan.class);

        return taxi;
    }

    /*
    * driver id fetch
    * */
    public List<DriverIdBean> fetchDriverID() {
        List<DriverIdBean> driverIds = db.query(DriverIdBean.class);

        return driverIds;
    }

    /*
  * TripHistory fetch
  * */
    public List<TripHistoryDetailBean> fetchWholeTripHistory() {
        List<TripHistoryDetailBean> trips = db.query(TripHistoryDetailBean.class);

        return trips;
    }

    public List<TripHistoryDetailBean> fetchTripHistoryByPageNo(final int page) {
        // The predicate runs on each stored trip, so page 2 returns only the trips whose
        // getPageno() is 2.
        List<TripHistoryDetailBean> triphistory = db.query(new Predicate<TripHistoryDetailBean>() {
            @Override
            public boolean match(TripHistoryDetailBean trip) {
                return trip.getPageno() == page;
            }
        });

        return triphistory;
    }

    public List<SaveFavouriteDestination> fetchFavourtieDestination() {
        List<SaveFavouriteDestination> destination = db.query(SaveFavouriteDestination.class);

        return destination;
    }


    /**
     * Each object is deleted and committed on its own, so n taxis mean n commits.
     */
    public void deleteTaxiList() {
        List<TormeVan> taxiBeanList = fetchTaxiList();
        for (TormeVan getTaxiList : taxiBeanList)
            delete(getTaxiList);
    }

    public void deleteFlatData() {
        List<FlatRateBean> flatBeanList = fetchFlatData();
        for (FlatRateBean flatdata : flatBeanList)
            delete(flatdata);
    }

    public void deleteDriverList() {
        List<DriverIdBean> driveList = fetchDriverID();
        for (DriverIdBean getdriverlist : driveList)
            delete(getdriverlist);
    }

    public void deleteDriverID(int pos) {
        List<DriverIdBean> driverBeanList = fetchDriverID();
        for (DriverIdBean getdriverlist : driverBeanList)
            delete(driverBeanList.get(pos));
    }

    public void deleteFavouriteDestination(String add) {
        List<SaveFavouriteDestination> destinationList = fetchFavourtieDestination();
        // we don't want to delete the whole list so we just pick up the 1st copy of it.
        for(int i=0;i<destinationList.size();i++){
            // The match ignores case, so "Main St" also matches "main st". A stored destination
            // whose address is null would throw a NullPointerException here.
            if(destinationList.get(i).getDestinationAddress().equalsIgnoreCase(add)){
                delete(destinationList.get(i));
                break;
            }
        }

    }

    public void deleteHistoryList() {
        List<TripHistoryDetailBean> historyList = fetchWholeTripHistory();
        for (TripHistoryDetailBean trip : historyList)
            delete(trip);
    }

    /**
     * A null object is skipped. Otherwise the deletion is committed at once.
     */
    public void delete(Object obj) {
        if (obj != null) {

            db.delete(obj);
            db.commit();
        }
    }

}

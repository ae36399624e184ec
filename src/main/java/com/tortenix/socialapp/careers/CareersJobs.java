/*
 * A job is carried between components by packing all eight fields into one Bundle in writeToParcel
 * and unpacking the same keys in the Parcel constructor, which CREATOR calls. Both methods must
 * agree on keys, and only the six display fields have getters.
 */
package com.tortenix.socialapp.careers;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable class for one job of the careers feed.
 */

public class CareersJobs implements Parcelable {
    /**
     * Field names are the JSON keys Gson maps by default.
     */
    private String id;
    private String title;
    private String department;
    private String location;
    private String company_name;
    private String detail_url;
    private String apply_url;
    private String date;

    /**
     * Reads the single Bundle written by writeToParcel.
     */
    public CareersJobs(Parcel source) {
        // Each key must match the one used in writeToParcel; a key absent from the Bundle leaves
        // its field null.
        Bundle data = source.readBundle();
        id = data.getString("id");
        title = data.getString("title");
        department = data.getString("department");
        location = data.getString("location");
        company_name = data.getString("company_name");
        detail_url = data.getString("detail_url");
        apply_url = data.getString("apply_url");
        date = data.getString("date");
    }

    /**
     * A new field needs a put here and a get with the same key in the constructor, or it is lost
     * when the job is parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("title", title);
        data.putString("department", department);
        data.putString("location", location);
        data.putString("company_name", company_name);
        data.putString("detail_url", detail_url);
        data.putString("apply_url", apply_url);
        data.putString("date", date);
        dest.writeBundle(data);
    }

    @Override
    public int describeContents() {
        // 0 because nothing in the Bundle is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild jobs and arrays of them
     * from a Parcel.
     */
    public static final Parcelable.Creator<CareersJobs> CREATOR = new Parcelable.Creator<CareersJobs>() {
        @Override
        public CareersJobs createFromParcel(Parcel data) {
            return new CareersJobs(data);
        }

        @Override
        public CareersJobs[] newArray(int size) {
            return new CareersJobs[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getLocation() {
        return location;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getApply_url() {
        return apply_url;
    }
}

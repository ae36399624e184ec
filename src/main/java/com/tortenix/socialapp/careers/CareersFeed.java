/*
 * Holds one careers feed: publisher and company details plus its list of CareersJobs. The fragment
 * fills it with Gson, which matches JSON keys to these field names, or gets it by unparcelling.
 * writeToParcel packs every field into one Bundle under fixed string keys, and the Parcel
 * constructor reads that Bundle back. The keys in both methods must therefore stay identical, and
 * the jobs list must hold Parcelable CareersJobs.
 */
package com.tortenix.socialapp.careers;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable class for carrers object .
 */

public class CareersFeed implements Parcelable {
    private String publisher;
    private String publisher_url;
    private String title;
    private String company_name;
    private String company_code;
    private String company_url;




    /**
     * Full job list of the feed. It may be null after unparcelling if a null list was written.
     */
    private ArrayList<CareersJobs> jobs;

    /**
     * Gson uses this no-argument constructor, so a JSON feed without a jobs array still yields an
     * empty, non-null list.
     */
    public CareersFeed() {
        jobs = new ArrayList<>();
    }

    public CareersFeed(Parcel source) {
        // The class loader lets the Bundle rebuild the CareersJobs entries inside it; the keys
        // mirror writeToParcel.
        Bundle data = source.readBundle(CareersFeed.class.getClassLoader());
        publisher = data.getString("publisher");
        publisher_url = data.getString("publisher_url");
        title = data.getString("title");
        company_name = data.getString("company_name");
        company_code = data.getString("company_code");
        company_url = data.getString("company_url");

        jobs = data.getParcelableArrayList("jobs");

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle data = new Bundle();
        data.putString("publisher", publisher);
        data.putString("publisher_url", publisher_url);
        data.putString("title", title);
        data.putString("company_name", company_name);
        data.putString("company_code", company_code);
        data.putString("company_url", company_url);
        data.putParcelableArrayList("jobs", jobs);

        // All fields travel as one Bundle, matching the single readBundle in the Parcel
        // constructor.
        dest.writeBundle(data);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable.Creator that instantiates CareersFeed objects
     */
    public static final Parcelable.Creator<CareersFeed> CREATOR = new Parcelable.Creator<CareersFeed>() {
        @Override
        public CareersFeed createFromParcel(Parcel data) {
            // Used when a parcel is read back, as when the fragment takes the service result with
            // getParcelable.
            return new CareersFeed(data);
        }

        @Override
        public CareersFeed[] newArray(int size) {
            return new CareersFeed[size];
        }
    };



    public String getPublisher() {
        return publisher;
    }

    public String getPublisher_url() {
        return publisher_url;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_code() {
        return company_code;
    }

    public String getCompany_url() {
        return company_url;
    }


    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisher_url(String publisher_url) {
        this.publisher_url = publisher_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public void setCompany_url(String company_url) {
        this.company_url = company_url;
    }

    /**
     * Returns the live list, not a copy; the fragment filters from it and may give it straight to
     * an adapter.
     */
    public ArrayList<CareersJobs> getJobs() {
        return jobs;
    }

    public void setJobs(ArrayList<CareersJobs> jobs) {
        this.jobs = jobs;
    }
}

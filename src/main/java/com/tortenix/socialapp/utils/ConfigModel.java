/*
 * Gson-mapped shape of the app configuration: dashboard and navigation lists that place features
 * by position, contact entries with coordinates, the feature definitions themselves, and general
 * company settings. Dashboard and navigation entries point at features only through featureId, so
 * whoever reads this model has to match those ids against the Features array. The three lists
 * start out empty rather than null, while features and generalConfig have no default and stay null
 * until filled.
 */
package com.tortenix.socialapp.utils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigModel {

    @SerializedName("dashboardList")
    public List<DashboardList> dashboardList = new ArrayList<DashboardList>();

    @SerializedName("navigationList")
    public List<NavigationList> navigationList = new ArrayList<NavigationList>();

    @SerializedName("contactDetails")
    public List<ContactDetails> contactDetails = new ArrayList<ContactDetails>();

    @SerializedName("features")
    public Features[] features;

    @SerializedName("general")
    public GeneralConfig generalConfig;

    /**
     * Unlike NavigationList, position is held as text here, and featureId is a primitive int that
     * reads 0 when never set.
     */
    public class DashboardList {

        @SerializedName("featureId")
        public int featureId;

        @SerializedName("position")
        public String position;

    }

    public class NavigationList {

        @SerializedName("position")
        public Integer position;

        @SerializedName("featureId")
        public Integer featureId;

    }

    /**
     * latitude and longitude are boxed Doubles, so an entry without coordinates leaves them null
     * rather than 0.
     */
    public class ContactDetails {

        @SerializedName("title")
        public String title;

        @SerializedName("address")
        public String address;

        @SerializedName("latitude")
        public Double latitude;

        @SerializedName("longitude")
        public Double longitude;

        @SerializedName("email")
        public String email;

        @SerializedName("phoneNumber")
        public String phoneNumber;

    }

    public class GeneralConfig {
        @SerializedName("companyLogo")
        public String companyLogo;

        @SerializedName("companyName")
        public String companyName;

        @SerializedName("companyURL")
        public String companyURL;

        @SerializedName("email")
        public String email;

        @SerializedName("password")
        public String password;
    }
}

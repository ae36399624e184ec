/*
 * Shows the app's configured contact entries in a RecyclerView and lets the user share the
 * feature's URL by email, Twitter, LinkedIn, Google Plus or Facebook. onCreateView takes
 * sharingURL from the first data element of the Features argument and copies the contacts from the
 * global config. It shows the empty-state text when there are no contacts and otherwise attaches a
 * ContactUsAdapter. Each share override sends that URL with the contact_us_title string. Twitter
 * and LinkedIn first open a dialog, and posting is handed to helpers obtained from or given to
 * MainActivity, which onCreateView and both dialogs cast the host activity to.
 */
package com.tortenix.socialapp.contactus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.activity.SocialSharingActivity;
import com.tortenix.socialapp.utils.BaseFragment;
import com.tortenix.socialapp.utils.ConfigModel;
import com.tortenix.socialapp.utils.Features;
import com.tortenix.socialapp.utils.GenericConstants;

import java.util.ArrayList;

import org.tortenix.socialapp.utils.FacebookUtils;
import org.tortenix.socialapp.utils.LinkedInPostUtils;
import org.tortenix.socialapp.utils.twitter.TwitterPostUtils;

/**
 *
 * Contact us Fragment to display Contact us details
 */
public class ContactUsFragment extends BaseFragment {

    // Logcat tag
    private static String TAG = ContactUsFragment.class.getSimpleName();
    /**
     * Empty until onCreateView reads the feature argument, and it stays empty when that argument
     * is null, so sharing then sends an empty link.
     */
    private String sharingURL = "";

    /**
     * Used to collect the Contact us details from the app config
     *
     * @return - The collection of ContactUs objects
     */
    public static ArrayList<ConfigModel.ContactDetails> getContactUsData() {

        // Builds a new list holding the same entry objects in config order, so a config with 3
        // contacts yields a new 3-element list. Callers can add to or remove from it without
        // changing config.contactDetails.
        ArrayList<ConfigModel.ContactDetails> contactUsData = new ArrayList<>();

        for (int i = 0; i < GenericConstants.config.contactDetails.size(); i++) {
            contactUsData.add(GenericConstants.config.contactDetails.get(i));

        }

        return contactUsData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).showFloatingActionButton();

        final View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);

        // Arguments must have been set on the fragment before this runs. Only data[0] is read, so
        // any further elements in data are ignored.
        Features feature = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);
        if (feature != null) {
            sharingURL = feature.data[0];
        }
        RecyclerView contactusListView = (RecyclerView) rootView.findViewById(R.id.contactus_recycler_view);
        contactusListView.setHasFixedSize(true);    //set the size for recycler view
        RecyclerView.LayoutManager contactusLayoutManager = new LinearLayoutManager(getActivity());
        contactusListView.setLayoutManager(contactusLayoutManager);

        TextView error_textView =  (TextView) rootView.findViewById(R.id.empty_textView);
        ArrayList<ConfigModel.ContactDetails> contactUsDataList = getContactUsData();
        // With zero contacts no adapter is attached, so the list stays blank and only the error
        // text is visible.
        if(contactUsDataList.size() == 0){
            error_textView.setVisibility(View.VISIBLE);
        }else{
            error_textView.setVisibility(View.GONE);
            RecyclerView.Adapter contactusAdapter = new ContactUsAdapter(getActivity(), contactUsDataList);
            contactusListView.setAdapter(contactusAdapter);
        }



        return rootView;
    }


    @Override
    public void shareviaEmail() {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The URL goes in the body and the title string in the subject. No recipient is set, so
        // the user enters one in the chosen mail app.
        emailIntent.putExtra(Intent.EXTRA_TEXT,sharingURL);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_us_title));
        emailIntent.setType("vnd.android.cursor.item/email");
        startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
    }

    @Override
    public void shareviaTwitter() {
       showingTwitterSharingDialogAlert();
    }

    @Override
    public void shareviaLinkedin() {
        showingLinkedInSharingDialogAlert();
    }

    @Override
    public void shareviaGooglePlus() {
        // Does nothing when the host activity is not a SocialSharingActivity.
        if (getActivity() instanceof SocialSharingActivity) {
            ((SocialSharingActivity) getActivity()).shareViaGooglePlus("text/plain", getString(R.string.contact_us_title), sharingURL);
        }
    }

    @Override
    public void shareviaFacebook() {
        FacebookUtils facebookUtils = new FacebookUtils(getActivity());
        facebookUtils.shareLinkOnWall(getString(R.string.contact_us_title), sharingURL, "", null);
    }

    public void showingLinkedInSharingDialogAlert() {
        AlertDialog.Builder linkedInAlertDialog = new AlertDialog.Builder(getActivity());

        linkedInAlertDialog.setTitle(R.string.linkedin_header);
        // Setting Dialog Message
        linkedInAlertDialog.setMessage(R.string.linkedin_message);

        // On Share, the dialog only constructs a LinkedInPostUtils with the title and URL and
        // hands it to MainActivity, making no further call here.
        linkedInAlertDialog.setPositiveButton(R.string.share_lbl, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity)getActivity()).setLinkedInPostUtils(new LinkedInPostUtils(getActivity(), null, getString(R.string.contact_us_title),
                        null, sharingURL, null));
            }
        });

        linkedInAlertDialog.setNegativeButton(R.string.cancel_lbl, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = linkedInAlertDialog.create();
        // getButton returns the buttons only once the dialog has been shown, so they are coloured
        // after show().
        alertDialog.show();
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    public void showingTwitterSharingDialogAlert() {
        AlertDialog.Builder twitterAlertDialog = new AlertDialog.Builder(getActivity());
        twitterAlertDialog.setTitle(R.string.twitter_header);

        // UserTwits alertLayoutView contains EditText box which we will show at the time of showing Dialog Alert.
       View dialog_layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null);

        // Starts at "140" and is rewritten on every text change by the watcher below.
        final TextView counter = (TextView) dialog_layoutView.findViewById(R.id.counter);
        // The URL is filled in after the watcher is attached, so the counter shows its length.
        counter.setText("140");
        final EditText tweetToBeShared = (EditText) dialog_layoutView.findViewById(R.id.tweetEditText);
        tweetToBeShared.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        tweetToBeShared.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable arg0) {
                // Shows the current length, so a 23-character URL reads "23 of 140". The counter
                // is updated whatever the length.
                counter.setText(arg0.length() + " of 140");
            }
        });
        tweetToBeShared.setText(sharingURL);

        twitterAlertDialog.setView(dialog_layoutView);
        tweetToBeShared.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        // on pressing tweet button
        twitterAlertDialog.setPositiveButton(R.string.tweet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The poster is fetched from MainActivity when Tweet is pressed, and the edited
                // text, not sharingURL itself, is what gets posted.
                TwitterPostUtils poster=(TwitterPostUtils)((MainActivity)getActivity()).getTwitterPoster();
                poster.updateTwitterStatus( tweetToBeShared.getText().toString());
            }
        });
        twitterAlertDialog.setNegativeButton(R.string.cancel_lbl, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Showing Alert Message
        final AlertDialog alertDialog = twitterAlertDialog.create();
        alertDialog.show();
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}

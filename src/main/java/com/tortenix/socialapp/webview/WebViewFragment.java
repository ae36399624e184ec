/*
 * Shows either a web page or an HTML snippet in a WebView, and shares the page now showing.
 * onCreateView builds and configures the WebView, and onStart picks the content from the fragment
 * arguments each time the fragment becomes visible. The pause, resume, save and restore callbacks
 * pass the lifecycle on to the WebView and its client. The share methods read webView.getUrl() and
 * getTitle() when they are called, so they share whatever page is showing at that moment. The
 * checks in onCreateView, onStart and the dialogs cast any host that is not MainActivity to
 * WebViewActivity, so the host must be one of the two.
 */
package com.tortenix.socialapp.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.activity.SocialSharingActivity;
import com.tortenix.socialapp.utils.AppWebViewClient;
import com.tortenix.socialapp.utils.BaseFragment;
import com.tortenix.socialapp.utils.Features;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.utils.NotificationUtils;
import com.tortenix.socialapp.utils.Utils;

import org.tortenix.socialapp.utils.FacebookUtils;
import org.tortenix.socialapp.utils.LinkedInPostUtils;
import org.tortenix.socialapp.utils.twitter.TwitterPostUtils;

/**
 * Fragment class which displays WebView
 *
 */
public class WebViewFragment extends BaseFragment {

  /**
   * Set in onCreateView and used by every other method here, so none of them can work before the
   * view is created.
   */
  private WebView webView;

  /**
   * Root of the inflated layout, where setEmptyView finds the empty-state text.
   */
  private View view;

  /**
   * A new client is built on each onCreateView, and onPause passes the pause on to it.
   */
  private AppWebViewClient webClient;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    view = inflater.inflate(R.layout.fragment_web_view, container, false);
    webView = (WebView) view.findViewById(R.id.webview);
    // Any host that is not MainActivity is cast to WebViewActivity, so any other host type throws
    // ClassCastException here.
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).showFloatingActionButton();
    } else {
      ((WebViewActivity) getActivity()).showFloatingActionButton();
    }
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDisplayZoomControls(false);

    // getArguments() must be set. A missing flag reads as false and gives the 100 percent scale.
    boolean isFromPresentation = getArguments().getBoolean(GenericConstants.INTENT_BOOLEAN);
    if (isFromPresentation) {
      // The initial scale is a percentage, so presentation content starts at 1.25 times its size.
      webView.setInitialScale(125);
    } else {
      webView.setInitialScale(100);
    }

    // Cached copies are used even when they have expired, and the network only when no cache entry
    // exists, so pages seen before can show again offline.
    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    // The on-screen zoom buttons are hidden above, so this leaves pinch zoom working without them.
    webSettings.setBuiltInZoomControls(true);
    webClient = new AppWebViewClient(getActivity());
    // The WebViewClient is attached on every start; a restored view also reloads its saved history
    // from the bundle.
    webView.setWebViewClient(webClient);
    if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    }
    return view;
  }

  /**
   * Sets view visibility based on parameter false if the view should be shown true if the view
   * should hide
   *
   * @param toBeVisible
   *            boolean value
   */
  private void setEmptyView(Boolean toBeVisible) {
    TextView emptyTextView = (TextView) view.findViewById(R.id.empty_textView);
    // true shows the empty message in place of the WebView, and false does the reverse. GONE means
    // the hidden view takes no layout space.
    if (toBeVisible) {
      emptyTextView.setVisibility(View.VISIBLE);
      webView.setVisibility(View.GONE);
    } else {
      emptyTextView.setVisibility(View.GONE);
      webView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Loading the URL on the webview based on parameter. If the parameter fetched is a URL, the
    // corresponding web page would be loaded.
    Features feature = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);
    String[] data;
    // A Features argument wins over the plain string-array argument, and only the first element of
    // either array is used.
    if (feature != null) {
      data = feature.data;
    } else {
      data = getArguments().getStringArray(GenericConstants.INTENT_DATA);
    }

    if (data != null && data.length > 0) {
      // The prefix test also accepts https. Any other text is treated as HTML.
      if (data[0].startsWith("http")) {
        // The network check is made only for URLs, since HTML content is passed in as a string.
        if (Utils.isNetworkAvailable(getActivity())) {
          setEmptyView(false);
          webView.loadUrl(data[0]);
        } else {
          NotificationUtils.showToast(getActivity(), R.string.no_network);
          setEmptyView(true);
        }
      } else {
        setEmptyView(false);
        String color = getString(R.color.colorPrimary);
        // If the resource string has the form #AARRGGBB, e.g. "#ff336699", substring(3) drops the
        // '#' and the two alpha digits, and the result is "#336699", a form CSS accepts.
        color = "#" + color.substring(3);
        // A missing title argument is joined in as the text "null".
        String titleData = "<h2 style='color:" + color + "'>" + getArguments().getString(GenericConstants.INTENT_LINKEDIN_TITLE) + "</h2>";
        // Non-URL data is treated as an HTML fragment shown under the title heading. It is handed
        // over as content, not as a data: URL, so a '#' (as in the heading's color) does not end
        // the page.
        webView.loadDataWithBaseURL(null, titleData + data[0], "text/html", "utf-8", null);
      }
    } else {
      // Null or empty data leaves only the empty view and a toast.
      NotificationUtils.showToast(getActivity(), R.string.no_data);
      setEmptyView(true);
    }
    // The host is asked to show the button again on every start, not only when the view is first
    // created.
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).showFloatingActionButton();
    } else {
      ((WebViewActivity) getActivity()).showFloatingActionButton();
    }
  }

  /**
   * Checks whether webview can go back
   *
   * @return boolean value
   */
  public boolean canGoBack() {
    // Lets the host decide whether a back press walks the WebView history or is handled by the
    // activity.
    return webView.canGoBack();
  }

  /**
   * Goes back to previous page displayed in web view
   */
  public void onBackPressed() {
    // Loading stops even when there is no history, so a back press with nothing to go back to only
    // halts a page in progress.
    webView.stopLoading();
    if (webView.canGoBack()) webView.goBack();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The client is paused before the WebView itself.
    webClient.onPause();
    // Pauses the WebView's own processing, such as animations; onResume below undoes this.
    webView.onPause();
    webView.stopLoading();
  }

  @Override
  public void onResume() {
    super.onResume();
    webView.onResume();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (savedInstanceState != null) webView.restoreState(savedInstanceState);
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // onViewCreated runs right after onCreateView returns, and onActivityCreated after that. Each
    // applies the same saved bundle to the WebView.
    if (savedInstanceState != null) webView.restoreState(savedInstanceState);
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // saveState writes the WebView's back and forward list into the bundle that the restoreState
    // calls read later.
    webView.saveState(outState);
  }

  @Override
  public void shareviaEmail() {
    // The body is the current URL and the subject is the current page title, both taken from the
    // page showing when sharing is picked.
    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, webView.getUrl());
    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, webView.getTitle());
    emailIntent.setType("vnd.android.cursor.item/email");
    // createChooser shows an app picker each time, titled with the given text.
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
    // Only a SocialSharingActivity host can share this way. With any other host nothing happens.
    if (getActivity() instanceof SocialSharingActivity) ((SocialSharingActivity) getActivity()).shareViaGooglePlus("text/plain", webView.getTitle(),
        webView.getUrl());
  }

  @Override
  public void shareviaFacebook() {
    // A new FacebookUtils is made for each share, with the title and URL of the page now showing.
    new FacebookUtils(getActivity()).shareLinkOnWall(webView.getTitle(), webView.getUrl(), "", null);
  }

  /**
   * Shows an alert dialog with share and cancel button
   */
  public void showingLinkedInSharingDialogAlert () {
    AlertDialog.Builder linkedInAlertDialog = new AlertDialog.Builder(getActivity());
    linkedInAlertDialog.setTitle(R.string.linkedin_header);
    linkedInAlertDialog.setMessage(R.string.linkedin_message);
    linkedInAlertDialog.setPositiveButton(R.string.share_lbl, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The LinkedInPostUtils constructor starts work at once: it shares if a token is stored,
        // and otherwise begins the login.
        LinkedInPostUtils linkedInPostUtils = new LinkedInPostUtils(getActivity(), null, webView.getTitle(), null, webView.getUrl(), null);
        // The instance is stored on the host, MainActivity or WebViewActivity, so it lives on
        // after this click handler returns.
        if (getActivity() instanceof MainActivity) {
          ((MainActivity) getActivity()).setLinkedInPostUtils(linkedInPostUtils);
        } else {
          ((WebViewActivity) getActivity()).setLinkedInPostUtils(linkedInPostUtils);
        }
      }
    });

    linkedInAlertDialog.setNegativeButton(R.string.cancel_lbl, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    // Buttons are recolored only after show(), because getButton returns null until the dialog has
    // been created and shown.
    AlertDialog alertDialog = linkedInAlertDialog.create();
    alertDialog.show();
    Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
  }

  /**
   * Shows an alert dialog with edit text, tweet and cancel button with character limitation
   */
  public void showingTwitterSharingDialogAlert () {
    AlertDialog.Builder twitterAlertDialog = new AlertDialog.Builder(getActivity());
    twitterAlertDialog.setTitle(R.string.twitter_header);
    // Inflated with no parent, since the dialog supplies the container through setView.
    View dialog_layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null);
    final TextView counter = (TextView) dialog_layoutView.findViewById(R.id.counter);
    // The URL is prefilled after the watcher is attached, so the counter shows its length.
    counter.setText("140");
    final EditText tweetToBeShared = (EditText) dialog_layoutView.findViewById(R.id.tweetEditText);
    tweetToBeShared.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    tweetToBeShared.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
        // Example: a prefilled URL of 23 characters shows "23 of 140".
        counter.setText(arg0.length() + " of 140");
      }
    });
    tweetToBeShared.setText(webView.getUrl());
    twitterAlertDialog.setView(dialog_layoutView);
    tweetToBeShared.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    twitterAlertDialog.setPositiveButton(R.string.tweet, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The host, MainActivity or WebViewActivity, supplies the poster object.
        TwitterPostUtils poster = getActivity() instanceof MainActivity
            ? (TwitterPostUtils) ((MainActivity) getActivity()).getTwitterPoster() : ((WebViewActivity) getActivity()).getTwitterPoster();
        // Posts the edited text, which may differ from the prefilled URL.
        poster.updateTwitterStatus(tweetToBeShared.getText().toString());
      }
    });

    twitterAlertDialog.setNegativeButton(R.string.cancel_lbl, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    AlertDialog alertDialog = twitterAlertDialog.create();
    alertDialog.show();
    Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
  }
}

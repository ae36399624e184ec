/*
 * Binds a list of tweets into RecyclerView rows and connects each row's reply, retweet and
 * favourite buttons to the poster object that the hosting MainActivity returns from
 * getTwitterPoster. The list given to the constructor is kept by reference, so the caller can
 * change it and call notifyDataSetChanged to redraw the rows. Each bind fills the cached views of
 * a MyViewHolder, turns the tweet's creation string into a relative age and asks ImageCacheUtils
 * for the profile picture. Reply opens a dialog prefilled with the author's handle, and its
 * positive button posts the typed text as a new status.
 */
package com.tortenix.socialapp.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.tortenix.socialapp.utils.imagecache.ImageCacheUtils;
import org.tortenix.socialapp.utils.twitter.Tweet;
import org.tortenix.socialapp.utils.twitter.TwitterPostUtils;
import org.tortenix.socialapp.utils.twitter.TwitterUser;

@SuppressWarnings("ALL")
public class TweetAdapter extends RecyclerView.Adapter<TweetAdapter.MyViewHolder> {
    private static final String TAG = TweetAdapter.class.getName();
    /**
     * One hour is 3,600,000 ms and one day is 86,400,000 ms; getDaysCount divides by these.
     */
    private static final long MILLIS_IN_A_HOUR = 60 * 60 * 1000;
    private static final long MILLIS_IN_A_DAY = MILLIS_IN_A_HOUR * 24;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list without copying it, so adapter and
     * caller share one list.
     */
    private List<Tweet> list = new ArrayList<>();

    /**
     * The context must be a MainActivity, because every button handler below casts it to one.
     */
    public TweetAdapter(Context context, List<Tweet> tweets) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = tweets;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        final View view = inflater.inflate(R.layout.list_item_twitter, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to getItemCount() - 1.
     */
    public Tweet getItem(int position) {
        return list.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The listeners are set again on every bind and capture this tweet and user, so a recycled
        // holder never acts on the tweet it showed before.
        final Tweet tweet = list.get(position);
        holder.tweetTextView.setText(tweet.getText());

        holder.time.setText(getDaysCount(tweet.getDateCreated()));

        final TwitterUser user = tweet.getUser();
        holder.screenNameTextView.setText("@" + user.getScreenName());
        holder.nameTextView.setText(user.getName());

        // The icon reflects the favourited flag at bind time and changes only when this row is
        // bound again.
        if (tweet.isFavorited()) {
            holder.favorite.setImageResource(R.drawable.favorite);
        } else {
            holder.favorite.setImageResource(R.drawable.un_favorite);
        }

        // R.drawable.default_optimus is passed with the URL as the default image for the avatar.
        ImageCacheUtils.requestImage(context, holder.userImageView,
                user.getProfileImageUrl(), R.drawable.default_optimus);

        holder.buttonReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingTwitterDialogAlert(user);
            }
        });
        holder.buttonRetweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking throws ClassCastException if the context is not a MainActivity.
                TwitterPostUtils poster = (TwitterPostUtils) ((MainActivity) context).getTwitterPoster();
                poster.reTweet(Long.valueOf(tweet.getId()));
            }
        });
        holder.buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterPostUtils poster = (TwitterPostUtils) ((MainActivity) context).getTwitterPoster();
                // The handler picks favourite or unfavourite from the tweet's current flag and
                // does not change that flag itself.
                if (!tweet.isFavorited()) {
                    poster.favouriteTweet(Long.valueOf(tweet.getId()));
                } else {
                    poster.unfavouriteTweet(Long.valueOf(tweet.getId()));
                }

            }
        });
    }

    /**
     * Parses the creation string in the English pattern "MMM dd, yyyy hh:mm:ss aa" and returns "N
     * days ago" or "N hours ago", or an empty string if parsing fails.
     */
    private String getDaysCount(String dateCreated) {
        final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.ENGLISH);
        try {
            final Date orgDate = sdf.parse(dateCreated);
            final Calendar orgDateCal = Calendar.getInstance();
            orgDateCal.setTime(orgDate);
            final Calendar curTime = Calendar.getInstance();
            String age;
            // If the tweet is more than 24 hours old, both times are moved to midnight so whole
            // calendar days are counted. Example: created at 23:00 and now 01:00 two calendar days
            // later gives 26 h > 24 h, then 48 h between the midnights, which reads "2 days ago".
            if (curTime.getTimeInMillis() - orgDateCal.getTimeInMillis() > MILLIS_IN_A_DAY) {
                orgDateCal.set(Calendar.HOUR_OF_DAY, 0);
                orgDateCal.set(Calendar.MINUTE, 0);
                orgDateCal.set(Calendar.SECOND, 0);

                curTime.set(Calendar.HOUR_OF_DAY, 0);
                curTime.set(Calendar.MINUTE, 0);
                curTime.set(Calendar.SECOND, 0);
                final int days = (int) ((curTime.getTimeInMillis() - orgDateCal.getTimeInMillis()) / MILLIS_IN_A_DAY);
                age = days + " " + (days > 1 ? "days" : "day") + " ago";
            } else {
                // Hours are rounded down: 90 minutes gives 1, which reads "1 hour ago", and under
                // an hour gives "0 hour ago", because only counts above 1 take the plural.
                final int hours = (int) ((curTime.getTimeInMillis() - orgDateCal.getTimeInMillis()) / MILLIS_IN_A_HOUR);
                age = hours + " " + (hours > 1 ? "hours" : "hour") + " ago";
            }
            return age;
        } catch (ParseException e) {
            Log.e(TAG, "getDaysCount", e);
        }
        // Reached only after a ParseException has been logged, so the row shows a blank time.
        return "";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Builds and shows the reply dialog. The context must also be a MainActivity here, because the
     * positive button casts it to one.
     */
    public void showingTwitterDialogAlert(final TwitterUser user) {
        final AlertDialog.Builder twitterAlertDialog = new AlertDialog.Builder(context);
        twitterAlertDialog.setTitle(R.string.twitter_header);

        final View dialog_layoutView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        final TextView counter = (TextView) dialog_layoutView.findViewById(R.id.counter);
        // Starts as "140" and becomes "n of 140" after the first edit, where n is the current text
        // length, not the characters left.
        counter.setText("140");

        final EditText tweetToBeShared = (EditText) dialog_layoutView.findViewById(R.id.tweetEditText);
        // The "@screenName " prefix is part of the text, so it counts in the length and is posted
        // with the reply.
        tweetToBeShared.setText("@" + user.getScreenName() + " ");
        tweetToBeShared.getBackground().setColorFilter(context.getResources()
                .getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        tweetToBeShared.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                counter.setText(editable.length() + " of 140");
            }
        });
        twitterAlertDialog.setView(dialog_layoutView);

        tweetToBeShared.getBackground()
                .setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        twitterAlertDialog.setPositiveButton(R.string.tweet,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final TwitterPostUtils poster = (TwitterPostUtils) ((MainActivity) context).getTwitterPoster();
                        // Posts the whole field text, prefix included, as a new status.
                        poster.updateTwitterStatus(tweetToBeShared.getText().toString());
                    }
                });
        twitterAlertDialog.setNegativeButton(R.string.cancel_lbl,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = twitterAlertDialog.create();
        // The buttons are fetched after show() because an AlertDialog creates its buttons only
        // once it has been created and shown.
        alertDialog.show();
        final Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Looks up the row's child views once per holder, so binds only set their values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tweetTextView;
        TextView screenNameTextView;
        TextView nameTextView;
        ImageView userImageView;
        TextView time;
        private ImageView favorite;
        ImageButton buttonReply;
        ImageButton buttonRetweet;
        ImageButton buttonFavourite;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.tweetTextView = (TextView) itemView.findViewById(R.id.tweet_text);
            this.screenNameTextView = (TextView) itemView.findViewById(R.id.textViewScreenName);
            this.nameTextView = (TextView) itemView.findViewById(R.id.textViewName);
            this.userImageView = (ImageView) itemView.findViewById(R.id.user_image);
            this.time = (TextView) itemView.findViewById(R.id.time);
            // Both favorite and buttonFavourite look up R.id.btn_favourite, so the icon set on
            // favorite appears on the same view that takes favourite clicks.
            this.favorite = (ImageView) itemView.findViewById(R.id.btn_favourite);
            this.buttonReply = (ImageButton) itemView.findViewById(R.id.btn_reply);
            this.buttonRetweet = (ImageButton) itemView.findViewById(R.id.btn_retweet);
            this.buttonFavourite = (ImageButton) itemView.findViewById(R.id.btn_favourite);

        }
    }

}

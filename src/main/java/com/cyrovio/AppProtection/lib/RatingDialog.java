/*
 * Dialog with a rating bar, created only through Builder. Builder collects the number of stars,
 * the starting rating, the colour and the listener, and build() hands the Builder itself to the
 * private constructor. onCreate reads those fields when the dialog is first created. The positive
 * button records that the user rated in shared preferences, passes the rating to the listener and
 * dismisses; the negative button only dismisses.
 */
package com.cyrovio.AppProtection.lib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.cyrovio.AppProtection.R;

/**
 * Asks the user to rate the app. Rating stores show_never in the "RatingDialog" preferences, so
 * the dialog is not offered again; either button dismisses it.
 */
public class RatingDialog extends AppCompatDialog {
    private final Builder builder;
    private RatingBar ratingBar;

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background replaces the default dialog frame, so only the layout
        // draws a background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_rating);
        ratingBar = findViewById(R.id.dialog_rating_bar);
        ratingBar.setNumStars(builder.stars);
        ratingBar.setRating(builder.rating);
        // builder.color is a colour resource id, resolved here into a colour value.
        ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), builder.color)));
        findViewById(R.id.dialog_rating_button_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_rating_button_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() saves in the background, so the click does not wait on disk.
                getContext().getSharedPreferences("RatingDialog", Context.MODE_PRIVATE).edit().putBoolean("show_never", true).apply();
                if (builder.listener != null)
                    builder.listener.onRating(String.valueOf(ratingBar.getRating()));
                dismiss();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private int stars = 5;
        /**
         * The rating starts at 0, so no stars are filled unless setRating is called.
         */
        private float rating;
        /**
         * This holds a resource id, not a colour value.
         */
        private int color = R.color.yellow;
        private OnRatingListener listener;

        public interface OnRatingListener {
            public void onRating(String rating);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStars(int stars) {
            this.stars = stars;
            return this;
        }

        public Builder setRating(float rating) {
            this.rating = rating;
            return this;
        }

        /**
         * @param color colour resource of the stars
         */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setListener(OnRatingListener listener) {
            this.listener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}

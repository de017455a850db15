package com.stepstone.apprating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.stepstone.apprating.listener.RatingDialogListener;

/**
 * Replacement for android-material-app-rating (com.stepstone, not served by any registry), written
 * from the app's calls: a dialog with a title, a description and a row of stars. The chosen rating
 * goes to the target fragment if it is a RatingDialogListener, else to the activity.
 */
public class AppRatingDialog {

    private final FragmentManager fragmentManager;
    private final Bundle args;
    private Fragment targetFragment;
    private int requestCode;

    private AppRatingDialog(FragmentManager fragmentManager, Bundle args) {
        this.fragmentManager = fragmentManager;
        this.args = args;
    }

    public AppRatingDialog setTargetFragment(Fragment fragment, int requestCode) {
        this.targetFragment = fragment;
        this.requestCode = requestCode;
        return this;
    }

    public void show() {
        AppRatingDialogFragment dialog = new AppRatingDialogFragment();
        dialog.setArguments(args);
        if (targetFragment != null)
            dialog.setTargetFragment(targetFragment, requestCode);
        dialog.show(fragmentManager, "AppRatingDialog");
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder() {
            args.putInt("stars", 5);
            args.putBoolean("cancelable", true);
        }

        public Builder setPositiveButtonText(int res) {
            args.putInt("positive", res);
            return this;
        }

        public Builder setTitle(int res) {
            args.putInt("title", res);
            return this;
        }

        public Builder setDescription(int res) {
            args.putInt("description", res);
            return this;
        }

        public Builder setStarColor(int colorRes) {
            args.putInt("starColor", colorRes);
            return this;
        }

        public Builder setNumberOfStars(int count) {
            args.putInt("stars", count);
            return this;
        }

        public Builder setDefaultRating(int rating) {
            args.putInt("rating", rating);
            return this;
        }

        /**
         * This colour and the title colour are stored but never read by the dialog, so both texts
         * keep their default colour, unlike the library, which applies them.
         */
        public Builder setNoteDescriptionTextColor(int colorRes) {
            args.putInt("noteColor", colorRes);
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            args.putInt("titleColor", colorRes);
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            args.putBoolean("comment", enabled);
            return this;
        }

        public Builder setDescriptionTextColor(int colorRes) {
            args.putInt("descriptionColor", colorRes);
            return this;
        }

        public Builder setWindowAnimation(int styleRes) {
            args.putInt("animation", styleRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            args.putBoolean("cancelable", cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            args.putBoolean("cancelOutside", cancel);
            return this;
        }

        public AppRatingDialog create(FragmentManager fragmentManager) {
            return new AppRatingDialog(fragmentManager, args);
        }
    }

    public static class AppRatingDialogFragment extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle a = requireArguments();
            LinearLayout content = new LinearLayout(requireContext());
            content.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (20 * getResources().getDisplayMetrics().density);
            content.setPadding(pad, pad / 2, pad, 0);

            if (a.getInt("description") != 0) {
                TextView description = new TextView(requireContext());
                description.setText(a.getInt("description"));
                if (a.getInt("descriptionColor") != 0)
                    description.setTextColor(ContextCompat.getColor(requireContext(), a.getInt("descriptionColor")));
                content.addView(description);
            }
            RatingBar stars = new RatingBar(requireContext());
            stars.setNumStars(a.getInt("stars"));
            stars.setStepSize(1f);
            stars.setRating(a.getInt("rating"));
            if (a.getInt("starColor") != 0)
                stars.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), a.getInt("starColor"))));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            content.addView(stars, lp);
            EditText comment = null;
            if (a.getBoolean("comment")) {
                comment = new EditText(requireContext());
                content.addView(comment);
            }
            final EditText commentInput = comment;

            // Only a positive button is built, so onNegativeButtonClicked and
            // onNeutralButtonClicked are never called here, unlike the library, which offers
            // negative and neutral buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(content);
            if (a.getInt("title") != 0)
                builder.setTitle(a.getInt("title"));
            builder.setPositiveButton(a.getInt("positive") != 0 ? getString(a.getInt("positive")) : getString(android.R.string.ok),
                    (d, which) -> {
                        RatingDialogListener listener = listener();
                        if (listener != null)
                            listener.onPositiveButtonClicked((int) stars.getRating(),
                                    commentInput != null ? commentInput.getText().toString() : "");
                    });
            setCancelable(a.getBoolean("cancelable"));
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(a.getBoolean("cancelOutside"));
            if (a.getInt("animation") != 0 && dialog.getWindow() != null)
                dialog.getWindow().setWindowAnimations(a.getInt("animation"));
            return dialog;
        }

        private RatingDialogListener listener() {
            Fragment target = getTargetFragment();
            if (target instanceof RatingDialogListener)
                return (RatingDialogListener) target;
            if (getActivity() instanceof RatingDialogListener)
                return (RatingDialogListener) getActivity();
            return null;
        }
    }
}

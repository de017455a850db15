/*
 * Adapts the sound control view for a bell timer. Favorites are off, settings are on, the progress
 * bar is disabled, and buffer and track callbacks do nothing. The time label counts down the
 * remaining time. The title shows how many bells remain, using a plural form picked from a string
 * array, until hideBellCountTitle() hides it.
 */
package co.lorretia.mind.views.player;

import android.content.Context;
import android.util.AttributeSet;

import co.lorretia.mind.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public class PlayerBellControlView extends PlayerSoundControlView {

    public PlayerBellControlView(Context context) {
        super(context);
    }

    public PlayerBellControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerBellControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isFavoriteEnabled() {
        return false;
    }

    @Override
    protected boolean isSettingEnabled() {
        return true;
    }

    @Override
    protected void iniUI() {
        super.iniUI();
        // Runs after the inherited setup, then disables the progress bar so the user cannot drag
        // it.
        progressBar.setEnabled(false);

    }

    public void hideBellCountTitle() {
        tvTitle.setVisibility(GONE);
    }

    public void setBellCount(int count) {
        // A hidden title is never rewritten, so after hideBellCountTitle() any later count is
        // dropped.
        if (tvTitle.getVisibility() == GONE) {
            return;
        }
        // Zero uses a separate string resource instead of one of the three plural forms.
        if (count == 0) {
            tvTitle.setText(R.string.no_bells_remaining);
        } else {
            tvTitle.setText(getBellCountTitle(count));
        }

    }

    /**
     * Picks a plural form by the last digit: index 0 for 1, 21, 31; index 2 for 2–4 and 22–24;
     * index 1 for 5–9, 20, 25 and every number whose last two digits are 10–19.
     */
    private String getBellCountTitle(int count) {
        String[] titleBellRemainingCount = getResources().getStringArray(R.array.bell_remaining_count);
        String countStr = String.valueOf(count);
        String result;

        // Traced examples: 3 takes the one-digit path to index 2; 112 has '1' in the tens place,
        // so index 1; 22 has tens digit 2 and ends in 2, so index 2; 41 ends in 1, so index 0.
        if (countStr.length() == 1) {
            if (countStr.equals("1")) {
                result = titleBellRemainingCount[0];
            } else if (countStr.equals("2") || countStr.equals("3") || countStr.equals("4")) {
                result = titleBellRemainingCount[2];
            } else {
                result = titleBellRemainingCount[1];
            }
        } else {
            if (countStr.charAt(countStr.length() - 2) == '1') {
                result = titleBellRemainingCount[1];
            } else if (countStr.endsWith("1")) {
                result = titleBellRemainingCount[0];
            } else if (countStr.endsWith("2") || countStr.endsWith("3") || countStr.endsWith("4")) {
                result = titleBellRemainingCount[2];
            } else {
                result = titleBellRemainingCount[1];
            }
        }
        // The chosen array entry is used as a format pattern and filled with count.
        return String.format(result, count);
    }

    @Override
    protected void renderTime(long length, long pos) {
        long minutes;
        long hours;
        long seconds;
        // The remaining span is divided by 1000 and treated as whole seconds from here on. For
        // example, length - pos = 3,725,000 gives 3725.
        long millis = (length - pos) / 1000;
        hours = TimeUnit.SECONDS.toHours(millis);
        // Minutes and seconds are remainders. For 3725 seconds, 62 total minutes minus 60 gives 2,
        // and 3725 minus 62 * 60 = 3720 leaves 5 seconds.
        minutes = TimeUnit.SECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(millis));
        seconds = TimeUnit.SECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(millis));

        // The hours field is printed only when it is non-zero. 3725 seconds shows 01 : 02 : 05,
        // while 125 seconds shows 02 : 05.
        if (hours != 0) {
            tvTime.setText(String.format(Locale.getDefault(), "%02d : %02d : %02d", hours, minutes, seconds));
        } else {
            tvTime.setText(String.format(Locale.getDefault(), "%02d : %02d", minutes, seconds));
        }

    }

    /**
     * Buffer progress and track changes are ignored by this view.
     */
    @Override
    public void onChangeAudioBufferProgress(int progress) {

    }

    @Override
    public void onSetTrack(ISoundContent track) {

    }
}

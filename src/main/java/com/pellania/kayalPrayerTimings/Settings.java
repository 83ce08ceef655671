/*
 * Screen for prayer-time settings: a day offset stepped between -2 and 2 and saved on OK, a choice
 * of athaan sound with a preview player, a sunrise alarm-sound toggle, and a time picker that
 * stores a sunrise time. onClick reads the displayed offset first and then dispatches on the
 * tapped view. The athaan player is shared by the click handler, the selection dialog, the
 * completion listener and onDestroy, and each of them stops or releases it so only one preview
 * plays. The lifecycle methods keep PrayerUtils.inForeground in step with whether this screen is
 * visible.
 */
package com.pellania.kayalPrayerTimings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import app.prayer.PreferenceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Settings extends AppCompatActivity implements View.OnClickListener{

    private AdView adView;
    ImageView speakerIcon,alarmSoundIcon,backIcon;
    Button increaseButton,decreaseButton,okButton;
    TextView previousValueText,currentValueText,nextValueText;
    String selectedValue;
    /**
     * Increase and decrease are allowed only inside these bounds, so starting from 0 the shown
     * value stays within -2..2. A stored value outside the range is shown as it is and can only
     * step back toward the range.
     */
    int minOffset=-2;
    int maxOffset=2;

    long sunriseMillis;
    Calendar calendar;
    private int sunriseHour,sunriseMinute,year, dayOfMonth,monthOfYear;
    String selectedAthaan = "";
    Button selectAthaanButton;
    Dialog athaanDialog;
    List<String> athaanNames = new ArrayList<String>();
    /**
     * Drawable names resolved at run time with getIdentifier against this package.
     */
    String speakerOnResource = "@drawable/speaker_on";
    String speakerOffResource = "@drawable/speaker_off";
    MediaPlayer athaanPlayer;
    /**
     * Used by the time picker from onCreateDialog; it pads both parts, so 7 and 5 become "07:05",
     * and stores the result as "sunrise" under "settings".
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    sunriseHour = hourOfDay;
                    sunriseMinute = minute;
                    sunriseTimeButton.setText(new StringBuilder().append(formatTwoDigits(sunriseHour)).append(":").append(formatTwoDigits(sunriseMinute)));
                    String sunrise = formatTwoDigits(sunriseHour) + ":" + formatTwoDigits(sunriseMinute);
                    PreferenceHelper.putStringPref(Settings.this, "settings", "sunrise", sunrise);
                }
            };

    private Button sunriseTimeButton;
    public Settings() {
        // Replaced on every click by the value currently shown.
        selectedValue = "-1";
        calendar =  Calendar.getInstance();
    }

    public void loadSavedSunrise(){
        PreferenceHelper.getStringPref(Settings.this, "settings", "sunrise");
    }

    @Override
    public void onBackPressed() {
        // The player is only stopped here; onDestroy releases it.
        if(athaanPlayer != null && athaanPlayer.isPlaying()){
            athaanPlayer.stop();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int intSelectedVal =0;
        // Parsing assumes the middle text holds a plain integer, which onCreate and the step
        // handlers always write.
        selectedValue = String.valueOf(currentValueText.getText());
        intSelectedVal = Integer.parseInt(selectedValue);
        if(v==backIcon ) {
            if(athaanPlayer != null && athaanPlayer.isPlaying()){
                athaanPlayer.stop();
            }
            finish();
        }
            // Example: shown 1 becomes 2, with 1 and 3 beside it; at 2 the guard blocks the step.
            if (v == increaseButton && intSelectedVal < maxOffset) {
                intSelectedVal = intSelectedVal + 1;
                previousValueText.setText(String.valueOf(intSelectedVal-1));
                currentValueText.setText(String.valueOf(intSelectedVal));
                nextValueText.setText(String.valueOf(intSelectedVal+1));

            }
            if (v == decreaseButton && intSelectedVal > minOffset) {
                intSelectedVal = intSelectedVal - 1;
                previousValueText.setText(String.valueOf(intSelectedVal-1));
                currentValueText.setText(String.valueOf(intSelectedVal));
                nextValueText.setText(String.valueOf(intSelectedVal+1));
            }

            if (v == okButton) {
                // selectedValue was read at the top of this click, so OK saves exactly the number
                // on screen.
                PreferenceHelper.putIntPref(Settings.this, "currentMonth", "adjustVal", Integer.parseInt(selectedValue.trim()));
                finish();
            }

            if (v == selectAthaanButton) {
                showAthaanDialog();
            }

        if (v == speakerIcon) {
            // A tap while playing stops the preview and shows the play icon; otherwise a new
            // preview starts.
            if(athaanPlayer != null && athaanPlayer.isPlaying()){
                int playIconId = getResources().getIdentifier("@drawable/ic_play", null, getPackageName());
                speakerIcon.setImageDrawable(getResources().getDrawable(playIconId));
                athaanPlayer.stop();
            }
            else {
                if (athaanPlayer != null) {
                    // The old player is released before a new one is created, so a stopped player
                    // does not keep its resources.
                    athaanPlayer.release();
                }
                athaanPlayer = null;
                playAthaan(selectAthaanButton.getText().toString());
            }
        }

        if (v == alarmSoundIcon) {

            // The stored flag is flipped and the icon set to match the new state.
            if(PreferenceHelper.getBooleanPref(this,"alarmsound","sunrise")){

                int speaker_off_id = getResources().getIdentifier(speakerOffResource, null, getPackageName());
                alarmSoundIcon.setImageDrawable(getResources().getDrawable(speaker_off_id));
                PreferenceHelper.putBooleanPref(this,"alarmsound","sunrise",false);

            }else
                {
                int speaker_on_id = getResources().getIdentifier(speakerOnResource, null, getPackageName());
                alarmSoundIcon.setImageDrawable(getResources().getDrawable(speaker_on_id));
                PreferenceHelper.putBooleanPref(this,"alarmsound","sunrise",true);
               }
            }

        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.numpicker);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The application object is cast to PayerTimes, which shows an interstitial when the
        // screen opens.
        PayerTimes app = (PayerTimes) getApplicationContext();
        app.showInterstitial(Settings.this);

        adView = findViewById(R.id.adView);
        AdManager.loadBannerAd(adView);

        // Without a saved offset the picker starts at 0.
        int currentVal = PreferenceHelper.hasPref(Settings.this, "currentMonth", "adjustVal") ? PreferenceHelper.getIntPref(Settings.this, "currentMonth", "adjustVal") : 0;
        Bundle extras= getIntent().getExtras();
        // When the sunrise extra is present, "dateNextview" must also be present, since its value
        // is read without a check; the time is "H:M" and the date is day/month/year with a 1-based
        // month.
        if (extras != null && extras.containsKey("sunrisecurrentview")) {
            String sunrisecurrentview = extras.get("sunrisecurrentview").toString();
            sunrisecurrentview = sunrisecurrentview.trim();
            String[] sunrise = sunrisecurrentview.split(":");
            sunriseHour = Integer.parseInt(sunrise[0]);
            sunriseMinute = Integer.parseInt(sunrise[1]);

            String dateNextview = extras.get("dateNextview").toString();
            dateNextview = dateNextview.trim();
            String[] date = dateNextview.split("/");

            dayOfMonth = Integer.parseInt(date[0]);
            monthOfYear = Integer.parseInt(date[1]);
            year =  Integer.parseInt(date[2]);

        }else {
            sunriseHour = calendar.get(Calendar.HOUR_OF_DAY);
            sunriseMinute = calendar.get(Calendar.MINUTE);

            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, so one is added to match the 1-based month from the
            // extras; both paths then subtract one for PrayerUtils.
            monthOfYear = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
        }
        sunriseMillis = PrayerUtils.toAlarmMillis(Integer.valueOf(dayOfMonth), Integer.valueOf(monthOfYear) - 1, Integer.valueOf(year), Integer.valueOf(sunriseHour), Integer.valueOf(sunriseMinute), 0);
        PrayerUtils.toMillis(Integer.valueOf(dayOfMonth), Integer.valueOf(monthOfYear) - 1, Integer.valueOf(year), Integer.valueOf(sunriseHour), Integer.valueOf(sunriseMinute), 0);
        // Hour and minute are read back from the calendar so the time picker opens at the time
        // derived by toAlarmMillis.
        calendar.setTimeInMillis(sunriseMillis);
        sunriseHour = calendar.get(Calendar.HOUR_OF_DAY);
        sunriseMinute = calendar.get(Calendar.MINUTE);
        speakerIcon = (ImageView) findViewById(R.id.speaker);
        increaseButton = (Button) findViewById(R.id.button1);
        decreaseButton = (Button) findViewById(R.id.button2);
        okButton = (Button) findViewById(R.id.okbutton);
        previousValueText = (TextView) findViewById(R.id.textView1);
        currentValueText = (TextView) findViewById(R.id.textView2);
        nextValueText = (TextView) findViewById(R.id.textView3);

        // The three texts show the offset with its neighbours, e.g. 0 shows -1, 0, 1.
        previousValueText.setText(String.valueOf(currentVal-1));
        currentValueText.setText(String.valueOf(currentVal));
        nextValueText.setText(String.valueOf(currentVal+1));
        selectAthaanButton = (Button) findViewById(R.id.selectbt);
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        selectAthaanButton.setOnClickListener(this);
        speakerIcon.setOnClickListener(this);
        alarmSoundIcon = (ImageView) findViewById(R.id.sunriseSound);
        // The initial icon reflects the stored alarm-sound flag.
        alarmSoundIcon.setImageResource(PreferenceHelper.getBooleanPref(this, "alarmsound", "sunrise") ? R.drawable.speaker_on : R.drawable.speaker_off);
        alarmSoundIcon.setOnClickListener(this);

        defaultBgv();

        loadSavedSunrise();

        athaanNames = getAthaanList();
        selectedAthaan = PreferenceHelper.getStringPref(this, "settings", "athaanType");
        // When the stored type is empty, the first list entry is shown and saved as the default.
        if (selectedAthaan.equals("")) {
            selectAthaanButton.setText(athaanNames.get(0));
            selectedAthaan = athaanNames.get(0);
            PreferenceHelper.putStringPref(this, "settings", "athaanType", athaanNames.get(0));
        }
        else {
            selectAthaanButton.setText(selectedAthaan);
        }

    }

    private void showAthaanDialog(){

        // A new dialog is built on each call, so the list always comes from athaanNames.
        athaanDialog = new Dialog(this);
        athaanDialog.setTitle("Select Notification Type");
        athaanDialog.setContentView(R.layout.select);
        athaanDialog.setCanceledOnTouchOutside(false);

        final ListView athaanList = (ListView) athaanDialog.findViewById(R.id.athaanlist);

        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.layout_athaanlist,
                athaanNames);

        athaanList.setAdapter(adapter);


        Button backButton = (Button) athaanDialog.findViewById(R.id.backathaan);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                athaanDialog.dismiss();
            }
        });

        athaanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an entry updates the button text and the saved type, and stops and
                // releases a preview that is still playing.
                Object o = athaanList.getItemAtPosition(position);
                String athaanName = o.toString();

                selectAthaanButton.setText(athaanName);
                if(athaanPlayer != null && athaanPlayer.isPlaying()){
                    athaanPlayer.stop();
                    athaanPlayer.release();
                    athaanPlayer = null;
                }
                PreferenceHelper.putStringPref(Settings.this, "settings", "athaanType", athaanName);
                athaanDialog.dismiss();


            }
        });

        athaanDialog.show();

    }

    /**
     * These names must match the strings in playAthaan exactly, or the preview plays nothing.
     */
    private ArrayList<String> getAthaanList() {
        ArrayList<String> athaans = new ArrayList<String>();
        athaans.add("Haram Shareef");
        athaans.add("Reciter One");
        athaans.add("Reciter Two");
        athaans.add("Reciter Three");
        athaans.add("Thakbeer");
        athaans.add("Alert Sound");
        return athaans;
    }

    /**
     * Pads one-digit values, e.g. 7 gives "07" and 12 gives "12".
     */
    private static String formatTwoDigits(int number) {
        if (number >= 10)
            return String.valueOf(number);
        else
            return "0" + String.valueOf(number);
    }

    /**
     * Maps a display name to a raw sound. A name not listed here leaves athaanPlayer as it was, and
     * with no player nothing changes. The icon switches to stop before playback starts.
     */
    private void playAthaan(String athaan) {
        int soundId=0;
        if (athaan.equals("Thakbeer")) {
            soundId = R.raw.thakbeer;
            athaanPlayer = MediaPlayer.create(Settings.this, soundId);
        } else if (athaan.equals("Haram Shareef")) {
            soundId = R.raw.adhan;
            athaanPlayer = MediaPlayer.create(Settings.this, soundId);

        }else if (athaan.equals("Alert Sound")) {
            soundId = R.raw.notification;
            athaanPlayer = MediaPlayer.create(Settings.this, soundId);
        }else if (athaan.equals("Reciter One")) {
            soundId = R.raw.thawheed;
            athaanPlayer = MediaPlayer.create(Settings.this, soundId);
        }else if (athaan.equals("Reciter Three")) {
            soundId = R.raw.hasan;
            athaanPlayer = MediaPlayer.create(Settings.this, soundId);
        }else if (athaan.equals("Reciter Two")) {
            soundId = R.raw.ahmed_salih;
            athaanPlayer = MediaPlayer.create(Settings.this, soundId);
        }

        // An unknown name, or a sound that cannot be opened, leaves nothing to play.
        if (athaanPlayer == null) {
            return;
        }
        int stop_ic_id = getResources().getIdentifier("@drawable/ic_stop", null, getPackageName());
        speakerIcon.setImageDrawable(getResources().getDrawable(stop_ic_id));
        if(athaanPlayer != null) {
            athaanPlayer.start();
        }
        // On completion the player is released and cleared, and the icon returns to play, so the
        // next tap creates a new player.
        athaanPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                athaanPlayer = null;
                int playIconId = getResources().getIdentifier("@drawable/ic_play", null, getPackageName());
                speakerIcon.setImageDrawable(getResources().getDrawable(playIconId));

            }
        });
    }

    private void defaultBgv() {
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing Salah_timings forward and closes any activities
     * above it.
     */
    private void returnToSalahTimings() {
        finish();
        Intent intent = new Intent(Settings.this, Salah_timings.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnToSalahTimings();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                return new TimePickerDialog(this,
                        timeSetListener, sunriseHour,sunriseMinute, false);
        }
        return null;
    }

    /**
     * A preview still playing when the screen closes is stopped and released with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (athaanPlayer != null) {
            athaanPlayer.release();
            athaanPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shared flag that goes false on pause and true on resume or restart.
        PrayerUtils.inForeground = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PrayerUtils.inForeground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrayerUtils.inForeground = true;
    }
}

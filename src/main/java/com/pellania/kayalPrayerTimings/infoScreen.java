/*
 * Info screen activity. It shows the info layout with an interstitial and a banner ad, sends the
 * home icon, toolbar up button and back key to Salah_timings, and sends the policy button to
 * WebViewActivity. Its lifecycle callbacks keep PrayerUtils.inForeground true while the screen is
 * resumed and false once it pauses.
 */
package com.pellania.kayalPrayerTimings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

public class infoScreen extends AppCompatActivity implements View.OnClickListener  {
   ImageView  homeIcon;
    Button policyButton;

     private AdView adView;

      @Override
  protected     void onCreate(Bundle savedInstanceState) {

          super.onCreate(savedInstanceState);
          setContentView(R.layout.info);

          Toolbar toolbar  = (Toolbar) findViewById(R.id.toolbar);

          // action bar display options
          if (getSupportActionBar() != null) {
              getSupportActionBar().setDisplayHomeAsUpEnabled(true);
              getSupportActionBar().setDisplayShowHomeEnabled(true);

          }

          ((PayerTimes) getApplicationContext()).showInterstitial(this);

          homeIcon = findViewById(R.id.homeicon);
          policyButton = findViewById(R.id.policy_Button);

          homeIcon.setOnClickListener(this);
          policyButton.setOnClickListener(this);

          adView = findViewById(R.id.adView);
          AdManager.loadBannerAd(adView);
      }

    @Override
    protected void onResume() {
        super.onResume();
        PrayerUtils.inForeground = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PrayerUtils.inForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrayerUtils.inForeground = false;
    }

    @Override
      public boolean onOptionsItemSelected(MenuItem item) {

          // Only the up button is handled. The superclass still receives every item afterwards.
          switch (item.getItemId()){

              case android.R.id.home:
                  openSalahTimings();
                  break;

          }


          return super.onOptionsItemSelected(item);
      }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply pops this screen. It always goes through
        // openSalahTimings.
        openSalahTimings();
    }

    private void openSalahTimings() {
        // finish comes first, so this screen leaves the stack while the intent brings
        // Salah_timings to the top.
        finish();
        Intent intent = new Intent(this, Salah_timings.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing Salah_timings
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
          // Unlike openSalahTimings, this doesn't call finish. This screen closes only if
          // CLEAR_TOP finds Salah_timings below it.
          if(view==homeIcon){
              Intent intent = new Intent(this, Salah_timings.class);
              // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing Salah_timings
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
          }
          else if(view==policyButton){
              openWebView();
          }
    }

    /**
     * Opens the policy page in WebViewActivity.
     */
    private void openWebView(){
        Intent intent=new Intent(this, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

/*
 * Shows a privacy-policy web page inside a WebView with JavaScript and automatic image loading
 * enabled. Opening the screen shows an interstitial ad through the application object. Both the
 * back key and the toolbar Up item finish this screen and return to Salah_timings with CLEAR_TOP,
 * so an existing instance of that screen is reused. The pause, restart and resume handlers keep
 * PrayerUtils.inForeground in step with whether this screen is visible.
 */
package com.pellania.kayalPrayerTimings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    
    private void returnToSalahTimings() {
        // Finishing first removes this screen from the stack, so the Salah_timings screen is not
        // left with this page above it.
        finish();
        Intent intent = new Intent(WebViewActivity.this, Salah_timings.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
       // Back does not go through the default stack; it returns to Salah_timings in the same way
       // as Up.
       returnToSalahTimings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_load_url);

        PayerTimes app = (PayerTimes) getApplicationContext();
        app.showInterstitial(WebViewActivity.this);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        webView =  findViewById(R.id.webView);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is enabled for the loaded page to run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://app-publisher.example/pages/Privacy-Policy.html");


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnToSalahTimings();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again on restart or resume, as in the other screens.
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

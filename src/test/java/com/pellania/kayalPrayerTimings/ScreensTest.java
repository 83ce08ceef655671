/*
 * Covers the screens reached from the main page. Settings holds the Hijri adjustment, the athaan
 * choice with its preview player, and the sunrise switch. infoScreen and WebViewActivity show the
 * policy page. Every screen opening advances the interstitial counter. Also checks
 * PreferenceHelper's answers for missing keys and a few bundled library classes. Settings is
 * opened the way the main screen opens it, so it gets the extras Salah_timings sends.
 */
package com.pellania.kayalPrayerTimings;

import static com.pellania.kayalPrayerTimings.TestTimes.launchMain;
import static com.pellania.kayalPrayerTimings.TestTimes.page;
import static com.pellania.kayalPrayerTimings.TestTimes.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import app.prayer.PreferenceHelper;

import com.google.firebase.u.b_2;
import com.google.firebase.v.f_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Settings openSettings() {
        Salah_timings main = launchMain();
        main.findViewById(R.id.settingsicon).performClick();
        return Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String values(Settings settings) {
        View screen = settings.getWindow().getDecorView();
        // Three labels: the adjustment one below, the current value, and the one above.
        return text(screen, R.id.textView1) + " " + text(screen, R.id.textView2) + " " + text(screen, R.id.textView3);
    }

    private static void press(Settings settings, int id, int times) {
        for (int i = 0; i < times; i++) {
            settings.findViewById(id).performClick();
        }
    }

    @Test
    public void hijriAdjustmentStepsWithinItsBoundsAndTheSavedValueMovesThePages() throws Exception {
        TestTimes.setBefore("Asr", 60);
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Settings settings = openSettings();
        // With no stored adjustment the middle shows 0, even though getIntPref answers -1 for the
        // missing key.
        assertEquals("no stored adjustment is none", "-1 0 1", values(settings));
        // Five presses of button1 stop at 2, the upper cap on the middle value.
        press(settings, R.id.button1, 5);
        assertEquals("1 2 3", values(settings));
        // Six presses of button2 stop at -2, the lower cap.
        press(settings, R.id.button2, 6);
        assertEquals("-3 -2 -1", values(settings));
        // From -2, three presses reach 1, which is the value OK saves.
        press(settings, R.id.button1, 3);
        settings.findViewById(R.id.okbutton).performClick();
        assertEquals(1, PreferenceHelper.getIntPref(app, "currentMonth", "adjustVal"));
        assertTrue(settings.isFinishing());
        String expected = Salah_timings.formatHijriDate(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), 1);
        // The relaunched main screen shows the Hijri date one day on, without the ".0".
        assertEquals(expected.replaceAll("\\.0+$", ""), text(page(launchMain(), 0), R.id.id_hijri));
    }

    @Test
    public void athaanPickIsSavedAndShownAndTheSpeakerPlaysAndStopsIt() {
        // Every source is reported as 3 seconds long with no preparation delay. ShadowMediaPlayer
        // needs this information before it can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Settings settings = openSettings();
        assertEquals("Thakbeer", settings.selectAthaanButton.getText().toString());
        settings.selectAthaanButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.athaanlist);
        // Six athaan choices; position 2 is "Reciter Two".
        assertEquals(6, list.getAdapter().getCount());
        // Clicks position 2 with no view. Picking saves the choice, relabels the button and closes
        // the dialog.
        list.performItemClick(null, 2, 2);
        assertEquals("Reciter Two", PreferenceHelper.getStringPref(app, "settings", "athaanType"));
        assertEquals("Reciter Two", settings.selectAthaanButton.getText().toString());
        assertFalse(dialog.isShowing());

        ImageView speaker = settings.findViewById(R.id.speaker);
        // The speaker toggles: playing shows ic_stop, and stopping shows ic_play.
        speaker.performClick();
        assertTrue(settings.athaanPlayer.isPlaying());
        assertEquals(R.drawable.ic_stop, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        speaker.performClick();
        assertFalse(settings.athaanPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        // a stopped preview, one played again and one replaced by a pick are each released
        MediaPlayer stopped = settings.athaanPlayer;
        speaker.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        MediaPlayer playing = settings.athaanPlayer;
        settings.selectAthaanButton.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.athaanlist)).performItemClick(null, 0, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());

        ImageView sunrise = settings.findViewById(R.id.sunriseSound);
        // The sunrise sound starts off, and each tap flips both the preference and the icon.
        assertEquals(R.drawable.speaker_off, shadowOf(sunrise.getDrawable()).getCreatedFromResId());
        sunrise.performClick();
        assertTrue(PreferenceHelper.getBooleanPref(app, "alarmsound", "sunrise"));
        assertEquals(R.drawable.speaker_on, shadowOf(sunrise.getDrawable()).getCreatedFromResId());
        sunrise.performClick();
        assertFalse(PreferenceHelper.getBooleanPref(app, "alarmsound", "sunrise"));

        // Up navigation opens Salah_timings and finishes Settings.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Salah_timings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        // a saved name that is no longer on the list plays nothing
        PreferenceHelper.putStringPref(app, "settings", "athaanType", "Hafil Hasan");
        // Built with no intent, unlike openSettings.
        Settings old = Robolectric.buildActivity(Settings.class).setup().get();
        old.findViewById(R.id.speaker).performClick();
        // The icon staying ic_play shows that nothing started.
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) old.findViewById(R.id.speaker)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoOpensHomeAndThePolicyWhichLoadsInAWebViewAndReturnsHome() {
        infoScreen info = Robolectric.buildActivity(infoScreen.class).setup().get();
        assertNotNull(info.findViewById(R.id.adView));
        info.findViewById(R.id.homeicon).performClick();
        Intent home = shadowOf(info).getNextStartedActivity();
        assertEquals(Salah_timings.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP, so going home reuses a main screen already lower in the stack instead of
        // stacking another.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        info.findViewById(R.id.policy_Button).performClick();
        Intent policy = shadowOf(info).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, policy).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://app-publisher.example/pages/Privacy-Policy.html", shadowOf(view).getLastLoadedUrl());
        // JavaScript is enabled for the policy page.
        assertTrue(view.getSettings().getJavaScriptEnabled());
        web.onBackPressed();
        assertEquals(Salah_timings.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void everyFourthOpeningShowsTheLoadedInterstitialAndTheCountStartsAgain() {
        Class<?>[] screens = {Settings.class, infoScreen.class, WebViewActivity.class, infoScreen.class, Settings.class};
        // Expected count after each opening: 1, 2, 3, then the fourth resets it to 0, and the
        // fifth starts again at 1.
        int[] counts = {1, 2, 3, 0, 1};
        for (int i = 0; i < screens.length; i++) {
            // opened with no extras at all
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), new Intent()).setup();
            assertEquals(counts[i], PreferenceHelper.getIntPref(app, "AdvertisementIntersistial", "advDisplyCount"));
            assertNotNull(AdManager.interstitialAd);
        }
    }

    @Test
    public void preferenceHelpersAnswerMissingKeys() {
        // Missing keys answer -1 for an int, an empty string, and false for a boolean. hasPref
        // tells a missing key apart from a stored false.
        assertEquals(-1, PreferenceHelper.getIntPref(app, "currentMonth", "adjustVal"));
        assertEquals("", PreferenceHelper.getStringPref(app, "settings", "athaanType"));
        assertFalse(PreferenceHelper.getBooleanPref(app, "dbRefresh", "refresh"));
        assertFalse(PreferenceHelper.hasPref(app, "alarmsound", "subhu"));
        // resetAlarmSounds writes the same defaults the first start seeds: Maghrib on, Subuh off.
        PreferenceHelper.resetAlarmSounds(app);
        assertTrue(PreferenceHelper.getBooleanPref(app, "alarmsound", "magrib"));
        assertFalse(PreferenceHelper.getBooleanPref(app, "alarmsound", "subhu"));
    }

    @Test
    public void bundledLibraryPiecesAnswer() {
        // b_2 compares by its string, null included, with equal hash codes, and its toString shows
        // the string as "token=".
        assertEquals(new b_2("t"), new b_2("t"));
        assertEquals(new b_2(null), new b_2(null));
        assertNotEquals(new b_2("t"), new b_2("u"));
        assertEquals(new b_2("t").hashCode(), new b_2("t").hashCode());
        assertTrue(new b_2("t").toString().contains("token=t"));
        // f_2.a() gives the same string as the Kotlin runtime's current version.
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), f_2.a());
        // com.google.firebase.storage.f.a.a must equal this storage base URI.
        assertEquals(Uri.parse("https://firebasestorage.googleapis.com/v0"), com.google.firebase.storage.f.a.a);
    }
}

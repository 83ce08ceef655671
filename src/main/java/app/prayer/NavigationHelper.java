/*
 * Wires an activity's navigation drawer and toolbar, and turns drawer menu choices into screen
 * launches. The two-argument constructor finds the toolbar, drawer and navigation views, attaches
 * a drawer toggle and registers the menu listener. That listener toggles the drawer and hands the
 * item to navigateTo. handleToolbarItem covers the toolbar home button and logout visibility, and
 * rateApp opens the store listing. The one-argument constructor sets only the context, so methods
 * that touch the activity, drawer or menu need the other constructor.
 */
package app.prayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.pellania.kayalPrayerTimings.R;
import com.pellania.kayalPrayerTimings.Salah_timings;
import com.pellania.kayalPrayerTimings.Settings;
import com.pellania.kayalPrayerTimings.WebViewActivity;
import com.pellania.kayalPrayerTimings.infoScreen;

public class NavigationHelper {

    /**
     * activity, drawerLayout and navigationView are set only by the two-argument constructor.
     */
    Activity activity;
    Context context;
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    public NavigationHelper(Context contextValue) {

        this.context=contextValue;
    }
    /**
     * Expects the activity's layout to hold toolbar, drawer_layout and navigation views, and a
     * support action bar to be set already. Otherwise getSupportActionBar or a found view is null
     * and the calls below throw.
     */
    public NavigationHelper(AppCompatActivity activityValue, Context contextValue){
        activity=activityValue;
        context=contextValue;

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) activity.findViewById(R.id.navigation);
        // Create the drawer toggle (hamburger icon) and attach it to the drawer layout.

        activityValue.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        activityValue.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activityValue.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // addDrawerListener feeds drawer open and close events to the toggle, and syncState
        // matches the toolbar icon to the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.syncState();

        setupNavigationListener(navigationView);

    }

    /**
     * Closes the drawer if it is open, else opens it; both the home button and menu clicks use
     * this.
     */
    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START|Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.START|Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.START|Gravity.LEFT);
        }
    }

    //Rate Application
   public void rateApp(){
        // The market: URI is built from the running app's package name and is handled by an
        // installed store app if there is one.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the store in a separate task that is not kept in this app's history.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);


        try {
            context.startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e) {
            // When no app can handle market: links, falls back to a web listing for a fixed
            // package id rather than this app's package name.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.prayertimes")));
            e.printStackTrace();
        }
    }


    /**
     * Sets the logout item's visibility from the current signed-in user on every call, then
     * toggles the drawer for the home button. It returns true for every item, handled or not.
     */
    public boolean handleToolbarItem(MenuItem item) {

        MenuItem logoutitem = navigationView.getMenu().findItem(R.id.nav_logout);
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            logoutitem.setVisible(true);
        }
        else logoutitem.setVisible(false);

        switch (item.getItemId()) {
            case android.R.id.home:
                toggleDrawer();
                return true;
        }
        return true;
    }
    // This method will trigger on item Click of navigation menu
    public void navigateTo(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        Intent intent;
        // nav_home requires context to be a Salah_timings instance, or the cast throws
        // ClassCastException; it resets the pager and starts nothing. The other cases build an
        // intent that the shared startActivity call below launches. Any id not listed returns
        // without starting anything.
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                ((Salah_timings) context).resetPager();
                return;
            case R.id.nav_setting:
                intent = new Intent(activity, Settings.class);
                intent.putExtra("no_key","");
                intent.putExtra("dateNextview","");
                break;
            case R.id.nav_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey, download Kayal Prayer Times");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\nHey check out Kayal Prayer Times at\n\nhttps://play.google.com/store/apps/details?id=com.example.prayertimes");

                intent = Intent.createChooser(sendIntent, "Kayap Prayer Timing");
                break;
            case R.id.nav_info:
                intent = new Intent(activity, infoScreen.class);
                break;

            case R.id.nav_privacyPolicy:
                intent = new Intent(activity, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;


            default:
                return;
        }
        context.startActivity(intent);

    }

    // Sets the listener for clicks on the navigation menu items.
    public void setupNavigationListener(NavigationView navigationView) {
        // Each click first toggles the drawer, which closes it because it is open while its menu
        // is tapped, and then navigates. Returning true marks the item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger when any menuitem will get clicked
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                toggleDrawer();
                navigateTo(menuItem);
                return true;
            }
        });
    }

}

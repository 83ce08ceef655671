package app.prayer;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.firebase.storage.FirebaseStorage;
import com.pellania.kayalPrayerTimings.R;

import java.util.Map;

/**
 * Fetches remote config and reports the update_kayal_prayer_times value through an UpdateCallback.
 */
public class RemoteConfigLoader {
    //Our remote config instance
    FirebaseRemoteConfig remoteConfig;

    FirebaseStorage firebaseInstance= FirebaseStorage.getInstance();
    public RemoteConfigLoader(Context context) {

        firebaseInstance.e();
    }

    /**
     * Reads remoteConfig, which is only assigned in fetchUpdates, so this must run after it. If
     * the key is missing, the callback is not called.
     */
    private void applyFetchedConfig(UpdateCallback callback) {
        Map<String, FirebaseRemoteConfigValue> map = remoteConfig.getAll();
        //if the map contains our config key
        if (map.containsKey("update_kayal_prayer_times")) {
            //we will call the callback method here to pass the value of the flag
            callback.onTimesUpdated((int) map.get("update_kayal_prayer_times").asLong());
        }
    }

    /**
     * The callback runs only when the fetch succeeds and the key exists. When the fetch fails, the
     * callback is never invoked.
     */
    public void fetchUpdates(final UpdateCallback callback) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        //updated the config to remote config instance
        remoteConfig.setConfigSettingsAsync(configSettings);
        //function to set default values
        remoteConfig.setDefaultsAsync(R.xml.firebase_default_remote_config);
        //fetching the updated values with a cache expiration of 0 seconds
        remoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    //we are activating the config once data is fetched
                    remoteConfig.activate();
                    //calling our function where we are handling the values
                    applyFetchedConfig(callback);
                }
            }
        });
    }
}

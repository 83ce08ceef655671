/*
 * Robolectric shadow of Resources.getIdentifier that strips one leading "@" from the name and
 * passes the rest to the framework's own method through a reflector marked @Direct.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part: Android's resource tables read a name such as "@drawable/speaker_on" as
 * "drawable/speaker_on"; Robolectric's do not, so the leading "@" is dropped here.
 */
@Implements(Resources.class)
public class ShadowResourceNames extends ShadowResources {
    @RealObject
    private Resources real;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        // A null name passes through unchanged, and only the first "@" is removed.
        String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
        // @Direct reaches the real Resources implementation instead of this shadow, so the call
        // does not come back here and recurse.
        return reflector(ResourcesReflector.class, real).getIdentifier(plain, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}

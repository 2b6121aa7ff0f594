/*
 * Replaces Geocoder lookups with one shared answer list that tests fill through set before the
 * step that will look something up. Both lookup forms return the same places whatever the
 * coordinates or name, capped at max. The name form also records each name asked.
 */
package mirenia.haozi.com.mirenia;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only shadow of the platform Geocoder, which the AMap stand-ins ask through a new instance per lookup
 * (Robolectric's own shadow keeps its answers per instance): every lookup answers the places in {@link #places};
 * the names asked are kept in {@link #asked}. Use with {@code @Config(shadows = ShadowPlaces.class)}.
 */
@Implements(Geocoder.class)
public class ShadowPlaces {
    /**
     * Copy-on-write lists let lookups on another thread read them while a test thread calls set.
     */
    public static final List<Address> places = new CopyOnWriteArrayList<>();
    public static final List<String> asked = new CopyOnWriteArrayList<>();

    public static void set(Address... found) {
        // asked is cleared as well, so it only holds names asked since the last set.
        asked.clear();
        places.clear();
        places.addAll(List.of(found));
    }

    public static Address place(String name, String city, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setLocality(city);
        // The address line is the city directly followed by the name, with no separator.
        a.setAddressLine(0, city + name);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) {
        // Coordinates are ignored; the result is a copy of the first min(max, size) places, so max
        // 0 or no places gives an empty list.
        return new ArrayList<>(places.subList(0, Math.min(max, places.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        asked.add(name);
        return getFromLocation(0, 0, max);
    }
}

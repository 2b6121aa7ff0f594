// Stand-in for the AMap search SDK's RegeocodeResult; the app only names the type (no reverse
// lookups are made through the search stand-in).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}

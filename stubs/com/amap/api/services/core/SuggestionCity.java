// Stand-in for the AMap search SDK's SuggestionCity; the stand-in search suggests no cities.
package com.amap.api.services.core;

public class SuggestionCity {
}

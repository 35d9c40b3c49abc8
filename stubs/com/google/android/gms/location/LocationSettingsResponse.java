// Stand-in for the fused-location LocationSettingsResponse (not available here): the answer when the settings suffice.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}

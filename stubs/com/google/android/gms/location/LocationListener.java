// Stand-in for the fused-location LocationListener (not available here): told of each new device position.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

package org.soldelin.traffic;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.soldelin.traffic.classes.ConstantsString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MapsActivityTest extends AppTestSupport {

    static GoogleMap mapOf(MapsActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Starts the launcher as a user does on a first start: agree to the terms, then the data loads. */
    static MapsActivity launchAndAgree() {
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivity activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.NoUseAgree) != null);
        DialogFragment terms = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.NoUseAgree);
        terms.getDialog().findViewById(R.id.agree).performClick();
        TextView updated = activity.findViewById(R.id.updateDate);
        waitFor(() -> updated.getText().toString().startsWith("Traffic data as of"));
        return activity;
    }

    @Test
    public void firstStartShowsTermsThenLoadsIncidentsAndSpeeds() {
        MapsActivity activity = launchAndAgree();
        GoogleMap map = mapOf(activity);
        waitFor(() -> map.getMarkers().size() >= 4 && map.getPolylines().size() >= 6);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.NoUseAgree));
    }
}

/*
 * Settings screen with three toggles that subscribe to or unsubscribe from flooding, freeway and
 * regional notifications through one Notifications instance. On creation each toggle is first set
 * from the current subscription state, and only after that are the change listeners attached, so
 * restoring the state does not itself send subscribe or unsubscribe calls.
 */
package org.soldelin.traffic;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import org.soldelin.traffic.classes.Notifications;

public class SettingsActivity extends BaseActivity {

    private ToggleButton flooding;
    private ToggleButton freeway;
    private ToggleButton regional;

    private Notifications notifications;
    /**
     * The activity itself as Context, held in a field so the anonymous listeners can pass it
     * without qualifying this.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        notifications = new Notifications();


        flooding = findViewById(R.id.flooding);
        freeway = findViewById(R.id.freeway);
        regional = findViewById(R.id.regional);

        // Toggle text is drawn with a font loaded from the app's assets; all three toggles share
        // this one Typeface instance.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FontAwesome.otf");
        flooding.setTypeface(tf);
        freeway.setTypeface(tf);
        regional.setTypeface(tf);


        // Order matters: setChecked inside checkButtonState would fire the listeners if
        // setupButtons ran first, repeating the current subscriptions.
        checkButtonState();
        setupButtons();
    }

    protected void setupButtons(){
        flooding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                // Each change maps straight to one call: checked subscribes, unchecked
                // unsubscribes, with no local record kept beyond the toggle state.
                if(checked){
                    notifications.subscribeToRoadWayFloodingAlerts(context);
                } else {
                    notifications.unSubscribeToRoadWayFloodingAlerts(context);
                }
            }
        });

        freeway.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                if(checked){
                    notifications.subscribeToRoadWayAlerts(context);
                } else {
                    notifications.unSubscribeToRoadWayAlerts(context);
                }
            }
        });

        regional.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                if(checked){
                    notifications.subscribeToRegionalAlerts(context);
                } else {
                    notifications.unSubscribeToRegionalAlerts(context);
                }
            }
        });
    }

    /**
     * Reads each subscription flag and sets the matching toggle; it runs before any listener is
     * attached.
     */
    protected void checkButtonState(){
        boolean subscribedToFlooding = notifications.checkIfSubscribedToFlooding(context);
        flooding.setChecked(subscribedToFlooding);

        boolean subscribedToFreeway = notifications.checkIfSubscribedToFreeway(context);
        freeway.setChecked(subscribedToFreeway);

        boolean subscribedToRegional = notifications.checkIfSubscribedToRegional(context);
        regional.setChecked(subscribedToRegional);
    }
}

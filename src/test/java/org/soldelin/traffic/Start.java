/*
 * Launches the map screen, agrees to the terms, and waits until incident markers, speed lines and
 * stored flood sites all exist. It then prints the visible texts of the window and of each showing
 * dialog, along with the map's markers, line count and camera. Last, it renders the window into a
 * PNG. The class annotations choose native graphics and a 411x820 dp screen, so the drawing has
 * real pixels and a fixed size.
 */
package org.soldelin.traffic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.soldelin.traffic.database.RoadwayFloodingDatabaseAdapter;
import org.soldelin.traffic.models.incidents.Incident;

import java.io.FileOutputStream;

/**
 * The start (README): the host's part only. Launches the launcher activity under Robolectric against the
 * stand-in server, agrees to the terms as a user would, lets the first data and the flood sites load, prints the
 * texts on screen and in open dialogs, what the map holds, and writes a screenshot to target/start-screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class Start extends AppTestSupport {

    @Test
    public void start() throws Exception {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        RoadwayFloodingDatabaseAdapter floodSites = new RoadwayFloodingDatabaseAdapter(activity);
        // All three conditions must hold at once, because incidents, lines and flood sites come
        // from separate loads that can finish in any order.
        waitFor(() -> map.getMarkers().stream().anyMatch(m -> m.getTag() instanceof Incident) && map.getPolylines().size() > 0
                && !floodSites.readRoadwayFlooding(-1).isEmpty());

        View root = activity.getWindow().getDecorView();
        System.out.println("== Texts on screen ==");
        printTexts(root);
        // getShownDialogs also returns dialogs that have since closed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== Dialog ==");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        System.out.println("== The map holds " + map.getMarkers().size() + " markers, " + map.getPolylines().size()
                + " lines; camera at " + map.getCameraPosition().target + " zoom " + map.getCameraPosition().zoom);
        for (Marker marker : map.getMarkers()) {
            System.out.println("marker: " + marker.getTitle() + " " + marker.getPosition());
        }

        // The bitmap matches the decor view's laid-out size. Under native graphics mode, draw
        // fills it with rendered pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory. If the target directory does not exist,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/start-screenshot.png");
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView. Any view that is not
     * VISIBLE is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

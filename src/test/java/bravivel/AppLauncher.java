/*
 * Starts the app's first screen in a simulated device and prints a text outline of what it shows.
 * It builds device qualifiers from DefaultValue's pixel size and density plus the chosen language.
 * It replays a configuration change so the application sets its locale label again, and stores the
 * densities in preferences. Then it creates the activity named in DefaultValue and walks the view
 * tree, printing visible texts, titles, banners and image buttons.
 */
package bravivel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.customview.CommonTitleView;
import com.lge.android.smartdiagnosis.activity.customview.MainBannerTextView;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app as Android would, under Robolectric, with DefaultValue's screen and
 * the device language given as -Dlocale (ko for Korean, anything else English), and prints what
 * the first screen shows. Not a test; run it with: mvn -q test -Dtest=AppLauncher -Dlocale=ko
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        DefaultValue config = new DefaultValue();
        String locale = "ko".equals(System.getProperty("locale")) ? "ko-rKR-" : "en-rUS-";
        // Pixel size divided by density gives dp, and 160 times density gives dpi; for example,
        // 1080×1920 pixels at density 3.0 gives "w360dp-h640dp-480dpi".
        RuntimeEnvironment.setQualifiers(locale + "w" + (int) (config.displayWidth / config.displayDensity)
                + "dp-h" + (int) (config.displayHeight / config.displayDensity) + "dp-"
                + (int) (160 * config.displayDensity) + "dpi");
        Application app = RuntimeEnvironment.getApplication();
        // A phone tells the application of its new language this way.
        app.onConfigurationChanged(app.getResources().getConfiguration());
        // The densities are written before any activity is built, so the first screen can find
        // them when it is created; commit writes them at once.
        app.getSharedPreferences("LGERoot", Context.MODE_PRIVATE).edit()
                .putFloat("displayDensity", config.displayDensity)
                .putFloat("scaledDensity", config.scaledDensity).commit();

        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(config.startActivity);
        // setup runs create, start and resume, so the view tree is complete before printing.
        Activity activity = Robolectric.buildActivity(start).setup().get();
        System.out.println("== " + start.getSimpleName() + " (" + ((SmartDiagApp) app).getmCurLoc() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof CommonTitleView) {
            // The title view is printed from the titleRNum text in the application's table,
            // rendered from HTML, and not from the view's own children.
            System.out.println("[title] " + Html.fromHtml(SmartDiagApp.getStr(Rsrc.S.titleRNum)));
        } else if (v instanceof MainBannerTextView) {
            // Banner text carries HTML markup, so it is rendered before printing to show the words
            // and not the tags.
            System.out.println("[banner] " + Html.fromHtml(((TextView) v).getText().toString()));
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        } else if (v instanceof ImageButton) {
            // Image buttons have no text, so only their id is printed to show where they are.
            System.out.println("[ImageButton] " + v.getId());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}

/*
 * Checks the shared title bar and the text that Main's title and banner draw from their HTML.
 * RecordingCanvas replaces Canvas.drawText, so a view's draw call leaves a list of each word with
 * its colour, which the tests compare with the colours in the HTML. find walks the view tree to
 * reach the title view by its type. The second test also covers views built in code after
 * CommonTitleView's static context is cleared, and checks that drawing asks for no new layout.
 */
package com.lge.android.smartdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.Main;
import com.lge.android.smartdiagnosis.activity.MainDiagnosis;
import com.lge.android.smartdiagnosis.activity.customview.CommonTitleView;
import com.lge.android.smartdiagnosis.activity.customview.MainBannerTextView;
import com.lge.android.smartdiagnosis.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleAndDrawnTextTest {

    /** Records the words a view draws and their colours. */
    static class RecordingCanvas extends Canvas {
        /**
         * Each entry is the word, a '#' and six hex digits of the paint colour.
         */
        final List<String> words = new ArrayList<String>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Alpha is masked off, so opaque white 0xFFFFFFFF is recorded as #FFFFFF; only this
            // drawText overload is recorded, and other overloads go to Canvas unrecorded.
            words.add(text + String.format("#%06X", paint.getColor() & 0xFFFFFF));
        }
    }

    @Test
    public void titleBarShowsTheTitleAndItsHomeButtonReturnsToMain() {
        Screens.startApp();
        // PRODUCTNUM 101 opens the self diagnosis screen, which carries the common title bar.
        MainDiagnosis screen = Robolectric.buildActivity(MainDiagnosis.class,
                new Intent().putExtra("PRODUCTNUM", 101)).setup().get();
        assertEquals("Self Diagnosis", ((TextView) screen.findViewById(R.id.title_text)).getText());
        screen.findViewById(R.id.btn_home_image).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Main.class.getName(), home.getComponent().getClassName());
        // The intent for Main carries CLEAR_TOP, so the screens above Main are closed instead of a
        // new Main being stacked on them.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void mainDrawsTheTitleAndBannerFromTheirHtml() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The title view is found by its type in the decor view.
        CommonTitleView title = find(main.getWindow().getDecorView(), CommonTitleView.class);
        RecordingCanvas canvas = new RecordingCanvas();
        title.draw(canvas);
        // One title HTML gives two words in two colours.
        assertEquals(Arrays.asList("Smart#FFFFFF", "Diagnosis#FF6600"), canvas.words);
        // one paragraph of size 12, doubled to 24 dp, at density 1, plus 15
        assertEquals(39, title.getMaxHeight());
        // The view is laid out at exactly its maximum height before it is drawn again.
        title.layout(0, 0, title.getWidth(), 39);
        title.draw(new RecordingCanvas());
        assertFalse(title.isLayoutRequested()); // a redraw asks for no new layout, and so no endless redraw

        // views made in code, before any is inflated
        ReflectionHelpers.setStaticField(CommonTitleView.class, "mContext", null);
        RecordingCanvas codeCanvas = new RecordingCanvas();
        new CommonTitleView(main).draw(codeCanvas);
        // Without the static context, a title made in code still draws the same words and colours.
        assertEquals(Arrays.asList("Smart#FFFFFF", "Diagnosis#FF6600"), codeCanvas.words);
        MainBannerTextView codeBanner = new MainBannerTextView(main);
        // A banner made in code draws its HTML text in the font colour given.
        codeBanner.setText("<p><font size=\"9\" color=\"#323232\">Washer</font></p>");
        codeCanvas = new RecordingCanvas();
        codeBanner.draw(codeCanvas);
        assertEquals(Arrays.asList("Washer#323232"), codeCanvas.words);

        MainBannerTextView banner = main.findViewById(R.id.banner_text);
        // Two font runs give two words, each in its own colour; the space between them is not
        // recorded as a word.
        banner.setText("<p><font size=\"9\" color=\"#323232\">Washer</font> <font size=\"9\" color=\"#A50034\">app</font></p>");
        RecordingCanvas bannerCanvas = new RecordingCanvas();
        banner.draw(bannerCanvas);
        assertEquals(Arrays.asList("Washer#323232", "app#A50034"), bannerCanvas.words);
    }

    /**
     * Searches depth first: returns the view itself if it matches, otherwise the first match among
     * its children in order, or null when the tree has none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

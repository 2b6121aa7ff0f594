/*
 * Starts the app at its splash screen, follows it to the home screen and records what that screen
 * shows. The home window is measured and laid out at 720 by 1280 by hand, its visible texts are
 * printed, and the drawn pixels are saved as target/start-screen.png. The only assertion is that
 * some text was found.
 */
package mirenia.haozi.com.mirenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import mirenia.haozi.com.mirenia.activity.MainActivity;
import mirenia.haozi.com.mirenia.activity.StartupAdPageActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: the launcher screen, its splash running out into the home screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity splash = launch(StartupAdPageActivity.class);
        // The splash moves on by itself; the wait holds until it has started an activity, which
        // must be MainActivity.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = next(splash, MainActivity.class);
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Home screen texts:" + texts);
        // NATIVE graphics mode lets draw produce real pixels; the target directory must exist, or
        // FileOutputStream throws FileNotFoundException.
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(texts.length() > 0);
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so text inside gone or
        // invisible groups is skipped, as it is in the drawing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

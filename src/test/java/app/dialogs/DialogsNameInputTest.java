/*
 * Drives the name dialog inside a Robolectric activity, checking the prefilled text and what
 * reaches the callback after editing.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The rename dialog shown in an activity: the typed name reaches submitAction on OK, and it closes. */
@RunWith(RobolectricTestRunner.class)
public class DialogsNameInputTest {
    @Test
    public void okHandsOnTheTypedName() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> names = new ArrayList<>();
        NameInputDialog dialog = new NameInputDialog();
        dialog.defaultText = "photo";
        // submitAction is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        dialog.submitAction = name -> { names.add(name); return kotlin.Unit.INSTANCE; };
        dialog.show(activity.getSupportFragmentManager(), "RenameImage");
        // Runs the main looper so the show transaction commits and the dialog's views exist before
        // they are looked up.
        ShadowLooper.idleMainLooper();

        // The text field is looked up in the shown dialog by its numeric resource id.
        EditText field = dialog.getDialog().findViewById(2131296943);
        assertEquals("photo", field.getText().toString());
        field.setText("holiday");
        // Clicks the view found under a second id, then idles again so the dismissal runs before
        // the assertions.
        dialog.getDialog().findViewById(2131296817).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("holiday"), names);
        // isAdded false shows the dialog fragment was removed after the click.
        assertFalse(dialog.isAdded());
    }
}

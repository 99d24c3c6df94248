/*
 * Inflates the project and image grid rows under the app theme in Robolectric, wraps each in its
 * holder and asserts that each view field listed for that holder was set.
 */
package com.pellania.addtexttophoto.screens;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;

import app.images.ui.ListItemHolder;
import app.images.ui.PairViewHolder;

import com.pellania.addtexttophoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The My projects and My images rows hold every view their holders bind. */
@RunWith(RobolectricTestRunner.class)
public class ScreensRowsTest {
    @Test
    public void rowsHoldEveryBoundView() {
        // The layouts are inflated under AppTheme so that theme attributes they may reference can
        // resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // A null parent means no parent layout params are applied; that is enough here, since only
        // the found views are checked.
        ListItemHolder project = new ListItemHolder(inflater.inflate(R.layout.grid_item_file, null));
        for (View v : new View[] {project.titleView, project.subtitleView, project.thumbView, project.menuButton, project.previewView, project.iconView}) {
            // The assertion has no message, so a failure shows only that some listed view was
            // null, not which field.
            assertNotNull(v);
        }
        // The image row's list has a detailView and a deleteButton where the project row has a
        // menuButton.
        PairViewHolder image = new PairViewHolder(inflater.inflate(R.layout.grid_item_media, null));
        for (View v : new View[] {image.titleView, image.subtitleView, image.detailView, image.thumbView, image.deleteButton, image.previewView, image.iconView}) {
            assertNotNull(v);
        }
    }
}

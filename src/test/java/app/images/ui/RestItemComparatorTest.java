package app.images.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The paths adapters diff lists of shapes, not toolbar items, through the same comparator. */
public class RestItemComparatorTest {
    @Test
    public void pathListsAreComparedWithoutToolbarCasts() {
        ItemComparator comparator = new ItemComparator(3);
        List<Object> list = new ArrayList<>(Arrays.asList("a"));
        assertTrue(comparator.areItemsTheSame(list, list));
        assertFalse(comparator.areItemsTheSame(list, new ArrayList<>(list)));
        assertTrue(comparator.areContentsTheSame(list, new ArrayList<>(list)));
    }
}

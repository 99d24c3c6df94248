/*
 * A single shared instance holding a tag set, fixed to Kotlin's empty set, and an
 * insertion-ordered cache map.
 */
package fragment;

import kotlin.collections.SetsKt;

import java.util.LinkedHashMap;
import java.util.Set;

public final class FragmentRegistry {

    public static final FragmentRegistry instance = new FragmentRegistry();
    public final Set tags;
    public final LinkedHashMap cache;

    public FragmentRegistry() {
        Set emptySet = SetsKt.emptySet();
        tags = emptySet;
        cache = new LinkedHashMap<>();
    }
}

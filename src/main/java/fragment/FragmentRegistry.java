package fragment;

import collections.EmptySetHolder;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Every instance starts with the shared empty set as tags and an empty insertion-ordered cache.
 */
public final class FragmentRegistry {

    public static final FragmentRegistry instance = new FragmentRegistry();
    public final Set tags;
    public final LinkedHashMap cache;

    public FragmentRegistry() {
        EmptySetHolder emptySet = EmptySetHolder.INSTANCE;
        tags = emptySet;
        cache = new LinkedHashMap<>();
    }
}

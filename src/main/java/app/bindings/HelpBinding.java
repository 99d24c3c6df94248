package app.bindings;

import android.widget.ScrollView;
import android.widget.TextView;

/**
 * View binding of HelpFragment's layout, fragment_help: first is the help text, second its
 * heading, third the privacy policy link.
 */
public final class HelpBinding {
    public final ScrollView root;
    public final TextView first;
    public final ScrollView mainLayout;
    public final TextView second;
    public final TextView third;

    public HelpBinding(ScrollView root, TextView first, ScrollView mainLayout, TextView second, TextView third) {
        this.root = root;
        this.first = first;
        this.mainLayout = mainLayout;
        this.second = second;
        this.third = third;
    }
}

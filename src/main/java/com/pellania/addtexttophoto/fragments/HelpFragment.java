/*
 * Shows the help screen: help text parsed from an HTML string resource with clickable links, plus
 * an underlined privacy-policy line that opens a web page through the activity. onViewCreated
 * locks the drawer with a back arrow and sets the title before filling the views.
 */
package com.pellania.addtexttophoto.fragments;

import app.bindings.HelpBinding;

import app.ui.handlers.BaseFragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.f_2;
import com.pellania.addtexttophoto.Util;
import com.pellania.addtexttophoto.MainActivity;

import runtime.Preconditions;

public final class HelpFragment extends BaseFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    public HelpBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkParameter("inflater", inflater);
        View view = inflater.inflate(2131492926, container, false);
        // i starts at the first lookup's ID and is changed to the ID of whichever later lookup
        // fails, so the exception names the view that is actually missing.
        int i = 2131296549;
        TextView textView = (TextView) f_2.e(2131296549, view);
        if (textView != null) {
            // The root is a ScrollView, and it fills both layout slots of the binding.
            ScrollView layoutMain = (ScrollView) view;
            TextView textView1 = (TextView)f_2.e(2131296804, view);
            if (textView1 != null) {
                TextView livesContainer = (TextView)f_2.e(2131296951, view);
                if (livesContainer != null) {
                    HelpBinding blurHelper = new HelpBinding(layoutMain, textView, layoutMain, textView1, livesContainer);
                    this.binding = blurHelper;
                    Preconditions.checkValue("mainLayout", layoutMain);
                    return layoutMain;
                }
                i = 2131296951;
            } else {
                i = 2131296804;
            }
        }
        String name = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Preconditions.checkParameter("view", view);
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) this.requireActivity()).lockDrawerShowBack();
        ((MainActivity) this.requireActivity()).setToolbarTitleRes(2131886227);
        this.clearActivityCallbacks();
        ((MainActivity) this.requireActivity()).updateToolbarLayout(false);
        ((TextView) this.binding.first).setClickable(true);
        ((TextView) this.binding.first).setMovementMethod(LinkMovementMethod.getInstance());
        // The movement method set just above makes links in the parsed help HTML respond to taps;
        // without it, they would only show.
        String content = ((MainActivity) this.requireActivity()).getResources().getString(2131886507);
        Preconditions.checkValue("getString(...)", content);
        String login = "" + content + "";
        // The fromHtml form that takes flags exists only from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            Spanned fromHtml = Html.fromHtml(login, Html.FROM_HTML_MODE_LEGACY);
            ((TextView) this.binding.first).setText(fromHtml);
        } else {
            Spanned fromHtml = Html.fromHtml(login);
            ((TextView) this.binding.first).setText(fromHtml);
        }
        SpannableString content1 = new SpannableString(this.getString(2131886440));
        // The underline covers the whole string, from 0 to its length.
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        ((TextView) this.binding.third).setText(content1);
        // The privacy policy opens in the device's language (the hl query parameter).
        ((TextView) this.binding.third).setOnClickListener(v -> ((MainActivity) this.requireActivity()).openWebURL(
                "http://www.privacy.example/policies/add_text_to_photo.php?hl=" + Util.getLocale(this.requireContext()).getLanguage()));
    }

    /**
     * Hands completion back to the activity's handleDeepLink, as the drawing and picker screens
     * also do.
     */
    @Override
    public final void onLoadComplete() {
        ((MainActivity) this.requireActivity()).handleDeepLink();
    }
}

package com.game.puzzle.word.connect.wordlink2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The support page shown over the game. Links open inside the view, and the back key hides it
 * through hide().
 */
public class FaqView extends WebView {

    /**
     * JavaScript is on for the support page. The plain WebViewClient keeps clicked links inside
     * this view rather than handing them to a browser.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public FaqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}

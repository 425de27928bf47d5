package com.valnonor.sdk.floatwindow;

import com.valnonor.sdk.ui.WebActivity;

/**
 * The web page the floating window's settings open (agreement, privacy policy): extras "title"
 * and "url".
 */
public class FloatWebActivity extends WebActivity {
}

package com.quadavan.fhvideo.comment.support.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable user name inside a text. Subclasses say what a tap does in onClick. The link keeps
 * the colour of the text it covers and is drawn without an underline.
 */
public abstract class AuthorLinkSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}

/*
 * Builds ClearableEditLayout_ in code and calls onFinishInflate by hand, since no inflater calls
 * it for a view created this way. It then checks that the clear button follows the text: visible
 * with the cursor at the end once text is set, invisible again once the field is emptied.
 */
package com.quadavan.fhvideo.user.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quadavan.fhvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearableEditLayoutTest {

    @Test
    public void theClearButtonShowsWithTextAndEmptiesTheField() {
        ClearableEditLayout_ field = new ClearableEditLayout_(RuntimeEnvironment.getApplication());
        field.onFinishInflate();
        View clear = field.findViewById(R.id.editTextClear);

        field.setText("昵称");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // "昵称" is two characters, so a selection end of 2 puts the cursor after the text.
        assertEquals(2, field.getEditText().getSelectionEnd());

        clear.performClick();
        assertEquals("", field.getText());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }
}

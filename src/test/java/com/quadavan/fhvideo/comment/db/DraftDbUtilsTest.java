/*
 * Checks the draft store keyed by two numbers: a later draft for the same key replaces the
 * earlier, keys are kept apart, and clearing one key leaves the others.
 */
package com.quadavan.fhvideo.comment.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until FhvideoApplication compiles
public class DraftDbUtilsTest {

    @Test
    public void draftIsSavedReplacedReadAndCleared() {
        DraftDbUtils drafts = new DraftDbUtils(RuntimeEnvironment.getApplication());
        drafts.setDraft(7, 1, "first");
        drafts.setDraft(7, 1, "second");
        drafts.setDraft(7, 5, "reply");

        // A second instance over the same application reads what the first wrote, so drafts are
        // stored, not held in the object.
        DraftDbUtils reopened = new DraftDbUtils(RuntimeEnvironment.getApplication());
        assertEquals("second", reopened.getDraft(7, 1).content);
        assertEquals("reply", reopened.getDraft(7, 5).content);
        assertNull(reopened.getDraft(8, 1));

        reopened.clearDraft(7, 1);
        assertNull(reopened.getDraft(7, 1));
        assertEquals("reply", reopened.getDraft(7, 5).content);
    }
}

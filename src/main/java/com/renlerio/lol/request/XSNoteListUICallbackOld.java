/*
 * Narrows the parent's note parsing to the notes alone: it reuses parseNotes and unwraps the
 * ResData.
 */
package com.renlerio.lol.request;

import com.lib.basic.bean.ResData;

/**
 * The older form of XSNoteListUICallback: onResult gets the parsed notes themselves, a
 * List&lt;XSNote&gt; (empty when the answer holds none), or null when the request failed or the
 * answer could not be read.
 */
public class XSNoteListUICallbackOld extends XSNoteListUICallback {

    @Override
    public final Object parseResult(String result) {
        ResData resData = parseNotes(result);
        // A null ResData, from a failed or unreadable answer, becomes null.
        return resData == null ? null : resData.data;
    }
}

/*
 * Static helpers for the screen tests in this package: row forces a layout so a RecyclerView's
 * rows exist, text reads a TextView by id, and lastBroadcast returns the newest intent the
 * application has broadcast.
 */
package com.video.dloader.forweb.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Laying out lists and reading texts in the screen tests. */
class UiTestSupport {
    /** Lays the list out on a tall area and returns the row view at the position. */
    static View row(RecyclerView list, int position) {
        // Without measure and layout the list creates no view holders, and a row lying below 4000
        // pixels still gives null, which fails with a NullPointerException on the next line.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // When nothing has been broadcast, get(-1) throws IndexOutOfBoundsException.
        return sent.get(sent.size() - 1);
    }
}

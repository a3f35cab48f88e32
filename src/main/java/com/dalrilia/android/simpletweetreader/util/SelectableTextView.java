/*
 * A TextView that works around bad selection bounds. On API 23 it replaces a selection end of -1
 * with a valid range. On any version it catches an index error from touch handling, logs it with
 * the current selection and reports the event as unhandled.
 */
package com.dalrilia.android.simpletweetreader.util;

import android.content.Context;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SelectableTextView extends TextView {
    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && (selStart == -1 || selEnd == -1)) {
            //  M(API 23)の変な挙動を対処する
            Log.d("KeepScrollPosition", "selStart:" + selStart + " selEnd:" + selEnd);

            final CharSequence text = getText();
            if (text instanceof Spannable) {
                // Both ends missing gives a caret at 0. With only the start missing, the character
                // before the end is selected, clamped at 0, so end 5 gives 4 to 5. With only the
                // end missing, the character after the start is selected, clamped to the text
                // length.
                if (selStart == -1 && selEnd == -1) {
                    Selection.setSelection((Spannable) text, 0, 0);
                } else if (selStart == -1) {
                    Selection.setSelection((Spannable) text, Math.max(selEnd-1, 0), selEnd);
                } else {
                    Selection.setSelection((Spannable) text, selStart, Math.min(selStart+1, text.length()));
                }
            }
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e("KeepScrollPosition", sw.toString());
            Log.d("KeepScrollPosition", "selStart:" + selStart + " selEnd:" + selEnd);
            return false;
        }
    }
}

/*
 * Draws TextView's wrapped lines itself and spreads each line to the full width by adding even
 * gaps between characters. The TextView's own layout still chooses the line breaks, and normal
 * drawing is used until a layout exists.
 */
package com.obtalor.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * 两端对齐的TextView：折行的每一行撑满宽度，段落最后一行靠左
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		int left = getTotalPaddingLeft();
		int top = getTotalPaddingTop();
		int lineWidth = getWidth() - left - getTotalPaddingRight();
		int lines = Math.min(layout.getLineCount(), getMaxLines());
		for (int i = 0; i < lines; i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			float y = top + layout.getLineBaseline(i);
			// Trailing spaces and the line break are not drawn.
			int last = end;
			while (last > start && Character.isWhitespace(text.charAt(last - 1))) {
				last--;
			}
			int chars = Character.codePointCount(text, start, last);
			// A line ends a paragraph when it is the last line or ends with a newline. Such lines,
			// and lines with fewer than two characters, are drawn unstretched.
			boolean paragraphEnd = i == layout.getLineCount() - 1 || text.charAt(end - 1) == '\n';
			if (paragraphEnd || chars < 2) {
				canvas.drawText(text, start, last, left, y, paint);
				continue;
			}
			// The room left on the line is shared out between the characters.
			float gap = (lineWidth - paint.measureText(text, start, last)) / (chars - 1);
			float x = left;
			int c = start;
			while (c < last) {
				int next = c + Character.charCount(Character.codePointAt(text, c));
				canvas.drawText(text, c, next, x, y, paint);
				x += paint.measureText(text, c, next) + gap;
				c = next;
			}
		}
	}
}

/*
 * Builds styled text step by step. start records where the most recent append began, and each
 * style spans from there to the current end. Several styles can therefore stack on the latest
 * segment.
 */
package cn.melvirio.aframework.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/** 拼接带样式的文字：getBuilder(a).setForegroundColor(c).append(b).create()，样式作用于最近一段 */
public class SpannableStringUtils {

	public static Builder getBuilder(CharSequence text) {
		return new Builder(text);
	}

	public static class Builder {

		private SpannableStringBuilder builder = new SpannableStringBuilder();
		private int start;

		private Builder(CharSequence text) {
			append(text);
		}

		public Builder append(CharSequence text) {
			// start is set before appending, so the next style covers exactly this segment. A null
			// appends nothing, but it still moves start to the end, which leaves an empty span.
			start = builder.length();
			builder.append(text == null ? "" : text);
			return this;
		}

		public Builder setForegroundColor(int color) {
			return span(new ForegroundColorSpan(color));
		}

		/** 相对字体大小 */
		public Builder setProportion(float proportion) {
			return span(new RelativeSizeSpan(proportion));
		}

		private Builder span(Object what) {
			// EXCLUSIVE_EXCLUSIVE stops text appended later from inheriting this span.
			builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return this;
		}

		public SpannableStringBuilder create() {
			return builder;
		}
	}
}

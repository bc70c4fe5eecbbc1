/*
 * Scans a post's text once with a single pattern and wraps every topic or mention match in its own
 * NoteUrlSpan, returning the result for a TextView.
 */
package com.renlerio.xsyx_yxlm.utils;

import android.text.SpannableString;
import android.text.Spanned;

import com.renlerio.xsyx_yxlm.support.NoteUrlSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns topics ("#话题#") and mentions ("@昵称") in a post into clickable {@link NoteUrlSpan}s.
 * The span's URL is the matched text itself, so NoteUrlSpan can tell the two apart by the first
 * character. The TextView needs LinkMovementMethod for the spans to receive clicks.
 */
public class TextUrlHelper {

	/**
	 * A topic is '#', one or more characters other than '#' or whitespace, then '#'.
	 * A mention is '@' followed by characters up to whitespace, '@', '#' or a colon.
	 */
	private static final Pattern LINK_PATTERN = Pattern.compile("#[^#\\s]+#|@[^\\s@#:：]+");

	/**
	 * Matches never overlap and are taken left to right, so in "#a#b#" only "#a#" becomes a span;
	 * text with no match comes back as an unspanned copy.
	 */
	public CharSequence parseStr(String text) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = LINK_PATTERN.matcher(text);
		while (matcher.find()) {
			spannable.setSpan(new NoteUrlSpan(matcher.group()), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}

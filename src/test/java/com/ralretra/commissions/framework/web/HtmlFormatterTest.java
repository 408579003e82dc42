/*
 * Checks HtmlFormatter. htmlEncode must escape the HTML special characters, turn line breaks into
 * BR tags only when asked, encode dates, numbers and other objects through their strings, and
 * return the given replacement, or an empty string, for null or blank input. htmlEncodeUrl is
 * checked only for spaces. A small FormattedNumber stub supplies number strings of any shape.
 */
package com.ralretra.commissions.framework.web;

import static org.junit.Assert.assertEquals;

import com.ralretra.commissions.framework.beans.CommonFormattedDate;
import com.ralretra.commissions.framework.beans.FormattedDate;
import com.ralretra.commissions.framework.beans.FormattedNumber;

import java.text.ParseException;

import org.junit.Test;

/**
 * HTML encoding of strings, dates, numbers and objects, and of URLs.
 */
public class HtmlFormatterTest
{
	@Test
	public void specialCharactersAreEscapedOnce()
	{
		// The ampersand of an existing entity is escaped as well, so text must be encoded only
		// once.
		assertEquals("a&lt;b&gt; &amp;amp; &quot;c&quot;", HtmlFormatter.htmlEncode("a<b> &amp; \"c\""));
	}

	@Test
	public void lineBreaksBecomeBreaksOnlyOnRequest()
	{
		// With true, a BR is put before each newline and before each carriage return. CR LF
		// therefore gives two BR tags.
		assertEquals("a<BR>\nb<BR>\r<BR>\nc", HtmlFormatter.htmlEncode("a\nb\r\nc", true));
		assertEquals("a\nb", HtmlFormatter.htmlEncode("a\nb", false));
	}

	@Test
	public void nullOrBlankGivesNullReturn() throws ParseException
	{
		assertEquals("-", HtmlFormatter.htmlEncode((String) null, false, "-"));
		// A string of only whitespace counts as blank. Without a replacement argument, the result
		// is the empty string.
		assertEquals("-", HtmlFormatter.htmlEncode(" \t", false, "-"));
		assertEquals("", HtmlFormatter.htmlEncode((String) null));
		assertEquals("-", HtmlFormatter.htmlEncode((FormattedDate) null, false, "-"));
		assertEquals("", HtmlFormatter.htmlEncode((FormattedNumber) null));
		assertEquals("-", HtmlFormatter.htmlEncode((Object) null, true, "-"));
		// A number whose string is blank is treated like null.
		assertEquals("-", HtmlFormatter.htmlEncode(number(" "), false, "-"));
	}

	@Test
	public void datesNumbersAndObjectsAreEncodedByTheirStrings() throws ParseException
	{
		assertEquals("3/4/2024", HtmlFormatter.htmlEncode((FormattedDate) new CommonFormattedDate("3/4/2024")));
		// A number is encoded through its string, so its brackets are escaped and its comma is
		// kept.
		assertEquals("&lt;1,000&gt;", HtmlFormatter.htmlEncode(number("<1,000>")));
		assertEquals("a&amp;b", HtmlFormatter.htmlEncode(new StringBuffer("a&b")));
	}

	@Test
	public void urlSpacesBecomePlusSigns()
	{
		// Spaces become plus signs, and the ampersand is left as it is.
		assertEquals("a+b+c&d", HtmlFormatter.htmlEncodeUrl("a b c&d"));
	}

	/**
	 * A FormattedNumber whose string is the given text.
	 */
	private FormattedNumber number(final String text)
	{
		// The setters do nothing and getNumber is null, so only getNumberString can shape the
		// result.
		return new FormattedNumber()
		{
			public void setNumberString(String newNumber)
			{
			}

			public String getNumberString()
			{
				return text;
			}

			public void setNumber(Number newNumber)
			{
			}

			public Number getNumber()
			{
				return null;
			}
		};
	}
}

package com.ralretra.commissions.framework.web;

import com.ralretra.commissions.framework.beans.FormattedDate;
import com.ralretra.commissions.framework.beans.FormattedNumber;

/**
 * Collection of static methods to format data for output in HTML documents.
 * For example, this is the text that the user types:
 *
 * "Good timing with that UPPER CASE!!" he accused.  He then replied, "5 6 7 8"
 *
 * After htmlEncode, the page source holds each quote as &amp;quot;, and
 * what you will see on the page is:
 *
 * "Good timing with that UPPER CASE!!" he accused.  He then replied, "5 6 7 8"
 */
public class HtmlFormatter
{
	/**
	 * <code>String</code> that represents a line feed.
	 */
	private final static String NEW_LINE = "\n";

	/**
	 * <code>String</code> that represents a carriage return.
	 */
	private final static String CARRIAGE_RETURN = "\r";

	/**
   * <code>String</code> that represents the line divider.
   */
	private final static String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * htmlEncode all special chars out of a string to allow for proper display in HTML document
	 * "&"	-->	"&amp;"
	 * "<"	-->	"&lt;"
	 * ">"	-->	"&gt;"
	 * """	-->	"&quot;"
	 * line feed "\n" or carriage return "\r"	-->	"<BR>" before it (converted to break)
	 *
	 * @param string {@link String}
	 * @param convertToBreak {@code boolean} if the flag is true then htmlEncode
	 * escaped carriage returns with "<BR>"
	 * @param nullReturn {@link String}
	 * @return {@link String}
	 */
	public static String htmlEncode(String string, boolean convertToBreak, String nullReturn)
	{
    	//check input
	   	if (string == null || string.trim().equals(""))
    	{
    		// Null, empty or whitespace-only input returns nullReturn unencoded, so nullReturn
    		// must already be fit for HTML. For example, "   " returns nullReturn.
    		return(nullReturn);
		}

    	StringBuffer buffer = new StringBuffer();

    	//traverse the characters and switch out the specials
    	for (int i = 0; i < string.length(); i++)
    	{
    		// Each input character is examined once, so entities produced here are never escaped
    		// again. For example, "a<b&c" becomes "a&lt;b&amp;c".
    		if (string.charAt(i) == '<')
    		{
    			buffer.append("&lt;");
    		}
    		else if (string.charAt(i) == '>')
    		{
    			buffer.append("&gt;");
    		}
    		else if (string.charAt(i) == '&')
    		{
    			buffer.append("&amp;");
    		}
    		else if (string.charAt(i) == '"')
    		{
    			buffer.append("&quot;");
    		}
    		else if (convertToBreak == true)
    		{
      			// Each line-break character is matched on its own. With convertToBreak, "a\r\nb"
      			// becomes "a<BR>\r<BR>\nb" on any platform: two breaks, since "\r" and "\n" each
      			// get one.
      			if (LINE_SEPARATOR.equals(string.substring(i, i+1)))
    			{
    				// The original line break is kept after the tag, so the HTML source keeps its
    				// line layout.
    				buffer.append("<BR>" + LINE_SEPARATOR);
      			}
      			else if (NEW_LINE.equals(string.substring(i, i+1)))
    			{
				   	buffer.append("<BR>" + NEW_LINE);
    			}
    			else if (CARRIAGE_RETURN.equals(string.substring(i, i+1)))
    			{
					buffer.append("<BR>" + CARRIAGE_RETURN);
    			}
    			else
    			{
    				buffer.append(string.charAt(i));
    			}
    		}
    		else
    		{
    			buffer.append(string.charAt(i));
    		}
    	}

    	return(buffer.toString());
	}

	/**
	 * @param string {@link String}
	 * @param convertToBreak {@code boolean}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 */
	public static String htmlEncode(String string, boolean convertToBreak)
	{
		// Null or blank input yields an empty string.
		return(htmlEncode(string, convertToBreak, ""));
	}

	/**
	 * @param string {@link String}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 * @see HtmlFormatter#htmlEncode(String, boolean)
	 */
	public static String htmlEncode(String string)
	{
		return(htmlEncode(string, false, ""));
	}

	/**
	 * @param datetime {@link FormattedDate}
	 * @param convertToBreak {@code boolean}
	 * @param nullReturn {@link String}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 */
	public static String htmlEncode(FormattedDate datetime, boolean convertToBreak, String nullReturn)
	{
		if (datetime == null)
		{
			return(nullReturn);
		}

		// nullReturn is passed through as well, so a date whose string is blank also yields
		// nullReturn.
		return(htmlEncode(datetime.getDateString(), convertToBreak, nullReturn));
	}

	/**
	 * @param datetime {@link FormattedDate}
	 * @param convertToBreak {@code boolean}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 * @see HtmlFormatter#htmlEncode(FormattedDate, boolean, String)
	 */
	public static String htmlEncode(FormattedDate datetime, boolean convertToBreak)
	{
		if (datetime == null)
		{
			// Without a nullReturn argument, a null date yields an empty string, matching the
			// String overload.
			return("");
		}

		return(htmlEncode(datetime.getDateString(), convertToBreak, ""));
	}

	/**
	 * @param datetime {@link FormattedDate}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 * @see HtmlFormatter#htmlEncode(FormattedDate, boolean)
	 */
	public static String htmlEncode(FormattedDate datetime)
	{
		if (datetime == null)
		{
			return("");
		}

		return(htmlEncode(datetime.getDateString(), false, ""));
	}

	/**
	 * @param number {@link FormattedNumber}
	 * @param convertToBreak {@code boolean}
	 * @param nullReturn {@link String}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 */
	public static String htmlEncode(FormattedNumber number, boolean convertToBreak, String nullReturn)
	{
		if (number == null)
		{
			return(nullReturn);
		}

		// As with dates, a blank number string also yields nullReturn.
		return(htmlEncode(number.getNumberString(), convertToBreak, nullReturn));
	}

	/**
	 * @param number {@link FormattedNumber}
	 * @param convertToBreak {@code boolean}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 * @see HtmlFormatter#htmlEncode(FormattedNumber, boolean, String)
	 */
	public static String htmlEncode(FormattedNumber number, boolean convertToBreak)
	{
		if (number == null)
		{
			return("");
		}

		return(htmlEncode(number.getNumberString(), convertToBreak, ""));
	}

	/**
	 * @param number {@link FormattedNumber}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 * @see HtmlFormatter#htmlEncode(FormattedNumber, boolean, String)
	 * @see HtmlFormatter#htmlEncode(FormattedNumber, boolean)
	 */
	public static String htmlEncode(FormattedNumber number)
	{
		if (number == null)
		{
			return("");
		}

		return(htmlEncode(number.getNumberString(), false, ""));
	}

	/**
	 * @param object {@link Object}
	 * @param convertToBreak {@code boolean}
	 * @param nullReturn {@link String}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 */
	public static String htmlEncode(Object object, boolean convertToBreak, String nullReturn)
	{
		if (object == null)
		{
			return(nullReturn);
		}

		// Only reached when the argument's compile-time type is Object. If toString returns null
		// or blank text, the String overload returns nullReturn.
		return(htmlEncode(object.toString(), convertToBreak, nullReturn));
	}

	/**
	 * @param object {@link Object}
	 * @param convertToBreak {@code boolean}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 * @see HtmlFormatter#htmlEncode(Object, boolean, String)
	 */
	public static String htmlEncode(Object object, boolean convertToBreak)
	{
		if (object == null)
		{
			return("");
		}

		return(htmlEncode(object.toString(), convertToBreak, ""));
	}

	/**
	 * @param object {@link Object}
	 * @return {@link String}
	 * @see HtmlFormatter#htmlEncode(String, boolean, String)
	 * @see HtmlFormatter#htmlEncode(Object, boolean, String)
	 * @see HtmlFormatter#htmlEncode(Object, boolean)
	 */
	public static String htmlEncode(Object object)
	{
		if (object == null)
		{
			return("");
		}

		return(htmlEncode(object.toString(), false, ""));
	}

	/**
	 * Blank out all the spaces and convert to "+".
	 * This allows for references in hrefs.
	 *
	 * @param html {@link String}
	 * @return {@link String}
	 */
	public static String htmlEncodeUrl(String html)
	{
		// html must not be null. Only the ASCII space is replaced and every other character is
		// left as is, so "a b c" becomes "a+b+c".
		int length = html.length();
		char[] newString = html.toCharArray();

		for (int i = 0; i < length; i++)
		{
			if (newString[i] == ' ')
			{
				newString[i] = '+';
			}
		}

		return(String.valueOf(newString));
	}
}

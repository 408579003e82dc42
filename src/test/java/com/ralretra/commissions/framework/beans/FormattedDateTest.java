/*
 * Checks the two date beans, CommonFormattedDate and CommonFormattedTime. They must parse and
 * print with their default pattern or with a pattern they are given, keep one instant behind the
 * java.util and java.sql accessors, and reject strings that do not fit the pattern. The default
 * locale is fixed once before any test, because the default time pattern prints a text marker.
 */
package com.ralretra.commissions.framework.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Formatted dates and times: patterns, parsing and SQL conversions.
 */
public class FormattedDateTest
{
	/**
	 * Runs once before all tests. With the US locale the AM/PM marker is printed in English, so
	 * the expected strings do not depend on the machine's locale.
	 */
	@BeforeClass
	public static void useEnglishMarkers()
	{
		Locale.setDefault(Locale.US);
	}

	@Test
	public void dateParsesAndFormatsWithTheDefaultOrAGivenPattern() throws ParseException
	{
		CommonFormattedDate date = new CommonFormattedDate("3/4/2024");
		assertEquals("3/4/2024", date.getDateString());
		// Formatting with a given pattern, and parsing back with the same pattern, lands on the
		// same millisecond value that the default pattern parsed.
		assertEquals("2024-03-04", new CommonFormattedDate(date.getTime(), "yyyy-MM-dd").toString());
		assertEquals(date.getTime(), new CommonFormattedDate("2024-03-04", "yyyy-MM-dd").getTime());
		date.setDateString("12/31/2023");
		assertEquals("12/31/2023", date.toString());
	}

	@Test
	public void timeParsesAndFormatsWithTheDefaultOrAGivenPattern() throws ParseException
	{
		CommonFormattedTime time = new CommonFormattedTime("3/4/2024 1:05:06 PM");
		assertEquals("3/4/2024 1:05:06 PM", time.getDateString());
		// The default time pattern is 12-hour with a marker, so 1 PM in it and 13 in the 24-hour
		// pattern name the same instant.
		assertEquals(time.getTime(), new CommonFormattedTime("2024-03-04 13:05:06", "yyyy-MM-dd HH:mm:ss").getTime());
		// A date built from a time prints only its day part.
		assertEquals("3/4/2024", new CommonFormattedDate(time).toString());
	}

	@Test
	public void datesConvertToAndFromSqlTypes()
	{
		FormattedDate[] dates = {new CommonFormattedDate(), new CommonFormattedTime()};
		for (int i = 0; i < dates.length; i++)
		{
			FormattedDate date = dates[i];
			// Each setter is read back through a different getter, which shows that all the SQL
			// and util forms share one stored instant.
			date.setSQLDate(new java.sql.Date(1000));
			assertEquals(1000, date.getUtilDate().getTime());
			date.setSQLTime(new Time(2000));
			assertEquals(new Time(2000), date.getSQLTime());
			date.setSQLTimestamp(new Timestamp(3000));
			assertEquals(new java.sql.Date(3000), date.getSQLDate());
			date.setUtilDate(new Date(4000));
			assertEquals(new Timestamp(4000), date.getSQLTimeStamp());
			// Changing the returned Date leaves the bean at 4000, so the getter must not hand out
			// its own stored object.
			date.getUtilDate().setTime(5000);
			assertEquals(4000, date.getUtilDate().getTime());
		}
	}

	@Test
	public void malformedStringIsAParseException()
	{
		try
		{
			new CommonFormattedDate("not a date");
			fail();
		}
		catch (ParseException e)
		{
		}
		try
		{
			// A time string without its time part does not fit the default time pattern.
			new CommonFormattedTime("3/4/2024");
			fail();
		}
		catch (ParseException e)
		{
		}
	}
}

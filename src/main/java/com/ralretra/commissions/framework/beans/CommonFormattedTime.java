package com.ralretra.commissions.framework.beans;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementation of the Formatted Time object as defined by 
 * the {@link FormattedDate} interface. A FormattedTime object is
 * a wrapper around java's Date and capable of storing time in it's various
 * representations. It uses DEFAULT_TIME_PATTERN by default.
 */
public class CommonFormattedTime extends Date
	implements FormattedDate
{
	/** the time pattern used for formatting */
	public static final String DEFAULT_TIME_PATTERN = "M/d/yyyy h:mm:ss aa";

	/** date/time format object to format a date/time */
	private SimpleDateFormat dateFormat;
  
	/**
	 * Constructs a CommonFormattedTime with the current system time.
	 */
	public CommonFormattedTime()
	{
		// The implicit super() sets the current time. The pattern uses the 12-hour "h" with an
		// am/pm marker, so parsing needs the marker to tell morning from afternoon. The marker
		// text comes from the default locale.
		dateFormat = new SimpleDateFormat(DEFAULT_TIME_PATTERN); 
	}

	/**
	 * Constructs a CommonFormattedTime with the specified time in milliseconds.
	 * @param milliseconds milliseconds.
	 */
	public CommonFormattedTime(long milliseconds)
	{
		super(milliseconds);
		dateFormat = new SimpleDateFormat(DEFAULT_TIME_PATTERN); 
	}
  
	/**
	 * Constructs a CommonFormattedTime with the specified time using 
	 * the default time pattern.
	 * @param newDate time as a java.util.Date object.
	 */
	public CommonFormattedTime(Date newDate)
	{
		// Only the millisecond value is copied, so later changes to newDate do not affect this
		// object. A null throws NullPointerException.
		super(newDate.getTime());
		dateFormat = new SimpleDateFormat(DEFAULT_TIME_PATTERN); 
	}

	/**
	 * Constructs a CommonFormattedTime with the given date. The given date
	 * must be in DEFAULT_TIME_PATTERN format.
	 * When using this constructor the time pattern is set to DEFAULT_TIME_PATTERN.
	 * @param newDate the new time in DEFAULT_TIME_PATTERN format.
	 * @throws ParseException throws if given time is not in the time pattern.
	 */
	public CommonFormattedTime(String newDate)
		throws ParseException
	{
		dateFormat = new SimpleDateFormat(DEFAULT_TIME_PATTERN); 
		// The formatter is set first because setDateString parses with it.
		setDateString(newDate);
	}

	/**
	 * Constructs a CommonFormattedTime with the given date in the specified
	 * <code>timePattern</code>. 
	 * <b>Note:</b> <code>newDate</code>
	 * must be in the timePattern format.
	 * @param newDate the new time in a given time pattern.
	 * @param timePattern the new time pattern to use to parse the given newDate.
	 * @throws ParseException throws if given time is not in the time pattern.
	 */
	public CommonFormattedTime(String newDate, String timePattern)
		throws ParseException
	{
		// This class has no pattern setter, so the pattern given here stays for the life of the
		// object.
		dateFormat = new SimpleDateFormat(timePattern); 
		setDateString(newDate);
	}

	/**
	 * Sets the time in this CommonFormattedTime.
	 *
	 * @param newDate the new date. Must be in the current time pattern.
	 *
	 * @throws ParseException if the given date doesn't conform 
	 *                        to the current time pattern or the date is invalid.
	 * @see #DEFAULT_TIME_PATTERN
	 * @see #dateFormat
	 */
	public void setDateString(String newDate)
		throws ParseException
	{
		// Parsing is lenient by default, so out-of-range fields roll over instead of throwing.
		// Text after the pattern is ignored.
		setTime(dateFormat.parse(newDate).getTime());
	}

	/**
	 * Returns extended string representation of 
	 * the date (current date of the instance of this) in format specified by
	 * the DateFormat currently associated with the instance of this class.
	 * By default it's a string in time (DEFAULT_TIME_PATTERN) format.
	 *
	 * @see #DEFAULT_TIME_PATTERN
	 * @see #dateFormat
	 */
	public String getDateString()
	{
		// Formats this object itself. The formatter is not thread-safe, so one instance should not
		// be formatted from several threads at once.
		return dateFormat.format(this);
	}

	/**
	 * Returns a string representation of this object.
	 * @see SimpleDateFormat
	 * @see #getDateString()
	 */
	public String toString()
	{
		// Overrides Date.toString, so concatenation and display use the time pattern.
		return getDateString();
	}

	/**
	 * Sets the time to the time represented by <code>newDate</code>.
	 * @see Date
	 * @param newDate the new date
	 */
	public void setUtilDate(Date newDate)
	{
		setTime(newDate.getTime());
	}

	/**
	 * Returns a java.util.Date object instance out of this object.
	 * @see Date
	 * @return a java.util.Date object.
	 */
	public java.util.Date getUtilDate()
	{
		// Returns a separate copy; changing it leaves this object unchanged.
		return new Date(getTime());
	}

	/**
	 * Sets the time to the time represented by <code>newDate</code>.
	 * @see java.sql.Date
	 * @param newDate the new date
	 */
	public void setSQLDate(java.sql.Date newDate)
	{
		setTime(newDate.getTime());
	}

	/**
	 * Returns a java.sql.Date object instance out of this object.
	 * @see Date
	 * @return a java.sql.Date object.
	 */
	public java.sql.Date getSQLDate()
	{
		// The time of day stays in the value.
		return new java.sql.Date(getTime());
	}

	/**
	 * Sets the time to the time represented by <code>newDate</code>.
	 * @see java.sql.Time
	 * @param newDate the new date
	 */
	public void setSQLTime(Time newDate)
	{
		setTime(newDate.getTime());
	}

	/**
	 * Returns a java.sql.Time object instance out of this object.
	 * @see Date
	 * @return a java.sql.Time object.
	 */
	public Time getSQLTime()
	{
		return new Time(getTime());
	}

	/**
	 * Sets the time to the time represented by <code>newDate</code>.
	 * @see java.sql.Timestamp
	 * @param newDate the new date
	 */
	public void setSQLTimestamp(Timestamp newDate)
	{
		setTime(newDate.getTime());
	}

	/**
	 * Returns a java.sql.Timestamp object instance out of this object.
	 * @see Date
	 * @return a java.sql.Timestamp object.
	 */
	public Timestamp getSQLTimeStamp()
	{
		// Precision is only to the millisecond, so any finer part of the nanos is zero.
		return new Timestamp(getTime());
	}
}

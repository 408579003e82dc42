package com.ralretra.commissions.framework.beans;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Manages the storing and retrieving, and formatting and parsing, of dates.
 * This date manager is useful to be able to easily format a date into a
 * specified format.
 *
 */
public class CommonFormattedDate extends Date
  implements FormattedDate
{
  /**
   * Month and day have no leading zeros and there is no time of day. Formatting therefore drops
   * hours, and parsing yields local midnight.
   */
  public static final String DEFAULT_DATE_PATTERN = "M/d/yyyy";

  /**
   * Each instance owns its formatter. SimpleDateFormat is not thread-safe, so one instance should
   * not be formatted or parsed from several threads at once.
   */
  private SimpleDateFormat dateFormat;
  
  /**
   * Constructs a CommonFormattedDate with the current system time.
   *
   * @see java.util.Date
   * @see #DEFAULT_DATE_PATTERN
   */
  public CommonFormattedDate()
  {
    // The implicit super() sets the current time.
    dateFormat = new SimpleDateFormat(DEFAULT_DATE_PATTERN); 
  }

  /**
   * Constructs a CommonFormattedDate with the specified time in milliseconds.
   *
   * @see java.util.Date
   * @see #DEFAULT_DATE_PATTERN
   */
  public CommonFormattedDate(long milliseconds)
  {
    super(milliseconds);
    dateFormat = new SimpleDateFormat(DEFAULT_DATE_PATTERN); 
  }

  /**
   * Constructs a CommonFormattedDate with the specified time in milliseconds
   * using the specified date pattern.
   *
   * @see java.util.Date
   * @see #DEFAULT_DATE_PATTERN
   */
  public CommonFormattedDate(long milliseconds, String datePattern)
  {
    super(milliseconds);

    dateFormat = new SimpleDateFormat(datePattern); 
  }

  /**
   * Constructs a CommonFormattedDate with the time of the given date.
   *
   * @see java.util.Date
   * @see #DEFAULT_DATE_PATTERN
   */
  public CommonFormattedDate(Date newDate)
  {
    // Only the millisecond value is copied, so later changes to newDate do not affect this object.
    // A null throws NullPointerException.
    super(newDate.getTime());
    dateFormat = new SimpleDateFormat(DEFAULT_DATE_PATTERN); 
  }

  /**
   * Constructs a CommonFormattedDate with the time of the given date
   * using the specified date pattern.
   *
   * @see java.util.Date
   * @see #DEFAULT_DATE_PATTERN
   */
  public CommonFormattedDate(Date newDate, String datePattern)
  {
    super(newDate.getTime());
    dateFormat = new SimpleDateFormat(datePattern); 
  }

  /**
   * Constructs a CommonFormattedDate with the given date. The given date
   * must be in DEFAULT_DATE_PATTERN format.
   *
   * @see #DEFAULT_DATE_PATTERN
   */
  public CommonFormattedDate(String newDate)
    throws ParseException
  {
    dateFormat = new SimpleDateFormat(DEFAULT_DATE_PATTERN); 
    // The formatter must be set before this call, since setDateString parses with it.
    setDateString(newDate);
  }

  /**
   * Constructs a CommonFormattedDate with the given date in the specified
   * datePattern. The given date
   * must be in the datePattern format.
   *
   * @see #DEFAULT_DATE_PATTERN
   */
  public CommonFormattedDate(String newDate, String datePattern)
    throws ParseException
  {
    dateFormat = new SimpleDateFormat(datePattern); 
    setDateString(newDate);
  }

  /**
   * Sets the time in this CommonFormattedDate.
   *
   * @param newDate the new date. Must be in the current date pattern.
   *
   * @throws ParseException if the given date doesn't conform 
   *                        to the current date pattern or the date is invalid.
   * @see #DEFAULT_DATE_PATTERN
   * @see #setDatePattern(String)
   * @see #dateFormat
   */
  public void setDateString(String newDate)
    throws ParseException
  {
    // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
    // Text after the pattern is ignored.
    setTime(dateFormat.parse(newDate).getTime());
  }

  /**
   * Sets the pattern of the date-string displayed 
   * when displaying the date using the getDateString method.
   *
   * @param datePattern the format-pattern of the date string returned by getDateString
   * @see #DEFAULT_DATE_PATTERN
   * @see #setDateString(String newDate)
   * @see #dateFormat
   */
  protected void setDatePattern(String datePattern)
  {
    // This affects parsing as well as formatting, because one formatter serves both.
    dateFormat = new SimpleDateFormat(datePattern);
  }


  public String getDateString()
  {
    // Formats this object itself, since the class is the Date.
    return dateFormat.format(this);
  }

  public String toString()
  {
    // Overrides Date.toString, so string concatenation shows the pattern form.
    return getDateString();
  }

  public void setUtilDate(Date newDate)
  {
    setTime(newDate.getTime());
  }

  public java.util.Date getUtilDate()
  {
    // Returns a separate copy; changing it leaves this object unchanged.
    return new Date(getTime());
  }

  public void setSQLDate(java.sql.Date newDate)
  {
    setTime(newDate.getTime());
  }

  public java.sql.Date getSQLDate()
  {
    // The full millisecond value is kept, including the time of day.
    return new java.sql.Date(getTime());
  }

  public void setSQLTime(Time newDate)
  {
    setTime(newDate.getTime());
  }

  public Time getSQLTime()
  {
    return new Time(getTime());
  }

  public void setSQLTimestamp(Timestamp newDate)
  {
    setTime(newDate.getTime());
  }

  public Timestamp getSQLTimeStamp()
  {
    return new Timestamp(getTime());
  }
}

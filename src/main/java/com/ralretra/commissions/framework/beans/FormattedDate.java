package com.ralretra.commissions.framework.beans;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

/**
 * Interface for Date Managers or Formatters that are capable of
 * formatting storing dates for easy and customizable output display.
 *
 */
public interface FormattedDate
{
  /**
   * Sets the time in this FormattedDate.
   *
   * @param newDate the new date.
   *
   * @throws ParseException if the given date is not formatted properly
   *                        or is invalid.
   */
  void setDateString(String newDate)
    throws ParseException;
  
  /**
   * Returns a string representation of the date (current date of the instance of this)
   * formatted/formatted for output Display.
   *
   * @return a string in formatted version.
   */
  public String getDateString();

  /**
   * Sets the underlying java.util.Date object.
   *
   * @param newDate the new java.util.Date.
   */
  void setUtilDate(Date newDate);

  /**
   * Gets the current underlying java.util.Date object defined in this Formatted Date object.
   *
   * @return a java.util.Date object.
   */
  java.util.Date getUtilDate();

  /**
   * Sets the underlying java.sql.Date object.
   *
   * @param newDate the new java.sql.Date.
   */
  void setSQLDate(java.sql.Date newDate);

  /**
   * Returns a java.sql.Date representation
   * of the underlying date defined in the instance of this.
   *
   * @return a java.sql.Date object.
   */
  java.sql.Date getSQLDate();

  /**
   * Sets the underlying java.sql.Time object.
   *
   * @param newDate the new java.sql.Time.
   */
  void setSQLTime(Time newDate);

  /**
   * Returns a java.sql.Time representation
   * of the underlying date/time defined in the instance of this.
   *
   * @return a java.sql.Time object.
   */
  Time getSQLTime();

  /**
   * Sets the underlying java.sql.Timestamp object.
   *
   * @param newDate the new java.sql.Timestamp.
   */
  void setSQLTimestamp(Timestamp newDate);

  /**
   * Returns a java.sql.Timestamp representation
   * of the underlying date/time defined in the instance of this.
   *
   * @return a java.sql.Timestamp object.
   */
  Timestamp getSQLTimeStamp();
}

package com.ralretra.commissions.framework.beans;

import java.text.ParseException;

/**
 * Interface for Number Managers or Formatters that are capable of
 * formatting storing numbers for easy and customizable output display.
 *
 */
public interface FormattedNumber
{
  /**
   * Sets the number in this FormattedNumber.
   *
   * @param newNumber the new number.
   *
   * @throws ParseException if the given Number is not correct
   */
  void setNumberString(String newNumber)
    throws ParseException;
  
  /**
   * Returns a string representation of the number (current number of the instance of this)
   * formatted/formatted for output Display.
   *
   * @return a string in formatted version.
   */
  public String getNumberString();

  /**
   * Sets the underlying Number object.
   *
   * @param newNumber the new Number.
   */
  void setNumber(Number newNumber);

  /**
   * Gets the current underlying Number object defined in this Formatted Number object.
   *
   * @return a Number object.
   */
  Number getNumber();

}

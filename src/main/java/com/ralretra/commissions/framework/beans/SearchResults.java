package com.ralretra.commissions.framework.beans;

import java.io.Serializable;

/**
 * <p>Generic interfact for all types of searches.
 *
 * <p>The nextRow and "getters" work as follows:
 * <p>For the random-access version:
 * <ul>
 * <li>set a row index and call any "getters" with that index</li>
 * <li>you can set the row any time you have all rows available
 * </ul>
 * <p>For the sequential version:
 * <ul>
 * <li>call nextRow to increment the row index and have values for that row
 *     returned
 * <li>you can't go back to a previous row
 * </ul>
 *
 */
public interface SearchResults extends Serializable
{
    /**
     * Returns the first row to be iterated, starting at 1
     * @return  first index to display, starting at 1
     */
    int getFirstRowNumber ();

    /**
     * Returns the last row to be iterated, starting at 1
     * @return  last index to display, starting at 1
     */
    int getLastRowNumber ();
    
    /**
     * Returns the number of rows returned in this page
     */
    int getNumberRows();
    
    /**
     * Returns the number of rows
     */
    int getTotalNumberRows();
    
    /**
     * Returns the page number of this page of rows
     */
    int getPageNumber();
    
    /**
     * Returns the total number of pages of rows that are available
     */
    int getTotalNumberPages();

    /**
     * Returns the page number of the previous page; if there is no previous page the page number returned will be less than 1
     */
    int getPreviousPageNumber();
    
    /**
     * Returns the page number of the next page; if the page returned is more than the number of pages there is no next page
     */
    int getNextPageNumber();

    /**
     * Returns true if there are more pages of rows.
     */
    boolean needNext();

    /**
     * Returns true if there are previous pages of rows.
     */
    boolean needPrevious();

    /**
     * Returns names of the columns in the order they are added
     */
    String[] getColumnNames();

    /**
     * Get the next row -- for random access it will get the row with index one
     *                     greater than the current, so starts with row one
     * Will return true if there was a next row to get, false if not
     */
    boolean nextRow();

    /**
     * Get the next row -- for sequential will return true if there is a next
     *                     row -- for random access results will return true
     *                     if the next row would be valid without incrementing
     *                     the current row index
     */
    boolean hasMoreRows();

    /**
     * Get the value of a column by it's name
     */
    Object getValue(String columnName);

    /**
     * Get the value of a column by it's index
     */
    Object getValue(int columnIndex);

    /**
     * Reset the rows so that the current row is set to the before first 
     * position. This will be the same as at the time the data list 
     * was created
     * 
     */	
    void resetRows();
}

package com.ralretra.commissions.framework.beans;

/**
 * Provides interface for getting search results from random rows and columns.
 *
 */
public interface RandomAccessSearchResults extends SearchResults
{
    /**
     * Reads a row by index without moving the current row used by nextRow.
     */
    public Object getValue(int rowIndex, String columnName);

    public Object getValue(int rowIndex, int columnIndex);
}

/*
 * Copies the rows of a JDBC ResultSet into an in-memory DataSet and serves them as one page, read
 * with a forward cursor or by row index. The paged constructor keeps only the requested page but
 * reads the rest of the result set to count every row, so the page count and needNext cover the
 * whole query. The unpaged constructor keeps every row as a single page.
 */
package com.ralretra.commissions.framework.beans;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Default SearchResults implementation using a ResultSet as the data for
 * the search results; this supports pagination of search results.
 *
 */
public class DBSearchResults implements RandomAccessSearchResults, Serializable
{
    /**
     * Zero-based index into this page's rows; -1 means before the first row, so getValue needs a
     * successful nextRow first.
     */
    private int currentRowIndex = -1;
    private DataSet dataSet;
    private int pageNumber;
    private int itemsPerPage;
    /**
     * Counts every row of the result set, not just this page.
     */
    private int totalItems;

    public DBSearchResults(ResultSet dbIter, int pageNumber, int itemsPerPage, boolean closeResultSet) throws SQLException
    {
        this.pageNumber = pageNumber;
        this.itemsPerPage = itemsPerPage;

        // Example: page 3 at 10 per page gives firstItem 21 and lastItem 31; DataSet skips 20 rows
        // and reads at most 10, rows 21 to 30.
        int firstItem = ((pageNumber - 1) * itemsPerPage) + 1;
        int lastItem = (pageNumber * itemsPerPage) + 1;

        this.dataSet = new DataSet(dbIter, firstItem, lastItem);
        
        // count the remaining rows to get the total
        this.totalItems = dataSet.skippedRows + dataSet.getRowCount();
        while (dbIter.next()) totalItems++;
        
        if (closeResultSet)
        {
          dbIter.close();
        }
    }

    public DBSearchResults(ResultSet dbIter, int pageNumber, int itemsPerPage) throws SQLException
    {
      this(dbIter, pageNumber, itemsPerPage, true);
    }

    public DBSearchResults(ResultSet dbIter, boolean closeResultSet) throws SQLException
    {
        this.pageNumber = 1;

        this.dataSet = new DataSet(dbIter);
        this.totalItems = dataSet.getRowCount();

        // A page size equal to the row count puts everything on page 1; with no rows
        // getTotalNumberPages returns 0 before any division.
        this.itemsPerPage = totalItems;
        
        if (closeResultSet)
        {
          dbIter.close();
        }
    }

    public DBSearchResults(ResultSet dbIter) throws SQLException
    {
      this(dbIter, true);
    }

    public int getFirstRowNumber()
    {
        return (pageNumber - 1) * itemsPerPage + 1;
    }

    public int getLastRowNumber()
    {
        // Example: page 3 at 10 per page holding 4 rows gives 24; an empty page gives less than
        // getFirstRowNumber.
        return (pageNumber - 1) * itemsPerPage + dataSet.getRowCount();
    }

    public int getNumberRows()
    {
        return dataSet.getRowCount();
    }

    public int getTotalNumberRows()
    {
        return totalItems;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public int getTotalNumberPages()
    {
        // Ceiling division: 25 rows at 10 per page gives 3 pages. No rows give no pages.
        return totalItems == 0 ? 0 : (totalItems % itemsPerPage) > 0 ? (totalItems / itemsPerPage) + 1 : (totalItems / itemsPerPage);
    }

    public boolean needNext()
    {
        return getTotalNumberPages() > pageNumber;
    }

    public int getPreviousPageNumber()
    {
       return pageNumber - 1;
    }
    
    public int getNextPageNumber()
    {
      return pageNumber + 1;
    }
    
    public boolean needPrevious()
    {
        return pageNumber > 1;
    }

    public String[] getColumnNames()
    {
        return dataSet.getColumnNames();
    }

    public boolean nextRow()
    {
        // At the end of the page the index stays on the last row and false is returned.
        if (hasMoreRows())
        {
            currentRowIndex++;
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean hasMoreRows()
    {
        return currentRowIndex < dataSet.getRowCount() - 1;
    }

    public Object getValue(String columnName)
    {
        return dataSet.getValue(currentRowIndex, columnName);
    }
    
	/**
	 * Overwrites the cell in memory; the name is matched case-insensitively and an unknown name
	 * raises a RuntimeException.
	 */
	public void setValue(String columnName, String value)
	{
		dataSet.setValue(currentRowIndex, columnName, value);
	}
	

    public Object getValue(int columnIndex)
    {
        return dataSet.getValue(currentRowIndex, columnIndex);
    }

    /**
     * Zero-based row within this page, independent of the nextRow cursor.
     */
    public Object getValue(int rowIndex, String columnName)
    {
        return dataSet.getValue(rowIndex, columnName);
    }

    public Object getValue(int rowIndex, int columnIndex)
    {
        return dataSet.getValue(rowIndex, columnIndex);
    }

    public void resetRows()
    {
    	// The rows stay in memory, so the page can be walked again.
    	currentRowIndex = -1;
    }
    
    /**
     * Returns the live DataSet, so changes made through it show in every getter here.
     */
    protected DataSet getDataSet()
    {
        return dataSet;
    }
}

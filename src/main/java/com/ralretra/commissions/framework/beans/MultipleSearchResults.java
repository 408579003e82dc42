/*
 * Chains several SearchResults end to end and walks them as one sequence of rows on a single page.
 * addSearchResults drops empty inputs and adds each input's row count to the total. nextRow
 * advances a global row index, finds the input holding that row by summing row counts, and
 * advances that input's own cursor; getValue then reads from it. The inputs' cursors must start
 * before their first rows and stay untouched while this is walked.
 */
package com.ralretra.commissions.framework.beans;

import java.util.ArrayList;
import java.util.List;

public class MultipleSearchResults extends AbstractSearchResults
{
    List     datas   = new ArrayList();

    /**
     * Zero-based index across all inputs; -1 before the first nextRow.
     */
    int      row     = -1; //index of current row
    int      rowCount = 0; // total row count

    /**
     * Feeds getValue and getColumnNames; starts as the first input added, then follows the current
     * row.
     */
    SearchResults current = null;

    public MultipleSearchResults () {
    }

    public void addSearchResults (SearchResults sr)
    {
        if (sr.getNumberRows() == 0)
            return;

        datas.add(sr);
        rowCount += sr.getNumberRows();

        if (datas.size() == 1)
            current = sr;
    }

    private SearchResults getCurrentSearchResults() {
        if (row == -1)
            throw new IllegalStateException("row = -1");

        // Example: inputs of 3 and 5 rows with row 4, the fifth row: a running total of 3 is short
        // of 5 and 8 reaches it, so the second input is returned.
        int total = 0;
        int size = datas.size();

        for (int i = 0; i < size; i++) {
            SearchResults sr = (SearchResults) datas.get(i);
            total += sr.getNumberRows();
            if (total >= (row + 1)) {
                return sr;
            }
        }
        return null;
    }
    
    public int getCurrentRowIndex()
    {
		return row;
    }
    
    public int getFirstRowNumber()
    {
        return 1;
    }

    public int getLastRowNumber()
    {
        return getTotalNumberRows();
    }

    public int getNumberRows()
    {
        return getTotalNumberRows();
    }

    public int getTotalNumberRows()
    {
        return rowCount;
    }

    public int getPageNumber()
    {
        return 1;
    }

    public int getTotalNumberPages()
    {
        return 1;
    }

    /**
     * Both neighbouring page numbers are -1 because everything is on one page.
     */
    public int getPreviousPageNumber()
    {
       return -1;
    }
    
    public int getNextPageNumber()
    {
      return -1;
    }

    public boolean needNext()
    {
        return false;
    }

    public boolean needPrevious()
    {
        return false;
    }

    public String[] getColumnNames()
    {
        if  (current == null)
            return new String[0];

        return current.getColumnNames();
    }

    public boolean nextRow()
    {
        boolean hasMoreRows = hasMoreRows();
        
        if (hasMoreRows)
        {
            row++;
            current = getCurrentSearchResults();
			// Rows are visited in order, so each input's cursor lands on its own row that matches
			// the global row.
			current.nextRow();        	
        }
        
        return hasMoreRows;
    }

    public boolean hasMoreRows()
    {
        return row < rowCount - 1;
    }

    public Object getValue(String columnName)
    {
        return current.getValue(columnName);
    }

    public Object getValue(int columnIndex)
    {
        return current.getValue(columnIndex);
    }

    public void resetRows()
    {
    	List tempDatas = new ArrayList();
    	
    	row = -1;
    	
    	for (int i=0; i<datas.size(); i++)
    	{
    		// After this loop current is the last input, so getColumnNames reports that input's
    		// columns until nextRow moves current.
    		current = (SearchResults) datas.get(i);
    		current.resetRows();

    		tempDatas.add(current);
    	}

    	if (!tempDatas.isEmpty())
    	{
    		datas = new ArrayList();
    		datas.addAll(tempDatas);
    	}
    }

}

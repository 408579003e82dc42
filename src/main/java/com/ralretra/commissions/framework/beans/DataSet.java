package com.ralretra.commissions.framework.beans;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * DataSet is a light DataModel kind of interface used by DBSearchResults
 *
 */
public class DataSet implements Serializable
{
    Map nameToIndexMapping;
    Map indexToNameMapping;
    String[] columnNames;
    /**
     * Holds one Object[] per row, with columns 0-based in result-set order.
     */
    Object[][] data;
    /**
     * The rows skipped before the first one read; fewer than asked when the result set ends first.
     */
    int skippedRows;

    public DataSet(ResultSet dbIter, int startAt, int stopAt) throws SQLException
    {
        ResultSetMetaData md = dbIter.getMetaData();

        setUpColumnNames(md);

        int i = 1;
        // startAt is 1-based, so startAt - 1 rows are skipped. If the result set ends first, the
        // DataSet is empty.
        while (i < startAt)
        {
            if (!dbIter.next())
            {
                // no items on requested page
                this.data = new Object[0][0];
                return;
            }
            skippedRows = i;
            i++;
        }

        int cols = getColumnCount();

        // setup size of data array just once before the loop
        this.data = new Object[stopAt - startAt][md.getColumnCount()];

        // stopAt is exclusive, so at most stopAt - startAt rows are read; 21 and 31 give 10.
        i = 0;
        while (i < data.length && dbIter.next())
        {
            for (int j = 0; j < cols; j++)
            {
                this.data[i][j] = dbIter.getObject(j + 1);
            }

            i++;
        }

        //In case there were fewer rows than data.length,
        //create a new array of the correct length, copy the elements,
        //and assign data to the new array
        if (i < data.length)
        {
            // Shrinks the array so getRowCount equals the rows actually read. The row arrays are
            // shared, not copied.
            Object[][] oldData = data;
            this.data = new Object[i][];
            System.arraycopy(oldData, 0, this.data, 0, i);
        }
    }

    /**
     * Reads at most numItems rows from the current cursor position without skipping any.
     */
    public DataSet(ResultSet dbIter, int numItems) throws SQLException
    {
        ResultSetMetaData md = dbIter.getMetaData();

        setUpColumnNames(md);

        int cols = getColumnCount();

        // setup size of data array just once before the loop
        data = new Object[numItems][md.getColumnCount()];
        
        int rowsAdded = 0;
        while (rowsAdded < data.length && dbIter.next())
        {
            for (int j = 0; j < cols; j++)
            {
                this.data[rowsAdded][j] = dbIter.getObject(j + 1);
            }

            rowsAdded++;
        }

        //In case there were fewer rows than data.length,
        //create a new array of the correct length, copy the elements,
        //and assign data to the new array
        if (rowsAdded < data.length) {
            Object[][] oldData = data;
            data = new Object[rowsAdded][];
            System.arraycopy(oldData, 0, data, 0, rowsAdded);
        }
    }

    public DataSet(ResultSet dbIter) throws SQLException
    {
        ResultSetMetaData md = dbIter.getMetaData();

        setUpColumnNames(md);

        // Rows are allocated one by one below, so unused slots stay null until the array is
        // trimmed.
        this.data = new Object[500][];

        int i = 0;

        int cols = nameToIndexMapping.size();

        while (dbIter.next())
        {
            // grow the array in blocks of 500 rows
            if (i % 500 == 0 && i > 0)
            {
                // Grows only when full: at i = 500 the array becomes 1000 slots, and at 1000 it
                // becomes 1500.
                Object[][] oldData = data;
                data = new Object[oldData.length + 500][];
                System.arraycopy(oldData, 0, data, 0, oldData.length);
            }
            
            this.data[i] = new Object[cols];

            for (int j = 0; j < cols; j++)
            {
                this.data[i][j] = dbIter.getObject(j + 1);
            }
            
            i++;
        }

        //In case there were fewer rows than data.length,
        //create a new array of the correct length, copy the elements,
        //and assign data to the new array
        if (i < data.length)
        {
            // An empty result leaves 0 rows.
            Object[][] oldData = data;
            data = new Object[i][];
            System.arraycopy(oldData, 0, data, 0, i);
        }
    }

    private void setUpColumnNames(ResultSetMetaData md) throws SQLException
    {
        int numColumns = md.getColumnCount();

        this.columnNames = new String[numColumns];
        this.nameToIndexMapping = new HashMap(numColumns, 0.5f);
        this.indexToNameMapping = new HashMap(numColumns, 0.5f);

        for (int i = 0; i < numColumns; i++)
        {
            Integer colIndex = new Integer(i);
            // Names are stored upper-cased and lookups upper-case the argument, so access by name
            // ignores case. With duplicate names the later column overwrites the earlier in
            // nameToIndexMapping, so a name lookup finds the last one.
            String columnName = md.getColumnName(i + 1).toUpperCase();
            
            this.columnNames[i] = columnName;
            
            this.nameToIndexMapping.put(columnName, colIndex);
            this.indexToNameMapping.put(colIndex, columnName);
        }
    }

    public String[] getColumnNames()
    {
        return columnNames;
    }

    public String getColumnName(int columnIndex)
    {
        // Returns null for an index outside the columns.
        return (String)indexToNameMapping.get(new Integer(columnIndex));
    }

    public int getColumnCount()
    {
        return indexToNameMapping.size();
    }

    public Object[] getRow(int rowIndex)
    {
        // Returns the stored array itself, so writing to it changes this DataSet.
        return data[rowIndex];
    }

    public int getRowCount()
    {
        return data.length;
    }

    public Object getValue(int rowIndex, int columnIndex)
    {
        // Indexes are 0-based; an out-of-range index throws ArrayIndexOutOfBoundsException.
        return data[rowIndex][columnIndex];
    }

    public Object getValue(int rowIndex, String columnName)
    {
        return getValue(rowIndex, getColumnIndex(columnName));
    }
    
    public void setValue(int rowIndex, String columnName, String value)
    {
    	int i = getColumnIndex(columnName);
    	data[rowIndex][i] = value;
    }

    public int getColumnIndex(String columnName)
    {
        Integer i = (Integer)nameToIndexMapping.get(columnName.toUpperCase());

        if (i == null)
        {
            // An unknown name fails here instead of returning null, so a null value always means
            // the column itself held null.
            throw new RuntimeException("There is no column with name [" + columnName + "] in this DataSet");
        }

        return i.intValue();
    }
}

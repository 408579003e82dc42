package com.ralretra.commissions.framework.beans;

import java.util.Date;

/**
 * AbstractSearchResults is an abstract base class for implementations of
 * SearchResults interfaces.  It unifies numerous <code>get[type](String columnName)
 * </code> and <code>get[type](int columnIndex)</code> by ultimately calling
 * <code>getValue</code>.
 *
 */
public abstract class AbstractSearchResults implements SearchResults
{
    // a class from which instances of FormattedDate will
    // be created. There must be a no-arg constructor.
    Class formattedDateClass = CommonFormattedDate.class;

    /**
     * Row numbers reported by implementations start at 1; getCurrentRowIndex is 0-based with -1
     * before the first row.
     */
    public abstract int getFirstRowNumber ();
    
    public abstract int getLastRowNumber ();
    
    public abstract int getNumberRows();
    
    public abstract int getCurrentRowIndex();
    
    public abstract void resetRows();
    
    public abstract int getTotalNumberRows();
    
    public abstract int getPageNumber();
    
    public abstract int getTotalNumberPages();

    public int getPreviousPageNumber()
    {
       // On page 1 this gives 0; a result below 1 means there is no previous page.
       return getPageNumber() - 1;
    }
    
    public int getNextPageNumber()
    {
        // Not capped, so on the last page this exceeds getTotalNumberPages, which means there is
        // no next page.
        return getPageNumber() + 1;
    }

    public abstract boolean needNext();

    public abstract boolean needPrevious();

    public abstract String[] getColumnNames();
    
    public abstract boolean nextRow();

    public abstract Object getValue(String columnName);

    public abstract Object getValue(int index);

    public boolean needNextPage()
    {
        // Page 2 of 3 gives true and page 3 of 3 gives false.
        return getTotalNumberPages() > getPageNumber();
    }

    public boolean needPreviousPage()
    {
        return getPageNumber() > 1;
    }

    /**
     * Returns true if a column with the given name exists, ignoring case
     * and surrounding whitespace.
     */
    public boolean containsColumn(String columnName)
    {
        // Both sides are trimmed and upper-cased, so " name " matches a stored "NAME". A null name
        // throws NullPointerException.
        columnName = columnName.trim().toUpperCase();

        String[] columnNames = getColumnNames();
        for (int i=0, len=columnNames.length; i < len; i++)
        {
            if (columnName.equals(columnNames[i].trim().toUpperCase()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * @see com.ralretra.commissions.framework.beans.SearchResults#hasMoreRows()
     */
    public boolean hasMoreRows()
    {
        // With 3 rows this is true at index -1, 0 and 1, and false at 2.
        return getCurrentRowIndex() < getNumberRows() - 1;
    }

   /**
     * Sets the class to instantiate FormattedDate's from.
     *
     * @param formattedDateClass the class to instantiate FormattedDate's from.
     */
    public void setFormattedDateClass (Class formattedDateClass)
    {
        // The class must implement FormattedDate and have an accessible no-arg constructor.
        // Otherwise newFormattedDateInstance fails on first use.
        this.formattedDateClass = formattedDateClass;
    }

    /**
     * Gets the class to instantiate FormattedDate's from.
     *
     * @return the class to instantiate FormattedDate's from.
     */
    public Class getFormattedDateClass()
    {
        return formattedDateClass;
    }

    /**
     * Get the int value of the column denoted by the given <code>columnName</code>.
     *
     * @param columnName the name of the column   
     */
    public int getInt(String columnName)
    {
        // The value must be a Number. A null throws NullPointerException and any other type throws
        // ClassCastException. A fraction is truncated toward zero, so 2.9 gives 2.
        return ((Number)getValue(columnName)).intValue();
    }

    /**
     * Get the int value of the column denoted by the given <code>columnIndex</code>.
     *
     * @param columnIndex the index of the column   
     */
    public int getInt(int columnIndex)
    {
        return ((Number)getValue(columnIndex)).intValue();
    }

    /**
     * Get the long value of the column denoted by the given <code>columnName</code>.
     *
     * @param columnName the name of the column   
     */
    public long getLong(String columnName)
    {
        // Same Number-only rule as getInt.
        return ((Number)getValue(columnName)).longValue();
    }

    /**
     * Get the long value of the column denoted by the given <code>columnIndex</code>.
     *
     * @param columnIndex the index of the column   
     */
    public long getLong(int columnIndex)
    {
        return ((Number)getValue(columnIndex)).longValue();
    }

    /**
     * Get the float value of the column denoted by the given <code>columnName</code>.
     *
     * @param columnName the name of the column   
     */
    public float getFloat(String columnName)
    {
        // A float keeps about 7 significant digits, so large values lose precision.
        return ((Number)getValue(columnName)).floatValue();
    }

    /**
     * Get the float value of the column denoted by the given <code>columnIndex</code>.
     *
     * @param columnIndex the index of the column   
     */
    public float getFloat(int columnIndex)
    {
        return ((Number)getValue(columnIndex)).floatValue();
    }

    /**
     * Get the double value of the column denoted by the given <code>columnName</code>.
     *
     * @param columnName the name of the column   
     */
    public double getDouble(String columnName)
    {
        return ((Number)getValue(columnName)).doubleValue();
    }

    /**
     * Get the double value of the column denoted by the given <code>columnIndex</code>.
     *
     * @param columnIndex the index of the column   
     */
    public double getDouble(int columnIndex)
    {
        return ((Number)getValue(columnIndex)).doubleValue();
    }
    
    /**
     * Get the <code>java.util.Date</code> value of the column denoted by the given
     * <code>columnName</code>.
     *
     * @param columnName the name of the column   
     */
    public Date getDate(String columnName)
    {
        // This is only a cast, so java.sql.Date and Timestamp pass because they extend
        // java.util.Date. A null column value comes back as null.
        return (Date)getValue(columnName);
    }
    
    /**
     * Get the <code>java.util.Date</code> value of the column denoted by the given
     * <code>columnIndex</code>.
     *
     * @param columnIndex the index of the column   
     */
    public Date getDate(int columnIndex)
    {
        return (Date)getValue(columnIndex);
    }

    /**
     * Get the String value of the column denoted by the given <code>columnName</code>.
     *
     * @param columnName the name of the column   
     */
    public String getString(String columnName)
    {
        // A null column value throws NullPointerException here instead of returning null.
        return getValue(columnName).toString();
    }

    /**
     * Get the String value of the column denoted by the given <code>columnIndex</code>.
     *
     * @param columnIndex the index of the column   
     */
    public String getString(int columnIndex)
    {
        return getValue(columnIndex).toString();
    }

    /**
     * Get the <code>FormattedDate</code> value of the column denoted by the
     * given <code>columnName</code>.
     *
     * @param columnName the name of the column
     */
    public FormattedDate getFormattedDate(String columnName)
    {
        // A null date is passed on to setUtilDate, and with CommonFormattedDate that throws
        // NullPointerException.
        return newFormattedDateInstance(getDate(columnName));
    }

    /**
     * Get the <code>FormattedDate</code> value of the column denoted by the
     * given <code>columnIndex</code>.
     *
     * @param columnIndex the index of the column
     */
    public FormattedDate getFormattedDate(int columnIndex)
    {
        return newFormattedDateInstance(getDate(columnIndex));
    }

    /**
     * Creates a new instance of the FormattedDate-class
     * instance variable <code>formattedDateClass</code>.
     *
     * @return the new instance.
     */
    protected FormattedDate newFormattedDateInstance()
    {
        try
        {
            // Each call creates a new instance, so callers never share a FormattedDate or its
            // formatter. A class that is not a FormattedDate throws ClassCastException.
            return (FormattedDate)formattedDateClass.newInstance();
        }
        catch (IllegalAccessException e)
        {
            // Checked reflection failures are rethrown unchecked so the getters keep a plain
            // signature. Only the cause's message is kept.
            throw new RuntimeException("Couldn't instantiate [" + formattedDateClass.getName() + "]: " + e.getMessage());
        }
        catch (InstantiationException e)
        {
            throw new RuntimeException("Couldn't instantiate [" + formattedDateClass.getName() + "]: " + e.getMessage());
        }
    }

    /**
     * Creates a new instance of the FormattedDate-class
     * instance variable <code>formattedDateClass</code>.
     *
     * @param date the date to store in the new instance.
     *
     * @return the new instance.
     */
    protected FormattedDate newFormattedDateInstance(Date date)
    {
        // The object is created first and the time set afterwards, because only a no-arg
        // constructor is required of the class.
        FormattedDate fd = newFormattedDateInstance();
        fd.setUtilDate(date);
        return fd;
    }
}

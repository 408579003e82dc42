package com.ralretra.commissions.framework.database;

import com.ralretra.commissions.framework.beans.FormattedDate;

import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Utility class containing various functions for use with a database
 */
public class SQLUtility
{
	/**
	 * Sets the parameter in index of the given PreparedStatement to the given String.
	 * If the given String is null, sets the value to SQL null.
	 * 
	 * @param statement An open PreparedStatement.
	 * @param index Index of the parameter being set.
	 * @param value New value of the parameter.
	 * @throws SQLException if a database access error occurs.
	 */
	public static void setValueWithNull(PreparedStatement statement, int index, String value) throws SQLException
	{
		// A null String is bound as a VARCHAR-typed SQL NULL, because setNull needs a type code
		// even though no value is sent.
		if(value == null)
		{
			statement.setNull(index, Types.VARCHAR);
		}
		else
		{
			statement.setString(index, value);
		}
	}
	
	/**
	 * Sets the parameter in index of the given PreparedStatement to the given Timestamp.
	 * If the given Timestamp is null, sets the value to SQL null.
	 * 
	 * @param statement An open PreparedStatement.
	 * @param index Index of the parameter being set.
	 * @param value New value of the parameter.
	 * @throws SQLException if a database access error occurs.
	 */
	public static void setValueWithNull(PreparedStatement statement, int index, Timestamp value) throws SQLException
	{
		if(value == null)
		{
			// The null branch and the non-null branch both bind the TIMESTAMP type, so the column
			// type is the same either way.
			statement.setNull(index, Types.TIMESTAMP);
		}
		else
		{
			statement.setTimestamp(index, value);
		}
	}
	
	/**
	 * Sets the parameter in index of the given PreparedStatement to the given int.
	 * If the given int is 0, sets the value to SQL null.
	 * 
	 * @param statement An open PreparedStatement.
	 * @param index Index of the parameter being set.
	 * @param value New value of the parameter.
	 * @throws SQLException if a database access error occurs.
	 */
	public static void setValueWithNull(PreparedStatement statement, int index, int value) throws SQLException
	{
		// Zero means "no value" here. A real 0 can never be stored through this overload, so
		// callers that need a stored 0 must call setInt themselves.
		if(value == 0)
		{
			statement.setNull(index, Types.INTEGER);
		}
		else
		{
			statement.setInt(index, value);
		}
	}
	
	/**
	 * Sets the parameter in index of the given PreparedStatement to the given double.
	 * If the given double is 0, sets the value to SQL null.
	 * 
	 * @param statement An open PreparedStatement.
	 * @param index Index of the parameter being set.
	 * @param value New value of the parameter.
	 * @throws SQLException if a database access error occurs.
	 */
	public static void setValueWithNull(PreparedStatement statement, int index, double value) throws SQLException
	{
		// As with int, zero means "no value". -0.0 also equals 0 and becomes NULL, while NaN does
		// not equal 0 and is passed to setDouble.
		if(value == 0)
		{
			statement.setNull(index, Types.DOUBLE);
		}
		else
		{
			statement.setDouble(index, value);
		}
	}
	
	/**
	 * Sets the parameter in index of the given PreparedStatement to the given Blob.
	 * If the given Blob is null, sets the value to SQL null.
	 * 
	 * @param statement An open PreparedStatement.
	 * @param index Index of the parameter being set.
	 * @param value New value of the parameter.
	 * @throws SQLException if a database access error occurs.
	 */
	public static void setValueWithNull(PreparedStatement statement, int index, Blob value) throws SQLException
	{
		// A null Blob becomes a BLOB-typed NULL, and anything else is bound as it is.
		if(value == null)
		{
			statement.setNull(index, Types.BLOB);
		}
		else
		{
			statement.setBlob(index, value);
		}
	}
	
	/**
	 * Sets the parameter in index of the given PreparedStatement to the given FormattedDate.
	 * If the given FormattedDate is null, sets the value to SQL null.
	 * 
	 * @param statement An open PreparedStatement.
	 * @param index Index of the parameter being set.
	 * @param value New value of the parameter.
	 * @throws SQLException if a database access error occurs.
	 */
	public static void setValueWithNull(PreparedStatement statement, int index, FormattedDate value) throws SQLException
	{
		if(value == null)
		{
			// Uses the same TIMESTAMP type as the Timestamp overload, so a FormattedDate column
			// and a Timestamp column bind alike.
			statement.setNull(index, Types.TIMESTAMP);
		}
		else
		{
			// The date is converted through getSQLTimeStamp, so the stored instant is whatever
			// that conversion yields.
			statement.setTimestamp(index, value.getSQLTimeStamp());
		}
	}
}

/*
 * Checks SQLUtility.setValueWithNull for each value type it takes. A real value must be bound as
 * given, while null, and zero for the int and double forms, must be bound as SQL NULL. The test
 * inserts one row of real values and one row of null or zero values into an in-memory H2 table,
 * then reads each column back.
 */
package com.ralretra.commissions.framework.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralretra.commissions.framework.beans.CommonFormattedDate;
import com.ralretra.commissions.framework.beans.FormattedDate;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.Test;

/**
 * Binding values and SQL NULL with setValueWithNull, read back from H2.
 */
public class SQLUtilityTest
{
	@Test
	public void valuesAreBoundAndNullOrZeroBecomesNull() throws Exception
	{
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
		// Each column after ROW_ID matches one overload, in the order the parameters are bound
		// below.
		connection.createStatement().execute("CREATE TABLE T (ROW_ID INT, S VARCHAR(20), TS TIMESTAMP, I INT, "
				+ "D DOUBLE, B BLOB, FD TIMESTAMP)");
		PreparedStatement insert = connection.prepareStatement("INSERT INTO T VALUES (?, ?, ?, ?, ?, ?, ?)");
		// The Blob is made by the same connection that stores it.
		Blob blob = connection.createBlob();
		blob.setBytes(1, new byte[] {1, 2, 3});
		insert.setInt(1, 1);
		SQLUtility.setValueWithNull(insert, 2, "text");
		SQLUtility.setValueWithNull(insert, 3, new Timestamp(60000));
		SQLUtility.setValueWithNull(insert, 4, 7);
		SQLUtility.setValueWithNull(insert, 5, 2.5);
		SQLUtility.setValueWithNull(insert, 6, blob);
		// The cast picks the FormattedDate overload. The date's milliseconds, 120000, must reach
		// the TIMESTAMP column unchanged.
		SQLUtility.setValueWithNull(insert, 7, (FormattedDate) new CommonFormattedDate(120000));
		insert.executeUpdate();
		// The same prepared statement is reused, and every parameter is set again before the
		// second insert.
		insert.setInt(1, 2);
		SQLUtility.setValueWithNull(insert, 2, (String) null);
		SQLUtility.setValueWithNull(insert, 3, (Timestamp) null);
		// Zero is treated as no value for int and double, so these columns must read back as NULL
		// rather than 0.
		SQLUtility.setValueWithNull(insert, 4, 0);
		SQLUtility.setValueWithNull(insert, 5, 0.0);
		SQLUtility.setValueWithNull(insert, 6, (Blob) null);
		SQLUtility.setValueWithNull(insert, 7, (FormattedDate) null);
		insert.executeUpdate();

		// Ordering by ROW_ID puts the row of real values first.
		ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM T ORDER BY ROW_ID");
		assertTrue(rs.next());
		assertEquals("text", rs.getString("S"));
		assertEquals(new Timestamp(60000), rs.getTimestamp("TS"));
		assertEquals(7, rs.getInt("I"));
		assertEquals(2.5, rs.getDouble("D"), 0);
		assertArrayEquals(new byte[] {1, 2, 3}, rs.getBytes("B"));
		assertEquals(new Timestamp(120000), rs.getTimestamp("FD"));
		assertTrue(rs.next());
		// Every bound column of the second row, 2 to 7, is NULL.
		for (int column = 2; column <= 7; column++)
		{
			assertNull(rs.getObject(column));
		}
		assertFalse(rs.next());
		connection.close();
	}
}

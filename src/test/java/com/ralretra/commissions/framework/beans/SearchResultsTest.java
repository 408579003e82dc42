/*
 * Checks paging, random access and combining of search results over an in-memory H2 table. The
 * field initializer opens a private database for each test instance, the constructor fills it, and
 * tearDown closes it. The rows(count) helper returns ids 1 to count in order, so every expected
 * value follows from the id: the name is item followed by the id, the price is id times 1.5, and
 * the date is id days after the base date. DBSearchResults pages one result set, DataSet holds
 * rows by index, and MultipleSearchResults reads several results as one sequence.
 */
package com.ralretra.commissions.framework.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

/**
 * Paged and combined search results over H2 result sets.
 */
public class SearchResultsTest
{
	/**
	 * A mem: URL with no name gives a database that belongs to this connection alone, so test
	 * instances never see each other's table.
	 */
	private Connection connection = DriverManager.getConnection("jdbc:h2:mem:");

	public SearchResultsTest() throws SQLException
	{
		// SYSTEM_RANGE yields ids 1 to 1001, which is enough for the largest count that any test
		// asks for.
		connection.createStatement().execute("CREATE TABLE ITEMS AS SELECT X AS ID, 'item' || X AS NAME, "
				+ "X * 1.5 AS PRICE, DATEADD(DAY, X, DATE '2024-01-01') AS MADE FROM SYSTEM_RANGE(1, 1001)");
	}

	@After
	public void tearDown() throws SQLException
	{
		connection.close();
	}

	/**
	 * Rows numbered 1 to count, with a name, a price and a date.
	 */
	private ResultSet rows(int count) throws SQLException
	{
		PreparedStatement statement = connection.prepareStatement("SELECT * FROM ITEMS WHERE ID <= ? ORDER BY ID");
		statement.setInt(1, count);
		return statement.executeQuery();
	}

	@Test
	public void pageReportsItsRowsAndNeighbours() throws SQLException
	{
		// Page 3 at 10 rows per page starts at (3 - 1) * 10 + 1 = 21. It ends at the total of 25
		// rather than 30, so it holds 5 rows, and ceil(25 / 10) = 3 pages means there is no next
		// page.
		DBSearchResults last = new DBSearchResults(rows(25), 3, 10);
		assertEquals(21, last.getFirstRowNumber());
		assertEquals(25, last.getLastRowNumber());
		assertEquals(5, last.getNumberRows());
		assertEquals(25, last.getTotalNumberRows());
		assertEquals(3, last.getTotalNumberPages());
		assertFalse(last.needNext());
		assertTrue(last.needPrevious());
		assertTrue(last.nextRow());
		// The first nextRow lands on the page's first row, not on the first row of the result, and
		// the id is read back as a Long.
		assertEquals(21L, last.getValue("id"));

		DBSearchResults middle = new DBSearchResults(rows(25), 2, 10);
		assertEquals(11, middle.getFirstRowNumber());
		assertEquals(20, middle.getLastRowNumber());
		assertTrue(middle.needNext());
		assertEquals(3, middle.getNextPageNumber());
		assertEquals(1, middle.getPreviousPageNumber());

		// 20 rows divide evenly into 2 pages, with no empty third page.
		DBSearchResults first = new DBSearchResults(rows(20), 1, 10);
		assertEquals(2, first.getTotalNumberPages());
		assertFalse(first.needPrevious());
	}

	@Test
	public void allRowsAreOnePageReadInOrderOrAtRandom() throws SQLException
	{
		// Without page arguments, every row is on one page.
		DBSearchResults results = new DBSearchResults(rows(4));
		assertEquals(1, results.getTotalNumberPages());
		assertEquals(4, results.getLastRowNumber());
		assertFalse(results.needNext());
		// Random reads take a zero-based row index and do not move the cursor. Index 3 is the
		// fourth row, column names match in any case, and column index 0 is ID.
		assertEquals("item4", results.getValue(3, "Name"));
		assertEquals(4L, results.getValue(3, 0));
		// After the random reads, the cursor still starts before the first row.
		assertTrue(results.nextRow());
		assertEquals("item1", results.getValue(1));
		// setValue changes the current row's value, and a later read under another case of the
		// name sees the change.
		results.setValue("name", "changed");
		assertEquals("changed", results.getValue("NAME"));
		// Reading to the end leaves the cursor on the last row. resetRows puts it back before the
		// first row.
		while (results.nextRow())
		{
		}
		assertEquals(4L, results.getValue("id"));
		results.resetRows();
		assertTrue(results.nextRow());
		assertEquals(1L, results.getValue("id"));
	}

	@Test
	public void noRowsGiveNoPages() throws SQLException
	{
		// An empty result has zero pages rather than one, whether or not it is paged.
		DBSearchResults all = new DBSearchResults(rows(0));
		assertEquals(0, all.getTotalNumberPages());
		assertFalse(all.needNext());
		assertFalse(all.nextRow());
		DBSearchResults paged = new DBSearchResults(rows(0), 1, 10);
		assertEquals(0, paged.getTotalNumberPages());
		assertFalse(paged.needNext());
	}

	@Test
	public void dataSetGrowsPastItsBlocks() throws SQLException
	{
		// 1001 rows must all be kept, and index 1000 reaches the last of them.
		DataSet data = new DataSet(rows(1001));
		assertEquals(1001, data.getRowCount());
		assertEquals(1001L, data.getValue(1000, "id"));
	}

	@Test
	public void dataSetFindsColumnsInAnyCaseAndRefusesUnknownOnes() throws SQLException
	{
		DataSet data = new DataSet(rows(2));
		// Columns are numbered from zero in SELECT * order, so NAME is 1 however its case is
		// written.
		assertEquals(1, data.getColumnIndex("nAmE"));
		assertEquals("item2", data.getValue(1, "Name"));
		try
		{
			data.getValue(0, "colour");
			fail();
		}
		catch (RuntimeException e)
		{
			// The error for an unknown column names that column in brackets.
			assertTrue(e.getMessage().contains("[colour]"));
		}
	}

	@Test
	public void combinedResultsReadAsOneSequenceSkippingEmptyOnes() throws SQLException
	{
		MultipleSearchResults results = new MultipleSearchResults();
		// A combination with no results has no columns.
		assertFalse(results.containsColumn("id"));
		results.addSearchResults(new DBSearchResults(rows(2)));
		results.addSearchResults(new DBSearchResults(rows(0)));
		// Only the first page, 3 rows, of this result is added, so the total is 2 + 0 + 3 = 5. The
		// empty result adds nothing and is skipped while reading.
		results.addSearchResults(new DBSearchResults(rows(25), 1, 3));
		assertEquals(5, results.getTotalNumberRows());
		// Column lookup ignores surrounding spaces and case.
		assertTrue(results.containsColumn(" price "));
		assertFalse(results.containsColumn("colour"));
		// The second pass shows that resetRows rewinds across all the combined results.
		for (int pass = 0; pass < 2; pass++)
		{
			StringBuffer seen = new StringBuffer();
			while (results.hasMoreRows())
			{
				assertTrue(results.nextRow());
				seen.append(results.getString("name") + " ");
			}
			// Past the end, nextRow is false and the cursor stays on the last row read, id 3. That
			// row's price is 3 * 1.5 = 4.5 and its date is three days after the base date.
			assertFalse(results.nextRow());
			assertEquals("item1 item2 item1 item2 item3 ", seen.toString());
			assertEquals(3, results.getInt("ID"));
			assertEquals(3L, results.getLong(0));
			assertEquals(4.5f, results.getFloat("price"), 0);
			assertEquals(4.5, results.getDouble(2), 0);
			assertEquals(java.sql.Date.valueOf("2024-01-04"), results.getDate("made"));
			// getFormattedDate prints with the default date pattern, month/day/year without
			// leading zeros.
			assertEquals("1/4/2024", results.getFormattedDate("made").getDateString());
			results.resetRows();
		}
	}
}

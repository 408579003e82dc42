/*
 * Checks that the shared PropertyFileReader loads a class-path property file once, returns the
 * same cached Properties object until it is asked to reload, and throws IOException for a file it
 * cannot find. The test file is rewritten between calls to tell a cached read from a fresh one.
 */
package com.ralretra.commissions.framework.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;

/**
 * Property files loaded once from the class path, and reloaded on demand.
 */
public class PropertyFileReaderTest
{
	private static final String NAME = "/PropertyFileReaderTest.properties";

	private void write(String value) throws IOException
	{
		// The file is written into the class-path root, so the reader finds it under the same
		// leading-slash name.
		FileWriter out = new FileWriter(new File(getClass().getResource("/").getPath(), NAME));
		out.write("colour=" + value + "\n");
		out.close();
	}

	@Test
	public void fileIsLoadedOnceUntilAForcedReload() throws IOException
	{
		PropertyFileReader reader = PropertyFileReader.getInstance();
		write("red");
		assertEquals("red", reader.getProperties(NAME).getProperty("colour"));
		write("blue");
		// After the file changes, the cached object is still returned, and getInstance gives a
		// reader that shares that cache.
		assertSame(reader.getProperties(NAME), PropertyFileReader.getInstance().getProperties(NAME));
		assertEquals("red", reader.getProperties(NAME).getProperty("colour"));
		// Passing true forces a reload, and later plain calls return the reloaded values.
		assertEquals("blue", reader.getProperties(NAME, true).getProperty("colour"));
		assertEquals("blue", reader.getProperties(NAME).getProperty("colour"));
	}

	@Test
	public void missingFileIsAnIOException()
	{
		try
		{
			PropertyFileReader.getInstance().getProperties("/no/such/file.properties");
			fail();
		}
		catch (IOException e)
		{
		}
	}
}

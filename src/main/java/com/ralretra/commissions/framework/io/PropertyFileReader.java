package com.ralretra.commissions.framework.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Reads and stores the properties from a property file.
 */
public class PropertyFileReader
{  
	/**
	 * The <code>PropertyFileReader</code> instance.
	 */
	private static volatile PropertyFileReader reader = null;

	/**
	 * Once this object is instantiated, the properties
	 * will be stored here for reuse so the source
	 * file does not have to be reloaded constantly.
	 */
	private Hashtable propertiesHashtable;

	/**
	 * Wrapper around {@link PropertyFileReader#getProperties(String, boolean)}.
	 * Calls the method getProperties with the String filename and a forceReload 
	 * variable set to false.
	 *
	 * @param filename The full name of the property file.  Use Class.getResource()
	 *	syntax.  i.e. "/com/ralretra/frameworkTest/properties/db.properties", this
	 * 	would be the root of the class path, not the root of this file system.
	 * @return A <code>Properties</code> object that represents the loaded properties.
	 * @throws IOException If the input stream cannot be established.
	 * @see PropertyFileReader#getProperties(String, boolean)
	 */
	public Properties getProperties(String filename) throws IOException
	{
		return(getProperties(filename, false));
	}

	/**
	 * Searches in a properties Hashtable to see if the properties for the given
	 * file have already been loaded.  Else, if the properties are not loaded yet, 
	 * finds the InputStream of the given filename and loads the file into a 
	 * Properties class file which is then stored in the Hashtable for future 
	 * hits.  Note, that this is a file found on the server, not sent through 
	 * the HTML stream.  All property files should be stored in a "properties" 
	 * directory, from the root directory of the class path.  (Use Class.getResource() 
	 * syntax.)
	 *
	 * @param filename The full name of the property file.  Use Class.getResource()
	 *	syntax.  i.e. "/com/ralretra/frameworkTest/properties/db.properties",
	 *  this would be the root of the class path, not the root of this file system.
	 * @param forceReload If the <code>boolean</code> is true, the properties will
	 *	obtained from the file and not from the Hashtable.  When the Properties are
	 *	obtained from the file, the Hashtable will be updated with these 
	 *	<code>Properties</code> for future fetches.
	 * @return A <code>Properties</code> object that represents the loaded properties.
	 * @throws IOException If the input stream cannot be established.
	 * @see PropertyFileReader#getProperties(String)
	 */
	public Properties getProperties(String filename, boolean forceReload) throws IOException
	{
		Properties properties = null;

		// The cache lookup runs outside the lock. Hashtable.get is itself synchronized, so reading
		// while another thread loads is allowed.
		if (!forceReload)
		{
			// The cache key is the filename string exactly as passed, so two spellings of one
			// resource get two entries.
			properties = (Properties) propertiesHashtable.get(filename);
	  
			if (properties != null)
			{
				return(properties);
			}
		}

	  	// Only the load is locked. Two threads that both miss the cache each load the file in
	  	// turn, and the later put replaces the earlier entry.
	  	synchronized (propertiesHashtable)
	 	{
	    	InputStream stream = (getClass()).getResourceAsStream(filename);
  	    
	    	// getResourceAsStream returns null for a missing resource. It is turned into an
	    	// IOException so callers handle one kind of failure.
	    	if (stream == null)
			{
		    	throw (new IOException("Error trying to find " + filename + ".  Null input stream obtained."));
			}
	
    		properties = new Properties();
		    try
		    {
		    	properties.load(stream);
		    }
		    finally
		    {
		    	stream.close();
		    }
    		// A forced reload also replaces the cached entry, so later non-forced calls get the
    		// fresh copy.
    		propertiesHashtable.put(filename, properties);
		}

		return(properties);
	}

  /**
   * Creates the <code>PropertyFileReader</code> instance.
   */
	private PropertyFileReader()
	{
		propertiesHashtable = new Hashtable(); 
	}
	   
	/**
	 * Uses the singleton design pattern to return one instance of a PropertyFileReader object.
	 *
	 * @return A single instance of a PropertyFileReader object.
	 */
	public static PropertyFileReader getInstance()
	{
		// Only callers that see null take the class lock. The second check inside stops two such
		// callers from creating two instances.
		if (reader == null)
		{
			synchronized(PropertyFileReader.class)
		  	{
		    	if(reader == null)
		    	{
		      		reader = new PropertyFileReader();
		    	}
		  	}
		}

		return (reader);
	}
}

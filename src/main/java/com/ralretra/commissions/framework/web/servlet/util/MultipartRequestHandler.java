package com.ralretra.commissions.framework.web.servlet.util;

import com.ralretra.commissions.framework.util.IteratorEnumeration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

/**
 * Wraps a multipart/form-data request. Its form fields are its parameters, and its uploaded files
 * are stored in a directory until {@link #deleteFiles()} is called.
 */
public class MultipartRequestHandler extends HttpServletRequestWrapper
{
	/**
	 * The form fields, each name mapped to a <code>String[]</code> of its values.
	 */
	private Map parameters = new HashMap();

	/**
	 * The stored uploads, each field name mapped to its <code>File</code>.
	 */
	private Map files = new HashMap();

	/**
	 * Every stored upload, also those of a field that sent several files.
	 */
	private List storedFiles = new ArrayList();

	/**
	 * Parses the request, storing its uploaded files in the given directory.
	 *
	 * @param request the multipart/form-data request.
	 * @param saveDirectory the directory in which uploaded files are stored; made if missing.
	 * @throws IOException if the request cannot be parsed or a file cannot be stored.
	 */
	public MultipartRequestHandler(HttpServletRequest request, String saveDirectory) throws IOException
	{
		super(request);
		File dir = new File(saveDirectory);
		dir.mkdirs();
		String encoding = request.getCharacterEncoding();
		try
		{
			Iterator items = new ServletFileUpload(new DiskFileItemFactory(DiskFileItemFactory.DEFAULT_SIZE_THRESHOLD, dir))
					.parseRequest(request).iterator();
			while (items.hasNext())
			{
				FileItem item = (FileItem) items.next();
				if (item.isFormField())
				{
					String[] old = (String[]) parameters.get(item.getFieldName());
					String[] values = new String[old == null ? 1 : old.length + 1];
					if (old != null)
					{
						System.arraycopy(old, 0, values, 0, old.length);
					}
					values[values.length - 1] = encoding == null ? item.getString() : item.getString(encoding);
					parameters.put(item.getFieldName(), values);
				}
				else if (item.getName().length() > 0)
				{
					// The stored file's name ends with the name the browser sent.
					File file = File.createTempFile("upload", "-" + FilenameUtils.getName(item.getName()), dir);
					files.put(item.getFieldName(), file);
					storedFiles.add(file);
					item.write(file);
				}
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the first value of a form field, or null if there is no such field.
	 */
	public String getParameter(String name)
	{
		String[] values = getParameterValues(name);
		return values == null ? null : values[0];
	}

	/**
	 * Returns the values of a form field, or null if there is no such field.
	 */
	public String[] getParameterValues(String name)
	{
		return (String[]) parameters.get(name);
	}

	/**
	 * Returns the names of the form fields.
	 */
	public Enumeration getParameterNames()
	{
		return new IteratorEnumeration(parameters.keySet().iterator());
	}

	/**
	 * Returns the form fields, each name mapped to a <code>String[]</code> of its values.
	 */
	public Map getParameterMap()
	{
		return parameters;
	}

	/**
	 * Returns the stored file of an upload field (the last one, if it sent several), or null if no
	 * file was sent in it.
	 *
	 * @param name the name of the upload field.
	 * @return the stored file.
	 */
	public File getFile(String name)
	{
		return (File) files.get(name);
	}

	/**
	 * Deletes the stored uploaded files.
	 */
	public void deleteFiles()
	{
		Iterator i = storedFiles.iterator();
		while (i.hasNext())
		{
			((File) i.next()).delete();
		}
	}
}

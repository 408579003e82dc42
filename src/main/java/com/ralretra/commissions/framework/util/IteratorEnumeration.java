package com.ralretra.commissions.framework.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An <code>Enumeration</code> over the elements of an <code>Iterator</code>.
 */
public class IteratorEnumeration implements Enumeration
{
	/**
	 * The iterator whose elements are enumerated.
	 */
	private Iterator iterator;

	/**
	 * Constructor.
	 *
	 * @param iterator the iterator whose elements are enumerated.
	 */
	public IteratorEnumeration(Iterator iterator)
	{
		this.iterator = iterator;
	}

	/**
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements()
	{
		return iterator.hasNext();
	}

	/**
	 * @see java.util.Enumeration#nextElement()
	 */
	public Object nextElement()
	{
		return iterator.next();
	}
}

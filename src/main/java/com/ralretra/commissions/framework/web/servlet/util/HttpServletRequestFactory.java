package com.ralretra.commissions.framework.web.servlet.util;

import com.ralretra.commissions.framework.util.IteratorEnumeration;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 *
 * The HttpServletRequestFactory class supplies a mechanism for creating
 * a HttpServletRequest that caches the parameter information that is
 * sent when the HttpServletRequest is created.
 */
public final class HttpServletRequestFactory {

    /**
     * The interfaces that a request with cached parameters implements.
     */
    static public final Class[] CACHED_PARAMETERS_INTERFACES = new Class [] { HttpServletRequest.class };

    static public HttpServletRequest getCachedParametersHttpServletRequest(ParametersCache cache, HttpServletRequest request) {
        return new CachedParametersHttpServletRequest(cache, request);
    }

    static public ParametersCache createParametersCacheForRequest(HttpServletRequest request) {
        return new ParametersCache(request);
    }

    /**
     *
     * The ParametersCache class is a simple cache for the parameters
     * contained in the supplied ServletRequest.  It exists solely in order
     * to return the cached values in lieu of calling the respective servlet
     * API calls.
     *
     */
	public static class ParametersCache {
        //Fields
        Map parameters = new HashMap();
        
	    /**
	     * This copies the parameters once, at construction. Later changes to the request are not
	     * seen. The value arrays are stored as the request returned them.
	     */
	    public ParametersCache(ServletRequest request) {
	        //Retrieve all the parameters
	        Enumeration e = request.getParameterNames();
	        while (e.hasMoreElements()) {
	            String propertyName = (String) e.nextElement();
	            parameters.put(propertyName, request.getParameterValues(propertyName));
	        }
	    }

	    /**
 * Returns an array of values for a given parameter name.
 */
public String[] getParameterValues(String paramName)  {
	    // This returns null for a name that was not present at construction.
	    return (String[]) parameters.get(paramName);
	}
	
	/**
 * Returns the value of a given request parameter.
 */
public String getParameter(String paramName)  {
	    String[] values = getParameterValues(paramName);
	    if (values == null)
	        return null;
	    else
	        return values[0];
	}
	
	/**
 * Returns a java.util.Enumeration of all the parameter names found in this request.
 */
public Enumeration getParameterNames()  {
	    // The names come out in HashMap order, not the order of the request.
	    return new IteratorEnumeration(parameters.keySet().iterator());
	}
}
}

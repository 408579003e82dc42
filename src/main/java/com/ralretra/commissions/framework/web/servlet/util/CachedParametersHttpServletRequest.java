/*
 * Wraps an HttpServletRequest so that parameter lookups are answered from a
 * HttpServletRequestFactory.ParametersCache while every other call is forwarded unchanged to the
 * wrapped request. The cache is filled once, in its constructor, from some request's parameter
 * names and values. This wrapper only reads from it. Code can then go on seeing the parameter
 * values captured at that moment.
 */
package com.ralretra.commissions.framework.web.servlet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * The CachedParametersHttpServletRequest class is a utility class for the HttpServletRequestFactory.
 *
 */
class CachedParametersHttpServletRequest implements HttpServletRequest {

    /**
     * Answers getParameter, getParameterNames and getParameterValues. It holds whatever values
     * were read from the request that built it, which need not be the wrapped one.
     */
    HttpServletRequestFactory.ParametersCache cache;
    /**
     * Target of every call except the three parameter getters.
     */
    HttpServletRequest request;
    
	/**
	 * Neither argument is checked. A null cache or request only fails, with a
	 * NullPointerException, when a method that uses it is first called.
	 */
	public CachedParametersHttpServletRequest(HttpServletRequestFactory.ParametersCache cache, HttpServletRequest request) {
	    this.cache = cache;
	    this.request = request;
	}

    public String getAuthType() { return request.getAuthType(); }
    public String getContextPath() { return request.getContextPath(); }
    public Cookie[] getCookies() { return request.getCookies(); }
    public long getDateHeader(String name) { return request.getDateHeader(name); }
    public String getHeader(String name) { return request.getHeader(name); }
    public Enumeration getHeaderNames() { return request.getHeaderNames(); }
    public Enumeration getHeaders(String name) { return request.getHeaders(name); }
    public int getIntHeader(String name) { return request.getIntHeader(name); }
    public String getMethod() { return request.getMethod(); }
    public String getPathInfo() { return request.getPathInfo(); }
    public String getPathTranslated() { return request.getPathTranslated(); }
    public String getQueryString() { return request.getQueryString(); }
    public String getRemoteUser() { return request.getRemoteUser(); }
    public String getRequestURI() { return request.getRequestURI(); }
    public StringBuffer getRequestURL() { return request.getRequestURL(); }
    /**
     * Comes from the wrapped request, not the cache, so this map can disagree with what
     * getParameter returns.
     */
    public Map getParameterMap() { return request.getParameterMap(); }
    /**
     * Cached parameter strings were already decoded when the cache was built, so changing the
     * encoding here does not alter what the parameter getters return.
     */
    public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException { request.setCharacterEncoding(encoding); }
    public String getRequestedSessionId() { return request.getRequestedSessionId(); }
    public String getServletPath() { return request.getServletPath(); }
    public HttpSession getSession() { return request.getSession(); }
    public HttpSession getSession(boolean create) { return request.getSession(create); }
    public Principal getUserPrincipal() { return request.getUserPrincipal(); }
    public boolean isRequestedSessionIdFromCookie() { return request.isRequestedSessionIdFromCookie(); }
    public boolean isRequestedSessionIdFromURL() { return request.isRequestedSessionIdFromURL(); }
    /**
     * This older spelling forwards to the wrapped request's URL-capitalised method.
     */
    public boolean isRequestedSessionIdFromUrl() { return request.isRequestedSessionIdFromURL(); }
    public boolean isRequestedSessionIdValid() { return request.isRequestedSessionIdValid(); }
    public boolean isUserInRole(String role) { return request.isUserInRole(role); }
    public Object getAttribute(String name) { return request.getAttribute(name); }
    public Enumeration getAttributeNames() { return request.getAttributeNames(); }
    public String getCharacterEncoding() { return request.getCharacterEncoding(); }
    public int getContentLength() { return request.getContentLength(); }
    public String getContentType() { return request.getContentType(); }
    public ServletInputStream getInputStream() throws IOException { return request.getInputStream(); }
    public Locale getLocale() { return request.getLocale(); }
    public Enumeration getLocales() { return request.getLocales(); }
    /**
     * The cache returns the first element of the stored array, or null when the name is absent.
     * For example, a query of a=1&a=2 yields "1".
     */
    public String getParameter(String name) { return cache.getParameter(name); }
    /**
     * Names are enumerated over a HashMap key set. Their order is therefore unspecified and need
     * not match the order in the request.
     */
    public Enumeration getParameterNames() { return cache.getParameterNames(); }
    /**
     * Each call returns the same array instance held in the cache, so changes a caller makes to it
     * show up in later calls.
     */
    public String[] getParameterValues(String name) { return cache.getParameterValues(name); }
    public String getProtocol() { return request.getProtocol(); }
    public BufferedReader getReader() throws IOException { return request.getReader(); }
    public String getRealPath(String path) { return request.getRealPath(path); }
    public String getRemoteAddr() { return request.getRemoteAddr(); }
    public String getRemoteHost() { return request.getRemoteHost(); }
    public RequestDispatcher getRequestDispatcher(String path) { return request.getRequestDispatcher(path); }
    public String getScheme() { return request.getScheme(); }
    public String getServerName() { return request.getServerName(); }
    public int getServerPort() { return request.getServerPort(); }
    public boolean isSecure() { return request.isSecure(); }
    public void removeAttribute(String name) { request.removeAttribute(name); }
    public void setAttribute(String name, Object value) { request.setAttribute(name, value); }
}

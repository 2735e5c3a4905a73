/*
 * Checked exception caught around HttpUtils.postForm calls; the four constructors only forward an
 * optional message and cause to Exception.
 */
package com.edu.zone.exception;

public class HttpRequestException extends Exception {

	private static final long serialVersionUID = -3844618036577290661L;

	public HttpRequestException() {
		super();
	}

	public HttpRequestException(String message) {
		super(message);
	}

	public HttpRequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpRequestException(Throwable cause) {
		super(cause);
	}
}

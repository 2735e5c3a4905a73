/*
 * Checked exception whose four constructors only forward an optional message and cause to
 * Exception, like HttpRequestException.
 */
package com.edu.zone.exception;

public class JsonException extends Exception {

	private static final long serialVersionUID = -3844618036577290661L;

	public JsonException() {
		super();
	}

	public JsonException(String message) {
		super(message);
	}

	public JsonException(String message, Throwable cause) {
		super(message, cause);
	}

	public JsonException(Throwable cause) {
		super(cause);
	}
}

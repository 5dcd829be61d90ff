/*
 * Subtype of MESCloneException with only forwarding constructors for message, cause or both;
 * callers catching the parent also catch it.
 */
package com.sec.print.mes.clone.exceptions;

public class MESUnknownException extends MESCloneException {

	private static final long serialVersionUID = 5945426887698265245L;

	public MESUnknownException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MESUnknownException(String detailMessage) {
		super(detailMessage);
	}

	public MESUnknownException(Throwable throwable) {
		super(throwable);
	}

}

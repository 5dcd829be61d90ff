/*
 * Subtype of MESCloneException with no extra state; each constructor forwards a message, a cause
 * or both to the parent.
 */
package com.sec.print.mes.clone.exceptions;

public class MESAuthenticationException extends MESCloneException {

	private static final long serialVersionUID = -6255335480973777005L;

	public MESAuthenticationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MESAuthenticationException(String detailMessage) {
		super(detailMessage);
	}

	public MESAuthenticationException(Throwable throwable) {
		super(throwable);
	}

}

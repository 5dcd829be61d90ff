/*
 * Subtype of MESCloneException with no own fields; each of its three constructors forwards message
 * and cause to the parent unchanged.
 */
package com.sec.print.mes.clone.exceptions;

public class MESInvalidParametersException extends MESCloneException {

	private static final long serialVersionUID = -7051690465686093132L;

	public MESInvalidParametersException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MESInvalidParametersException(String detailMessage) {
		super(detailMessage);
	}

	public MESInvalidParametersException(Throwable throwable) {
		super(throwable);
	}

}

/*
 * Adds nothing to MESCloneException except its type; the constructors forward message and cause,
 * so a parent catch also handles it.
 */
package com.sec.print.mes.clone.exceptions;

public class MESNotSupportedException extends MESCloneException {

	private static final long serialVersionUID = -1659278152504772771L;

	public MESNotSupportedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MESNotSupportedException(String detailMessage) {
		super(detailMessage);
	}

	public MESNotSupportedException(Throwable throwable) {
		super(throwable);
	}

}

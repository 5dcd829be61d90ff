/*
 * Carries no extra state; its three constructors pass message and cause unchanged to
 * MESCloneException, so a parent catch also covers it.
 */
package com.sec.print.mes.clone.exceptions;

public class MESWrongUsageException extends MESCloneException {

	private static final long serialVersionUID = 5751841103244279069L;

	public MESWrongUsageException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MESWrongUsageException(String detailMessage) {
		super(detailMessage);
	}

	public MESWrongUsageException(Throwable throwable) {
		super(throwable);
	}

}

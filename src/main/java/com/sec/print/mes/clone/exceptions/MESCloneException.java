/*
 * Checked exception thrown by the clone protocol, including wrapped IOExceptions and empty-path
 * checks; constructors pass message and cause straight to Exception.
 */
package com.sec.print.mes.clone.exceptions;

public class MESCloneException extends Exception {

	private static final long serialVersionUID = 5051921916607670951L;

	public MESCloneException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MESCloneException(String detailMessage) {
		super(detailMessage);
	}

	public MESCloneException(Throwable throwable) {
		super(throwable);
	}

}

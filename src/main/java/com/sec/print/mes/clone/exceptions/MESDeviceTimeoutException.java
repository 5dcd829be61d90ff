/*
 * Carries no state beyond MESCloneException; its constructors pass message, cause or both upward,
 * so a parent catch block handles it.
 */
package com.sec.print.mes.clone.exceptions;

public class MESDeviceTimeoutException extends MESCloneException {

	private static final long serialVersionUID = 3059305464065701851L;

	public MESDeviceTimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MESDeviceTimeoutException(String detailMessage) {
		super(detailMessage);
	}

	public MESDeviceTimeoutException(Throwable throwable) {
		super(throwable);
	}

}

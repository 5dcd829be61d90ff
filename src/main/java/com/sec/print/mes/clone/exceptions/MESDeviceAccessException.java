/*
 * Adds no fields or behaviour to MESCloneException; its three constructors forward message and
 * cause, so a parent catch also handles it.
 */
package com.sec.print.mes.clone.exceptions;

public class MESDeviceAccessException extends MESCloneException {

	private static final long serialVersionUID = 4088913136825615977L;

	public MESDeviceAccessException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MESDeviceAccessException(String detailMessage) {
		super(detailMessage);
	}

	public MESDeviceAccessException(Throwable throwable) {
		super(throwable);
	}

}

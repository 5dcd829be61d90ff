/*
 * Subtype of MESCloneException that only forwards message and cause through its constructors;
 * catching the parent type also catches it.
 */
package com.sec.print.mes.clone.exceptions;

public class MESDeviceIOException extends MESCloneException {

	private static final long serialVersionUID = -6255335480973777005L;

	public MESDeviceIOException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MESDeviceIOException(String detailMessage) {
		super(detailMessage);
	}

	public MESDeviceIOException(Throwable throwable) {
		super(throwable);
	}

}

package net.dalvitia.iqwarsclient.service.to;

/**
 * Base of the admin server's answers: an outcome code, Ok on success.
 */
public class BasicResponse {

	private ErrorCode errorCode;

	public BasicResponse() {
	}

	public BasicResponse(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isOK() {
		return errorCode == ErrorCode.Ok;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

}

package se.zallario.commons.util;

import java.io.BufferedWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A base class for all nested runtime exceptions.
 * 
 */
public class NestedRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 3257564022936385847L;
	
	/**
	 * Held separately from Throwable's cause, so getCause() stays null unless initCause is called.
	 */
	private Throwable exception;
	
	/**
	 * Creates a nested runtime exception. 
	 */
	public NestedRuntimeException() {
		// An empty message rather than null keeps getMessage from returning null for this form.
		this("", null);
	}
	
	/**
	 * Creates a nested runtime exception with a given message.
	 * 
	 * @param msg the message
	 */
	public NestedRuntimeException(String msg) {
		this(msg, null);
	}

	/**
	 * Creates a nested runtime exception owning a nested errror.
	 * 
	 * @param th the nested error
	 */
	public NestedRuntimeException(Throwable th) {
		this("", th);
	}
	
	/**
	 * Creates a nested runtime exception with a given message owning a nested error.
	 * 
	 * @param msg the message
	 * @param th the nested error
	 */
	public NestedRuntimeException(String msg, Throwable th) {
		super(msg);
		this.exception = th;
	}
	
	/**
	 * Returns the nested exception.
	 * 
	 * @return the nested exception or null if none
	 */
	public Throwable getNestedException() {
		return exception;
	}

	public String getNestedMessage() {
		return exception == null ? null : exception.getMessage();
	}
	
	/**
	 * Throwable's toString and the stack trace header call this, so they show the nested message
	 * too.
	 */
	public String getMessage() {
		if ( exception != null ) {
			return super.getMessage() + "\n\tNested message: " + exception.getMessage();
		}
		return super.getMessage();
	}
	
	public void printStackTrace() {
		System.err.println(getStackTraceString());
	}
	
	public void printStackTrace(PrintWriter wr) {
		wr.print(getStackTraceString());
	}
	
	public void printStackTrace(PrintStream ps) {
		ps.print(getStackTraceString());
	}
	
	private synchronized String getStackTraceString() {
		StringWriter str = new StringWriter();
		PrintWriter pw = new PrintWriter(new BufferedWriter(str));
		
		// Calling super is required. This class's printStackTrace(PrintWriter) routes back here
		// and would never return.
		super.printStackTrace(pw);		
		if ( exception != null ) {
			pw.print("Nested error: ");
			exception.printStackTrace(pw);
		}
		
		// The BufferedWriter holds output until flushed. Skipping this leaves the string
		// incomplete.
		pw.flush();
		return str.toString();
	}
	
}

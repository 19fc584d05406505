package se.zallario.commons.util;

import java.io.BufferedWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A base class for all nested exceptions.
 * 
 */
public class NestedException extends Exception {

	private static final long serialVersionUID = 3906088944872601141L;
	
	/**
	 * Kept apart from Throwable's cause, so getCause() returns null unless initCause is called.
	 */
	private Throwable exception;
	
	/**
	 * Creates a nested exception. 
	 */
	public NestedException() {
		// Uses "" rather than null, so getMessage gives no null here.
		this("", null);
	}
	
	/**
	 * Creates a nested exception with a given message.
	 * 
	 * @param msg the message
	 */
	public NestedException(String msg) {
		this(msg, null);
	}

	/**
	 * Creates a nested exception owning a nested errror.
	 * 
	 * @param th the nested error
	 */
	public NestedException(Throwable th) {
		this("", th);
	}
	
	/**
	 * Creates a nested exception with a given message owning a 
	 * nested error.
	 * 
	 * @param msg the message
	 * @param th the nested error
	 */
	public NestedException(String msg, Throwable th) {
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
	 * This also shapes toString and the first line of the stack trace, which Throwable builds from
	 * getMessage.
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
		
		// This must call super. The overridden printStackTrace(PrintWriter) leads back here and
		// would recurse forever.
		super.printStackTrace(pw);		
		if ( exception != null ) {
			pw.print("Nested error: ");
			exception.printStackTrace(pw);
		}
		
		// Without this flush the text stays in the BufferedWriter and the returned string comes
		// out short.
		pw.flush();
		return str.toString();
	}
	
}

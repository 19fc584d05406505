/*
 * Reads and writes big-endian integers at an offset in a byte array, and extracts bit and byte
 * ranges from values. The signed read and write methods, and the unsigned writers, check that
 * offset plus width fits in the array and throw IllegalArgumentException if it does not. The
 * unsigned readers share one accumulator loop that has no explicit length check.
 */
package se.zallario.commons.util;

public class ByteUtils {

	private ByteUtils() {}
	
	public static void writeShort(int s, byte[] arr, int off) {
		if ( off +2 > arr.length ) throw new IllegalArgumentException("illegal length, must be at least 2");
		arr[off]   = (byte)(s >>> 8 & 0xFF); 
		arr[off+1] = (byte)(s >>> 0 & 0xFF);
	}
	
	public static int readShort(byte[] arr, int off) {
		if ( off +2 > arr.length ) throw new IllegalArgumentException("illegal length, must be at least 2");
		// Each byte is masked with 0xFF before shifting so a negative byte does not sign-extend;
		// e.g. {0x12, 0xFF} gives 0x12FF = 4863.
		return ((arr[off] & 0xFF) << 8) +
				((arr[off+1] & 0xFF) << 0);
	}
	
	public static void writeInt(int l, byte[] arr, int off) {
		if ( off +4 > arr.length ) throw new IllegalArgumentException("illegal length, must be at least 4");
		arr[off]   = (byte)(l >>> 24); 
		arr[off+1] = (byte)(l >>> 16);
		arr[off+2] = (byte)(l >>> 8);
		arr[off+3] = (byte)(l >>> 0);
	}
	
	public static int readInt(byte[] arr, int off) {
		if ( off +4 > arr.length ) throw new IllegalArgumentException("illegal length, must be at least 4");
		// A first byte of 0x80 or more lands in bit 31 and makes the result negative, which gives
		// back the signed value that writeInt wrote.
		return ((arr[off] & 0xFF) << 24) +
				((arr[off+1] & 0xFF) << 16) +
				((arr[off+2] & 0xFF) << 8) +
				((arr[off+3] & 0xFF) << 0);
	}
	
	public static void writeLong(long l, byte[] arr, int off) {
		if ( off +8 > arr.length ) throw new IllegalArgumentException("illegal length, must be at least 8");
		arr[off]   = (byte)(l >>> 56); 
		arr[off+1] = (byte)(l >>> 48);
		arr[off+2] = (byte)(l >>> 40);
		arr[off+3] = (byte)(l >>> 32);
		arr[off+4] = (byte)(l >>> 24);
		arr[off+5] = (byte)(l >>> 16);
		arr[off+6] = (byte)(l >>> 8);
		arr[off+7] = (byte)(l >>> 0);
	}
	
	public static long readLong(byte[] arr, int off) {
		if ( off +8 > arr.length ) throw new IllegalArgumentException("illegal length, must be at least 8");
		// The top byte is left unmasked because shifting by 56 drops its sign-extension bits. The
		// low three bytes are combined as ints, which stay non-negative after masking.
		return ((long)(arr[off])    << 56) +
				((long)(arr[off+1] & 0xFF) << 48) +
				((long)(arr[off+2] & 0xFF) << 40) +
				((long)(arr[off+3] & 0xFF) << 32) +
				((long)(arr[off+4] & 0xFF) << 24) +
				((    (arr[off+5]) & 0xFF) << 16) +
				((    (arr[off+6]) & 0xFF) << 8) +
				((    (arr[off+7]) & 0xFF) << 0);
	}
	
	public static int maskBits(int original, int offset, int length) {
		if ( offset +length > 32 ) length = (offset + length) % 32;
		
		// Builds a run of length bits starting at offset by widening the run one bit per pass. For
		// example, maskBits(0xABCD, 4, 8) grows the mask from 0x10 to 0xFF0, and (0xABCD & 0xFF0)
		// >>> 4 gives 0xBC. A length of 0 still leaves one bit set.
		int bitMask = 1 << offset;
		for ( int i = 1 ; i < length ; i++ ) {
			bitMask |= ( bitMask << 1 );
		}
		
		return ( original & bitMask ) >>> offset;
	}

	public static byte maskBits(byte original, int offset, int length) {
		if ( offset +length > 8 ) length = (offset + length) % 8;
		// The byte is widened with & 0xFF so its sign bits do not enter the int version's result.
		return (byte)(maskBits(original & 0xFF, offset, length) & 0xFF);
	}

	public static byte[] maskBytes(long unsignedInt, int offset, int length) {
		if ( offset +length > 8 ) length = (offset + length) % 8;
		byte[] answer = new byte[length];
		
		for ( int i = 0 ; i < answer.length ; i++ ) {
			// Byte index offset + i counts from the least significant end and is stored from the
			// back, so the result is big-endian; e.g. 0x11223344 with offset 1 and length 2 yields
			// {0x22, 0x33}.
			long bitMask = (0xFFL << (8 * (offset + i)));
			answer[answer.length -1 -i] = (byte)(((unsignedInt & bitMask) >>> (8 * (offset + i))) & 0xFF);
		}
		return answer;
	}

	public static void writeUnsignedByte(short b, byte[] org, int off) {
		if ( off +1 > org.length ) throw new IllegalArgumentException("illegal length, must be at least 1");
		org[off] = (byte)(b & 0xFF);
	}
	
	public static void writeUnsignedShort(int i, byte[] org, int off) {
		if ( off +2 > org.length ) throw new IllegalArgumentException("illegal length, must be at least 2");
		org[off]   = (byte)((i >>> 8) & 0xFF);
		org[off+1] = (byte)((i >>> 0) & 0xFF);
	}
	
	public static void writeUnsignedInt(long l, byte[] org, int off) {
		if ( off +4 > org.length ) throw new IllegalArgumentException("illegal length, must be at least 4");
		org[off]   = (byte)((l >>> 24) & 0xFF);
		org[off+1] = (byte)((l >>> 16) & 0xFF);
		org[off+2] = (byte)((l >>> 8)  & 0xFF);
		org[off+3] = (byte)((l >>> 0)  & 0xFF);
	}
	
	public static short readUnsignedByte(byte[] original, int offset) {
		return (short)(readUnsignedInteger(original, offset, 1) & 0xFF);
	}

	public static int readUnsignedShort(byte[] original, int offset) {
		return (int)(readUnsignedInteger(original, offset, 2) & 0xFFFF);
	}
	
	public static long readUnsignedInt(byte[] original, int offset) {
		return readUnsignedInteger(original, offset, 4);
	}
		
	/**
	 * Accumulates length bytes big-endian into a long; e.g. {0x01, 0x02} with length 2 gives 258.
	 * An array that is too short raises ArrayIndexOutOfBoundsException from the array access.
	 */
	private static long readUnsignedInteger(byte[] original, int offset, int length) {
		long answer = 0;
		
		for ( int i = 0 ; i < length ; i++ ) {
			answer <<= 8;
			answer |= (long)(original[offset + i] & 0xFF);
		}
		
		return answer;
	}

}

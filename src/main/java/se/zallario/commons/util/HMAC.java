/*
 * Computes an HMAC over a caller-chosen MessageDigest: a key longer than blockSize is hashed
 * first, then zero-padded and XORed into inner and outer pads. The single digest object starts
 * primed with the inner pad, and update feeds it message bytes. digest() finishes the inner hash,
 * hashes the outer pad plus that result, then primes the inner pad again so the instance can be
 * reused.
 */
package se.zallario.commons.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * HMAC
 */
public class HMAC {

	private MessageDigest digest;
	private int blockSize;
	
	// Key byte arrays
	private byte[] xipad;
	private byte[] xopad;
	
	public HMAC(String digest, int blockSize, byte[] key) throws NoSuchAlgorithmException {
		this.digest = MessageDigest.getInstance(digest);
		this.blockSize = blockSize;
		
		prepareKeys(key);
		reset();
	}
	
	public void reset() {
		digest.reset();
		digest.update(xipad);
	}
	
	public void update(byte[] bytes, int off, int len) {
		digest.update(bytes, off, len);
	}
	
	public void update(byte[] bytes) {
		update(bytes, 0, bytes.length);
	}
	
	public byte[] digest(byte[] bytes) {
		update(bytes);
		return digest();
	}
	
	public byte[] digest() {
		byte[] tmp = digest.digest();
		digest.reset();
		digest.update(xopad);
		digest.update(tmp);
		byte[] answer = digest.digest();
		reset();
		return answer;
	}
	
	private void prepareKeys(byte[] rawKey) {
		xopad = new byte[blockSize];
		xipad = new byte[blockSize];
		
		// If the supplied key is beyond the digest blocksize
		// we digest it and use the resulting value instead
		if ( rawKey.length > blockSize ) {
			rawKey = digest.digest(rawKey);
		}
		// blockSize must be at least the length of the key after any hashing, otherwise this copy
		// throws IndexOutOfBoundsException.
		System.arraycopy(rawKey, 0, xipad, 0, rawKey.length);
		Arrays.fill(xipad, rawKey.length, xipad.length, (byte)0x00);
		System.arraycopy(xipad, 0, xopad, 0, xipad.length);
		
		for ( int i = 0 ; i < xipad.length ; i++ ) {
			xipad[i] = (byte)(xipad[i] ^ 0x36);
		}
		for ( int i = 0 ; i < xopad.length ; i++ ) {
			xopad[i] = (byte)(xopad[i] ^ 0x5C);
		}

	}
	
}

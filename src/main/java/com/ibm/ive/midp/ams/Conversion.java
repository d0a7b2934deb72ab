/*
 * Static helpers that convert between hex text, byte arrays, strings and little-endian integers.
 */
package com.ibm.ive.midp.ams;

public class Conversion {

	/**
	 * Two hex digits per byte, e.g. "0AFF" gives {0x0A, (byte)0xFF}; an odd-length string throws
	 * StringIndexOutOfBoundsException at the last digit.
	 */
	public static byte[] byteArrayFromHexString(String hexString) {
		String str = "";
		int len = hexString.length();
		for (int i = 0; i < len; i += 2) {
			char b = (char) (Integer.parseInt(hexString.charAt(i)+""+hexString.charAt(i+1),16) & 0x00FF);
			str = str + b;
		}
		// each char holds one byte, whatever the default encoding
		byte[] bytes = new byte[str.length()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) str.charAt(i);
		return bytes;
	}
	/**
	 * Reads size bytes, low byte first; any size other than 1, 2 or 3 reads four. E.g. {0x34,
	 * 0x12} with size 2 gives 0x34 + 0x12*256 = 4660. With four bytes, a top byte of 0x80 or more
	 * gives a negative int.
	 */
	public static int bytesToInt(byte[] b,int offset,int size) {
		// Uses little endian
		int i = b[offset] & 0x00ff;
		if (size==1) return i;
		offset++;
		i += (b[offset]&0x00ff) * 256;
		if (size==2) return i;
		offset++;
		int j = (b[offset]&0x00FF);
		if (size==3) return i + (j<<16);
		// Any other size is read as 4 bytes
		offset++;
		j += (b[offset]&0x00FF) * 256;
		return i + (j<<16);
	}

	/**
	 * Writes the low size bytes of i, low first; any size other than 1, 2 or 3 writes four.
	 */
	public static void intToBytes(int i,byte[] b,int offset,int size) {	// little endian
		b[offset] = (byte) i;
		if (size==1) return;
		// i%256 is negative for negative i, but the cast to byte keeps the same low eight bits, so
		// -1 still writes 0xFF.
		b[offset] = (byte) (i%256);
		b[offset+1] = (byte) (i>>8);
		if (size==2) return;
		i >>= 16;
		b[offset+2] = (byte) (i%256);
		if (size==3) return;
		b[offset+3] = (byte) (i>>8);
	}

	public static String stringFromHexString(String hexString) {
		String str = "";
		int len = hexString.length();
		for (int i = 0; i < len; i += 2) {
			char b = (char) (Integer.parseInt(hexString.charAt(i)+""+hexString.charAt(i+1),16) & 0x00FF);
			str = str + b;
		}
		return str;
	}

	/**
	 * Negative bytes are shifted up by 256 before splitting into two uppercase digits, so (byte)-1
	 * gives "FF".
	 */
	public static String toHex(byte b) {
		final String HEX_CHARS = "0123456789ABCDEF";
		int i = b;
		if (i < 0) i += 256;
		int j = i/16;
		int k = i%16;
		return HEX_CHARS.substring(j,j+1) + HEX_CHARS.substring(k,k+1);
    }

	public static String toHex(char c) {
		return toHex((byte) c);
	}

	/**
	 * Zero-padded to eight digits: 255 gives "000000FF"; a negative int already has eight, e.g. -1
	 * gives "FFFFFFFF".
	 */
	public static String toHex(int n) {
		final String ZEROES = "00000000";
		String str = Integer.toHexString(n).toUpperCase();
		int m = str.length();
		if (m < 8) str = ZEROES.substring(0,8-m) + str;
		return str;
	}

	public  static String toHexString(byte[] bytes) {
		return toHexString(bytes,0,bytes.length);
	}

	public  static String toHexString(byte[] bytes,int offset,int length) {
		String str = "";
		int index = offset;
		for (int i=0; i<length; i++) {
			str+= toHex(bytes[index]);
			index++;
		}
		return str;
	}
	public  static String toHexString(int[] ints) {
		return toHexString(ints,0,ints.length);
	}
	
	public  static String toHexString(int[] ints,int offset,int length) {
		String str = "";
		int index = offset;
		for (int i=0; i<length; i++) {
			str+= toHex(ints[index]);
			index++;
		}
		return str;
	}
	
	/**
	 * The bytes come from the platform's default encoding.
	 */
	public  static String toHexString(String str) {
		return toHexString(str.getBytes());
	}
	
	public  static String toString(byte[] b) {
		return new String(b);
	}
	
	public  static String toString(byte[] b,int offset,int len) {
		return new String(b,offset,len);
	}
}

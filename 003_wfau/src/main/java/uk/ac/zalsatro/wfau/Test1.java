/*
 * Prints the result of HostProcessNumber.getHotProcessNumber("1", 3), then an MD5 digest of a
 * fixed string in hex, then the current epoch milliseconds and the constant -32768.
 */
package uk.ac.zalsatro.wfau;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Test1 {

	public static void main(String args[]) {
		System.out.println(HostProcessNumber.getHotProcessNumber("1", 3));
		try {
			String password = "PASSWORD_PLACEHOLDER";
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes("8859_1"));
			// Signum 1 makes the digest a non-negative number, so toString(16) prints no sign and
			// drops leading zero digits.
			BigInteger hash = new BigInteger(1, md.digest());
			String hpassword = hash.toString(16);
			System.out.println(hpassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long now = System.currentTimeMillis();
		System.out.println(now);
		System.out.println(-32768);
	}
}

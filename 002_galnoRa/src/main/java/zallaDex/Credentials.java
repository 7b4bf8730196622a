/*
 * Holds a username paired with a password kept in encrypted form.
 */
package zallaDex;

public class Credentials {
	
	public String username;
	public String encryptedPassword;
}

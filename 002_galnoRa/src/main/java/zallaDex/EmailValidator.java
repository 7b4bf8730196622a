/*
 * Checks email addresses: one method checks general shape with a case-insensitive pattern, and the
 * others test for fixed domain suffixes after lower-casing and trimming.
 */
package zallaDex;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailValidator {
	private static Logger logger = Logger.getLogger(EmailValidator.class.getName());
	static {
		logger.setLevel(Level.OFF);
	}

	public static boolean isValidEmail(String email)
	{
		Pattern p = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,20}$", Pattern.CASE_INSENSITIVE);

		try {
			// A null email throws on trim, the catch swallows it, and the method returns false.
			Matcher m = p.matcher(email.trim());
			return m.find();
		} catch (Exception e) {
		}

		return false;
	}

	public static boolean isCompanyEmail(String email)
	{
		if (email == null) {
			return false;
		}
		String lowerCaseEmail = email.toLowerCase().trim();
		return lowerCaseEmail.endsWith("@studio.example") || lowerCaseEmail.endsWith("@studio-affiliates.example");
	}

	public static boolean isGmailOrCompanyEmail(String email)
	{
		// Checks the gmail.com suffix here, then falls back to isCompanyEmail.
		return (email != null) && (email.toLowerCase().trim().endsWith("@gmail.com") || EmailValidator.isCompanyEmail(email));
	}

}

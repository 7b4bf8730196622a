/*
 * Checks two of EmailValidator's classifications: gmail-or-company addresses, and company
 * addresses only. Letter case and surrounding spaces are ignored. A domain that merely extends or
 * prefixes a listed one does not match, and null gives false.
 */
package zallaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.logging.Level;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class EmailValidatorTest
{
	@Test
	void gmailAndCompanyAddressesGoToGoogleSignInOthersToPasswords()
	{
		assertTrue(EmailValidator.isGmailOrCompanyEmail(" Ann@GMail.com "));
		assertTrue(EmailValidator.isGmailOrCompanyEmail("ann@studio.example"));
		assertTrue(EmailValidator.isGmailOrCompanyEmail("ann@studio-affiliates.example"));
		assertFalse(EmailValidator.isGmailOrCompanyEmail("ann@example.com"));
		// gmail.com followed by more labels is not a match, so the domain must match as a whole.
		assertFalse(EmailValidator.isGmailOrCompanyEmail("ann@gmail.com.example"));
		assertFalse(EmailValidator.isGmailOrCompanyEmail(null));
	}

	@Test
	void onlyStudioDomainsAreCompanyAddresses()
	{
		assertTrue(EmailValidator.isCompanyEmail("ANN@STUDIO.EXAMPLE"));
		assertFalse(EmailValidator.isCompanyEmail("ann@gmail.com"));
		assertFalse(EmailValidator.isCompanyEmail("ann@mystudio.example"));
		// using the validator leaves the other loggers as they were
		assertNotEquals(Level.OFF, Logger.getLogger("").getLevel());
	}
}

/*
 * Checks TaggerAccount.isProfileComplete. An existing account needs the base fields that
 * baseAccount sets. An address on the company domain also needs the phone and camera options,
 * company details, a personal email, a nonzero birth date and full home and mailing addresses. An
 * emptied or null field, or accountExists set to false, makes the profile incomplete.
 */
package zallaDex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TaggerAccountTest
{
	private static TaggerAccount baseAccount(String email)
	{
		TaggerAccount account = new TaggerAccount();
		account.accountExists = true;
		account.email = email;
		account.firstName = "Ann";
		account.lastName = "Lee";
		account.cellPhone = "555-0100";
		account.camera = "Canon EOS R";
		account.wideAngleLens = "16-35mm";
		return account;
	}

	@Test
	void otherUsersNeedOnlyTheBaseFieldsOfAnExistingAccount()
	{
		TaggerAccount account = baseAccount("ann@gmail.com");
		assertTrue(account.isProfileComplete());

		account.wideAngleLens = "";
		// An empty string counts as missing.
		assertFalse(account.isProfileComplete());

		TaggerAccount unknown = baseAccount("ann@gmail.com");
		unknown.accountExists = false;
		assertFalse(unknown.isProfileComplete());
	}

	@Test
	void companyUsersAlsoNeedCompanyDetailsBirthDateAndBothAddresses()
	{
		// The company domain matches whatever its letter case, so the extra fields become
		// required.
		TaggerAccount account = baseAccount("Ann@Studio.example");
		assertFalse(account.isProfileComplete());

		account.smartPhoneModel = "Pixel 8";
		account.ricohThetaV = "Yes";
		account.ricohThetaZ1 = "No";
		account.companyName = "Ann Lee Photo";
		account.website = "N/A";
		account.personalEmail = "ann@example.com";
		// Any nonzero value counts as a birth date; here it is one day in milliseconds.
		account.birthDateInMillis = 86400000L;
		account.homeAddress1 = account.mailingAddress1 = "1 Main St";
		account.homeCity = account.mailingCity = "Denver";
		account.homeState = account.mailingState = "Colorado";
		account.homePostalCode = account.mailingPostalCode = "80202";
		account.homeCountry = account.mailingCountry = "USA";
		assertTrue(account.isProfileComplete());

		// A birth date of zero is treated as unset.
		account.birthDateInMillis = 0;
		assertFalse(account.isProfileComplete());
		account.birthDateInMillis = 86400000L;
		// null counts as missing, just as an empty string does.
		account.mailingPostalCode = null;
		assertFalse(account.isProfileComplete());
	}
}

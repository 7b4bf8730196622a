/*
 * Holds a tagger account record as public fields, with string constants for its status and action
 * values, and decides through isProfileComplete whether the required fields are filled.
 */
package zallaDex;

public class TaggerAccount {
	
	//Status
	public static final String STATUS_OK = "OK";
	public static final String STATUS_UNKNOWN_ERROR = "Unknown Error";
	public static final String STATUS_INCORRECT_PASSWORD = "Incorrect Password";
	public static final String STATUS_NO_COORDINATES = "Unable to map your Home Address.";
	
	//Actions
	public static final String ACTION_UPDATE_ACCOUNT = "Update Account";
	public static final String ACTION_GET_ACCOUNT = "Get Account";
	public static final String ACTION_FORGOT_PASSWORD = "Forgot Password";
	
	//Request
	public String status;
	
	public String action;
	public boolean accountExists;
	
	//Contact
	public String email;
	public String passwordMD5Hash;
	
	public String firstName;
	public String lastName;
	public String cellPhone;
	public boolean smsOptOut;
	
	public String camera;
	public String wideAngleLens;
	public String fisheyeLens;
	public String droneModel;
	public String smartPhoneModel;
	public String ricohThetaV;
	public String ricohThetaZ1;
	
	//Tagger Account
	public int additionalTravelTime;
	/**
	 * Defaults to 15 for a new object; isProfileComplete does not check it.
	 */
	public float mileageThreshold = 15;
	
	public String companyName;
	public String website;
	public String ein;
	public String personalEmail;
	/**
	 * Epoch milliseconds; isProfileComplete reads zero as not set, so a birth date exactly at the
	 * epoch counts as missing.
	 */
	public long birthDateInMillis;
	
	public String homeAddress1;
	public String homeAddress2;
	public String homeCity;
	public String homeState;
	public String homePostalCode;
	public String homeCountry;
	
	public String mailingAddress1;
	public String mailingAddress2;
	public String mailingCity;
	public String mailingState;
	public String mailingPostalCode;
	public String mailingCountry;
	
	
	/**
	 * Checks fields in a fixed order and returns false at the first missing one. Every account
	 * needs accountExists plus email, both names, cell phone, camera and wide-angle lens. Only
	 * when EmailValidator.isCompanyEmail accepts the email are the three device model fields,
	 * company name, website, personal email, birth date and the home and mailing addresses also
	 * required. The second address lines, ein, fisheyeLens and droneModel are never checked.
	 */
	public boolean isProfileComplete() {
		if(!accountExists){
			return false;
		}
		
		if(TextUtils.isEmpty(email)){
			return false;
		}
		if(TextUtils.isEmpty(firstName)){
			return false;
		}
		if(TextUtils.isEmpty(lastName)){
			return false;
		}
		if(TextUtils.isEmpty(cellPhone)){
			return false;
		}
		if(TextUtils.isEmpty(camera)){
			return false;
		}
		if(TextUtils.isEmpty(wideAngleLens)){
			return false;
		}
		if(EmailValidator.isCompanyEmail(email)){
			if(TextUtils.isEmpty(smartPhoneModel)){
				return false;
			}
			if(TextUtils.isEmpty(ricohThetaV)){
				return false;
			}
			if(TextUtils.isEmpty(ricohThetaZ1)){
				return false;
			}
			
			if(TextUtils.isEmpty(companyName)){
				return false;
			}
			if(TextUtils.isEmpty(website)){
				return false;
			}
			if(TextUtils.isEmpty(personalEmail)){
				return false;
			}
			if(birthDateInMillis == 0){
				return false;
			}
			
			if(TextUtils.isEmpty(homeAddress1)){
				return false;
			}
			if(TextUtils.isEmpty(homeCity)){
				return false;
			}
			if(TextUtils.isEmpty(homeState)){
				return false;
			}
			if(TextUtils.isEmpty(homePostalCode)){
				return false;
			}
			if(TextUtils.isEmpty(homeCountry)){
				return false;
			}
			
			if(TextUtils.isEmpty(mailingAddress1)){
				return false;
			}
			if(TextUtils.isEmpty(mailingCity)){
				return false;
			}
			if(TextUtils.isEmpty(mailingState)){
				return false;
			}
			if(TextUtils.isEmpty(mailingPostalCode)){
				return false;
			}
			if(TextUtils.isEmpty(mailingCountry)){
				return false;
			}
		}
		return true;
	}
}

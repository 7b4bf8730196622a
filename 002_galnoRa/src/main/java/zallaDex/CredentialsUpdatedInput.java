/*
 * Names a contact by numeric id and lists the credential types updated for it; each CredentialType
 * constant pairs the login and password field names for one service.
 */
package zallaDex;

import java.util.List;

public class CredentialsUpdatedInput {
	
	public int contactId;
	public List<String> credentialTypes;
	
	public enum CredentialType {
		
		FACEBOOK("_FacebookLogin","_FacebookPassword"),
		TWITTER("_TwitterLogin","_TwitterPassword"),
		YOUTUBE("_YouTubeLogin","_YouTubePassword");
		
		public String loginField;
		public String passwordField;
		
		private CredentialType(String loginField, String passwordField) {
			this.loginField = loginField;
			this.passwordField = passwordField;
		}
	}
}

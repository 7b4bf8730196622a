/*
 * Wraps a single status string given to the constructor, with one predefined OK value.
 */
package zallaDex;

public class CredentialsUpdatedOutput {
	
	public static final String STATUS_OK = "OK";
	public String status;
	
	public CredentialsUpdatedOutput(String status) {
		this.status = status;
	}
}

/*
 * Carries feedback text with the sender's names and email.
 */
package zallaDex;

public class TaggerFeedbackInput {

	public String userFirstName;
	public String userLastName;
	public String userEmail;
	public String feedback;
}

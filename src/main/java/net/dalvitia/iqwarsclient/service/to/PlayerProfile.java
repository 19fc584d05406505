/*
 * Plain bean whose getter and setter pairs let Jackson both serialize and populate it;
 * RegisterPlayerRequest extends it with the registration fields.
 */
package net.dalvitia.iqwarsclient.service.to;

/**
 * A player's profile. The country is a display name; the date of birth is epoch milliseconds.
 */
public class PlayerProfile {

	private String nickname;
	private String firstName;
	private String lastName;
	private String emailAddress;
	private String country;
	private String city;
	/**
	 * Births before the epoch are negative, and the default 0 reads as a real birth date, so an
	 * unset value cannot be detected.
	 */
	private long dateOfBirth;
	/**
	 * Defaults to false, so a profile whose gender was never set reads as not male.
	 */
	private boolean male;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(long dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public boolean isMale() {
		return male;
	}

	public void setMale(boolean male) {
		this.male = male;
	}

}

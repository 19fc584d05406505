/*
 * Result codes; GetProfileResponse's full constructor passes Ok to its base class.
 */
package net.dalvitia.iqwarsclient.service.to;

public enum ErrorCode {
	Ok, UserNotActivated, WrongCaptcha, NicknameExists, EmailExists, NickEmailExist, Unauthorized
}

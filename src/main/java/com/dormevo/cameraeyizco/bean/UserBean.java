/*
 * The fields are public, and any not filled stay null. The dates are kept as the service's strings
 * and are not parsed.
 */
package com.dormevo.cameraeyizco.bean;

/**
 * The signed-in user as the sign-in service returns it; all fields are public strings.
 */
public class UserBean {
	public String id;
	public String name;
	public String mobile;
	public String sex;
	public String createDate;
	public String updateDate;
}

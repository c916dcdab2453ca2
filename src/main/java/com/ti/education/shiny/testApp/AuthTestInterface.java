package com.ti.education.shiny.testApp;

/**
 * Remote test service that a host answers only to an authenticated user.
 */
public interface AuthTestInterface {

	public String getNameAuth();
}

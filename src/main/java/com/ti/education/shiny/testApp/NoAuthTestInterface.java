package com.ti.education.shiny.testApp;

/**
 * Remote test service that a host answers without authentication.
 */
public interface NoAuthTestInterface {

	public String getNameNoAuth();
}

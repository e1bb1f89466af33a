package com.elvitix.elvitix.gcm;

/**
 * Callback que se ejecuta una vez se haya registrado la aplicación en el servidor de Google GCM
 */
public class GCMCallback {
	/**
	 * Does nothing by default. Override it to receive the id, which is empty if registration
	 * failed.
	 */
	public void onResponse(String regId) { };
}

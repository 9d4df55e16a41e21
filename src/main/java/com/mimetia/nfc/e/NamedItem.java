/*
 * Exposes a private name through a read-only getter; the class declares no setter and no
 * constructor.
 */
package com.mimetia.nfc.e;

public class NamedItem {

	private String name;

	public String getName() {
		return name;
	}
}

/*
 * Subclass of NamedItem that adds no members and inherits only the name getter.
 */
package com.mimetia.nfc.e;

public class DefaultNamedItem extends NamedItem {
}

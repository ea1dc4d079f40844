/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lorlatix.lingan.ui;

public class Addwifi {
}

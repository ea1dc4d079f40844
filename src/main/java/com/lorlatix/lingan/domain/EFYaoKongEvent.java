/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.lorlatix.lingan.domain;

public class EFYaoKongEvent {
}

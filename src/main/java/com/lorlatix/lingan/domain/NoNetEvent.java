/*
 * Declares nothing, so an instance is meaningful only by its type.
 */
package com.lorlatix.lingan.domain;

public class NoNetEvent {
}

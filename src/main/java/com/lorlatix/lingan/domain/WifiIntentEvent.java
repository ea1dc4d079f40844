/*
 * Declares no members; an instance is meaningful only by its type.
 */
package com.lorlatix.lingan.domain;

public class WifiIntentEvent {
}

/*
 * Declares one no-argument destroy() callback for implementers.
 */
package com.lorlatix.lingan.callback;

public interface DestroyCallback {
	public abstract void destroy();
}

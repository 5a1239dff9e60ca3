package com.fenrirex.mergelife.timeout;

/**
 * Told when a request's reply did not arrive in time; obj is the request.
 */
public interface TimeoutListener {

	public abstract void onTimeout(Object obj);
}

/*
 * Single-method callback that receives an untyped object.
 */
package com.fenrirex.mergelife.listener;

public interface ChatMessageListener {

	public abstract void accept(Object obj);
}

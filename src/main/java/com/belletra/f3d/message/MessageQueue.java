/*
 * Contract for posting an id with arguments and for reading, then consuming, the oldest pending
 * message.
 */
package com.belletra.f3d.message;

public interface MessageQueue {

	public abstract int getWhat();

	public abstract void post(int what, Object arg);

	public abstract void post(int what, Object[] args);

	public abstract Object[] getArgs();

	public abstract void consume();
	
	public abstract boolean hasMessage();
}

/*
 * MessageQueue that holds a single pending message, with what equal to -1 marking the slot empty;
 * another message is accepted only after consume.
 */
package com.belletra.f3d.message;

import android.util.Log;

public final class MessageSlot implements MessageQueue {
	/**
	 * -1 is the empty marker, so getWhat returns -1 when nothing is pending, and a message posted
	 * with what -1 cannot be told apart from no message.
	 */
	private int what = -1;
	private Object[] args;

	private boolean isBusy() {
		return what != -1;
	}

	@Override
	public int getWhat() {
		return what;
	}

	@Override
	public final void post(int what, Object arg) {
		post(what, new Object[] { arg });
	}

	@Override
	public final void post(int what, Object[] args) {
		// Only one message is held at a time; later ones are dropped until it is consumed
		if (isBusy()) {
			Log.d("ani3", "handlding msg: " + this.what + ", ignore msg: " + what);
			return;
		}
		Log.d("ani3", "send msg: " + what);

		this.what = what;
		this.args = args;
	}

	@Override
	public Object[] getArgs() {
		return args;
	}

	@Override
	public void consume() {
		what = -1;
		args = null;
	}

	@Override
	public boolean hasMessage() {
		return what != -1;
	}
}

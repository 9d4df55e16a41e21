/*
 * FIFO MessageQueue holding up to 32 android Messages whose obj is the argument array; a reader
 * checks hasMessage, reads the head with getWhat and getArgs, then removes it with consume.
 */
package com.belletra.f3d.message;

import android.os.Message;

import com.belletra.f3d.debug.Logger;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ArrayMessageQueue implements MessageQueue {

	private Queue<Message> queue = new ArrayBlockingQueue<Message>(32);

	private void checkNotEmpty() {
		if (queue.isEmpty()) {
			Logger.info("empty message queue");
			throw new RuntimeException("Try get messages from empty message queue");
		}
	}

	@Override
	public int getWhat() {
		checkNotEmpty();
		return queue.peek().what;
	}

	@Override
	public void post(int what, Object arg) {
		post(what, new Object[] { arg });
	}

	@Override
	public void post(int what, Object[] args) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = args;
		// offer never blocks: when 32 messages are waiting, the new one is dropped with only a log
		// line.
		if (!queue.offer(msg)) {
			Logger.info("message queue is full!");
		} else {
			Logger.info("add to message queue, msg num: " + queue.size());
		}
	}

	@Override
	public Object[] getArgs() {
		checkNotEmpty();
		return (Object[]) queue.peek().obj;
	}

	@Override
	public void consume() {
		// Consuming an empty queue is a no-op, unlike getWhat and getArgs, which throw.
		if(!queue.isEmpty()){
			queue.poll();
		}
	}

	@Override
	public boolean hasMessage() {
		return !queue.isEmpty();
	}
}

/*
 * Checks the two message holders. ArrayMessageQueue keeps posts in order up to 32 and drops later
 * ones. MessageSlot keeps only the first post until it is consumed.
 */
package com.belletra.f3d.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageQueueTest {

	@Test
	public void arrayQueueKeepsOrderAndDropsBeyond32() {
		ArrayMessageQueue queue = new ArrayMessageQueue();
		// There are 33 posts; the last one, number 32, is dropped, so after 32 reads the queue is
		// empty.
		for (int i = 0; i < 33; i++) {
			queue.post(i, "m" + i);
		}
		for (int i = 0; i < 32; i++) {
			assertEquals(i, queue.getWhat());
			assertArrayEquals(new Object[] { "m" + i }, queue.getArgs());
			queue.consume();
		}
		assertFalse(queue.hasMessage());
	}

	@Test(expected = RuntimeException.class)
	public void arrayQueueThrowsWhenReadEmpty() {
		new ArrayMessageQueue().getWhat();
	}

	@Test
	public void slotIgnoresPostsUntilConsumed() {
		MessageSlot slot = new MessageSlot();
		slot.post(1, "first");
		slot.post(2, "second");
		assertEquals(1, slot.getWhat());
		slot.consume();
		assertFalse(slot.hasMessage());
		// A null argument array is still accepted as a message.
		slot.post(3, (Object[]) null);
		assertEquals(3, slot.getWhat());
	}
}

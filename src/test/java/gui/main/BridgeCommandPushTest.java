/*
 * Checks that commandPush splits a line at | into separately queued commands, and that a trailing
 * & joins the next push onto the same line, as numbered by getCommandQueueString.
 */
package gui.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BridgeCommandPushTest {
	@Test
	public void pipeSplitsCommandsAndAmpersandContinuesTheLastLine() throws Exception {
		HostFixture.host();
		BridgeInfo b = Manager.getBridgeInfo();
		b.setSuspendQueue(true); // hold the queue so that the host does not take the lines
		try {
			// Emptied first so the numbering starts at 1.
			b.clearCommands();
			b.commandPush("block zone gen edge 1|block list");
			b.commandPush("model set a &");
			b.commandPush("b=1");
			assertEquals("1. block zone gen edge 1\n2. block list\n3. model set a b=1\n", b.getCommandQueueString());
		} finally {
			b.clearCommands();
			b.setSuspendQueue(false);
		}
	}
}

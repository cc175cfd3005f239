package gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import host.StubHost;

import org.junit.Test;

public class BridgeCommandPushTest {
	@Test
	public void pipeSplitsCommandsAndAmpersandContinuesTheLastLine() throws Exception {
		HostFixture.host();
		BridgeInfo b = Manager.getBridgeInfo();
		b.setSuspendQueue(true); // hold the queue so that the host does not take the lines
		try {
			b.clearCommands();
			b.commandPush("block zone gen edge 1|block list");
			b.commandPush("model set a &");
			b.commandPush("b=1");
			assertEquals("1. block zone gen edge 1\n2. block list\n3. model set a b=1\n", b.getCommandQueueString());
			// pushed to the top of an empty queue: queued once
			b.clearCommands();
			b.commandPushTop(1, "block list", true);
			assertEquals("1. block list\n", b.getCommandQueueString());
		} finally {
			b.clearCommands();
			b.setSuspendQueue(false);
		}
	}

	@Test
	public void resumedQueueIsSentAndArgumentsOnlyItemsRepeatTheLastCycleCommand() throws Exception {
		StubHost h = HostFixture.host();
		BridgeInfo b = Manager.getBridgeInfo();
		b.commandPush("cycle 17");
		assertNotNull(h.waitForCommand("cycle 17", 10000));
		b.setSuspendQueue(true);
		b.commandPush(4, "23"); // code 4: arguments for the last cycle command
		Thread.sleep(500);
		b.setSuspendQueue(false);
		assertNotNull(h.waitForCommand("cycle 23", 10000));
	}
}

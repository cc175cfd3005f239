/*
 * Checks WindowsRegistry writing, reading and deleteRegistryKey through the reg program on the
 * PATH. It uses a key under HKEY_CURRENT_USER made unique per run with System.nanoTime.
 */
package gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Runs the reg program found on the PATH; on machines without Windows that is stubs/reg,
 * so stubs/ must be on the PATH of the test run.
 */
public class WindowsRegistryTest {
	@Test
	public void deleteRegistryKeyRemovesTheKeyAndItsSubkeysOnly() {
		String key="HKEY_CURRENT_USER\\Software\\WindowsRegistryTest"+System.nanoTime();
		// The first write is asserted, because a failed write means reg was not found.
		assertTrue("reg not found: put stubs/ on the PATH",
				WindowsRegistry.writeRegistry(key,"first_time","true"));
		WindowsRegistry.writeRegistry(key+"\\giic\\frame","dx","812");
		assertEquals("812",WindowsRegistry.readRegistry(key+"\\giic\\frame","dx"));

		assertTrue(WindowsRegistry.deleteRegistryKey(key+"\\giic"));
		// A value under a deleted key reads as an empty string, while the parent's value remains.
		assertEquals("",WindowsRegistry.readRegistry(key+"\\giic\\frame","dx"));
		assertEquals("true",WindowsRegistry.readRegistry(key,"first_time"));
		// The key is gone, so a second delete fails
		assertFalse(WindowsRegistry.deleteRegistryKey(key+"\\giic"));

		// Removes the test key itself, so the run leaves nothing behind.
		assertTrue(WindowsRegistry.deleteRegistryKey(key));
	}
}

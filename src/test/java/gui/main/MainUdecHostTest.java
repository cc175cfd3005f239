/*
 * End-to-end checks against the StubHost. A console line reaches the host and its reply is shown,
 * and a created block is plotted through its corner points. receiveCommon reads a common-data
 * stream built by StubHost.commonBytes into the static fields of comsizes and times.
 */
package gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.kernel.plot.Display;
import gui.kernel.plot.PlotPane3;
import gui.main.com.comsizes;
import gui.main.com.times;
import gui.util.RVect;
import host.StubHost;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;

import org.junit.Test;

public class MainUdecHostTest {

	@Test
	public void consoleCommandReachesHostAndReplyShows() throws Exception {
		final StubHost h = HostFixture.host();
		final JTextField tf = HostFixture.find(Manager.getConsole(), JTextField.class);
		HostFixture.onEdt(new Runnable() {
			public void run() {
				tf.setText("table 7 add 0,0 2,3");
				// The key event is handed straight to the field's listeners on the event thread
				// instead of being posted, so Enter is handled before onEdt returns.
				KeyEvent e = new KeyEvent(tf, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
				for (KeyListener kl : tf.getKeyListeners()) kl.keyPressed(e);
			}
		});
		assertNotNull(h.waitForCommand("table 7 add 0,0 2,3", 10000));
		assertTrue(HostFixture.waitFor(() -> Manager.getConsole().taOutput.getText().contains("Table 7: 2 points"), 10000));
	}

	@Test
	public void plotOfABlockDrawsItsOutline() throws Exception {
		final StubHost h = HostFixture.host();
		Manager.getBridge().commandPush("block create polygon 101,101 105,101 105,103 101,103");
		Manager.getBridge().requestModelData();
		// Waits until the model data holds a block containing (104,102) before asking for the
		// plot.
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockWithPoint(new RVect(104, 102)) != null, 10000));
		Manager.getBridge().commandPush("!newplot block ;;Blocks");
		// The program turns the !newplot line into the host command "block altplot block".
		assertNotNull(h.waitForCommand("block altplot block", 10000));
		// the drawn lines run through the four corners of the block
		final float[][] corners = { { 101, 101 }, { 105, 101 }, { 105, 103 }, { 101, 103 } };
		assertTrue(HostFixture.waitFor(() -> {
			if (!(Manager.getViewManager().getSelectedView() instanceof PlotPane3)) return false;
			Display.FloatList fl = ((PlotPane3)Manager.getViewManager().getSelectedView()).plotpane.display.getFloatList();
			List<Float> v = new ArrayList<Float>();
			synchronized (((PlotPane3)Manager.getViewManager().getSelectedView()).plotpane.display) {
				for (fl.reset(); !fl.isReadEnd();) v.add(fl.read());
			}
			int found = 0;
			// Consecutive floats are taken as x,y pairs. The corners are whole numbers, exact in
			// float, so == matches them, and break counts each corner once.
			for (float[] c : corners)
				for (int i = 0; i + 1 < v.size(); i++)
					if (v.get(i) == c[0] && v.get(i + 1) == c[1]) { found++; break; }
			return found == corners.length;
		}, 10000));
	}

	@Test
	public void receiveCommonReadsTheHostOrderToTheLastBlock() throws Exception {
		HostFixture.host();
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("comsizes.ncomsiz2", 7551);
		v.put("times.ctime", 12.5f);
		byte[] b = StubHost.commonBytes(v);
		ByteArrayInputStream in = new ByteArrayInputStream(b);
		Manager.getMainFrame().receiveCommon(new DataInputStream(in));
		// An empty stream afterwards shows receiveCommon read every block up to the last.
		assertEquals(0, in.available());
		assertEquals(7551, comsizes.ncomsiz2);
		assertEquals(12.5f, times.ctime, 0f);
	}
}

/*
 * Writes zone materials to a database file and reads them back, checking that names, the model and
 * values survive, with values stored in SI. material builds items in m-MPa-Gg-s, and
 * saveStateDatabase writes them between a save tag line and an Eof line. load then reads the file
 * into a fresh ZoneMatInfo, and convertFromDatabase turns the SI values back into the current
 * units.
 */
package gui.main.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gui.kernel.BaseManager;
import gui.kernel.Icons;
import gui.main.Manager;
import gui.main.mat.zone.ZoneMatDef;
import gui.main.mat.zone.ZoneMatInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class MatDatabaseTest {
	private static MatItem material(ZoneMatInfo zmi, String name, boolean withDims) {
		MatItem mi = zmi.newItem("Rock", name);
		mi.mdef = ZoneMatDef.mdMohr;
		mi.sModelName = mi.mdef.sModel;
		// Values in m-MPa-Gg-s; items rebuilt from host data carry no model in their PropItems.
		mi.pi = new PropItem[] { new PropItem("bulk", 2000), new PropItem("friction", 30) };
		// Only granite gets the model on each PropItem. shale covers the case where conversion
		// must find the units from the item alone.
		if (withDims)
			for (PropItem p : mi.pi)
				p.mdef = mi.mdef;
		return mi;
	}

	private static MatItem treeItem(ZoneMatInfo zmi, int cls, int i) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) zmi.dtm.getRoot();
		return (MatItem) ((DefaultMutableTreeNode) root.getChildAt(cls).getChildAt(i)).getUserObject();
	}

	@Test
	public void databaseFileKeepsNamesModelsAndSIValues() throws Exception {
		Manager.setNewManager();
		Icons.loadIcons(BaseManager.getGUIPath());
		Manager.initManager();
		Manager.getUnitInfo().setUnits(2); // m-MPa-Gg-s
		ZoneMatInfo zmi = Manager.getZoneMatInfo();
		zmi.saveItem(material(zmi, "granite", true));
		zmi.saveItem(material(zmi, "shale", false));

		File f = File.createTempFile("zonemat", ".gmt");
		f.deleteOnExit();
		BufferedWriter out = new BufferedWriter(new FileWriter(f));
		out.write("0 " + zmi.sSaveTag + "\r\n");
		zmi.saveStateDatabase(out, 1);
		out.write("0 Eof\r\n");
		out.close();
		String text = new String(Files.readAllBytes(f.toPath()));
		// A bulk of 2000 MPa is written as 2.0E9 Pa, while friction has no unit and stays 30.0.
		// shale is the one checked because its PropItems carry no model.
		assertTrue(text, text.contains("1 material shale\r\n2 model mohr-coulomb\r\n2 property \r\n3 bulk 2.0E9\r\n3 friction 30.0\r\n"));

		ZoneMatInfo back = new ZoneMatInfo();
		back.load(f.getPath(), false);
		// The second load, with true, adds the same two items again instead of replacing them. The
		// tree therefore holds four items, with the repeats renamed with " (2)".
		back.load(f.getPath(), true);
		String[] names = { "granite", "shale", "granite (2)", "shale (2)" };
		for (int i = 0; i < names.length; i++) {
			MatItem mi = treeItem(back, 0, i);
			assertEquals("Rock", mi.getClassName());
			assertEquals(names[i], mi.getName());
			assertSame(ZoneMatDef.mdMohr, mi.mdef);
			// Loaded items keep their values in SI: 2e9, within 1.
			assertEquals(2e9f, mi.pi[0].fVal, 1);
			MatItem listed = (MatItem) back.convertFromDatabase(mi);
			assertEquals("bulk", listed.pi[0].sName);
			// Converted back to MPa, 2e9 Pa gives 2000.
			assertEquals(2000f, listed.pi[0].fVal, 1e-3f);
			assertEquals(30f, listed.pi[1].fVal, 0);
		}
	}
}

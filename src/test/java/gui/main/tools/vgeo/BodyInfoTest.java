/*
 * Tests BodyInfo geometry on the two-square shape from twoBlocks. It covers sending the shape to
 * the host, undo and redo, DXF and block-file round trips, saving one connected set, and the
 * zoning and contact-group commands of executeEdgeNet. Vertices and edges are added first, and
 * buildStuff1 is called after each change, before blocks are counted or written out. setUp resets
 * BodyInfo's static state, because body and the undo and redo stacks are static and shared between
 * tests.
 */
package gui.main.tools.vgeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import gui.main.HostFixture;
import gui.util.RVect;
import host.StubHost;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class BodyInfoTest {

	/** Two unit blocks side by side, sharing the edge x=1. */
	static BodyInfo twoBlocks() {
		BodyInfo b = new BodyInfo();
		// Corners in order around the outline; v[1] (1,0) and v[4] (1,1) are the ends of the
		// shared edge added below.
		float[][] p = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {1, 1}, {0, 1}};
		GeoVertex[] v = new GeoVertex[p.length];
		for (int i = 0; i < p.length; i++) b.addVertex(v[i] = new GeoVertex(new RVect(p[i][0], p[i][1])));
		for (int i = 0; i < p.length; i++) b.addEdge(v[i], v[(i + 1) % p.length], null);
		// The shared edge splits the rectangle. getBlockCount gives 3 for this shape and 2 without
		// this edge, as the undo test checks.
		b.addEdge(v[1], v[4], null);
		b.buildStuff1();
		return b;
	}

	@Before
	public void setUp() {
		gui.kernel.Icons.loadIcons(gui.kernel.BaseManager.getGUIPath());
		BodyInfo.resetState();
	}

	/** Commands the stand-in host received after the first n. */
	static String received(StubHost h, int n) {
		StringBuilder sb = new StringBuilder();
		synchronized (h.log) {
			// Reads under the log's lock because the host thread appends to it; entries before n
			// belong to earlier work and are skipped.
			for (int i = n; i < h.log.size(); i++) sb.append(h.log.get(i)).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void executeVirtualSendsOutlineCutAndBoundaryConditions() throws Exception {
		final StubHost h = HostFixture.host();
		final int n0;
		// n0 marks where this test's commands begin in the shared log.
		synchronized (h.log) { n0 = h.log.size(); }
		// An array slot, so the event-thread Runnable can hand back executeVirtual's result.
		final boolean[] ok = new boolean[1];
		HostFixture.onEdt(new Runnable() {
			public void run() {
				BodyInfo.giQuickExecute.setValue(true);
				BodyInfo.body = twoBlocks();
				BodyInfo.body.iAutoBC = 1;
				ok[0] = BodyInfo.body.executeVirtual();
			}
		});
		assertTrue(ok[0]);
		// Commands arrive asynchronously, so the test waits for one of the checked lines before
		// taking the whole text.
		assertTrue(HostFixture.waitFor(() -> received(h, n0).contains("velocity-y 0 range yr"), 10000));
		String q = received(h, n0);
		assertTrue(q, q.contains("block create polygon  1,0 0,0 0,1 1,1 2,1 2,0\n"));
		// only the shared edge is cut, once
		assertEquals(q, 1, q.split("block cut crack", -1).length - 1);
		assertTrue(q, q.contains("block cut crack (1,0) (1,1) id 1\n"));
		assertTrue(q, q.contains("block gridpoint apply velocity-y 0 range yr -2E-3,2E-3\n"));
	}

	@Test
	public void undoAndRedoRestoreTheGeometry() {
		BodyInfo.body = twoBlocks();
		BodyInfo.body.filename = "model.geo";
		// The whole body's state as text, compared before and after each step.
		String before = BodyInfo.body.getSaveStateBody().toString();
		// The snapshot must be saved before the edit, so that undo can return to it.
		BodyInfo.saveForUndo();
		BodyInfo.body.deleteEdge(BodyInfo.body.findEdge(BodyInfo.body.getVertex(1), BodyInfo.body.getVertex(4)));
		String after = BodyInfo.body.getSaveStateBody().toString();
		assertNotEquals(before, after);
		assertEquals(2, BodyInfo.body.getBlockCount());

		BodyInfo.undo();
		assertEquals(before, BodyInfo.body.getSaveStateBody().toString());
		assertEquals(3, BodyInfo.body.getBlockCount());
		// filename is not touched by the edit, yet it must survive undo.
		assertEquals("model.geo", BodyInfo.body.filename);
		assertEquals(0, BodyInfo.getUndoSize());
		assertEquals(1, BodyInfo.getRedoSize());

		BodyInfo.redo();
		assertEquals(after, BodyInfo.body.getSaveStateBody().toString());
		assertEquals(1, BodyInfo.getUndoSize());
		assertEquals(0, BodyInfo.getRedoSize());
	}

	@Test
	public void dxfExportImportThenCleanupGivesBothBlocksBack() throws Exception {
		File f = File.createTempFile("geo", ".dxf");
		f.deleteOnExit();
		twoBlocks().exportDXF(f.getPath());
		BodyInfo in = new BodyInfo();
		assertTrue(in.importDXF(f.getPath()));
		in.buildStuff1();
		// the import drops collinear polyline points, so the shared edge ends lie on the outline
		float tol = in.computeTolerances();
		// Before intersectVerticesOnEdges the check reports 2, and there are 2 blocks. After it
		// and a rebuild it reports 0, and the counts equal twoBlocks': 6 vertices, 7 edges, 3
		// blocks.
		assertEquals(2, in.drawMergeVEFeedback(null, false, tol, 0, null, null, false));
		assertEquals(2, in.getBlockCount());
		in.intersectVerticesOnEdges(tol, null, null);
		in.buildStuff1();
		assertEquals(0, in.drawMergeVEFeedback(null, false, tol, 0, null, null, false));
		assertEquals(6, in.getVertexCount());
		assertEquals(7, in.getEdgeCount());
		assertEquals(3, in.getBlockCount());
	}

	@Test
	public void blockFileImportBuildsBlocksSharingCorners() throws Exception {
		File f = File.createTempFile("geo", ".dat");
		f.deleteOnExit();
		twoBlocks().exportBlock(f.getPath());
		BodyInfo in = new BodyInfo();
		assertTrue(in.importCallfile(f.getPath()));
		// The counts equal twoBlocks', so the corners shared by both blocks are read back as
		// single vertices.
		assertEquals(6, in.getVertexCount());
		assertEquals(7, in.getEdgeCount());
		assertEquals(3, in.getBlockCount());
	}

	@Test
	public void saveConnectSetWritesOnlyThatSet() throws Exception {
		BodyInfo b = twoBlocks();
		GeoVertex[] v = new GeoVertex[3];
		float[][] p = {{10, 10}, {11, 10}, {10, 11}};
		for (int i = 0; i < 3; i++) b.addVertex(v[i] = new GeoVertex(new RVect(p[i][0], p[i][1])));
		for (int i = 0; i < 3; i++) b.addEdge(v[i], v[(i + 1) % 3], null);
		b.buildStuff1();
		File f = File.createTempFile("sets", ".geo");
		f.deleteOnExit();
		// Set 1 is the separate triangle here: its corner 11.0,10.0 is written and the twoBlocks
		// corner 2.0,1.0 is not.
		b.saveStateBodyConnectSets(f.getPath(), new int[] {1});
		String s = new String(java.nio.file.Files.readAllBytes(f.toPath()));
		assertTrue(s, s.contains("11.0,10.0") && !s.contains("2.0,1.0"));
	}

	@Test
	public void unzonedFirstBlockKeepsTheOthersZonedOneByOne() {
		BodyInfo b = twoBlocks();
		b.bAutoZone = true;
		// Block 1 gets multiplier 0 and block 2 multiplier 2. Exactly one zone generation command
		// is expected, limited to one block by range atblock.
		b.getBlock(1).setMult(0);
		b.getBlock(2).setMult(2);
		StringBuffer sb = new StringBuffer();
		b.executeEdgeNet(sb, new ExecuteGeoDialog(), true);
		String s = sb.toString();
		assertEquals(s, 1, s.split("block zone gen edge", -1).length - 1);
		assertTrue(s, s.matches("(?s).*block zone gen edge [^\\n]* range atblock .*"));
	}

	@Test
	public void contactGroupsNameTheIdsOfTheirCuts() {
		BodyInfo b = new BodyInfo();
		float[][] p = {{0, 0}, {1, 0}, {2, 0}, {3, 0}, {3, 1}, {2, 1}, {1, 1}, {0, 1}};
		GeoVertex[] v = new GeoVertex[p.length];
		for (int i = 0; i < p.length; i++) b.addVertex(v[i] = new GeoVertex(new RVect(p[i][0], p[i][1])));
		for (int i = 0; i < p.length; i++) b.addEdge(v[i], v[(i + 1) % p.length], null);
		// layer a runs along the outline from (0,0), then cuts up at x=1; layer b cuts at x=2
		b.findEdge(v[0], v[1]).layer = b.addEdge(v[1], v[6], null).layer = b.findEdgeLayer("a", true);
		b.addEdge(v[2], v[5], null).layer = b.findEdgeLayer("b", true);
		b.buildStuff1();
		StringBuffer sb = new StringBuffer();
		b.executeEdgeNet(sb, new ExecuteGeoDialog(), true);
		String s = sb.toString();
		// The cut at x=1 has joint id 1 and the one at x=2 id 2. Group a's outline edge adds no
		// id, since the line ends right after 1.
		assertTrue(s, s.contains("'a' range joint-id 1\n") && s.contains("'b' range joint-id 2\n"));
	}
}

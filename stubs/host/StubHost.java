/*
 * Stand-in for the numerical engine ("the host"), which is not part of this project.
 *
 * The real host embeds the JVM, starts the front end, calls BridgeInfo.connectUdec(...) and then
 * talks to it through the static byte pipe of gui.kernel.Bridge. This stand-in does the same in
 * one JVM: it builds gui.main.MainUdec on the event thread, connects, sends the common blocks
 * (code 5, in the order MainUdec.receiveCommon reads them) and then answers the protocol as
 * Bridge, BridgeInfo and ModelBridgeInfo read it. Every command it receives is logged to standard
 * output as "host< <command>".
 *
 * It computes no mechanics. It keeps only the model items the front end reads back, built from
 * the commands it received: block polygons (block create), zones (block zone generate), tables
 * (table n add), group names, histories and the step count (cycle/solve). It reports them through
 * the ModelBridgeInfo setters, code 7 and the static Bridge drawing calls, and writes its own
 * state files for model save/restore.
 *
 * Run: java -cp target/classes:target/stubs host.StubHost (see the README); tests call
 * StubHost.startInProcess(), which starts both on threads of the test JVM.
 */
package host;

import gui.kernel.Bridge;
import gui.main.BridgeInfo;
import gui.main.MainUdec;
import gui.main.tools.ModelBridgeInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

public class StubHost implements Runnable {

	/** Common blocks in the order MainUdec.receiveCommon reads them. */
	public static final String[] COMMON_ORDER = {
		"comsizes", "acom", "acom2", "acom2a", "acom3", "acom4",
		"alicm", "blkstat", "bound", "colscal", "configs", "cont", "cust", "envnames",
		"fileversion", "forgiiclegend", "grdat", "hed", "hficom", "hisblk", "hpvar",
		"invgray", "keyesc", "lficom", "movcom", "msize", "mv1com", "plat", "plchcm",
		"pltcm1", "pltcom", "plthis", "tcom", "times" };

	public static final float VERSION = 7.0f;
	static final int TRAILER = BridgeInfo.verificationCode;

	// ---------------------------------------------------------------- model items kept

	/** One block: its corners and, once zoned, its triangle zones (corner coordinates). */
	public static class Block {
		public float[] x, y;
		public List<float[]> zones = new ArrayList<float[]>();
		public List<Integer> zoneGroup = new ArrayList<Integer>();
		public boolean hide, fixed; // hide|show range, block fix|free
		Block(float[] x, float[] y) { this.x = x; this.y = y; }
		float cx() { float s = 0; for (float v : x) s += v; return s/x.length; }
		float cy() { float s = 0; for (float v : y) s += v; return s/y.length; }
		float area() {
			float a = 0;
			for (int i = 0; i < x.length; i++) {
				int j = (i+1)%x.length;
				a += x[i]*y[j] - x[j]*y[i];
			}
			return Math.abs(a)/2;
		}
		boolean contains(float px, float py) {
			boolean in = false;
			for (int i = 0, j = x.length-1; i < x.length; j = i++) {
				if ((y[i] > py) != (y[j] > py) && px < (x[j]-x[i])*(py-y[i])/(y[j]-y[i])+x[i])
					in = !in;
			}
			return in;
		}
	}

	public final List<Block> blocks = new ArrayList<Block>();
	public final Map<Integer, List<float[]>> tables = new LinkedHashMap<Integer, List<float[]>>();
	public final List<String> groups = new ArrayList<String>();
	public final List<String[]> histories = new ArrayList<String[]>(); // name, "x,y" or ""
	public int steps = 0;
	public String title = "";

	/** Every complete command received, in order (the same lines go to standard output). */
	public final List<String> log = new ArrayList<String>();

	String directory = System.getProperty("user.dir");
	boolean exitOnQuit;
	volatile boolean running = true;
	boolean interrupted = false;
	StringBuilder partial = null;

	// ---------------------------------------------------------------- start

	public static void main(String[] args) throws Exception {
		StubHost h = start(true);
		h.thread.join();
	}

	private static StubHost shared;
	Thread thread;
	MainUdec frame;
	Object pipe;

	/**
	 * Starts the program and the stand-in on threads of this JVM. Later calls return the same one,
	 * unless its pipe or frame was replaced since (a new Bridge or main frame built elsewhere); then
	 * the old one is closed and a new one started.
	 */
	public static synchronized StubHost startInProcess() throws Exception {
		if (shared != null && !shared.isCurrent()) {
			shared.running = false;
			final MainUdec old = shared.frame;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (w == old || w.getOwner() == old || w instanceof javax.swing.JFrame) w.dispose();
				}
			});
			shared = null;
		}
		if (shared == null)
			shared = start(false);
		return shared;
	}

	/** The bridge's host-to-program pipe, which every new Bridge replaces. */
	static Object pipe() {
		try {
			Field f = Bridge.class.getDeclaredField("gis");
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public boolean isCurrent() {
		return running && pipe() == pipe && gui.kernel.BaseManager.getMainFrame() == frame;
	}

	public MainUdec getFrame() {
		return frame;
	}

	static StubHost start(boolean exitOnQuit) throws Exception {
		final StubHost h = new StubHost();
		h.exitOnQuit = exitOnQuit;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				h.frame = new MainUdec();
				h.frame.setVisible(true);
			}
		});
		h.pipe = pipe();
		h.thread = new Thread(h, "StubHost");
		h.thread.setDaemon(!exitOnQuit);
		h.thread.start();
		return h;
	}

	public void run() {
		BridgeInfo.connectUdec(0, 0, VERSION, 0);
		sendCommon();
		send(90);
		try {
			while (running)
				step(read());
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	void step(int code) {
		switch (code) {
		case 1: // interrupt outside cycling: nothing is running
			interrupted = false;
			break;
		case 10: // show or hide the host console
			read();
			break;
		case 0: // a '!' command was handled inside the front end
			send(90);
			break;
		case 6:
			sendModelData(read());
			send(90);
			break;
		case 2:
			if (read() == 1)
				receiveCommand(readString());
			break;
		case 99: // alert: answer with the reset code
			send(98);
			break;
		default: // 9 (plot refresh), 98 (reset) and others need no answer here
			break;
		}
	}

	void receiveCommand(String part) {
		// A long command comes in parts ending with "..."; each part is answered with 90 only.
		if (part.endsWith("...")) {
			if (partial == null) partial = new StringBuilder();
			partial.append(part, 0, part.length()-3);
			send(90);
			return;
		}
		String cmd = part;
		if (partial != null) {
			cmd = partial.append(part).toString();
			partial = null;
		}
		logCommand(cmd);
		execute(cmd);
		if (running)
			send(90);
	}

	void logCommand(String cmd) {
		synchronized (log) { log.add(cmd); }
		System.out.println("host< " + cmd);
	}

	/** Waits up to ms for a logged command starting with prefix; returns it or null. */
	public String waitForCommand(String prefix, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			synchronized (log) {
				for (String s : log)
					if (s.startsWith(prefix)) return s;
			}
			Thread.sleep(50);
		}
		return null;
	}

	// ---------------------------------------------------------------- commands

	boolean expectTitle = false;

	void execute(String line) {
		String cmd = line;
		int sc = cmd.indexOf(';');
		if (sc >= 0) cmd = cmd.substring(0, sc);
		cmd = cmd.trim();
		if (labelLine != null) { keepLabel(line); return; }
		if (expectTitle) { // the line after "model title" is the title
			expectTitle = false;
			title = line.trim();
			text("Title: " + title);
			return;
		}
		if (cmd.length() == 0) return;
		String low = cmd.toLowerCase(Locale.ROOT);
		String[] w = low.split("\\s+");
		if (define(low, line)) return;
		try {
			if (w[0].equals("quit")) {
				quit();
			} else if (runToolCommand(low, w, cmd)) {
				// functions, movie, history labels, listed range, flow type, cycling until stopped
			} else if (low.equals("giic off")) {
				Bridge.hideGIIC();
				text("Front end off: type giic to return");
				if (exitOnQuit && !inFunction) readHostConsole();
			} else if (w[0].equals("giic")) {
				Bridge.showGIIC();
			} else if (w[0].equals("program")) {
				// system commands of another platform are not run
			} else if (w[0].equals("directory")) {
				directory = unquote(cmd.substring(w[0].length()).trim());
			} else if (w[0].equals("label") && w.length > 2) {
				labelLine = w;
			} else if (w[0].equals("filcolor")) {
				filcolor(w);
			} else if (low.startsWith("block giicset pline") || w[0].equals("prop")) {
				keepPlotSettings(w);
			} else if (low.startsWith("block giicset output") || low.startsWith("block giicset plot ") || low.startsWith("block giicset autoname")) {
				keepOutput(cmd, w);
			} else if (low.startsWith("block giicset")) {
				// settings of the front end's own plot output: nothing to report
			} else if (w[0].equals("call")) {
				callFile(unquote(cmd.substring(4).trim()));
			} else if (w[0].equals("new") || low.equals("model new")) {
				newModel();
			} else if (low.startsWith("model title")) {
				expectTitle = true;
			} else if (low.startsWith("model save") || w[0].equals("save")) {
				saveModel(cmd.substring(low.indexOf("save")+4).trim());
			} else if (low.startsWith("model restore") || w[0].equals("restore")) {
				restoreModel(cmd.substring(low.indexOf("restore")+7).trim());
			} else if (low.startsWith("block altplot") || low.startsWith("plot ")) {
				plot(low.substring(low.startsWith("plot ") ? 5 : 13).trim());
			} else if (low.startsWith("block create")) {
				createBlock(w, cmd);
			} else if (low.startsWith("block zone gen")) {
				zoneBlocks(w);
			} else if (low.startsWith("block cut")) {
				cut(w);
			} else if (low.startsWith("block grid apply")) {
				gridBoundary = true;
				text("Boundary grid points made");
			} else if (low.startsWith("block joint-region")) {
				jointRegion(w);
			} else if (low.startsWith("block list")) {
				listBlocks();
			} else if (w[0].equals("table") && w.length > 1) {
				table(cmd);
			} else if (isCycle(w)) {
				cycle(w);
			} else if (matCommand(low, cmd)) {
				// zone and contact groups, models, block and domain materials, flow type
			} else if (structCommand(low)) {
				// structural elements: create and delete
			} else if (boundCommand(low, w)) {
				// mechanical boundary conditions of the outer boundary
			} else if (alterCommand(low)) {
				// hide/show, delete and fill, fix/free of blocks
			} else if ((w[0].equals("group") || low.indexOf(" group ") >= 0) && low.indexOf('\'') > 0 && !low.contains(" range group ")) {
				group(cmd);
			} else if (low.contains(" history ") || w[0].equals("history")) {
				history(w);
			} else {
				text(w[0] + (w.length > 1 ? " " + w[1] : "") + ": accepted");
			}
		} catch (RuntimeException ex) {
			error(" *** Bad command arguments: " + cmd);
		}
	}

	static String unquote(String s) {
		s = s.trim();
		if (s.startsWith("'") || s.startsWith("\"")) {
			int e = s.indexOf(s.charAt(0), 1);
			return e > 0 ? s.substring(1, e) : s.substring(1);
		}
		int sp = s.indexOf(' ');
		return sp > 0 ? s.substring(0, sp) : s;
	}

	/** Second string after the first quoted one, or "". */
	static String secondQuoted(String s) {
		s = s.trim();
		if (!s.startsWith("'")) return "";
		int e = s.indexOf('\'', 1);
		return e > 0 ? unquote(s.substring(e+1)) : "";
	}

	File file(String name) {
		name = name.replace('\\', '/');
		File f = new File(name);
		return f.isAbsolute() ? f : new File(directory, name);
	}

	void quit() {
		text("Quit");
		running = false;
		if (exitOnQuit) System.exit(0);
	}

	/** While the front end is hidden the stand-in reads its own console, until "giic". */
	void readHostConsole() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String s;
			while ((s = in.readLine()) != null) {
				s = s.trim();
				if (s.equals("giic")) { Bridge.showGIIC(); return; }
				if (s.equals("quit")) { quit(); return; }
				logCommand(s);
				execute(s);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	void callFile(String name) {
		File f = file(name);
		if (!f.exists()) {
			error("File not found: " + name);
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			String s, acc = "";
			try {
				while ((s = in.readLine()) != null && running) {
					if (s.trim().endsWith("&")) { acc += s.trim().substring(0, s.trim().length()-1) + " "; continue; }
					s = acc + s; acc = "";
					logCommand(s.trim());
					if (s.trim().toLowerCase(Locale.ROOT).startsWith("plot ")) plotRequest(s.trim());
					else execute(s);
				}
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			error("Cannot read " + name + ": " + ex.getMessage());
		}
	}

	void newModel() {
		blocks.clear();
		kept.remove("acom.gravx");
		kept.remove("acom.gravy");
		excavations.clear();
		structs.clear();
		boundCond.clear();
		tables.clear();
		groups.clear();
		histories.clear();
		histData.clear();
		jregions.clear();
		gridBoundary = false;
		clearMaterials();
		steps = 0;
		title = "";
		send(2); send(9);
		sendCommon();
		text("New model");
	}

	static float[] pair(String s) {
		String[] p = s.replace("(", "").replace(")", "").split(",");
		return new float[] { Float.parseFloat(p[0]), Float.parseFloat(p[1]) };
	}

	void createBlock(String[] w, String cmd) {
		List<float[]> pts = new ArrayList<float[]>();
		if (w[2].equals("polygon")) {
			for (int i = 3; i < w.length && w[i].indexOf(',') > 0; i++)
				pts.add(pair(w[i]));
		} else if (w[2].equals("circle")) {
			float[] c = pair(w[3]);
			float r = Float.parseFloat(w[4]);
			int n = w.length > 5 ? Integer.parseInt(w[5]) : 16;
			for (int i = 0; i < n; i++)
				pts.add(new float[] { c[0] + r*(float)Math.cos(2*Math.PI*i/n), c[1] + r*(float)Math.sin(2*Math.PI*i/n) });
		} else if (w[2].equals("brick")) {
			float[] a = pair(w[3]), b = pair(w[4]);
			pts.add(new float[] { a[0], b[0] }); pts.add(new float[] { a[1], b[0] });
			pts.add(new float[] { a[1], b[1] }); pts.add(new float[] { a[0], b[1] });
		}
		if (pts.size() < 3) {
			error(" *** A block needs at least 3 corners: " + cmd);
			return;
		}
		float[] x = new float[pts.size()], y = new float[pts.size()];
		for (int i = 0; i < x.length; i++) { x[i] = pts.get(i)[0]; y[i] = pts.get(i)[1]; }
		Block b = new Block(x, y);
		blocks.add(b);
		text("Block " + blocks.size() + " created: " + x.length + " corners, area " + b.area());
	}

	/** Blocks picked by the range keywords atblock x,y or pos-x a,b pos-y c,d; all without. */
	List<Block> range(String[] w) {
		List<Block> res = new ArrayList<Block>();
		int r = indexOf(w, "range");
		for (Block b : blocks) {
			boolean in = true;
			if (r >= 0) {
				int i = indexOf(w, "atblock");
				if (i > 0) { float[] p = pair(w[i+1]); in = b.contains(p[0], p[1]); }
				i = indexOf(w, "pos-x");
				if (i > 0) { float[] p = pair(w[i+1]); in = in && b.cx() >= p[0] && b.cx() <= p[1]; }
				i = indexOf(w, "pos-y");
				if (i > 0) { float[] p = pair(w[i+1]); in = in && b.cy() >= p[0] && b.cy() <= p[1]; }
			}
			if (in) res.add(b);
		}
		return res;
	}

	static int indexOf(String[] w, String s) {
		for (int i = 0; i < w.length; i++) if (w[i].equals(s)) return i;
		return -1;
	}

	/** Triangle zones: fan from the first corner, each triangle split n x n so no edge passes the length. */
	void zoneBlocks(String[] w) {
		int k = Math.max(indexOf(w, "edge"), indexOf(w, "quad"));
		float edge = Float.parseFloat(w[k+1].split(",")[0]);
		if (edge <= 0) throw new IllegalArgumentException();
		int count = 0;
		List<Block> sel = range(w);
		for (Block b : sel) {
			b.zones.clear();
			b.zoneGroup.clear();
			for (int t = 1; t < b.x.length-1; t++) {
				float ax = b.x[0], ay = b.y[0], bx = b.x[t], by = b.y[t], cx = b.x[t+1], cy = b.y[t+1];
				float lmax = Math.max(dist(ax, ay, bx, by), Math.max(dist(bx, by, cx, cy), dist(cx, cy, ax, ay)));
				int n = Math.max(1, (int)Math.ceil(lmax/edge));
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < n-i; j++) {
						addZone(b, ax, ay, bx, by, cx, cy, n, i, j, i+1, j, i, j+1);
						if (j < n-i-1)
							addZone(b, ax, ay, bx, by, cx, cy, n, i+1, j, i+1, j+1, i, j+1);
					}
				}
			}
			count += b.zones.size();
		}
		text("Zoned " + sel.size() + " block(s): " + count + " zones");
	}

	static float dist(float ax, float ay, float bx, float by) {
		return (float)Math.hypot(bx-ax, by-ay);
	}

	static void addZone(Block b, float ax, float ay, float bx, float by, float cx, float cy, int n,
			int i1, int j1, int i2, int j2, int i3, int j3) {
		float[] z = new float[6];
		int[][] ij = { { i1, j1 }, { i2, j2 }, { i3, j3 } };
		for (int k = 0; k < 3; k++) {
			float u = (float)ij[k][0]/n, v = (float)ij[k][1]/n;
			z[2*k] = ax + u*(bx-ax) + v*(cx-ax);
			z[2*k+1] = ay + u*(by-ay) + v*(cy-ay);
		}
		b.zones.add(z);
		b.zoneGroup.add(0);
	}

	void listBlocks() {
		text("Blocks: " + blocks.size());
		for (int i = 0; i < blocks.size(); i++) {
			Block b = blocks.get(i);
			text("  block " + (i+1) + " centroid " + b.cx() + "," + b.cy() + " area " + b.area()
				+ " zones " + b.zones.size());
		}
	}

	void table(String cmd) {
		String[] w = cmd.trim().split("\\s+");
		int id = Integer.parseInt(w[1]);
		int i = 2;
		if (w.length > 2 && w[2].equalsIgnoreCase("delete")) {
			tables.remove(id);
			text("Table " + id + " deleted");
			return;
		}
		if (w.length > 2 && w[2].equalsIgnoreCase("add")) i = 3;
		List<float[]> t = tables.get(id);
		if (t == null) tables.put(id, t = new ArrayList<float[]>());
		for (; i < w.length; i++)
			if (w[i].indexOf(',') > 0) t.add(pair(w[i]));
			else if (i+1 < w.length && w[i].matches("[-+.0-9eE]+")) t.add(pair(w[i] + "," + w[++i])); // x y, as the front end's tables write
		text("Table " + id + ": " + t.size() + " points");
	}

	void group(String cmd) {
		int a = cmd.indexOf('\'');
		int e = cmd.indexOf('\'', a+1);
		String name = cmd.substring(a+1, e);
		if (!groups.contains(name)) groups.add(name);
		int g = groups.indexOf(name) + 1;
		int n = 0;
		if (cmd.toLowerCase(Locale.ROOT).startsWith("block zone group")) {
			for (Block b : range(cmd.toLowerCase(Locale.ROOT).trim().split("\\s+")))
				for (int i = 0; i < b.zoneGroup.size(); i++, n++) b.zoneGroup.set(i, g);
		}
		text("Group '" + name + "'" + (n > 0 ? ": " + n + " zones" : ""));
	}

	void history(String[] w) {
		int i = indexOf(w, "history");
		if (i < 0 || i+1 >= w.length) return;
		String key = w[i+1];
		if (key.equals("delete")) { histories.clear(); text("Histories deleted"); return; }
		if (key.equals("name") || key.equals("interval")) { text("history " + key + ": accepted"); return; }
		String pos = "";
		for (int k = i+2; k < w.length; k++)
			if (w[k].indexOf(',') > 0) { pair(w[k]); pos = w[k]; break; }
		histories.add(new String[] { key, pos });
		text("History " + histories.size() + ": " + key + (pos.length() > 0 ? " at " + pos : ""));
	}

	static boolean isCycle(String[] w) {
		String a = w[0], b = w.length > 1 ? w[1] : "";
		if (a.equals("cycle") || a.equals("solve")) return true;
		return (a.equals("block") || a.equals("model")) && (b.equals("cycle") || b.equals("solve"));
	}

	/** Cycling: code 9, a status line per tenth, stop on interrupt, code 10, new step count. */
	void cycle(String[] w) {
		int n = 0;
		for (String s : w) {
			try { n = Integer.parseInt(s); break; } catch (NumberFormatException ex) { }
		}
		boolean solve = w[0].equals("solve") || (w.length > 1 && w[1].equals("solve"));
		if (n <= 0) n = solve ? 1000 : 1;
		send(9); send(0);
		interrupted = false;
		int done = 0;
		for (int k = 1; k <= 10 && !interrupted; k++) {
			int to = n*k/10;
			steps += to - done;
			done = to;
			status("Cycle " + steps);
			sampleHistories();
			sleep(30);
			pollDuringCycle();
		}
		send(10);
		sendCommon();
		text((interrupted ? "Interrupted at step " : "Cycled to step ") + steps + " (" + done + " steps)");
		interrupted = false;
	}

	static void sleep(int ms) {
		try { Thread.sleep(ms); } catch (InterruptedException ex) { }
	}

	// ---------------------------------------------------------------- utility, settings and run tools

	/** history name <id> label "text": the history's name becomes the label. */
	void historyLabel(String cmd) {
		String[] w = cmd.trim().split("\\s+");
		int id = Integer.parseInt(w[2]);
		String label = cmd.substring(cmd.indexOf('"')+1, cmd.lastIndexOf('"'));
		histories.get(id-1)[0] = label;
		text("History " + id + " label: " + label);
	}

	/** block list range x0,x1 y0,y1: the blocks whose centroid lies in the rectangle. */
	void listBlocksIn(String[] w) {
		int r = indexOf(w, "range");
		float[] x = pair(w[r+1]), y = pair(w[r+2]);
		for (int i = 0; i < blocks.size(); i++) {
			Block b = blocks.get(i);
			if (b.cx() >= x[0] && b.cx() <= x[1] && b.cy() >= y[0] && b.cy() <= y[1])
				text("  block " + (i+1) + " centroid " + b.cx() + "," + b.cy() + " area " + b.area()
					+ " zones " + b.zones.size());
		}
	}

	/** Cycling with no limit (block cycle, the "User stop" choice): 100 steps each tenth of a second until the interrupt. */
	void cycleUntilStop() {
		send(9); send(0);
		interrupted = false;
		int start = steps;
		while (!interrupted && running) {
			steps += 100;
			status("Cycle " + steps);
			sampleHistories();
			sleep(100);
			pollDuringCycle();
		}
		send(10);
		sendCommon();
		text("Interrupted at step " + steps + " (" + (steps-start) + " steps)");
		interrupted = false;
	}

	/** While cycling: takes the interrupt and plot-refresh codes the front end sent, then refreshes the plot. */
	void pollDuringCycle() {
		while (Bridge.Pending() > 0) {
			int c = read();
			if (c == 1) interrupted = true;
			else if (c == 10) read();
		}
		refreshDuringCycle();
	}

	/** While cycling: redraws the selected plot when the front end asked (Refresh, its timer) or auto refresh is on. */
	void refreshDuringCycle() {
		if (Bridge.getPlotRefreshFlag() == 0 && Bridge.getPlotAutoRefreshEnabled() == 0) return;
		String cmd = Bridge.getPlotRefreshCommand();
		Bridge.clearPlotRefreshFlag();
		if (!cmd.toLowerCase(Locale.ROOT).startsWith("block altplot")) return;
		plot(cmd.substring(13).trim().toLowerCase(Locale.ROOT));
		text("Plot refreshed at step " + steps);
	}

	/** Settings the tools read back from the common blocks ("block.field"); a new model drops gravity. */
	final Map<String, Object> kept = new HashMap<String, Object>();
	{ // contact and corner update intervals, in cycle steps; the mechanical settings require them >= 1
		kept.put("acom.nupc", 10);
		kept.put("acom.ndscn", 10);
		kept.put("acom.nupcon", 10);
		kept.put("acom.nuplen", 10);
	}

	/** movie on|off, or its file, step and size: the movie flag goes back with the common blocks. */
	void movieCommand(String[] w) {
		if (w.length > 1 && (w[1].equals("on") || w[1].equals("off"))) kept.put("movcom.movie", w[1].equals("on") ? 1 : 0);
		sendCommon();
		text("Movie " + (Integer.valueOf(1).equals(kept.get("movcom.movie")) ? "on" : "off"));
	}

	/** block mechanical gravity gx gy */
	void gravity(String[] w) {
		kept.put("acom.gravx", Float.parseFloat(w[3]));
		kept.put("acom.gravy", Float.parseFloat(w[4]));
		sendCommon();
		text("Gravity " + w[3] + " " + w[4]);
	}

	/** The commands of the utility, settings and run tools this stand-in keeps; false for others. */
	boolean runToolCommand(String low, String[] w, String cmd) {
		if (functions.containsKey(w[0]) && w.length == 1) runFunction(w[0]);
		else if (w[0].equals("movie")) movieCommand(w);
		else if (low.startsWith("block mechanical gravity ")) gravity(w);
		else if (low.startsWith("history name ")) historyLabel(cmd);
		else if (low.equals("hist reset")) { histories.clear(); text("Histories deleted"); }
		else if (low.startsWith("block list range ")) listBlocksIn(w);
		else if (low.startsWith("set flow=clear ")) fluidType(low.replace('=', ' '));
		else if (low.matches("(block |block thermal )?cycle")) cycleUntilStop();
		else if (low.startsWith("block thermal cycle")) cycle(w);
		else return false;
		return true;
	}

	/** Fish functions (def name, or fish define name, up to end): name and lines. */
	final Map<String, List<String>> functions = new HashMap<String, List<String>>();
	List<String> defining;
	boolean inFunction;

	/** Keeps the lines of a function being defined; true for each line taken. */
	boolean define(String low, String line) {
		if (defining != null) {
			if (low.equals("end")) defining = null;
			else defining.add(line);
			return true;
		}
		String[] w = low.split("\\s+");
		int k = w[0].equals("def") ? 1 : low.startsWith("fish define") ? 2 : -1;
		if (k < 0 || w.length <= k) return false;
		functions.put(w[k], defining = new ArrayList<String>());
		text("Fish function " + w[k] + " defined");
		return true;
	}

	/** Runs the command ... endcommand lines of a defined function. */
	void runFunction(String name) {
		boolean in = false;
		inFunction = true;
		for (String s : functions.get(name)) {
			String t = s.trim().toLowerCase(Locale.ROOT);
			if (t.equals("command")) in = true;
			else if (t.equals("endcommand")) in = false;
			else if (in && running) { logCommand(s.trim()); execute(s); }
		}
		inFunction = false;
		text(name + ": done");
	}

	// ---------------------------------------------------------------- block cuts and joint regions

	/** Joint regions by id: the four corners x0,y0 .. x3,y3. */
	public final Map<Integer, float[]> jregions = new LinkedHashMap<Integer, float[]>();

	/** Set by "block grid apply": an unzoned model then reports its corners as outer boundary. */
	boolean gridBoundary = false;

	/**
	 * block cut crack|arc|joint-set|vor: each block (in range) that a cut line crosses from side to
	 * side is split along it; vor splits each block into cells around points edge-maximum apart.
	 */
	void cut(String[] w) {
		List<Block> sel = cutRange(w);
		List<List<float[]>> lines = new ArrayList<List<float[]>>();
		if (w[2].equals("table") || (w[2].equals("crack") && w[3].equals("table"))) { // cut [crack] table n
			String id = w[indexOf(w, "table")+1];
			List<float[]> t = tables.get(Integer.valueOf(id));
			if (t == null) { error(" *** Table " + id + " not found"); return; }
			lines.add(t);
		} else if (w[2].equals("crack")) {
			lines.add(java.util.Arrays.asList(pair(w[3]), pair(w[4])));
		} else if (w[2].equals("arc")) {
			float[] c = pair(w[3]), s = pair(w[4]);
			float ang = Float.parseFloat(w[5]);
			int n = Integer.parseInt(w[6]);
			List<float[]> l = new ArrayList<float[]>();
			for (int i = 0; i <= n; i++) {
				double a = Math.toRadians(ang*i/n), dx = s[0]-c[0], dy = s[1]-c[1];
				l.add(new float[] { c[0] + (float)(dx*Math.cos(a) - dy*Math.sin(a)), c[1] + (float)(dx*Math.sin(a) + dy*Math.cos(a)) });
			}
			lines.add(l);
		} else if (w[2].equals("joint-set")) {
			jointSetLines(w, sel, lines);
		} else if (w[2].equals("vor")) {
			float e = Float.parseFloat(w[indexOf(w, "edge-maximum")+1]);
			if (e <= 0) throw new IllegalArgumentException();
			int k = indexOf(w, "random-seed");
			java.util.Random rnd = new java.util.Random(k > 0 ? Long.parseLong(w[k+1]) : 1);
			for (Block b : sel) replace(b, voronoi(poly(b), e, rnd));
			text("Voronoi: " + blocks.size() + " blocks");
			return;
		} else {
			throw new IllegalArgumentException();
		}
		for (List<float[]> l : lines) {
			List<Block> next = new ArrayList<Block>();
			for (Block b : sel) next.addAll(replace(b, split(poly(b), l)));
			sel = next;
		}
		text("Cut: " + blocks.size() + " blocks");
	}

	/** Blocks at the points after atblock; otherwise as range(). */
	List<Block> cutRange(String[] w) {
		int i = indexOf(w, "atblock");
		if (i < 0) return range(w);
		List<Block> res = new ArrayList<Block>();
		for (int k = i+1; k < w.length && w[k].indexOf(',') > 0; k++) {
			float[] p = pair(w[k]);
			for (Block b : blocks) if (b.contains(p[0], p[1]) && !res.contains(b)) res.add(b);
		}
		return res;
	}

	/** Lines of a joint set (angle, spacing, trace and gap, through origin) across the selected blocks. */
	void jointSetLines(String[] w, List<Block> sel, List<List<float[]>> lines) {
		double ang = Math.toRadians(Float.parseFloat(w[indexOf(w, "angle")+1].split(",")[0]));
		int k = indexOf(w, "spacing");
		float space = k > 0 ? Float.parseFloat(w[k+1].split(",")[0]) : 0;
		k = indexOf(w, "trace");
		float trace = k > 0 ? Float.parseFloat(w[k+1].split(",")[0]) : 0;
		k = indexOf(w, "gap");
		float gap = k > 0 ? Float.parseFloat(w[k+1].split(",")[0]) : 0;
		k = indexOf(w, "origin");
		float[] o = k > 0 ? pair(w[k+1]) : new float[2];
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (Block b : sel)
			for (int i = 0; i < b.x.length; i++) {
				x0 = Math.min(x0, b.x[i]); x1 = Math.max(x1, b.x[i]);
				y0 = Math.min(y0, b.y[i]); y1 = Math.max(y1, b.y[i]);
			}
		if (sel.isEmpty()) return;
		double dx = Math.cos(ang), dy = Math.sin(ang);
		double reach = dist(x0, y0, x1, y1) + dist(o[0], o[1], (x0+x1)/2, (y0+y1)/2);
		int n = space > 0 ? (int)Math.ceil(reach/space) : 0;
		for (int i = -n; i <= n; i++) {
			double ox = o[0] - dy*i*space, oy = o[1] + dx*i*space;
			if (trace <= 0 || gap <= 0) {
				lines.add(java.util.Arrays.asList(new float[] { (float)(ox - dx*reach), (float)(oy - dy*reach) },
					new float[] { (float)(ox + dx*reach), (float)(oy + dy*reach) }));
				continue;
			}
			for (double s = -Math.ceil(reach/(trace+gap))*(trace+gap); s < reach; s += trace+gap)
				lines.add(java.util.Arrays.asList(new float[] { (float)(ox + dx*s), (float)(oy + dy*s) },
					new float[] { (float)(ox + dx*(s+trace)), (float)(oy + dy*(s+trace)) }));
		}
	}

	static List<float[]> poly(Block b) {
		List<float[]> p = new ArrayList<float[]>();
		for (int i = 0; i < b.x.length; i++) p.add(new float[] { b.x[i], b.y[i] });
		return p;
	}

	/** Puts the pieces in place of b (b itself when there is one); returns their blocks. */
	List<Block> replace(Block b, List<List<float[]>> pieces) {
		List<Block> res = new ArrayList<Block>();
		if (pieces.size() < 2) { res.add(b); return res; }
		int at = blocks.indexOf(b);
		blocks.remove(at);
		for (List<float[]> p : pieces) {
			float[] x = new float[p.size()], y = new float[p.size()];
			for (int i = 0; i < x.length; i++) { x[i] = p.get(i)[0]; y[i] = p.get(i)[1]; }
			Block nb = new Block(x, y);
			blocks.add(at++, nb);
			res.add(nb);
		}
		return res;
	}

	/** The pieces of polygon p cut by polyline l wherever l runs inside p from one side to another. */
	static List<List<float[]>> split(List<float[]> p, List<float[]> l) {
		List<List<float[]>> res = new ArrayList<List<float[]>>();
		int n = p.size();
		List<double[]> hits = new ArrayList<double[]>(); // position along l, along p, x, y
		for (int i = 0; i+1 < l.size(); i++)
			for (int j = 0; j < n; j++) {
				double[] h = intersect(l.get(i), l.get(i+1), p.get(j), p.get((j+1)%n));
				if (h != null) hits.add(new double[] { i + h[0], (j + h[1]) % n, h[2], h[3] });
			}
		hits.sort((a, b) -> Double.compare(a[0], b[0]));
		float size = 0;
		for (float[] q : p) size = Math.max(size, Math.max(Math.abs(q[0]-p.get(0)[0]), Math.abs(q[1]-p.get(0)[1])));
		double eps = 1e-5*Math.max(size, 1e-6f);
		for (int k = 0; k+1 < hits.size(); k++) {
			double[] h1 = hits.get(k), h2 = hits.get(k+1);
			if (Math.hypot(h2[2]-h1[2], h2[3]-h1[3]) < eps) continue;
			float[] mid = at(l, (h1[0]+h2[0])/2);
			if (!inside(p, mid, eps)) continue;
			List<float[]> path = new ArrayList<float[]>();
			path.add(new float[] { (float)h1[2], (float)h1[3] });
			for (int i = (int)Math.floor(h1[0])+1; i < h2[0]; i++)
				if (i > h1[0]) path.add(l.get(i));
			path.add(new float[] { (float)h2[2], (float)h2[3] });
			List<float[]> a = new ArrayList<float[]>(path), b = new ArrayList<float[]>();
			a.addAll(walk(p, h2[1], h1[1]));
			for (int i = path.size()-1; i >= 0; i--) b.add(path.get(i));
			b.addAll(walk(p, h1[1], h2[1]));
			res.addAll(split(a, l));
			res.addAll(split(b, l));
			return res;
		}
		res.add(p);
		return res;
	}

	/** Corners of p passed going forward from position s to position e along its sides. */
	static List<float[]> walk(List<float[]> p, double s, double e) {
		int n = p.size();
		double d = ((e - s) % n + n) % n;
		List<float[]> res = new ArrayList<float[]>();
		for (int v = (int)Math.floor(s)+1, c = 0; c < n; v++, c++) {
			double f = ((v - s) % n + n) % n;
			if (f > 1e-9 && f < d - 1e-9) res.add(p.get(v % n));
		}
		return res;
	}

	/** Crossing of segments ab and cd as fraction along ab, fraction along cd, x, y; null if none. */
	static double[] intersect(float[] a, float[] b, float[] c, float[] d) {
		double rx = b[0]-a[0], ry = b[1]-a[1], sx = d[0]-c[0], sy = d[1]-c[1];
		double den = rx*sy - ry*sx;
		if (Math.abs(den) <= 1e-12*Math.hypot(rx, ry)*Math.hypot(sx, sy)) return null;
		double qx = c[0]-a[0], qy = c[1]-a[1];
		double t = (qx*sy - qy*sx)/den, u = (qx*ry - qy*rx)/den;
		if (t < -1e-9 || t > 1+1e-9 || u < -1e-9 || u > 1+1e-9) return null;
		t = Math.max(0, Math.min(1, t));
		u = Math.max(0, Math.min(1, u));
		return new double[] { t, u, a[0] + t*rx, a[1] + t*ry };
	}

	static float[] at(List<float[]> l, double t) {
		int i = Math.min((int)t, l.size()-2);
		double f = t - i;
		float[] a = l.get(i), b = l.get(i+1);
		return new float[] { (float)(a[0] + f*(b[0]-a[0])), (float)(a[1] + f*(b[1]-a[1])) };
	}

	/** Inside p and more than eps from its sides. */
	static boolean inside(List<float[]> p, float[] q, double eps) {
		int n = p.size();
		float[] x = new float[n], y = new float[n];
		for (int i = 0; i < n; i++) {
			x[i] = p.get(i)[0]; y[i] = p.get(i)[1];
			float[] a = p.get(i), b = p.get((i+1)%n);
			double lx = b[0]-a[0], ly = b[1]-a[1], len = lx*lx + ly*ly;
			double t = len > 0 ? Math.max(0, Math.min(1, ((q[0]-a[0])*lx + (q[1]-a[1])*ly)/len)) : 0;
			if (Math.hypot(a[0] + t*lx - q[0], a[1] + t*ly - q[1]) <= eps) return false;
		}
		return new Block(x, y).contains(q[0], q[1]);
	}

	/** Cells of p around points on a jittered grid of spacing e inside p (p itself if fewer than two). */
	static List<List<float[]>> voronoi(List<float[]> p, float e, java.util.Random rnd) {
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (float[] q : p) { x0 = Math.min(x0, q[0]); x1 = Math.max(x1, q[0]); y0 = Math.min(y0, q[1]); y1 = Math.max(y1, q[1]); }
		List<float[]> seeds = new ArrayList<float[]>();
		for (float sx = x0 + e/2; sx < x1; sx += e)
			for (float sy = y0 + e/2; sy < y1; sy += e) {
				float[] s = { sx + (rnd.nextFloat()-0.5f)*0.6f*e, sy + (rnd.nextFloat()-0.5f)*0.6f*e };
				if (inside(p, s, 0)) seeds.add(s);
			}
		List<List<float[]>> res = new ArrayList<List<float[]>>();
		if (seeds.size() < 2) { res.add(p); return res; }
		for (float[] s : seeds) {
			List<float[]> c = p;
			for (float[] t : seeds)
				if (t != s && c.size() >= 3) c = clip(c, t[0]-s[0], t[1]-s[1], ((t[0]*t[0]+t[1]*t[1]) - (s[0]*s[0]+s[1]*s[1]))/2);
			if (c.size() >= 3) res.add(c);
		}
		return res;
	}

	/** The part of p where nx*x + ny*y <= c. */
	static List<float[]> clip(List<float[]> p, float nx, float ny, float c) {
		List<float[]> res = new ArrayList<float[]>();
		for (int i = 0; i < p.size(); i++) {
			float[] a = p.get(i), b = p.get((i+1)%p.size());
			float da = nx*a[0] + ny*a[1] - c, db = nx*b[0] + ny*b[1] - c;
			if (da <= 0) res.add(a);
			if ((da < 0 && db > 0) || (da > 0 && db < 0)) {
				float f = da/(da-db);
				res.add(new float[] { a[0] + f*(b[0]-a[0]), a[1] + f*(b[1]-a[1]) });
			}
		}
		return res;
	}

	/** block joint-region id n x,y x,y x,y x,y | delete */
	void jointRegion(String[] w) {
		int id = Integer.parseInt(w[indexOf(w, "id")+1]);
		if (indexOf(w, "delete") > 0) {
			jregions.remove(id);
			text("Joint region " + id + " deleted");
			return;
		}
		float[] c = new float[8];
		for (int i = 0; i < 4; i++) {
			float[] q = pair(w[indexOf(w, "id")+2+i]);
			c[2*i] = q[0]; c[2*i+1] = q[1];
		}
		jregions.put(id, c);
		text("Joint region " + id + " defined");
	}

	void sendJRegions() {
		ModelBridgeInfo.setJregionCount(jregions.size());
		int i = 0;
		for (Map.Entry<Integer, float[]> e : jregions.entrySet()) {
			float[] c = e.getValue();
			ModelBridgeInfo.setJregionData(i++, e.getKey(), c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7]);
		}
		ModelBridgeInfo.setJregionDone();
	}

	// ---------------------------------------------------------------- alter and in-situ items

	/** Deleted blocks, kept as excavations until block fill refills them. */
	public final List<Block> excavations = new ArrayList<Block>();

	/** hide|show range ..., delete range|area ..., block fill x,y, block fix|free all|range ... */
	boolean alterCommand(String low) {
		String[] w = low.split("\\s+");
		List<Block> sel = new ArrayList<Block>();
		for (Block b : blocks)
			if (inRange(low, b.cx(), b.cy(), 0, 0, null)) sel.add(b);
		if ((w[0].equals("hide") || w[0].equals("show")) && w.length > 1 && w[1].equals("range")) {
			for (Block b : sel) b.hide = w[0].equals("hide");
			text((w[0].equals("hide") ? "Hidden: " : "Shown: ") + sel.size() + " block(s)");
		} else if (w[0].equals("delete") && w.length > 2) {
			if (w[1].equals("area")) {
				sel.clear();
				for (Block b : blocks) if (b.area() <= Float.parseFloat(w[2])) sel.add(b);
			}
			blocks.removeAll(sel);
			excavations.addAll(sel);
			text("Deleted " + sel.size() + " block(s)");
		} else if (low.startsWith("block fill ")) {
			float[] p = pair(w[2].replace("(", "").replace(")", ""));
			for (Block b : new ArrayList<Block>(excavations))
				if (b.contains(p[0], p[1])) { excavations.remove(b); b.zones.clear(); b.zoneGroup.clear(); blocks.add(b); }
			text("Blocks: " + blocks.size());
		} else if (low.startsWith("block fix ") || low.startsWith("block free ")) {
			for (Block b : sel) b.fixed = w[1].equals("fix");
			text((w[1].equals("fix") ? "Fixed " : "Freed ") + sel.size() + " block(s)");
		} else
			return false;
		return true;
	}

	/** Structural elements: kind (0 beam or liner, 1 cable, 2 rockbolt), end points a, b and material. */
	public final List<float[]> structs = new ArrayList<float[]>();

	/** [block] struct beam|liner|cable|rockbolt ... begin a end b | by-end-points a b [mat|prop m], or ... delete [range]. */
	boolean structCommand(String low) {
		String[] w = low.split("\\s+");
		int s = w[0].equals("struct") ? 0 : w.length > 1 && w[0].equals("block") && w[1].startsWith("struct") ? 1 : -1;
		if (s < 0 || w.length < s+3) return false;
		String k = w[s+1];
		int kind = k.equals("cable") ? 1 : k.equals("rockbolt") ? 2 : k.equals("beam") || k.equals("liner") ? 0 : -1;
		if (kind < 0) return false;
		if (w[s+2].equals("delete")) {
			int n = structs.size();
			for (java.util.Iterator<float[]> it = structs.iterator(); it.hasNext();) {
				float[] e = it.next();
				if (e[0] == kind && inRange(low, (e[1]+e[3])/2, (e[2]+e[4])/2, 0, 0, null)) it.remove();
			}
			text("Deleted " + (n - structs.size()) + " structural element(s)");
			return true;
		}
		float[] a = null, b = null;
		float mat = 1;
		for (int i = s+2; i+1 < w.length; i++) {
			if (w[i].equals("begin")) a = pair(w[i+1]);
			else if (w[i].equals("end")) b = pair(w[i+1]);
			else if (w[i].equals("by-end-points") && i+2 < w.length && w[i+1].indexOf(',') > 0) { a = pair(w[i+1]); b = pair(w[i+2]); }
			else if (w[i].equals("mat") || w[i].equals("prop") || w[i].equals("mat-beam")) mat = Float.parseFloat(w[i+1]);
		}
		if (a == null || b == null) return false;
		structs.add(new float[] { kind, a[0], a[1], b[0], b[1], mat });
		text("Structural element " + structs.size() + " created");
		return true;
	}

	/** Two nodes per element, then the beam (and liner), cable and rockbolt elements. */
	void sendStructs() {
		ModelBridgeInfo.setBeamCableNodeCount(2*structs.size());
		for (int i = 0; i < structs.size(); i++) {
			float[] e = structs.get(i);
			ModelBridgeInfo.setBeamCableNode(2*i, 2*i+1, e[1], e[2], 0, 0, 0, 0);
			ModelBridgeInfo.setBeamCableNode(2*i+1, 2*i+2, e[3], e[4], 0, 0, 0, 0);
		}
		ModelBridgeInfo.setBeamCableNodeDone();
		for (int kind = 0; kind < 3; kind++) {
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < structs.size(); i++) if (structs.get(i)[0] == kind) ids.add(i);
			if (kind == 0) ModelBridgeInfo.setBeamElementCount(ids.size());
			else if (kind == 1) ModelBridgeInfo.setCableElementCount(ids.size());
			else ModelBridgeInfo.setRockboltElementCount(ids.size());
			for (int j = 0; j < ids.size(); j++) {
				int i = ids.get(j), m = (int)structs.get(i)[5];
				if (kind == 0) ModelBridgeInfo.setBeamElement(j, 2*i, 2*i+1, m);
				else if (kind == 1) ModelBridgeInfo.setCableElement(j, 2*i, 2*i+1, m);
				else ModelBridgeInfo.setRockboltElement(j, 2*i, 2*i+1, m);
			}
		}
		// no property sets are kept: empty cable, rockbolt, reinforcement and support property lists
		ModelBridgeInfo.setCablePropStart();
		ModelBridgeInfo.setCablePropDone();
		ModelBridgeInfo.setRockboltPropCount(0);
		ModelBridgeInfo.setRockboltPropDone();
		ModelBridgeInfo.setReinfPropStart();
		ModelBridgeInfo.setReinfPropDone();
		ModelBridgeInfo.setSupportPropStart();
		ModelBridgeInfo.setSupportPropDone();
	}

	/** Boundary conditions (x, y codes: 1 stress/force, 3 viscous, 4 fixed velocity) by grid point "x,y". */
	public final Map<String, int[]> boundCond = new HashMap<String, int[]>();

	int[] bc(float[] p) {
		int[] c = boundCond.get(key(p[0], p[1]));
		return c == null ? new int[2] : c;
	}

	/** block gridpoint|edge apply <keyword> ... [range ...]: the conditions the boundary grid points report. */
	boolean boundCommand(String low, String[] w) {
		if (!low.startsWith("block gridpoint apply ") && !low.startsWith("block edge apply ")) return false;
		String[] keys = { "velocity-x 4 -1", "velocity-y -1 4", "velocity-normal 4 4", "velocity-shear 4 4", "vel-g 4 4",
			"force-x 1 -1", "force-y -1 1", "stress 1 1", "visc-x 3 -1", "visc-y -1 3", "free-x 0 -1", "free-y -1 0" };
		int[] c = { -1, -1 };
		for (String k : keys) {
			String[] kw = k.split(" ");
			if (indexOf(w, kw[0]) == 3 || (kw[0].startsWith("free") && indexOf(w, kw[0]) > 0))
				for (int i = 0; i < 2; i++) if (!kw[i+1].equals("-1")) c[i] = Integer.parseInt(kw[i+1]);
		}
		if (c[0] < 0 && c[1] < 0) return false;
		List<float[]> gp = new ArrayList<float[]>();
		for (Block b : blocks) {
			for (float[] z : b.zones) for (int i = 0; i < 3; i++) gp.add(new float[] { z[2*i], z[2*i+1] });
			if (b.zones.isEmpty()) for (int j = 0; j < b.x.length; j++) gp.add(new float[] { b.x[j], b.y[j] });
		}
		int n = 0;
		for (float[] p : boundary(gp))
			if (inRange(low, p[0], p[1], 0, 0, null)) {
				int[] o = boundCond.get(key(p[0], p[1]));
				if (o == null) boundCond.put(key(p[0], p[1]), o = new int[2]);
				for (int i = 0; i < 2; i++) if (c[i] >= 0) o[i] = c[i];
				n++;
			}
		text("Boundary conditions at " + n + " grid point(s)");
		return true;
	}

	/** Boundary points in order along the outline (drawn as one closed line): from the lowest left point, each next is the nearest left. */
	static List<float[]> chain(List<float[]> pts) {
		List<float[]> res = new ArrayList<float[]>(), left = new ArrayList<float[]>(pts);
		while (!left.isEmpty()) {
			float[] best = left.get(0);
			for (float[] p : left) {
				if (res.isEmpty() ? p[1] < best[1] || (p[1] == best[1] && p[0] < best[0])
						: dist(res.get(res.size()-1)[0], res.get(res.size()-1)[1], p[0], p[1])
							< dist(res.get(res.size()-1)[0], res.get(res.size()-1)[1], best[0], best[1]))
					best = p;
			}
			left.remove(best);
			res.add(best);
		}
		return res;
	}

	/** Interior boundary: grid points (or corners, unzoned) on the edges of excavations. */
	void sendInBound(List<float[]> gp) {
		List<float[]> res = new ArrayList<float[]>();
		List<float[]> cand = new ArrayList<float[]>(gp);
		for (Block b : blocks)
			if (b.zones.isEmpty()) for (int j = 0; j < b.x.length; j++) cand.add(new float[] { b.x[j], b.y[j] });
		for (float[] p : cand)
			for (Block e : excavations) {
				boolean on = false;
				for (int j = 0; j < e.x.length && !on; j++)
					on = onSegment(p, e.x[j], e.y[j], e.x[(j+1)%e.x.length], e.y[(j+1)%e.x.length]);
				if (on) { res.add(p); break; }
			}
		ModelBridgeInfo.setInBoundCount(res.size());
		for (int i = 0; i < res.size(); i++) ModelBridgeInfo.setInBound(i, res.get(i)[0], res.get(i)[1]);
		ModelBridgeInfo.setInBoundDone();
	}

	void sendExcavations() {
		ModelBridgeInfo.setExcavationCount(excavations.size());
		for (int i = 0; i < excavations.size(); i++) {
			Block b = excavations.get(i);
			ModelBridgeInfo.setExcavationCornerCount(i+1, b.x.length);
			for (int j = 0; j < b.x.length; j++) ModelBridgeInfo.setExcavationCorner(i+1, j, b.x[j], b.y[j]);
		}
		ModelBridgeInfo.setExcavationDone();
	}

	// ---------------------------------------------------------------- save / restore

	void saveModel(String args) {
		String name = unquote(args);
		String t = secondQuoted(args);
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(file(name)));
			try {
				out.write("stubhost-state 1\n");
				out.write("steps " + steps + "\n");
				out.write("title " + title + "\n");
				if (gridBoundary) out.write("gridboundary\n"); // the tools' temporary "block grid apply" is undone by restore
				for (Block b : blocks) {
					out.write("block");
					for (int i = 0; i < b.x.length; i++) out.write(" " + b.x[i] + "," + b.y[i]);
					out.write("\n");
					for (int i = 0; i < b.zones.size(); i++) {
						float[] z = b.zones.get(i);
						out.write("zone " + b.zoneGroup.get(i));
						for (float v : z) out.write(" " + v);
						out.write("\n");
					}
				}
				for (Map.Entry<Integer, List<float[]>> e : tables.entrySet()) {
					out.write("table " + e.getKey());
					for (float[] p : e.getValue()) out.write(" " + p[0] + "," + p[1]);
					out.write("\n");
				}
				for (String g : groups) out.write("group " + g + "\n");
				for (String[] h : histories) out.write("history " + h[0] + " " + h[1] + "\n");
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			error("Cannot write save file " + name + ": " + ex.getMessage());
			return;
		}
		saveMaterials(name, false);
		send(2); send(6);
		sendString(name);
		sendString(t.length() > 0 ? t : title);
		text("Saved " + name);
	}

	void restoreModel(String args) {
		String name = unquote(args);
		File f = file(name);
		if (!f.exists()) {
			error("Restore file not found: " + name);
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			try {
				if (!"stubhost-state 1".equals(in.readLine())) {
					error("Not a save file: " + name);
					return;
				}
				blocks.clear(); tables.clear(); groups.clear(); histories.clear();
				gridBoundary = false;
				String s;
				Block last = null;
				while ((s = in.readLine()) != null) {
					String[] w = s.split(" ");
					if (w[0].equals("steps")) steps = Integer.parseInt(w[1]);
					else if (w[0].equals("gridboundary")) gridBoundary = true;
					else if (w[0].equals("title")) title = s.substring(5).trim();
					else if (w[0].equals("block")) {
						float[] x = new float[w.length-1], y = new float[w.length-1];
						for (int i = 1; i < w.length; i++) { float[] p = pair(w[i]); x[i-1] = p[0]; y[i-1] = p[1]; }
						blocks.add(last = new Block(x, y));
					} else if (w[0].equals("zone") && last != null) {
						float[] z = new float[6];
						for (int i = 0; i < 6; i++) z[i] = Float.parseFloat(w[i+2]);
						last.zones.add(z);
						last.zoneGroup.add(Integer.parseInt(w[1]));
					} else if (w[0].equals("table")) {
						List<float[]> t = new ArrayList<float[]>();
						for (int i = 2; i < w.length; i++) t.add(pair(w[i]));
						tables.put(Integer.parseInt(w[1]), t);
					} else if (w[0].equals("group")) groups.add(s.substring(6));
					else if (w[0].equals("history")) histories.add(new String[] { w[1], w.length > 2 ? w[2] : "" });
				}
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			error("Cannot read " + name + ": " + ex.getMessage());
			return;
		}
		saveMaterials(name, true);
		send(2); send(7);
		sendString(name);
		sendString(title);
		sendCommon();
		text("Restored " + name);
	}

	// ---------------------------------------------------------------- materials (mat10)

	static final String THERMAL = " conductivity specific-heat thermal-expansion conductivity-x conductivity-y";
	static final String FLUID = " aperture-residual aperture-zero-load constant-b exponent permeability-factor";

	/**
	 * Zone and contact models in the layout the front end reads with the groups: keyword, host
	 * model code, then the key of each value in order ("-": a value no keyword sets).
	 */
	static final String[] ZONE_MODELS = {
		"null 0",
		"elastic 9 density shear bulk youngs poisson" + THERMAL,
		"mohr-coulomb 5 density shear bulk cohesion friction dilation - tension" + THERMAL,
		"strain-softening 3 density shear bulk cohesion friction dilation - - table-cohesion table-friction"
			+ " table-dilation table-tension tension" + THERMAL,
		"double-yield 6 density shear bulk cohesion friction dilation - - table-cohesion table-friction"
			+ " table-dilation table-tension - pressure-cap tension table-pressure-cap multiplier" + THERMAL,
		"ubiquitous-joint 7 density shear bulk cohesion friction dilation - tension joint-angle joint-friction"
			+ " joint-dilation joint-cohesion joint-tension" + THERMAL };
	static final String[] JOINT_MODELS = {
		"null 0",
		"point 1 point-stiffness-normal point-stiffness-shear point-cohesion point-friction point-dilation"
			+ " point-tension point-permeability-factor nonwetting-point-permeabilty",
		"area 2 stiffness-normal stiffness-shear cohesion friction dilation tension stiffness-normal-table"
			+ " dilation-limit" + FLUID + " nonwetting-permeability-factor",
		"cy 3 stiffness-normal stiffness-shear - friction - - - aperture-residual aperture-zero-load constant-b"
			+ " exponent permeability-factor exponent-normal exponent-sher friction-initial roughness"
			+ " stiff-normal-maximum stiff-shear-maximum stiff-normal-minimum stiff-shear-minimum"
			+ " nonwetting-permeability-factor",
		"residual 5 stiffness-normal stiffness-shear cohesion friction dilation tension stiffness-normal-table"
			+ " dilation-limit" + FLUID + " friction-residual cohesion-residual tension-residual"
			+ " nonwetting-permeability-factor",
		"bb 7 stiffness-normal stiffness-shear phir jcso jrco aper ln lo - sigmac bbdmin bbdmax bbdplateau" };

	/** Per group name: the zone and the contact model, as the host code followed by the values. */
	public final Map<String, float[]> zoneModels = new HashMap<String, float[]>();
	public final Map<String, float[]> jointModels = new HashMap<String, float[]>();
	/** Contacts by their centre "x,y": group number and joined state (10 joined, 0 not). */
	public final Map<String, int[]> contactState = new HashMap<String, int[]>();
	/** Material number per block and per domain (by centre "x,y"), properties per material number. */
	public final Map<String, Integer> blockMat = new HashMap<String, Integer>(); // by block centre
	public final Map<String, Integer> domainMat = new HashMap<String, Integer>();
	public final Map<Integer, Float> blockDensity = new HashMap<Integer, Float>();
	public final Map<Integer, float[]> domainProps = new HashMap<Integer, float[]>();
	/** The acom flag of the chosen flow type (block fluid clear <type>), or null. */
	String flowFlag;

	/** First quoted name in s after position from, or null. */
	static String quoted(String s, int from) {
		int a = s.indexOf('\'', from);
		int e = a < 0 ? -1 : s.indexOf('\'', a+1);
		return e < 0 ? null : s.substring(a+1, e);
	}

	int groupNumber(String g) {
		if (!groups.contains(g)) groups.add(g);
		return groups.indexOf(g) + 1;
	}

	/**
	 * Whether point x,y with group grp lies in the range of the command (all when it has none):
	 * pos-x, pos-y, atzone/atcontact/atdomain/ann (near the point), atblock, annulus, group, angle.
	 */
	boolean inRange(String cmd, float x, float y, int grp, float ang, float[] zone) {
		String low = cmd.toLowerCase(Locale.ROOT);
		int r = low.indexOf(" range");
		if (r < 0) return true;
		String[] w = low.substring(r).trim().split("\\s+");
		boolean in = true;
		for (int i = 1; i+1 < w.length && in; i++) {
			String k = w[i];
			if (k.equals("pos-x") || k.equals("pos-y") || k.equals("angle")) {
				float[] p = pair(w[i+1]);
				float v = k.equals("pos-x") ? x : k.equals("pos-y") ? y : ang;
				in = v >= Math.min(p[0], p[1]) - 1e-4f && v <= Math.max(p[0], p[1]) + 1e-4f;
			} else if (k.equals("atzone") && zone != null) {
				float[] p = pair(w[i+1]);
				in = triangle(zone, p[0], p[1]);
			} else if (k.equals("atzone") || k.equals("atcontact") || k.equals("atdomain") || k.equals("ann")) {
				float[] p = pair(w[i+1]);
				float rad = k.equals("ann") && i+3 < w.length ? Float.parseFloat(w[i+3]) : 1e-3f;
				in = dist(p[0], p[1], x, y) <= Math.max(rad, 1e-3f)*(k.equals("ann") ? 1 : 50);
			} else if (k.equals("atblock")) {
				boolean any = false;
				for (int j = i+1; j < w.length && w[j].indexOf(',') > 0; j++) {
					float[] p = pair(w[j]);
					for (Block b : blocks)
						if (b.contains(p[0], p[1]) && b.contains(x, y)) any = true;
				}
				in = any;
			} else if (k.equals("annulus")) {
				float[] c = pair(w[i+2]);
				float d = dist(c[0], c[1], x, y);
				in = d >= Float.parseFloat(w[i+4]) && d <= Float.parseFloat(w[i+5]);
			} else if (k.equals("group")) {
				in = groups.indexOf(quoted(cmd, low.indexOf(" group ", r))) + 1 == grp;
			}
		}
		return in;
	}

	static boolean triangle(float[] z, float px, float py) {
		Block t = new Block(new float[] { z[0], z[2], z[4] }, new float[] { z[1], z[3], z[5] });
		return t.contains(px, py);
	}

	/** group zone 'g' [range ...] / block zone group 'g' [range ...]: zones in range join group g. */
	void zoneGroup(String cmd) {
		String low = cmd.toLowerCase(Locale.ROOT);
		String g = quoted(cmd, 0);
		int gi = groupNumber(g), n = 0;
		keepModel(zoneModels, g, cmd);
		for (Block b : blocks)
			for (int i = 0; i < b.zones.size(); i++) {
				float[] z = b.zones.get(i);
				if (inRange(cmd, (z[0]+z[2]+z[4])/3, (z[1]+z[3]+z[5])/3, b.zoneGroup.get(i), 0, z)) {
					b.zoneGroup.set(i, gi);
					n++;
				}
			}
		text("Group '" + g + "': " + n + " zones");
	}

	/** block zone|contact cmodel assign <model> key value ... range group 'g': the group's model. */
	void assignModel(String cmd, boolean zone) {
		String[] w = cmd.trim().split("\\s+");
		String g = quoted(cmd, cmd.toLowerCase(Locale.ROOT).indexOf(" range group "));
		String[] lay = null;
		int at = 5; // first key
		for (String m : zone ? ZONE_MODELS : JOINT_MODELS)
			if (m.split(" ")[0].equalsIgnoreCase(w[4])) lay = m.split(" ");
		// a loaded library model ("dll <name>" for zones): the code the front end gave it, then
		// density, its properties and the thermal ones (zones) or its properties (contacts)
		List<String[]> lib = zone ? zoneLibModels : jointLibModels;
		for (int i = 0; i < lib.size() && lay == null && w.length > 5; i++) {
			String[] m = lib.get(i);
			if (zone && w[4].equalsIgnoreCase("dll") && m[0].equalsIgnoreCase(w[5])) {
				lay = (m[0] + " " + (1001+i) + " density " + String.join(" ", java.util.Arrays.copyOfRange(m, 2, m.length))
					+ THERMAL).split(" ");
				at = 6;
			} else if (!zone && m[0].equalsIgnoreCase(w[4])) {
				lay = (m[0] + " " + (100+i) + " " + String.join(" ", java.util.Arrays.copyOfRange(m, 1, m.length))).split(" ");
			}
		}
		if (lay == null || g == null) {
			error(" *** Unknown model or no range group: " + cmd);
			return;
		}
		float[] v = new float[lay.length-1];
		v[0] = Integer.parseInt(lay[1]);
		for (int i = at; i+1 < w.length && !w[i].equalsIgnoreCase("range"); i += 2)
			for (int k = 2; k < lay.length; k++)
				if (lay[k].equalsIgnoreCase(w[i])) v[k-1] = Float.parseFloat(w[i+1]);
		groupNumber(g);
		(zone ? zoneModels : jointModels).put(g, v);
		text((zone ? "Zone" : "Contact") + " model " + lay[0] + " for group '" + g + "'");
	}

	/** Zones or contacts moved from group 'old' (range group 'old') keep its model under the new name g. */
	static void keepModel(Map<String, float[]> models, String g, String cmd) {
		int r = cmd.toLowerCase(Locale.ROOT).indexOf(" range group ");
		String old = r < 0 ? null : quoted(cmd, r);
		if (old != null && models.containsKey(old) && !models.containsKey(g)) models.put(g, models.get(old).clone());
	}

	/** A group's model for sendGroups: code, count and values; -1 and none without one. */
	static void sendModel(float[] v) {
		if (v == null) { sendInt(-1); sendInt(0); return; }
		sendInt((int)v[0]);
		sendInt(v.length-1);
		for (int i = 1; i < v.length; i++) sendFloat(v[i]);
	}

	/** Contacts: each stretch where sides of two blocks overlap; centre, ends, normal, state. */
	List<float[]> contacts() {
		List<float[]> res = new ArrayList<float[]>();
		for (int i = 0; i < blocks.size(); i++)
			for (int j = i+1; j < blocks.size(); j++) {
				Block a = blocks.get(i), b = blocks.get(j);
				for (int p = 0; p < a.x.length; p++)
					for (int q = 0; q < b.x.length; q++) {
						float[] a1 = { a.x[p], a.y[p] }, a2 = { a.x[(p+1)%a.x.length], a.y[(p+1)%a.x.length] };
						float[] b1 = { b.x[q], b.y[q] }, b2 = { b.x[(q+1)%b.x.length], b.y[(q+1)%b.x.length] };
						float l = dist(a1[0], a1[1], a2[0], a2[1]);
						if (l == 0 || !onLine(b1, a1, a2, l) || !onLine(b2, a1, a2, l)) continue;
						float dx = (a2[0]-a1[0])/l, dy = (a2[1]-a1[1])/l;
						float s1 = (b1[0]-a1[0])*dx + (b1[1]-a1[1])*dy, s2 = (b2[0]-a1[0])*dx + (b2[1]-a1[1])*dy;
						float lo = Math.max(0, Math.min(s1, s2)), hi = Math.min(l, Math.max(s1, s2));
						if (hi - lo < 1e-4f*l) continue;
						res.add(new float[] { a1[0] + dx*(lo+hi)/2, a1[1] + dy*(lo+hi)/2, a1[0] + dx*lo, a1[1] + dy*lo,
							a1[0] + dx*hi, a1[1] + dy*hi, dy, -dx });
					}
			}
		return res;
	}

	static boolean onLine(float[] p, float[] a1, float[] a2, float l) {
		return Math.abs((a2[0]-a1[0])*(p[1]-a1[1]) - (a2[1]-a1[1])*(p[0]-a1[0]))/l < 1e-4f*Math.max(1, l);
	}

	static String key(float x, float y) {
		return Math.round(x*1e3f) + "," + Math.round(y*1e3f);
	}

	static float angle(float nx, float ny) {
		float a = (float)(Math.atan2(-nx, ny)*180/Math.PI);
		if (a < 0) a += 180;
		return a >= 180 ? a - 180 : a;
	}

	int[] contactState(float[] c) {
		int[] s = contactState.get(key(c[0], c[1]));
		if (s == null) contactState.put(key(c[0], c[1]), s = new int[2]);
		return s;
	}

	void sendContacts() {
		List<float[]> cs = contacts();
		ModelBridgeInfo.setContactCount(cs.size());
		for (int i = 0; i < cs.size(); i++) {
			float[] c = cs.get(i);
			int[] s = contactState(c);
			ModelBridgeInfo.setContactData(i, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], 0, s[1], s[0], 0);
		}
		ModelBridgeInfo.setContactDone();
	}

	/** block contact group 'g' [range ...] and block join-contact [off] [range ...]. */
	void contactCommand(String cmd) {
		String low = cmd.toLowerCase(Locale.ROOT);
		boolean join = low.startsWith("block join");
		int gi = join ? 0 : groupNumber(quoted(cmd, 0)), n = 0;
		if (!join) keepModel(jointModels, quoted(cmd, 0), cmd);
		for (float[] c : contacts()) {
			int[] s = contactState(c);
			if (!inRange(cmd, c[0], c[1], s[0], angle(c[6], c[7]), null)) continue;
			if (join) s[1] = low.contains(" off") ? 0 : 10;
			else s[0] = gi;
			n++;
		}
		text((join ? "Joined " : "Group '" + quoted(cmd, 0) + "': ") + n + " contacts");
	}

	/** block change mat <id> [range ...] / change dmat <id> [range ...]. */
	void changeMat(String cmd) {
		String low = cmd.toLowerCase(Locale.ROOT);
		String[] w = low.trim().split("\\s+");
		boolean dom = w[1].equals("dmat");
		int id = Integer.parseInt(w[dom ? 2 : 3]), n = 0;
		if (dom) {
			for (float[] c : contacts())
				if (inRange(cmd, c[0], c[1], 0, 0, null)) { domainMat.put(key(c[0], c[1]), id); n++; }
		} else {
			for (Block b : blocks)
				if (inRange(cmd, b.cx(), b.cy(), 0, 0, null)) { blockMat.put(key(b.cx(), b.cy()), id); n++; }
		}
		text("Material " + id + ": " + n + (dom ? " domains" : " blocks"));
	}

	/** block property mat <id> density <v> / block domain property mat <id> capillary-alpha|beta|gamma <v>. */
	void matProperty(String cmd) {
		String[] w = cmd.toLowerCase(Locale.ROOT).trim().split("\\s+");
		int m = indexOf(w, "mat");
		int id = Integer.parseInt(w[m+1]);
		float[] d = domainProps.containsKey(id) ? domainProps.get(id) : new float[3];
		for (int i = m+2; i+1 < w.length; i += 2) {
			if (w[i].equals("density")) blockDensity.put(id, Float.parseFloat(w[i+1]));
			int k = w[i].equals("capillary-alpha") ? 0 : w[i].equals("capillary-beta") ? 1 : w[i].equals("capillary-gamma") ? 2 : -1;
			if (k >= 0) { d[k] = Float.parseFloat(w[i+1]); domainProps.put(id, d); }
		}
		text("Properties of material " + id + " set");
	}

	/** Block materials and densities, and a domain at each contact, in every configuration. */
	void sendMaterials() {
		for (Map.Entry<Integer, Float> e : blockDensity.entrySet())
			if (e.getKey() >= 1 && e.getKey() <= 50) ModelBridgeInfo.setBlockProps(e.getKey()-1, e.getValue());
		List<float[]> cs = contacts();
		ModelBridgeInfo.setDomainCount(cs.size());
		for (int i = 0; i < cs.size(); i++) {
			Integer m = domainMat.get(key(cs.get(i)[0], cs.get(i)[1]));
			ModelBridgeInfo.setDomain(i, cs.get(i)[0], cs.get(i)[1], m == null ? 1 : m, 0, 0);
		}
		ModelBridgeInfo.setDomainDone();
		for (Map.Entry<Integer, float[]> e : domainProps.entrySet())
			if (e.getKey() >= 1 && e.getKey() <= 50)
				ModelBridgeInfo.setDomainProps(e.getKey()-1, e.getValue()[0], e.getValue()[1], e.getValue()[2]);
	}

	/** block fluid clear <type> [on|off]: the flow type's acom flag, sent with the common blocks. */
	void fluidType(String low) {
		String[] keys = { "steady-state sfflag", "incompressible bfflag", "compressible twophase tpflag",
			"compressible gas gfflag", "compressible dfflag" };
		flowFlag = null; // a type not listed: no flow
		for (String k : keys)
			if (low.contains(" clear " + k.substring(0, k.lastIndexOf(' ')))) {
				flowFlag = k.substring(k.lastIndexOf(' ')+1);
				break;
			}
		sendCommon();
		text("Fluid flow: " + flowFlag);
	}

	/** Fluid property values by common-block field ("acom.rhow"), sent with the common blocks. */
	public final Map<String, Object> fluidValues = new HashMap<String, Object>();

	/** block fluid property key=value ...: kept in the common blocks the front end reads back. */
	void fluidProperty(String low) {
		String[][] keys = { { "density", "acom.rhow" }, { "bulkw", "acom.bulkw" }, { "coh", "acom.cohw" },
			{ "nonwet-dens", "acom.rhonw" }, { "nonwet-wbulk", "acom.bulknw" }, { "density-table", "tcom.idenst" } };
		for (String t : low.trim().split("\\s+"))
			for (String[] k : keys)
				if (t.startsWith(k[0] + "=")) {
					float v = Float.parseFloat(t.substring(k[0].length()+1));
					fluidValues.put(k[1], k[1].startsWith("tcom") ? (Object)(int)v : (Object)v);
				}
		sendCommon();
		text("Fluid properties set");
	}

	/**
	 * Models of the loaded user model libraries. A library for this stand-in is a text file with
	 * lines "zone <name> <dim> <property> ..." and "joint <name> <property> ...".
	 */
	public final List<String[]> zoneLibModels = new ArrayList<String[]>(), jointLibModels = new ArrayList<String[]>();

	/** model load <file>: its models are added and both lists go back with code 8. */
	void loadModelLibrary(String cmd) {
		String name = unquote(cmd.trim().substring("model load".length()).trim());
		try {
			BufferedReader in = new BufferedReader(new FileReader(file(name)));
			try {
				String s;
				while ((s = in.readLine()) != null) {
					String[] w = s.trim().split("\\s+");
					if (w.length < 2) continue;
					String[] m = java.util.Arrays.copyOfRange(w, 1, w.length);
					if (w[0].equalsIgnoreCase("zone") && w.length > 2) zoneLibModels.add(m);
					else if (w[0].equalsIgnoreCase("joint")) jointLibModels.add(m);
				}
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			error("Cannot load model library " + name + ": " + ex.getMessage());
			return;
		}
		sendModels(1, zoneLibModels);
		sendModels(2, jointLibModels);
		text("Loaded " + name + ": " + zoneLibModels.size() + " zone and " + jointLibModels.size() + " joint models");
	}

	/** Code 8: mode (1 zone, 2 joint), count, then id, name, dim, property count and names of each. */
	void sendModels(int mode, List<String[]> ms) {
		send(8);
		sendInt(mode);
		sendInt(ms.size());
		for (int i = 0; i < ms.size(); i++) {
			String[] m = ms.get(i);
			int p = mode == 1 ? 2 : 1;
			sendInt(100 + i);
			sendString(m[0]);
			sendInt(mode == 1 ? Integer.parseInt(m[1]) : 0);
			sendInt(m.length - p);
			for (int k = p; k < m.length; k++) sendString(m[k]);
		}
	}

	/** The material commands this stand-in keeps; false for others. */
	boolean matCommand(String low, String cmd) {
		if (low.startsWith("group zone '") || low.startsWith("block zone group '")) zoneGroup(cmd);
		else if (low.startsWith("block zone cmodel assign")) assignModel(cmd, true);
		else if (low.startsWith("block contact cmodel assign")) assignModel(cmd, false);
		else if (low.startsWith("block contact group '") || low.startsWith("group joint '") || low.startsWith("block join-contact")) contactCommand(cmd);
		else if (low.startsWith("block change mat ") || low.startsWith("change dmat ")) changeMat(cmd);
		else if (low.startsWith("block property mat ") || low.startsWith("block domain property mat ")) matProperty(cmd);
		else if (low.startsWith("block fluid clear ")) fluidType(low);
		else if (low.startsWith("block fluid property ")) fluidProperty(low);
		else if (low.startsWith("model load ")) loadModelLibrary(cmd);
		else return false;
		return true;
	}

	int mat(Block b) {
		Integer m = blockMat.get(key(b.cx(), b.cy()));
		return m == null ? 1 : m;
	}

	/** Material state by save file, so model restore brings it back. */
	final Map<String, List<Map<String, ?>>> savedMaterials = new HashMap<String, List<Map<String, ?>>>();

	List<Map<String, ?>> materialMaps() {
		return java.util.Arrays.<Map<String, ?>>asList(zoneModels, jointModels, contactState, blockMat, domainMat, fluidValues);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void saveMaterials(String name, boolean restore) {
		List<Map<String, ?>> saved = savedMaterials.get(file(name).getAbsolutePath());
		if (restore && saved == null) return;
		List<Map<String, ?>> to = restore ? materialMaps() : new ArrayList<Map<String, ?>>();
		List<Map<String, ?>> from = restore ? saved : materialMaps();
		for (int i = 0; i < materialMaps().size(); i++) {
			Map m = restore ? to.get(i) : new HashMap();
			m.clear();
			for (Map.Entry<String, ?> e : from.get(i).entrySet()) {
				Object v = e.getValue();
				m.put(e.getKey(), v instanceof float[] ? ((float[])v).clone() : v instanceof int[] ? ((int[])v).clone() : v);
			}
			if (!restore) to.add(m);
		}
		if (restore) {
			blockDensity.clear(); blockDensity.putAll((Map<Integer, Float>)(Map)saved.get(6));
			domainProps.clear(); domainProps.putAll((Map<Integer, float[]>)(Map)saved.get(7));
			flowFlag = (String)((Map)saved.get(8)).get("flow");
		} else {
			to.add((Map)new HashMap<Integer, Float>(blockDensity));
			to.add((Map)new HashMap<Integer, float[]>(domainProps));
			Map<String, Object> f = new HashMap<String, Object>();
			f.put("flow", flowFlag);
			to.add(f);
			savedMaterials.put(file(name).getAbsolutePath(), to);
		}
	}

	void clearMaterials() {
		zoneModels.clear(); jointModels.clear(); contactState.clear();
		blockMat.clear(); domainMat.clear(); blockDensity.clear(); domainProps.clear();
		flowFlag = null;
		fluidValues.clear();
	}

	// ---------------------------------------------------------------- plots

	static final int COLOR_BLOCK = 14, COLOR_ZONE = 9, COLOR_TABLE = 12;

	/** Plot transfer: code 3, wait for 99, draw with the static Bridge calls, code 0. */
	void plot(String items) {
		if (!device.equals("giic")) { printPlot(items); return; }
		send(3);
		for (int c; (c = read()) != 99; ) if (c == 1) interrupted = true; // an interrupt sent meanwhile is kept
		legend(items);
		String[] w = items.split("\\s+");
		boolean any = false;
		drawLabels(w);
		int ti = indexOf(w, "table");
		if (items.startsWith("moment_thrust") || items.startsWith("thrust_shear")) plotLinerForces(items);
		else if (indexOf(w, "pline") >= 0) plotProfile(w);
		else if ((indexOf(w, "mohr") >= 0 || indexOf(w, "hoek") >= 0) && indexOf(w, "fill") < 0) plotEnvelope(w);
		else if (indexOf(w, "history") >= 0) plotHistories(w);
		else if (ti >= 0) {
			for (int i = ti+1; i < w.length; i++) {
				List<float[]> t;
				try { t = tables.get(Integer.valueOf(w[i])); } catch (NumberFormatException ex) { continue; }
				if (t == null || t.isEmpty()) continue;
				Bridge.setColor(COLOR_TABLE);
				Bridge.setMoveto(t.get(0)[0], t.get(0)[1]);
				for (float[] p : t) Bridge.setLineto(p[0], p[1]);
				any = true;
			}
			if (any) Bridge.setArr();
		} else {
			if (indexOf(w, "zone") >= 0) {
				Bridge.setColor(COLOR_ZONE);
				for (Block b : blocks)
					for (float[] z : b.zones) {
						Bridge.setMoveto(z[0], z[1]);
						Bridge.setLineto(z[2], z[3]);
						Bridge.setLineto(z[4], z[5]);
						Bridge.setLineto(z[0], z[1]);
					}
			}
			Bridge.setColor(COLOR_BLOCK);
			for (Block b : blocks) {
				Bridge.setMoveto(b.x[0], b.y[0]);
				for (int i = 1; i <= b.x.length; i++)
					Bridge.setLineto(b.x[i%b.x.length], b.y[i%b.y.length]);
			}
		}
		send(0);
	}

	/** Samples of each history (id from 1): step and value. No mechanics here, so values stay 0. */
	public final Map<Integer, List<float[]>> histData = new HashMap<Integer, List<float[]>>();

	void sampleHistories() {
		histData.keySet().retainAll(new java.util.HashSet<Integer>(java.util.Arrays.asList(histIds())));
		for (Integer id : histIds()) {
			List<float[]> d = histData.get(id);
			if (d == null) histData.put(id, d = new ArrayList<float[]>());
			d.add(new float[] { steps, 0f });
		}
	}

	Integer[] histIds() {
		Integer[] ids = new Integer[histories.size()];
		for (int i = 0; i < ids.length; i++) ids[i] = i+1;
		return ids;
	}

	/** history n1 [-]n2 ... [vs step|n]: each history against the step count or another history. */
	void plotHistories(String[] w) {
		int vs = indexOf(w, "vs");
		List<float[]> xs = vs > 0 && !w[vs+1].equals("step") ? histData.get(Integer.valueOf(w[vs+1])) : null;
		int color = COLOR_TABLE;
		boolean any = false;
		for (int i = indexOf(w, "history")+1; i < w.length && i != vs; i++) {
			int id;
			try { id = Integer.parseInt(w[i]); } catch (NumberFormatException ex) { continue; }
			List<float[]> d = histData.get(Math.abs(id));
			if (d == null || d.isEmpty() || (xs != null && xs.size() < d.size())) continue;
			Bridge.setColor(color++);
			for (int k = 0; k < d.size(); k++) {
				float x = xs != null ? xs.get(k)[1] : d.get(k)[0], y = id < 0 ? -d.get(k)[1] : d.get(k)[1];
				if (k == 0) Bridge.setMoveto(x, y); else Bridge.setLineto(x, y);
			}
			any = true;
		}
		if (any) Bridge.setArr();
	}

	/** Profile line (block giicset pline A B n, or off) and material properties (prop mat n key value ...). */
	float[] pline;
	final Map<String, Float> props = new HashMap<String, Float>();

	void keepPlotSettings(String[] w) {
		if (w[0].equals("prop")) {
			for (int i = 3; i+1 < w.length; i += 2) props.put(w[i], Float.valueOf(w[i+1]));
			text("Properties of material " + w[2] + ": " + props);
		} else if (w[3].equals("off")) {
			pline = null;
		} else {
			float[] a = pair(w[3].replace("(", "").replace(")", "")), b = pair(w[4].replace("(", "").replace(")", ""));
			pline = new float[] { a[0], a[1], b[0], b[1], w.length > 5 ? Integer.parseInt(w[5]) : 10 };
		}
	}

	/** The keyword's value along the profile line against the distance from A; no mechanics, so 0. */
	void plotProfile(String[] w) {
		if (pline == null) return;
		int n = (int)pline[4];
		float len = dist(pline[0], pline[1], pline[2], pline[3]);
		Bridge.setColor(COLOR_TABLE);
		Bridge.setMoveto(0, 0);
		for (int i = 1; i <= n; i++) Bridge.setLineto(len*i/n, 0);
		Bridge.setArr();
	}

	/** Mohr-Coulomb (shear against normal stress) or Hoek-Brown (major against minor stress) envelope. */
	void plotEnvelope(String[] w) {
		boolean mohr = indexOf(w, "mohr") >= 0;
		Float c = props.get("cohesion"), phi = props.get("friction"), m = props.get("hbm"), hs = props.get("hbs"), ucs = props.get("ucs");
		if (mohr ? c == null || phi == null : m == null || hs == null || ucs == null) return;
		float t = props.containsKey("tension") ? props.get("tension") : 0f;
		float tan = (float)Math.tan(Math.toRadians(phi == null ? 0 : phi));
		float top = mohr ? Math.max(4*c, 1f) : ucs;
		Bridge.setColor(COLOR_TABLE);
		for (int i = 0; i <= 20; i++) {
			float x = -t + (top + t)*i/20;
			float y = mohr ? c + Math.max(x, -t)*tan : x + ucs*(float)Math.sqrt(Math.max(0f, m*x/ucs + hs));
			if (i == 0) Bridge.setMoveto(x, y); else Bridge.setLineto(x, y);
		}
		Bridge.setArr();
	}

	/** The host's built-in contour scales (red-blue, blue-red, EGA) and the palette in use. */
	static final int[][] SCALES = {
		{13, 12, 4, 6, 14, 10, 2, 11, 3, 9, 1, 7, 8, 0, 0, 0},
		{1, 9, 3, 11, 2, 10, 14, 6, 4, 12, 13, 8, 7, 0, 0, 0},
		{1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 13, 14, 15, 0, 0, 0} };
	int[] palette = SCALES[0].clone();

	/** filcolor n: built-in scale n; filcolor i name: colour of slot i. Sent back in colscal. */
	void filcolor(String[] w) {
		if (w.length == 2) palette = SCALES[Integer.parseInt(w[1])-1].clone();
		else palette[Integer.parseInt(w[1])-1] = java.util.Arrays.asList(gui.kernel.plot.Display.HostNames2).indexOf(w[2]);
		sendCommon();
		text("Contour colours: " + java.util.Arrays.toString(java.util.Arrays.copyOf(palette, 13)));
	}

	/** A property set (used, default values) for each material of the liners, as the host keeps them. */
	void sendLinerProps() {
		ModelBridgeInfo.setBeamPropStart();
		for (float[] e : structs)
			if (e[0] == 0 && e[5] >= 1) ModelBridgeInfo.setBeamProp((int)e[5]-1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		ModelBridgeInfo.setBeamPropDone();
	}

	/** Moment (or shear) against thrust of each liner element of the material smat=m; no mechanics, so all 0. */
	void plotLinerForces(String items) {
		int m = Integer.parseInt(items.substring(items.indexOf("smat=")+5).trim().split("\\s+")[0]);
		boolean any = false;
		Bridge.setColor(COLOR_TABLE);
		for (float[] e : structs)
			if (e[0] == 0 && (int)e[5] == m) { Bridge.setSymbol(2, 0f, 0f, 0.05f); any = true; }
		if (any) Bridge.setArr();
	}

	/** Plot output: giic (the front end, code 3) or a device the host writes itself. */
	String device = "giic", outName = "udec";
	boolean autoname, gray;
	int outSize[] = { 480, 640 }, outCount = 0;

	void keepOutput(String cmd, String[] w) {
		if (w[2].equals("output")) outName = unquote(cmd.trim().substring(20));
		else if (w[2].equals("autoname")) autoname = w.length < 4 || !w[3].equals("off");
		else {
			device = w[3];
			gray = indexOf(w, "gray") > 0;
			int i = indexOf(w, "size");
			if (i > 0) { float[] p = pair(w[i+1]); outSize = new int[] { (int)p[0], (int)p[1] }; }
		}
	}

	/** Writes the plot of the blocks (and zones) to the output file, as the device says. */
	void printPlot(String items) {
		String ext = device.equals("postscript") ? "eps" : device.equals("dxf") ? "dxf" : device;
		if (!java.util.Arrays.asList("png", "jpg", "bmp", "eps", "dxf").contains(ext)) {
			text("Plot device " + device + " is not available in the stand-in host: nothing written");
			return;
		}
		String name = outName + (autoname ? "" + (++outCount) : "");
		File f = file(name.toLowerCase(Locale.ROOT).endsWith("." + ext) ? name : name + "." + ext);
		List<float[]> lines = new ArrayList<float[]>(); // x1 y1 x2 y2 of each drawn edge
		for (Block b : blocks) {
			for (int i = 0; i < b.x.length; i++) lines.add(new float[] { b.x[i], b.y[i], b.x[(i+1)%b.x.length], b.y[(i+1)%b.x.length] });
			if (items.contains("zone"))
				for (float[] z : b.zones)
					for (int k = 0; k < 3; k++) lines.add(new float[] { z[2*k], z[2*k+1], z[(2*k+2)%6], z[(2*k+3)%6] });
		}
		try {
			if (ext.equals("dxf") || ext.equals("eps")) writeVector(f, ext, lines);
			else writeImage(f, ext, lines);
		} catch (IOException ex) {
			error("Cannot write plot file " + f + ": " + ex.getMessage());
			return;
		}
		text("Plot written to " + f.getPath());
	}

	void writeVector(File f, String ext, List<float[]> lines) throws IOException {
		BufferedWriter out = new BufferedWriter(new FileWriter(f));
		try {
			if (ext.equals("dxf")) {
				out.write("0\nSECTION\n2\nENTITIES\n");
				for (float[] l : lines)
					out.write("0\nLINE\n8\nblocks\n10\n" + l[0] + "\n20\n" + l[1] + "\n11\n" + l[2] + "\n21\n" + l[3] + "\n");
				out.write("0\nENDSEC\n0\nEOF\n");
			} else {
				float[] t = fit(lines, 595, 842);
				out.write("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 595 842\n");
				for (float[] l : lines)
					out.write((t[0]+l[0]*t[2]) + " " + (t[1]+l[1]*t[2]) + " moveto " + (t[0]+l[2]*t[2]) + " " + (t[1]+l[3]*t[2]) + " lineto stroke\n");
				out.write("showpage\n%%EOF\n");
			}
		} finally {
			out.close();
		}
	}

	void writeImage(File f, String ext, List<float[]> lines) throws IOException {
		int w = outSize[0], h = outSize[1];
		java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = im.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(gray ? java.awt.Color.darkGray : java.awt.Color.blue);
		float[] t = fit(lines, w, h);
		for (float[] l : lines)
			g.drawLine((int)(t[0]+l[0]*t[2]), h-(int)(t[1]+l[1]*t[2]), (int)(t[0]+l[2]*t[2]), h-(int)(t[1]+l[3]*t[2]));
		g.dispose();
		javax.imageio.ImageIO.write(im, ext.equals("jpg") ? "jpeg" : ext, f);
	}

	/** Offset x, offset y and scale that fit the lines into w x h with a margin of a tenth. */
	static float[] fit(List<float[]> lines, int w, int h) {
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (float[] l : lines)
			for (int k = 0; k < 4; k += 2) {
				x0 = Math.min(x0, l[k]); x1 = Math.max(x1, l[k]); y0 = Math.min(y0, l[k+1]); y1 = Math.max(y1, l[k+1]);
			}
		if (lines.isEmpty()) return new float[] { 0, 0, 1 };
		float sc = 0.8f*Math.min(w/Math.max(x1-x0, 1e-6f), h/Math.max(y1-y0, 1e-6f));
		return new float[] { w/2f - sc*(x0+x1)/2, h/2f - sc*(y0+y1)/2, sc };
	}

	/** Labels of plots (label plot n (x,y) ...), the line after it is the text: id, x, y, text. */
	String[] labelLine;
	final Map<Integer, Object[]> labels = new HashMap<Integer, Object[]>();

	void keepLabel(String text) {
		String[] w = labelLine;
		labelLine = null;
		if (w[1].equals("plot") && w.length > 3) {
			float[] p = pair(w[3].replace("(", "").replace(")", ""));
			labels.put(Integer.valueOf(w[2]), new Object[] { p[0], p[1], text.trim() });
		}
		text("Label " + w[1] + " " + w[2] + ": " + text.trim());
	}

	/** The labels a plot names (label n [colour]), as text at their points. */
	void drawLabels(String[] w) {
		for (int i = 0; i+1 < w.length; i++) {
			if (!w[i].equals("label") || !w[i+1].matches("\\d+")) continue;
			Object[] l = labels.get(Integer.valueOf(w[i+1]));
			if (l == null) continue;
			Bridge.setColor(COLOR_TABLE);
			Bridge.setMoveto((Float)l[0], (Float)l[1]);
			Bridge.setText(chars((String)l[2]));
		}
	}

	/** Legend lines: the title, the step and the plot items. */
	void legend(String items) {
		if (title.length() > 0) Bridge.setCapText(chars(title), -1, -1, -1);
		Bridge.setCapText(chars("Cycle " + steps), -1, -1, -1);
		Bridge.setCapText(chars(items), COLOR_TABLE, -1, -1);
	}

	static int[] chars(String s) {
		int[] t = new int[s.length()+1];
		t[0] = s.length();
		for (int i = 0; i < s.length(); i++) t[i+1] = s.charAt(i);
		return t;
	}

	/** A plot command the host itself meets (in a call file) asks the front end for a new plot view. */
	void plotRequest(String cmd) {
		send(2); send(8);
		sendString(cmd);
	}

	// ---------------------------------------------------------------- model data (6,m)

	void sendModelData(int m) {
		if (m == 0) {
			sendGeometry();
			sendMaterials();
			sendGroups();
			sendTables();
			sendHistories();
			sendJRegions();
		} else if (m == 1) {
			sendGroups();
		} else if (m == 3) {
			sendTables();
		} else if (m == 4) {
			sendHistories();
		} else {
			send(7); send(m); sendInt(TRAILER);
		}
		waitRead();
		ModelBridgeInfo.setEndModelData();
	}

	/** Waits until the front end has read all bytes sent, so data of code 7 is in before the end call. */
	void waitRead() {
		try {
			for (int i = 0; i < 200 && ((java.io.InputStream)pipe).available() > 0; i++) sleep(10);
		} catch (IOException ex) { }
		sleep(20);
	}

	void sendGeometry() {
		ModelBridgeInfo.setFreeCrackCount(0);
		sendExcavations();
		ModelBridgeInfo.setBlockCount(blocks.size());
		for (int i = 0; i < blocks.size(); i++) {
			Block b = blocks.get(i);
			ModelBridgeInfo.setBlockSize(i, b.x.length);
			for (int j = 0; j < b.x.length; j++)
				ModelBridgeInfo.setBlockPoint(i, j, b.x[j], b.y[j]);
			ModelBridgeInfo.setBlockData(i, b.cx(), b.cy(), b.zones.isEmpty() ? 1 : 0, b.fixed ? 1 : 0, mat(b), 1, b.hide ? 1 : 0); // unzoned blocks are rigid
			ModelBridgeInfo.setBlockDone();
		}
		sendContacts();
		// grid points, shared between zones of one block, then zones and the outer boundary
		List<float[]> gp = new ArrayList<float[]>();
		Map<String, Integer> index = new HashMap<String, Integer>();
		List<int[]> zones = new ArrayList<int[]>();
		for (int i = 0; i < blocks.size(); i++) {
			Block b = blocks.get(i);
			for (int k = 0; k < b.zones.size(); k++) {
				float[] z = b.zones.get(k);
				int[] g = new int[5];
				g[0] = i;
				for (int c = 0; c < 3; c++) {
					String key = i + ":" + Math.round(z[2*c]*1e4f) + "," + Math.round(z[2*c+1]*1e4f);
					Integer n = index.get(key);
					if (n == null) { index.put(key, n = gp.size()); gp.add(new float[] { z[2*c], z[2*c+1] }); }
					g[c+1] = n;
				}
				g[4] = b.zoneGroup.get(k);
				zones.add(g);
			}
		}
		ModelBridgeInfo.setGPCount(gp.size());
		for (int i = 0; i < gp.size(); i++)
			ModelBridgeInfo.setGP(i, gp.get(i)[0], gp.get(i)[1]);
		ModelBridgeInfo.setGPDone();
		int zi = 0;
		for (int i = 0; i < blocks.size(); i++) {
			Block b = blocks.get(i);
			if (b.zones.isEmpty()) continue;
			ModelBridgeInfo.setBlockZoneCount(i, b.zones.size());
			for (int k = 0; k < b.zones.size(); k++, zi++) {
				int[] g = zones.get(zi);
				ModelBridgeInfo.setBlockZone(i, k, g[1], g[2], g[3], g[4]);
			}
		}
		ModelBridgeInfo.setBlockZoneDone();
		List<float[]> ex = chain(boundary(gp));
		ModelBridgeInfo.setExBoundCount(ex.size());
		for (int i = 0; i < ex.size(); i++)
			ModelBridgeInfo.setExBound(i+1, ex.get(i)[0], ex.get(i)[1], bc(ex.get(i))[0], bc(ex.get(i))[1], 0, 0, 0, 0);
		ModelBridgeInfo.setExBoundDone();
		sendInBound(gp);
		sendStructs();
		sendLinerProps();
	}

	/** Grid points (or corners, unzoned) on block edges that no other block shares. */
	List<float[]> boundary(List<float[]> gp) {
		List<float[]> res = new ArrayList<float[]>();
		List<float[]> cand = new ArrayList<float[]>(gp);
		if (cand.isEmpty() && gridBoundary) // unzoned: corners, once "block grid apply" made the boundary
			for (Block b : blocks)
				for (int j = 0; j < b.x.length; j++) cand.add(new float[] { b.x[j], b.y[j] });
		for (float[] p : cand) {
			boolean outer = false;
			for (int i = 0; i < blocks.size() && !outer; i++) {
				Block b = blocks.get(i);
				for (int j = 0; j < b.x.length && !outer; j++) {
					int k = (j+1)%b.x.length;
					if (onSegment(p, b.x[j], b.y[j], b.x[k], b.y[k]) && !shared(i, b.x[j], b.y[j], b.x[k], b.y[k]))
						outer = true;
				}
			}
			if (outer) res.add(p);
		}
		return res;
	}

	static boolean onSegment(float[] p, float ax, float ay, float bx, float by) {
		float l = dist(ax, ay, bx, by);
		return Math.abs(dist(ax, ay, p[0], p[1]) + dist(p[0], p[1], bx, by) - l) < 1e-4f*Math.max(1f, l);
	}

	boolean shared(int bi, float ax, float ay, float bx, float by) {
		float mx = (ax+bx)/2, my = (ay+by)/2;
		for (int i = 0; i < blocks.size(); i++) {
			if (i == bi) continue;
			Block b = blocks.get(i);
			for (int j = 0; j < b.x.length; j++) {
				int k = (j+1)%b.x.length;
				if (onSegment(new float[] { mx, my }, b.x[j], b.y[j], b.x[k], b.y[k])) return true;
			}
		}
		return false;
	}

	void sendGroups() {
		send(7); send(1);
		sendInt(groups.size());
		// last group first: the front end maps them from the end, so group number n is the n-th sent from the end
		for (int k = groups.size()-1; k >= 0; k--) {
			String g = groups.get(k);
			sendInt(g.length());
			for (int i = 0; i < g.length(); i++) sendInt(g.charAt(i));
		}
		for (int k = groups.size()-1; k >= 0; k--) sendModel(zoneModels.get(groups.get(k))); // zone model
		for (int k = groups.size()-1; k >= 0; k--) sendModel(jointModels.get(groups.get(k))); // contact model
		sendInt(TRAILER);
	}

	void sendTables() {
		send(7); send(3);
		for (Map.Entry<Integer, List<float[]>> e : tables.entrySet()) {
			sendInt(e.getKey());
			sendInt(e.getValue().size());
			for (float[] p : e.getValue()) { sendFloat(p[0]); sendFloat(p[1]); }
		}
		sendInt(0);
		sendInt(TRAILER);
	}

	void sendHistories() {
		send(7); send(4);
		sendInt(histories.size());
		for (String[] h : histories) {
			sendString(h[0]);
			sendString(h[1]);
		}
		sendInt(TRAILER);
	}

	// ---------------------------------------------------------------- common blocks (code 5)

	/** Values this stand-in sets in the common blocks ("block.field"); all others are sent as 0. */
	Map<String, Object> commonValues() {
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("comsizes.ncomsiz1", 636);
		v.put("comsizes.ncomsiz2", 7551);
		v.put("comsizes.ncomsiz2a", 701);
		v.put("comsizes.ncomsiz3", 3501);
		v.put("comsizes.ncomsiz4", 501);
		v.put("acom.nctot", steps);
		v.put("configs.vers", VERSION);
		v.put("colscal.icolor2", palette);
		if (flowFlag != null) v.put("acom." + flowFlag, 1);
		v.putAll(fluidValues);
		v.putAll(kept);
		return v;
	}

	void sendCommon() {
		send(5);
		byte[] b = commonBytes(commonValues());
		for (byte x : b) Bridge.Add(x & 0xFF);
	}

	/** The blocks in COMMON_ORDER, each field in declaration order (the order its readAll reads). */
	public static byte[] commonBytes(Map<String, Object> values) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bo);
			for (String name : COMMON_ORDER) {
				Class<?> c = Class.forName("gui.main.com." + name);
				for (Field f : c.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers()) || !Modifier.isPublic(f.getModifiers())) continue;
					Object v = values.get(name + "." + f.getName());
					Class<?> t = f.getType();
					int n = t.isArray() ? java.lang.reflect.Array.getLength(f.get(null)) : 1;
					for (int i = 0; i < n; i++) {
						Object e = v == null ? null : (t.isArray() ? java.lang.reflect.Array.get(v, i) : v);
						Class<?> et = t.isArray() ? t.getComponentType() : t;
						if (et == int.class) o.writeInt(e == null ? 0 : ((Number)e).intValue());
						else if (et == float.class) o.writeFloat(e == null ? 0f : ((Number)e).floatValue());
						else if (et == byte.class) o.writeByte(e == null ? 0 : ((Number)e).byteValue());
					}
				}
			}
			return bo.toByteArray();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	// ---------------------------------------------------------------- transport

	void text(String s) { send(2); send(5); sendString(s); }
	void status(String s) { send(2); send(2); sendString(s); }
	void error(String s) { send(2); send(1); sendString(s); }

	static void send(int b) { Bridge.Add(b & 0xFF); }

	static void sendInt(int v) {
		send(v >>> 24); send(v >>> 16); send(v >>> 8); send(v);
	}

	static void sendFloat(float f) { sendInt(Float.floatToIntBits(f)); }

	static void sendString(String s) {
		sendInt(s.length());
		for (int i = 0; i < s.length(); i++) send(s.charAt(i));
	}

	static int read() { return Bridge.Remove() & 0xFF; }

	static int readInt() {
		return (read() << 24) | (read() << 16) | (read() << 8) | read();
	}

	static String readString() {
		int n = readInt();
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) sb.append((char)read());
		return sb.toString();
	}
}

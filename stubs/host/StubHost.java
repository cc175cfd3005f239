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
		if (expectTitle) { // the line after "model title" is the title
			expectTitle = false;
			title = line.trim();
			text("Title: " + title);
			return;
		}
		if (cmd.length() == 0) return;
		String low = cmd.toLowerCase(Locale.ROOT);
		String[] w = low.split("\\s+");
		try {
			if (w[0].equals("quit")) {
				quit();
			} else if (low.equals("giic off")) {
				Bridge.hideGIIC();
				text("Front end off: type giic to return");
				if (exitOnQuit) readHostConsole();
			} else if (w[0].equals("giic")) {
				Bridge.showGIIC();
			} else if (w[0].equals("program")) {
				// system commands of another platform are not run
			} else if (w[0].equals("directory")) {
				directory = unquote(cmd.substring(w[0].length()).trim());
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
			} else if (low.startsWith("block list")) {
				listBlocks();
			} else if (w[0].equals("table") && w.length > 1) {
				table(cmd);
			} else if (isCycle(w)) {
				cycle(w);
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
					execute(s);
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
		tables.clear();
		groups.clear();
		histories.clear();
		steps = 0;
		title = "";
		send(2); send(9);
		sendCommon();
		text("New model");
	}

	static float[] pair(String s) {
		String[] p = s.split(",");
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
			sleep(30);
			while (Bridge.Pending() > 0) {
				int c = read();
				if (c == 1) interrupted = true;
				else if (c == 10) read();
			}
		}
		send(10);
		sendCommon();
		text((interrupted ? "Interrupted at step " : "Cycled to step ") + steps + " (" + done + " steps)");
		interrupted = false;
	}

	static void sleep(int ms) {
		try { Thread.sleep(ms); } catch (InterruptedException ex) { }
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
				String s;
				Block last = null;
				while ((s = in.readLine()) != null) {
					String[] w = s.split(" ");
					if (w[0].equals("steps")) steps = Integer.parseInt(w[1]);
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
		send(2); send(7);
		sendString(name);
		sendString(title);
		sendCommon();
		text("Restored " + name);
	}

	// ---------------------------------------------------------------- plots

	static final int COLOR_BLOCK = 14, COLOR_ZONE = 9, COLOR_TABLE = 12;

	/** Plot transfer: code 3, wait for 99, draw with the static Bridge calls, code 0. */
	void plot(String items) {
		send(3);
		while (read() != 99) { }
		String[] w = items.split("\\s+");
		boolean any = false;
		int ti = indexOf(w, "table");
		if (ti >= 0) {
			for (int i = ti+1; i < w.length; i++) {
				List<float[]> t;
				try { t = tables.get(Integer.valueOf(w[i])); } catch (NumberFormatException ex) { break; }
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

	// ---------------------------------------------------------------- model data (6,m)

	void sendModelData(int m) {
		if (m == 0) {
			sendGeometry();
			sendGroups();
			sendTables();
			sendHistories();
		} else if (m == 1) {
			sendGroups();
		} else if (m == 3) {
			sendTables();
		} else if (m == 4) {
			sendHistories();
		} else {
			send(7); send(m); sendInt(TRAILER);
		}
		ModelBridgeInfo.setEndModelData();
	}

	void sendGeometry() {
		ModelBridgeInfo.setFreeCrackCount(0);
		ModelBridgeInfo.setExcavationCount(0);
		ModelBridgeInfo.setBlockCount(blocks.size());
		for (int i = 0; i < blocks.size(); i++) {
			Block b = blocks.get(i);
			ModelBridgeInfo.setBlockSize(i, b.x.length);
			for (int j = 0; j < b.x.length; j++)
				ModelBridgeInfo.setBlockPoint(i, j, b.x[j], b.y[j]);
			ModelBridgeInfo.setBlockData(i, b.cx(), b.cy(), 0, 0, 1, 1, 0);
			ModelBridgeInfo.setBlockDone();
		}
		ModelBridgeInfo.setContactCount(0);
		ModelBridgeInfo.setContactDone();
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
		List<float[]> ex = boundary(gp);
		ModelBridgeInfo.setExBoundCount(ex.size());
		for (int i = 0; i < ex.size(); i++)
			ModelBridgeInfo.setExBound(i+1, ex.get(i)[0], ex.get(i)[1], 0, 0, 0, 0, 0, 0);
		ModelBridgeInfo.setExBoundDone();
	}

	/** Grid points (or corners, unzoned) on block edges that no other block shares. */
	List<float[]> boundary(List<float[]> gp) {
		List<float[]> res = new ArrayList<float[]>();
		List<float[]> cand = new ArrayList<float[]>(gp);
		if (cand.isEmpty())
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
		for (String g : groups) {
			sendInt(g.length());
			for (int i = 0; i < g.length(); i++) sendInt(g.charAt(i));
		}
		for (int i = 0; i < groups.size(); i++) { sendInt(0); sendInt(0); } // zone model, no properties
		for (int i = 0; i < groups.size(); i++) { sendInt(0); sendInt(0); } // joint model, no properties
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

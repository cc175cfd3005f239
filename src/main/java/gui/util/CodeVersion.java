/*
 * Holds a program version as a float plus release, beta, alpha and prealpha counters. It compares,
 * formats and serializes them, and saveState and restoreState use the same field order, 20 bytes
 * in total.
 */
package gui.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CodeVersion {
	private float version;
	private int release, beta, alpha, prealpha;

	public CodeVersion() {
		this(0.0f, 0, 0, 0, 0);
	}

	public CodeVersion(float version, int release, int beta, int alpha,
			int prealpha) {
		this.version = version;
		this.release = release;
		this.beta = beta;
		this.alpha = alpha;
		this.prealpha = prealpha;
	}

	public boolean sameVersion(CodeVersion cv) {
		return this.version == cv.version && this.release == cv.release
				&& this.beta == cv.beta && this.alpha == cv.alpha
				&& this.prealpha == cv.prealpha;
	}

	public String toString() {
		// For a version of 1.25, iv is 1 and iv2 is 25. The fraction is not zero-padded, so 1.05
		// prints as "v1.5".
		int iv = (int) Math.floor(version);
		int iv2 = Math.round(100 * (version - iv));
		StringBuffer sb = new StringBuffer();
		sb.append("v" + iv + "." + iv2 + "." + release);
		// Only the first matching tag is added: equal release and beta mark a release, which takes
		// precedence over the prealpha, alpha and beta tags.
		if (release == beta)
			sb.append(" (release)");
		else if (prealpha > alpha)
			sb.append(" (prealpha " + prealpha + ")");
		else if (alpha > beta)
			sb.append(" (alpha " + alpha + ")");
		else if (beta > release)
			sb.append(" (beta " + beta + ")");
		return sb.toString();
	}

	public void saveState(DataOutputStream dos) throws IOException {
		dos.writeFloat(version);
		dos.writeInt(release);
		dos.writeInt(beta);
		dos.writeInt(alpha);
		dos.writeInt(prealpha);
	}

	public void restoreState(DataInputStream dis) throws IOException {
		version = dis.readFloat();
		release = dis.readInt();
		beta = dis.readInt();
		alpha = dis.readInt();
		prealpha = dis.readInt();
	}
}

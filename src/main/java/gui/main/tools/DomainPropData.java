package gui.main.tools;

public class DomainPropData {
	public float acap, bcap, gcap;
	public float acap0, bcap0, gcap0;
	boolean used;

	public DomainPropData() {
	}

	public DomainPropData(float acap, float bcap, float gcap) {
		setProps(acap, bcap, gcap);
	}

	public void setProps(float acap, float bcap, float gcap) {
		this.acap = acap;
		this.bcap = bcap;
		this.gcap = gcap;
		// used is true when any of the three values is nonzero; all zeros mean unused.
		used =
				this.acap != 0 || this.bcap != 0 || this.gcap != 0;
	}

	/**
	 * Snapshot for restore(); only the three current values are copied.
	 */
	public void save() {
		acap0 = acap;
		bcap0 = bcap;
		gcap0 = gcap;
	}

	public void restore() {
		acap = acap0;
		bcap = bcap0;
		gcap = gcap0;
	}
}

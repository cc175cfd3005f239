/*
 * A toggle button made from just a name, which fills two constructor slots.
 */
package gui.kernel;

/**
 * Plain toggle button for the RadioBar demo.
 */
public class TestButton extends TBTogIcon {

	public TestButton(String name) {
		super(name, null, null, name, ' ', null);
	}

}

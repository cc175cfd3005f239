package gui.kernel;

/**
 * Implemented by panes whose input is checked before a dialog accepts it.
 */
public interface VerifyFace {

	/** @return false when the input is not acceptable and the dialog must stay open. */
	public boolean verify();

}

/*
 * A modal list dialog with one labelled text field per name, prefilled from an optional array of
 * initial values; inputVector runs it and returns the edited strings, or null when the user does
 * not confirm.
 */
package gui.kernel;

public class StringInputDialog extends ListDialog {
	int size;
	public StringInputDialog(String title, String[] sNames, String[] sInitial) {
		super( title, 1, sNames.length, 0, 0 );
		size = sNames.length;
		ListObject lo = new ListObject();
		lo.name = new String[size];
		lo.val = new String[size];
		for (int i=0;i<size;i++) {
			lo.name[i] = sNames[i];
			// When sInitial is null or shorter than sNames, the missing initial values stay null.
			if (sInitial != null && sInitial.length > i)
				lo.val[i] = sInitial[i];
		}
		setup( lo );
		setResizable( false );
		pack();
		finishMakingDialog();
	}

	public String[] getResults() {
		String[] res = new String[size];
		for (int i=0;i<size;i++)
			res[i] = iList[i].tf.getText();
		return res;
	 }

	 /**
	  * The argument order differs from the constructor: initial values come before names.
	  */
	 public static String[] inputVector( String title, String[] initial, String[] names ) {
		StringInputDialog dg = new StringInputDialog( title, names, initial );
		dg.runDialog();
		if (!dg.resultOkay()) {
			return null;
		}
		return dg.getResults();
	 }
	 
	public static void main( String[] args ) {
		String[] names = new String[2];
		names[0] = "x";
		names[1] = "y";
		StringInputDialog dg = new StringInputDialog( "Input vector", names, null );
		dg.runDialog();
		String[] res = dg.getResults();
		for (int i=0;i<res.length;i++)
			System.out.println( ""+i+") "+res[i]);
	}
}

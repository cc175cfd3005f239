package gui.main.tools;

//holds saved path for path sampling mode
public class SavePath
{
	/**
	 * Two element index pairs (i, j) that mark the ends of the path.
	 */
	int ai1, aj1, ai2, aj2; //element index
	boolean along;//along or across
	boolean aboth; //avg-both

	int num;
	/**
	 * Link to the next saved path; these objects form a singly linked list that ends in null.
	 */
	SavePath next;

	Object prop;//property object

	//---------------------------------------------------------
	public SavePath(int num, int i1, int j1, int i2, int j2,
		boolean along)
	{
		// Defaults aboth to false.
		this(num, i1, j1, i2, j2, along, false);
	}

	//---------------------------------------------------------
	public SavePath(int num, int i1, int j1, int i2, int j2,
		boolean along, boolean aboth)
	{
		this.num = num;
		ai1 = i1;
		aj1 = j1;
		ai2 = i2;
		aj2 = j2;
		this.along = along;
		this.aboth = aboth;

		next = null;
	}
}
//---------------------------------------------------------------------------

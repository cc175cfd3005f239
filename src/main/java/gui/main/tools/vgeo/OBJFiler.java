package gui.main.tools.vgeo;

import gui.kernel.Ui;
import gui.util.Convert;
import gui.util.RVect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
Read and write of model data in Wavefront OBJ format.
<pre>
v Vertex coordinates (x, y, z). Export writes z = 0.0, import ignores z.
l Line = sequence of vertex indices.
f Polygon face = sequence of vertex indices.

vertex index: 1=first vertex, negative index = relative to the last read vertex.
Comments = # ...
</pre>*/
public class OBJFiler {

	/**
	 * Shared by every import call: holds the unread rest of the current input line, which
	 * updateLine and the token loops consume from the left.
	 */
	static private String line; // Up to one line, started from left of the line.
	static private int lineNum; // Current number of line, starting at 1.

// ************
// ** Export **
// ************
	/** Establish file. Write file header. Call exportFile.
	@param fname = name of file to write. ".obj" is appended when it has no extension.
	@param activeblockolayer = write the edge paths of every edge layer as lines.
	@param onlyonelayer = write the blocks as faces.
	@return If file was written. (No error message)
	*/
	public static boolean exportFile(GeoObject go, String fname, boolean activeblockolayer, boolean onlyonelayer)
	{
		// Only a name with no dot anywhere gets ".obj"; a dot in a directory part also counts as
		// an extension.
		if (fname.indexOf(".") < 0) fname = fname + ".obj";

		BufferedWriter writer = null;
		try { // Try/catch: If any write error occurred.
			writer = new BufferedWriter(new FileWriter(fname));
			writer.write("# File Format = Wavefront OBJ\r\n");
			exportFile(go, writer,activeblockolayer,onlyonelayer);
			writer.write("# EOF\r\n");
		}
		catch(IOException e)
		{
			Ui.messageDialog("File error", e.getMessage()+"\n"+fname);
			return false;
		}
		finally
		{
			try { if (writer!=null) writer.close(); }
			catch(IOException ioe)
			{	ioe.printStackTrace();
			}
		}
		return true;
	}

	/** Write the vertices, and optionally the edge paths and the blocks, to an open writer.
	@param activeblockolayer = write the edge paths of every edge layer as lines.
	@param onlyonelayer = write the blocks as faces.
	@return Always true.
	*/
	public static boolean exportFile(GeoObject go, BufferedWriter writer, boolean activeblockolayer, boolean onlyonelayer) throws IOException
	{
		writer.write("# Number of Vertices = "+go.vertlist.size()+"\r\n");
		int first = 0, last = go.vertlist.size();
		for (int i = first; i < last; i++)
		{	GeoVertex v = (GeoVertex)go.vertlist.get(i);
			// OBJ indices start at 1, so the third vertex gets index 3. The line and face elements
			// below write v.index, so every vertex must be numbered first.
			v.index = i+1;
			// Only x and y are kept; z is always written as 0.0.
			writer.write("v " +v.pos.x+" "+v.pos.y+ " 0.0" +"\r\n");
		}
		
		// Export edges
		if (activeblockolayer) {
			writer.write("# Number of polylines = "+go.blocklist.size()+"\r\n");
			for (int ilayer = 0; ilayer < go.getEdgeLayerCount(); ilayer++)
			{
				GeoLayer layer = go.getEdgeLayer(ilayer);
				writer.write("o "+layer.name+"\r\n");
				writer.write("g "+ilayer+"\r\n"); // group index
				
				for (int blocknum = 0; blocknum < go.blockedgepathlist.size(); blocknum++)
				{	GeoBlockEdgepath ep = (GeoBlockEdgepath)go.blockedgepathlist.get(blocknum);
					if (ep.layer!=layer) continue;
					
					// Write a line element
					if (ep.isSimple())
						writer.write("l "+ep.simpleedge.v1.index + " "+ ep.simpleedge.v2.index+"\r\n"); // first and last vertex! 
					else
					{	writer.write("l");
						for (int i = 0; i < ep.getVertexCount(); i++)
						{	GeoVertex v = ep.getVertex(i);
							writer.write(" "+v.index);
						}
						writer.write("\r\n");
					}
				}
			}
		}

		if (onlyonelayer) {
			writer.write("o blocks\r\n");
			// Entry 0 of blocklist is never written as a face, hence size-1 here and the loop
			// starting at 1.
			writer.write("# Number of faces = "+(go.blocklist.size()-1)+"\r\n");

			// A block is written only under the group equal to its markgroup; blocks whose
			// markgroup is outside 0..iCountBlockGroups-1 are not written.
			for (int group = 0; group<go.iCountBlockGroups; group++)
			{
				writer.write("g "+group+"\r\n"); // group index
				for (int blocknum = 1; blocknum < go.blocklist.size(); blocknum++)
				{	GeoBlock block = (GeoBlock)go.blocklist.get(blocknum);
					if (block.markgroup!=group) continue;
					// Write block
					writer.write("f");
					for (int i = 0; i < block.getVertexCount(); i++)
					{	GeoVertex v = block.getVertex(i);
						writer.write(" "+v.index);
					}
					writer.write("\r\n");
				}
			}
		}
		return true;
	}



// ************
// ** Import **
// ************
	public static void updateLine()
	// Remove space, tab, comma, etc characters at the start of the line.
	// line = "" when rest of the line contains only space characters.
	{
		// Skips leading spaces, tabs and commas. A '#' as the first other character empties the
		// line; a '#' later in the line is kept as data.
		int i = 0;
		for (; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (c==' ' || c=='\t' || c==',') continue;
			if (c=='#') line = ""; // It's a comment
			break;
		}
		// When '#' is the very first character, line was already set to "" above.
		if (i==0) return; // line remains unchanged.
		if (i >= line.length())
			line = "";
		else
			line = line.substring(i);
	}

	/** Read all the vertices, lines and faces in the file.
	@param fname = name of file to read.
	@return If file was read. (No error message)
	*/
	public static boolean importFile(String fname, GeoObject go)
	{
		double[] xyz = new double[3]; /* Coordinate read from the file. */
		int[] vi = new int[100];     /* Vertex indices of polygon. */

		// Reset the shared parse state so nothing carries over from an earlier import.
		line = "";                  /* empty initial line. */
		lineNum = 0;

		// One entry per v or vi element in file order, so file index k maps to entry k-1.
		// findVertex may return the same vertex for near-equal points, so entries can repeat.
		ArrayList<GeoVertex> verttable = new ArrayList<GeoVertex>();  /* table of vertex pointers. */

		// Cleared before the file is opened: when opening fails, go is left empty.
		go.clear();

		/* Use stream buffer for reading lines. */
		BufferedReader reader = null;
		try { // Try/catch: If any read error occurred in while loop.
			reader = new BufferedReader(new FileReader(fname));
			boolean readok = true;
			while (readok==true)
			{
				line = reader.readLine(); // Line is string of one line.
				if (line==null) break;
				lineNum++;
				updateLine();
				if (line.length()==0) continue;

				/* A non-whitespace character found so get it. */
				String entityName = null;
				// Only a space ends the keyword. With a tab after it, the keyword matches nothing
				// and the line is skipped.
				int us = line.indexOf(" ");
				if (us>0)
				{
					entityName = line.substring(0,us);
					line = line.substring(us+1).trim();
				}
				else
				{
					entityName = line;
					line = "";
				}

				// Groups are read but ignored, as is any keyword not handled below.
				if (entityName.equals("g"))
				{}
				else
				if (entityName.equals("vi")||entityName.equals("v"))
				{
					// A vi element has one extra leading token, which is read and discarded.
					if (entityName.equals("vi"))
					{
						us = line.indexOf(" ");
						if (us<0)
						{	String temp = line.toUpperCase().trim();
							line = ""; // no more data
						}
						else
						{	String temp = line.substring(0,us).toUpperCase().trim(); // One element read.
							line = line.substring(us+1).trim();
						}
					}
					for (int n = 0; n<3; n++)
					{
						us = line.indexOf(" ");
						String temp;
						if (us<0)
						{	temp = line.toUpperCase().trim();
							line = ""; // no more data
						}
						else
						{	temp = line.substring(0,us).toUpperCase().trim(); // One element read.
							line = line.substring(us+1).trim();
						}

						// When a token fails to parse, xyz[n] keeps its value from the previous
						// vertex.
						try { xyz[n] = Convert.getDoubleExcept(temp); }
						catch(NumberFormatException nfe)
						{
							System.out.println("Fail to read vertex: "+line+" token("+n+")=["+temp+"]");
							continue;
						}
					}

					// Points within 0.00001 of an existing vertex reuse it. The z value read into
					// xyz[2] is dropped.
					GeoVertex v = go.findVertex(new RVect((float)xyz[0],(float)xyz[1]), 0.00001f, true);
					verttable.add( v );
				}
				else
				if (entityName.equals("l")||entityName.equals("f"))
				{
					boolean createFace = entityName.equals("f"); // else line
					/* Read vertices of polygon */
					int vcount = 0;
					while (line.length()>0)
					{
						// Read next index
						us = line.indexOf(" ");
						String temp;
						if (us<0)
						{	temp = line.toUpperCase(); // no change
							line = ""; // no more data
						}
						else
						{	temp = line.substring(0,us).toUpperCase(); // One element read.
							line = line.substring(us+1).trim();
						}

						int n = temp.indexOf("/");
						// "4/1/2" becomes "4"; texture and normal indices are dropped.
						if (n>=0) temp = temp.substring(0,n); // Ignore all information after the first /

						try
						{
							// vi grows when an element has more indices. For a negative index, -1
							// becomes verttable.size(), e.g. 5 when five vertices were read.
							if (vcount >= vi.length) vi = Arrays.copyOf(vi, vi.length * 2);
							vi[vcount] = Convert.getIntExcept(temp);
							// Negative indices are relative to the end of the vertex list.
							if (vi[vcount]<0) vi[vcount] = verttable.size() + vi[vcount] + 1;
							/* Suppress duplicate consecutive indices. */
							if (vcount==0 || vi[vcount]!=vi[vcount-1])
						    	vcount++;
						}
						catch(NumberFormatException nfe)
						{
							// The bad index is skipped and not counted in vcount.
							System.out.println("Fail to read face: "+line);
						    continue; /* Ignore this index. */
						}
					}

					// "f 1 2 3 1" leaves vcount 3. Starting from the last vertex closes the loop:
					// edges 3-1, 1-2, 2-3.
					if (createFace)
					{
						// Remove last point when equal with start
						if (vcount>1 && vi[0] == vi[vcount-1]) vcount--;

						/* Create edges of polygon. */
						GeoVertex gonev2 = (GeoVertex)verttable.get(vi[vcount-1] - 1);
						for (int n = 0; n<vcount; n++)
						{
							GeoVertex gonev1 = (GeoVertex)verttable.get(vi[n] - 1);
						    go.addEdge(gonev2, gonev1, null);
						    gonev2 = gonev1;
						}
					}
					else
					{
						// Create beam = multiple lines
						GeoVertex gonev2 = (GeoVertex)verttable.get(vi[0] - 1);
						// A line element stays open: vcount-1 edges and no closing edge.
						for (int n = 1; n<vcount; n++)
						{
							GeoVertex gonev1 = (GeoVertex)verttable.get(vi[n] - 1);
						    go.addEdge(gonev2, gonev1, null);
						    gonev2 = gonev1;
						}
					}
				}
			} // No file error.
		} catch(IOException e) {
			System.out.println(""+e);
			System.out.println("Stop reading: at "+lineNum+"\n");
			return false;
		} catch(NumberFormatException e) {
			// A NumberFormatException not caught per token ends the whole import with false.
			System.out.println(""+e);
			System.out.println("Stop reading: at "+lineNum+"\n");
			return false;
		} finally {
			try { if (reader!=null) reader.close(); } catch(IOException ioe) {}
		}
		return true;
	}


}

package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JRadioButton;

/**
 * Links are picked in two steps: first a flying block, then one or more other blocks.
 */
public class LinkTool extends VFToolPane
	implements MouseListener, MouseMotionListener, ActionListener
{
	JRadioButton rbFly, rbOther;
	BlockData bdFly; // block selected for 'flying' link

	BlockData oldblock = null; // block currently highlighted

	public LinkTool()
	{
		super("Link");
		setTitle("Link blocks");
		setHelpFile("linktool.htm");

		di.drawblocks.setDefault(1); // make draw blocks

		JPanel2 p = new JPanel2(new GridLayout(2, 1));
		p.setBorder(BorderFactory.createTitledBorder("Pick Block"));
		p.add(rbFly = new JRadioButton("Flying", true));
		rbFly.addActionListener(this);
		p.add(rbOther = new JRadioButton("Other"));
		rbOther.addActionListener(this);
		new ButtonGroup2(rbFly, rbOther);

		setLayout(new BorderLayout());
		add(p, BorderLayout.NORTH);

		update();
		updateEnabled();
	}

	// Restore to initial state, pending apply, reset, or change of tool
	public void resetState()
	{
		bdFly = null;
		rbFly.setSelected(true);
		updateEnabled();
	}

	// Called to enable tool execution, return false if cancelled
	public boolean init()
	{
		if(!super.init())
			return false;
		getVFPane().init(); // start with generic tool
		resetState();
		update();
		resetHighlight();
		return true;
	}

	public void update()
	{
		// UI setup, initialization, and callbacks for events
		if(rbFly.isSelected())
		{
			if(bdFly == null)
				Manager.setStatus("Select 'flying' block to be linked.");
			else
				Manager.setStatus("Flying block at: "+bdFly.centroid);
		}
		else
		{
			Manager.setStatus("Select another block to be linked to selected flying block.");
		}
		repaintView();
	}
	public void updateEnabled()
	{
		// Other stays disabled until a flying block is chosen, so links are never queued with a
		// null flying block.
		rbOther.setEnabled(bdFly != null);
	}

	public void addToModel(Object item)
	{
		repaintView();
	}

	//==== Interface: ActionListener

	public void actionPerformed(ActionEvent event)
	{
		update();
	}

	//==== Interface: MouseListener

	public void mousePressed(MouseEvent e)
	{
		// Right-button presses and presses made while a viewport mouse tool is active go to the
		// base handler.
		if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
		{
			super.mousePressed(e);
			return;
		}
		if(getViewport().getMouseTool() != 0)
		{
			super.mousePressed(e);
			return;
		}
		RVect putmp = getVFPane().mouseToReal(e);
		BlockData bd = Manager.getUdecInfo().getBlockWithPoint(putmp);
		if(bd != null && !bd.hide)
		{
			if(rbFly.isSelected())
			{
				bdFly = bd;
				// Later clicks link to this same flying block until Flying is chosen again.
				rbOther.setSelected(true); // now get other block
			}
			else
			{
				// Clicking the flying block itself queues nothing.
				if(bdFly != bd) // the other block!
					Manager.getBatch().insertLine(new LinkState(bdFly, bd));
			}
			update();
			updateEnabled();
		}
	}

	//==== Interface: MouseMotionListener

	public void mouseExited(MouseEvent e)
	{
		repaintView();
	}

	public void mouseMoved(MouseEvent e)
	{
		if(getViewport().getMouseTool() != 0)
			return; // don't pass through if viewport dragging is on
		RVect putmp = getVFPane().mouseToReal(e);
		BlockData bd = Manager.getUdecInfo().getBlockWithPoint(putmp);
		if(bd != null && bd.hide)
			bd = null;
		highlightBlock(bd);
	}

	// Highlight block under mouse position
	public void highlightBlock(BlockData newblock)
	{
		// Skipping an unchanged block avoids a second XOR draw that would erase the highlight.
		if(newblock == oldblock)
			return; // nothing changed?

		Graphics g = getVFPane().getGraphics();
		try
		{
			getViewport().setGraphics(g);
			// In XOR mode, drawing the same block twice in the same colour erases it. oldblock
			// must therefore always match what is on screen.
			g.setXORMode(getVFPane().getBackgroundColor());
			if(oldblock != null) // if mouse moved, erase old area
				oldblock.drawFilledBlock(getViewport(), VFPane.ciHighlightDim.getColor());

			// Only rigid blocks are highlighted. A deformable block leaves oldblock null.
			if(newblock != null && !newblock.rigid) // don't draw deformable blocks
				newblock = null;
			if(newblock != null) // draw the new area
				newblock.drawFilledBlock(getViewport(), VFPane.ciHighlightDim.getColor());

			oldblock = newblock;
			g.setPaintMode();
		}
		finally
		{
			// getGraphics returns a new context, so it is released even if drawing throws.
			g.dispose();
		}
	}

	// Used by view to manage highlights on external modification
	public void hideHighlight()
	{
		highlightBlock(null);
	}

	public void resetHighlight()
	{
		oldblock = null;
	}

	// Called by view at start of paint cycle that includes hideHighlight()
	public void beginPaint(Graphics g)
	{
		// A repaint wipes the XOR highlight, so it is forgotten here instead of being erased a
		// second time.
		resetHighlight(); // no XOR'ing happening when interactive
	}

	public void drawTools(Graphics g)
	{
		if(bdFly != null) // draw tool specific items
			bdFly.drawFilledBlock(getViewport(), Viewport.ciControl.getColor());

		// Draw existing 'link' data
		DefaultListModel dlm = Manager.getBatch().getDLM(); // save state list
		getViewport().setColor(Viewport.ciControl.getColor());
		// Only items before the batch edit line are drawn as links.
		for(int i = 0; i < Manager.getBatch().getEditLine(); i++)
		{
			if(!(dlm.elementAt(i) instanceof LinkState))
				continue;
			LinkState state = (LinkState)dlm.elementAt(i);
			getViewport().moveTo(state.b1.centroid);
			getViewport().lineTo(state.b2.centroid);
		}
	}
}

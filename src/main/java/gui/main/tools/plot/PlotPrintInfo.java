/*
 * Keeps the plot-export settings in GiicInfo entries under "PrintSetup", lets the user edit them
 * in a dialog, and turns them into "block giicset" commands pushed through
 * Manager.getBridgeInfo(). HardCopyDialog.setup copies the stored values into its controls, and
 * read copies the controls back. updatePaperSize and focusLost also call read, so some control
 * changes are stored while the dialog is still open. executePrintSetup reads the stored values and
 * pushes the commands in a fixed order: output destination, autoname, legend, then the format
 * command. PaperGraph draws a scaled preview of the paper, its margin and the plot box for the
 * PostScript format.
 */
package gui.main.tools.plot;

import gui.kernel.GiicInfo;
import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * The numeric plot mode links the stored setting, the dialog's format buttons, getFileExt and the
 * command switch. The mapping is 0 printer, 1 EMF, 2 clipboard, 4 BMP, 5 JPEG, 6 PNG, 7
 * PostScript, 8 DXF with 16 colours and 9 DXF with 256 colours. No code path here uses the value
 * 3.
 */
public class PlotPrintInfo {
  /**
   * Creates one shared instance on the first call and returns it after that. The constructor is
   * public, so other code can still build separate instances.
   */
  public static PlotPrintInfo getInstance() {
    if (ppi == null) {
      ppi = new PlotPrintInfo();
    }
    return ppi;
  }

  public int getPlotMode() {
    return plotmode.getInt();
  }

  public String getFilename() {
    return filename.getString();
  }

  public void setFilename(String f) {
    filename.setValue(f);
  }

  /**
   * For modes 0, 2, 3 or any unknown value this returns null, because printer and clipboard output
   * has no file. Both DXF modes share ".dxf".
   */
  public String getFileExt() {
    switch (plotmode.getInt()) {
      case 1:
        return ".emf";
      case 4:
        return ".bmp";
      case 5:
        return ".jpg";
      case 6:
        return ".png";
      case 7:
        return ".eps";
      case 8:
      case 9:
        return ".dxf";
    }
    return null;
  }

  public PlotPrintInfo() {
    resetState();
  }

  /**
   * Stored as a string default "0" and read back with getInt, so the printer format is chosen
   * until the user saves another one.
   */
  private GiicInfo plotmode = new GiicInfo("PrintSetup", "plotmode", "0");
  /**
   * The dialog labels these as X/Y shift (x0, y0, in 1/72 inch units) and X/Y scale (x1, y1). They
   * are used only by the printer and PostScript formats.
   */
  private GiicInfo imagex0 = new GiicInfo("PrintSetup", "x0", "0"),
      imagex1 = new GiicInfo("PrintSetup", "x1", "1"), imagey0 = new GiicInfo("PrintSetup", "y0", "0"),
      imagey1 = new GiicInfo("PrintSetup", "y1", "1");
  /**
   * Sent as " size width,height" only when both values are positive. With the defaults this gives
   * " size 480,640".
   */
  private GiicInfo bitmapheight = new GiicInfo("PrintSetup", "height", "640"),
      bitmapwidth = new GiicInfo("PrintSetup", "width", "480");
  private GiicInfo colormode = new GiicInfo("PrintSetup", "colormode", "true");
  private GiicInfo landscapemode = new GiicInfo("PrintSetup", "landscale", "false");
  private GiicInfo showlegend = new GiicInfo("PrintSetup", "showlegend", "true");
  private GiicInfo papermode = new GiicInfo("PrintSetup", "papermode", "0");
  private GiicInfo filename = new GiicInfo("PrintSetup", "filename", "udec");
  /**
   * A non-empty port name takes priority over the file name when the output command is built, so
   * read clears it unless PostScript is sent to a port.
   */
  private GiicInfo portname = new GiicInfo("PrintSetup", "portname", null);
  private GiicInfo bAutoname = new GiicInfo("PrintSetup", "autoname", "false");

  private static PlotPrintInfo ppi = null;
  /**
   * The dialog is built on the first showDialog call and then reused, so the owner argument of
   * later calls has no effect.
   */
  private HardCopyDialog hcd = null;

  /**
   * Returns resultOkay of the reused dialog after runDialog, which is how the caller learns the
   * choice.
   */
  public boolean showDialog(Dialog d) {
    if (hcd == null) {
      hcd = new HardCopyDialog(d);
    }
    hcd.runDialog(null);
    return hcd.resultOkay();
  }

  public void resetState() {
  }

  /**
   * Each appended token starts with a space, so these helpers can be chained straight after the
   * format keyword.
   */
  public void appendColor(StringBuffer sb) {
    if (colormode.getBoolean() == true) {
      sb.append(" color");
    } else {
      sb.append(" gray");
    }
  }

  public void appendSize(StringBuffer sb) {
    if (bitmapwidth.getInt() > 0 && bitmapheight.getInt() > 0) {
      sb.append(" size " + bitmapwidth.getInt() + "," + bitmapheight.getInt());
    }
  }

  /**
   * When bClip is true, the clipboard command is built whatever plot mode is stored, while
   * destination, autoname and legend still come from the stored settings. The commands are pushed
   * in a fixed order: output, then autoname, then legend, then the plot command.
   */
  public void executePrintSetup(boolean bClip) {
    StringBuffer sb = new StringBuffer();
    String plotCommand = null;
    String portname1 = portname.getString();
    String filename1 = filename.getString();
    // A port wins over a file name. The file name is wrapped by Convert.addSingleQuotes. If both
    // are null or empty, no output command is pushed and the previous destination stays in effect.
    if (portname1 != null && portname1.length() > 0) {
      Manager.getBridgeInfo().commandPush("block giicset output " + portname1);
    } else if (filename1 != null && filename1.length() > 0) {
      Manager.getBridgeInfo().commandPush("block giicset output " +
                                          Convert.addSingleQuotes(filename1));
    }

    if (bAutoname.getBoolean() == true) {
      Manager.getBridgeInfo().commandPush("block giicset autoname");
    } else {
      Manager.getBridgeInfo().commandPush("block giicset autoname off");
    }

    if (showlegend.getBoolean() == true) {
      Manager.getBridgeInfo().commandPush("block giicset legend on");
    } else {
      Manager.getBridgeInfo().commandPush("block giicset legend off");
    }

    int mode = plotmode.getInt();
    if (bClip) {
      mode = 2;
    }
    switch (mode) {
      case 0:
        sb.append("windows");
        appendColor(sb);
        // The shift and scale are added only when both scale values are positive. With the
        // defaults 0, 0, 1, 1 the command reads "plot windows color 0.0 0.0 1.0 1.0", because
        // floats print with a decimal point.
        if (!(imagex1.getFloat() <= 0 || imagey1.getFloat() <= 0)) {
          sb.append(" " + imagex0.getFloat() + " " + imagey0.getFloat() + " " +
                             imagex1.getFloat() + " " + imagey1.getFloat());
        }
        plotCommand = "plot " + sb.toString();
        break;
      case 1:
        sb.append("emf");
        appendColor(sb);
        appendSize(sb);
        plotCommand = "plot " + sb.toString();
        break;
      case 7:
        // Landscape adds a rotation of 90. Paper mode 1 becomes a3 and 2 becomes a4, and any other
        // value becomes a_us. For example, A4 landscape in colour with default shift and scale
        // gives "plot postscript color a4 0.0 0.0 1.0 1.0 90".
        int rotate = 0;
        if (landscapemode.getBoolean() == true) {
          rotate = 90;
        }
        sb.append("postscript");
        appendColor(sb);
        if (papermode.getInt() == 1) {
          sb.append(" a3");
        } else if (papermode.getInt() == 2) {
          sb.append(" a4");
        } else {
          sb.append(" a_us");
        }
        sb.append(" " + imagex0.getFloat() + " " + imagey0.getFloat() + " " +
                           imagex1.getFloat() + " " + imagey1.getFloat() + " " +
                           rotate);
        plotCommand = "plot " + sb.toString();
        break;
      case 5:
        sb.append("jpg");
        appendColor(sb);
        appendSize(sb);
        plotCommand = "plot " + sb.toString();
        break;
      case 6:
        sb.append("png");
        appendColor(sb);
        appendSize(sb);
        plotCommand = "plot " + sb.toString();
        break;
      case 4:
        sb.append("bmp");
        appendColor(sb);
        appendSize(sb);
        plotCommand = "plot " + sb.toString();
        break;
      case 2:
        sb.append("clipboard");
        appendColor(sb);
        plotCommand = "plot " + sb.toString();
        break;
      case 8:
        plotCommand = "plot dxf 16";
        break;
      case 9:
        plotCommand = "plot dxf 256";
        break;
    }
    // Mode 3 or any unknown mode leaves plotCommand null, so only the destination, autoname and
    // legend commands are pushed.
    if (plotCommand != null) {
      Manager.getBridgeInfo().commandPush("block giicset " + plotCommand);
    }
  }

  /**
   * These labels are also the action commands of their buttons, because Swing buttons use their
   * text as the command by default. actionPerformed compares against these constants, so changing
   * a label here changes both the display and the dispatch.
   */
  public final static String
      sClip = "Clipboard", sEMF = "Enhanced Metafile", sWin = "Printer",
      sBitmap = "Windows BMP", sJPEG = "JPEG", sPNG = "PNG", sDXF16 = "16 Color", sDXF256="256 Color", sPS = "Postscript";
  public final static String sGray = "Grayscale", sColor = "Color";
  public final static String sUS = "US: 8.5\" x 11\"", sA3 =
      "A3: 420mm x 297mm", sA4 = "A4: 210mm x 297mm";
  public final static String sLandscape = "Landscape", sPortrait = "Portrait",
      sCaption = "Show caption";
  public final static String
      sPara = "Parameters", sPara2 = "(shift units 1/72\")", sXShift =
      "X-Shift", sYShift = "Y-Shift", sXScale = "X-Scale", sYScale = "Y-Scale",
      sXMin = "X-Min", sYMin = "Y-Min", sXMax = "X-Max", sYMax = "Y-Max",
      sPort = "Port", sFile = "File", sAutoname =
      "Autoname (add unique index)";
  public final static String sBrowse = "?", sBrowseTip =
      "Show file system dialog";

  /**
   * Edits the PrintSetup values through Swing controls. Three methods keep the control states
   * consistent: updateEnabled depends on the chosen format, updateEnabled2 on the destination, and
   * updatePara fills the shared number fields.
   */
  public class HardCopyDialog
      extends SwitchDialog
      implements ActionListener, FocusListener {
    JRadioButton rbWin, rbEMF, rbClip, rbDXF16, rbDXF256, rbPS, rbBitmap, rbJPEG, rbPNG, rbUS, rbA3, rbA4, rbGray,
        rbColor, rbLandscape, rbPortrait;
    JCheckBox cbLegend, cbPara;
    InputBox ibX1, ibX2, ibY1, ibY2;
    PaperGraph papermodegraph;
    JButton2 bBrowse;
    JCheckBox cbAutoname;
    JLabel lPara2;
    JRadioButton rbPort, rbFile;
    JComboBox cobOutput;
    String fileext;
    InputBox ibFile;

    /**
     * Each ButtonGroup2 below makes its radio buttons mutually exclusive. The three update calls
     * before pack set the enabled states and field contents for the defaults, which are printer
     * and port. With these defaults the file field shows "udec" with no extension and the file
     * choice is disabled.
     */
    public HardCopyDialog(Dialog d) {
      super("Print setup"
            );
      JPanel2 pWin = new JPanel2(new GridLayout(3, 1));
      pWin.setBorder(BorderFactory.createTitledBorder("Windows"));
      pWin.add(rbWin = new JRadioButton(sWin, true));
      rbWin.addActionListener(this);
      pWin.add(rbEMF = new JRadioButton(sEMF));
      rbEMF.addActionListener(this);
      pWin.add(rbClip = new JRadioButton(sClip));
      rbClip.addActionListener(this);

      JPanel2 pPixel = new JPanel2(new GridLayout(3, 1));
      pPixel.setBorder(BorderFactory.createTitledBorder("Bitmap"));
      pPixel.add(rbBitmap = new JRadioButton(sBitmap));
      rbBitmap.addActionListener(this);
      pPixel.add(rbJPEG = new JRadioButton(sJPEG));
      rbJPEG.addActionListener(this);
      pPixel.add(rbPNG = new JRadioButton(sPNG));
      rbPNG.addActionListener(this);

      JPanel2 pVect = new JPanel2(new GridLayout(1, 1));
      pVect.setBorder(BorderFactory.createTitledBorder("Vectormaps"));
      pVect.add(rbPS = new JRadioButton(sPS));
      rbPS.addActionListener(this);

      JPanel2 pDXF = new JPanel2(new GridLayout(2, 1));
      pDXF.setBorder(BorderFactory.createTitledBorder("AutoCAD DXF"));
      pDXF.add(rbDXF16 = new JRadioButton(sDXF16));
      rbDXF16.addActionListener(this);
      pDXF.add(rbDXF256 = new JRadioButton(sDXF256));
      rbDXF256.addActionListener(this);

      new ButtonGroup2(rbWin, rbEMF, rbClip, rbBitmap, rbJPEG, rbPNG, rbPS, rbDXF16, rbDXF256);

      JPanel2 pFormat = new JPanel2(new BorderLayout());
      pFormat.setBorder(BorderFactory.createTitledBorder("Output formats"));
      JPanel2 pFormat1 = null;
      pFormat.add(pFormat1 = new JPanel2(new GridLayout(1, 2)), BorderLayout.CENTER);
      pFormat1.add(pWin);
      pFormat1.add(pPixel);
      pFormat.add(pFormat1 = new JPanel2(new GridLayout(1, 2)), BorderLayout.SOUTH);
      pFormat1.add(pVect);
      pFormat1.add(pDXF);

      JPanel2 pDest = new JPanel2(new BorderLayout());
      pDest.setBorder(BorderFactory.createTitledBorder("Destination"));
      JPanel2 pDest1 = new JPanel2(new BorderLayout());
      pDest.add(pDest1, BorderLayout.CENTER);
      pDest1.add(rbFile = new JRadioButton(sFile), BorderLayout.WEST);
      rbFile.addActionListener(this);
      pDest1.add(ibFile = new InputBox("", 0, 0), BorderLayout.CENTER);
      pDest1.add(bBrowse = new JButton2(sBrowse, this, sBrowseTip, ' '), BorderLayout.EAST);
      bBrowse.setMargin(0);
      pDest1.add(cbAutoname = new JCheckBox(sAutoname, true), BorderLayout.SOUTH);
      JPanel2 pDest2 = new JPanel2(new BorderLayout());
      pDest.add(pDest2, BorderLayout.NORTH);
      pDest2.add(rbPort = new JRadioButton(sPort, true), BorderLayout.WEST);
      rbPort.addActionListener(this);
      pDest2.add(cobOutput = new JComboBox(), BorderLayout.CENTER);
      new ButtonGroup2(rbPort, rbFile);
      // Only these fixed port names can be chosen. setup selects a stored port only if it exactly
      // equals one of them.
      cobOutput.addItem("lpt1");
      cobOutput.addItem("lpt2");
      cobOutput.addItem("com1");
      cobOutput.addItem("com2");

      JPanel2 pMode = new JPanel2(new GridLayout(2, 1));
      pMode.setBorder(BorderFactory.createTitledBorder("Appearance"));
      pMode.add(rbGray = new JRadioButton(sGray));
      rbGray.addActionListener(this);
      pMode.add(rbColor = new JRadioButton(sColor, true));
      rbColor.addActionListener(this);
      new ButtonGroup2(rbGray, rbColor);

      JPanel2 pRot1 = new JPanel2(new GridLayout(2, 1));
      pRot1.setBorder(BorderFactory.createTitledBorder("Orientation"));
      pRot1.add(rbLandscape = new JRadioButton(sLandscape, true));
      rbLandscape.addActionListener(this);
      pRot1.add(rbPortrait = new JRadioButton(sPortrait));
      rbPortrait.addActionListener(this);
      new ButtonGroup2(rbLandscape, rbPortrait);

      JPanel2 pSize = new JPanel2(new GridLayout(3, 1));
      pSize.setBorder(BorderFactory.createTitledBorder("Paper"));
      pSize.add(rbUS = new JRadioButton(sUS, true));
      rbUS.addActionListener(this);
      pSize.add(rbA3 = new JRadioButton(sA3));
      rbA3.addActionListener(this);
      pSize.add(rbA4 = new JRadioButton(sA4));
      rbA4.addActionListener(this);

      new ButtonGroup2(rbUS, rbA3, rbA4);

      JPanel2 pSize1 = new JPanel2(new BorderLayout());
      pSize1.setBorder(BorderFactory.createTitledBorder("Layout"));
      pSize1.add(papermodegraph = new PaperGraph(), BorderLayout.CENTER);
      JPanel2 pSize2 = new JPanel2(new BorderLayout());
      pSize2.add(pSize, BorderLayout.WEST);
      pSize2.add(pSize1, BorderLayout.CENTER);
      JPanel2 pPara = new JPanel2(new GridLayout(3, 2));
      pPara.setBorder(BorderFactory.createEtchedBorder());
      pPara.add(cbPara =
                        new JCheckBox(sPara));
      cbPara.addActionListener(this);
      pPara.add(lPara2 = new JLabel(sPara2));
      pPara.add(ibX1 = new InputBox(sXShift, 2, 0, 5));
      ibX1.tf.setText("0");
      ibX1.tf.addFocusListener(this);
      pPara.add(ibY1 = new InputBox(sYShift, 2, 0, 5));
      ibY1.tf.setText("0");
      ibY1.tf.addFocusListener(this);
      pPara.add(ibX2 = new InputBox(sXScale, 2, 0, 5));
      ibX2.tf.setText("1");
      ibX2.tf.addFocusListener(this);
      pPara.add(ibY2 = new InputBox(sYScale, 2, 0, 5));
      ibY2.tf.setText("1");
      ibY2.tf.addFocusListener(this);

      JPanel2 pTop = new JPanel2(new BorderLayout());
      pTop.add(pFormat, BorderLayout.CENTER);
      pTop.add(pDest, BorderLayout.SOUTH);
      JPanel2 pTop0 = new JPanel2(new GridLayout(1, 2));
      pTop0.add(pMode);
      pTop0.add(pRot1);
      JPanel2 pTop1 = new JPanel2(new BorderLayout());
      pTop1.add(pTop0, BorderLayout.NORTH);
      pTop1.add(cbLegend = new JCheckBox(sCaption), BorderLayout.CENTER);
      JPanel2 pRight = new JPanel2(new BorderLayout());
      pRight.add(pTop1, BorderLayout.NORTH);
      pRight.add(pSize2, BorderLayout.CENTER);
      pRight.add(pPara, BorderLayout.SOUTH);

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(pRight, BorderLayout.EAST);
      getContentPane().add(pTop, BorderLayout.CENTER);
      updateEnabled();
      updatePara();
      updateEnabled2();
      pack();
      finishMakingDialog();
    }

    /**
     * If the stored mode matches no button, for example 3, every format button is cleared.
     * updatePara must run before updatePaperSize, because updatePaperSize calls read, which writes
     * the field texts back into the stored shift, scale and size. If the order were reversed,
     * stale field text would overwrite the stored values.
     */
    public void setup(Object data) {
      int mode = plotmode.getInt();
      rbWin.setSelected(mode == 0);
      rbEMF.setSelected(mode == 1);
      rbClip.setSelected(mode == 2);
      rbBitmap.setSelected(mode == 4);
      rbJPEG.setSelected(mode == 5);
      rbPNG.setSelected(mode == 6);
      rbPS.setSelected(mode == 7);
      rbDXF16.setSelected(mode == 8);
      rbDXF256.setSelected(mode == 9);

      cbLegend.setSelected(showlegend.getBoolean());
      ibFile.tf.setText(filename.getString());
      cbAutoname.setSelected(bAutoname.getBoolean());
      // When no item matches the stored port, the combo keeps its current selection.
      String ppp = portname.getString();
      if (ppp != null && ppp.length() > 0) {
        for (int i = 0; i < cobOutput.getItemCount(); i++) {
          if (cobOutput.getItemAt(i).equals(ppp)) {
            cobOutput.setSelectedIndex(i);
          }
        }
      }
      rbGray.setSelected(colormode.getBoolean() == false);
      rbColor.setSelected(colormode.getBoolean() == true);
      rbPortrait.setSelected(landscapemode.getBoolean() == false);
      rbLandscape.setSelected(landscapemode.getBoolean() == true);
      rbUS.setSelected(papermode.getInt() == 0);
      rbA3.setSelected(papermode.getInt() == 1);
      rbA4.setSelected(papermode.getInt() == 2);
      // updateEnabled also rewrites the file name's extension for the chosen format, so a stored
      // "udec.png" with mode 5 shows as "udec.jpg".
      updateEnabled();
      updatePara();
      updatePaperSize();
    }

    public void read(Object data) {
      filename.setValue(ibFile.tf.getText());
      // Choosing Port with Postscript means the output goes to the selected port. Clearing the port
      // otherwise makes executePrintSetup write to the file.
      if (rbPS.isSelected() && rbPort.isSelected()) {
        filename.setValue(null);
        portname.setValue(cobOutput.getSelectedItem() + "");
      } else {
        portname.setValue(null);
      }
      // Any paper other than A3 or A4 is stored as 0 (US), which matches the a_us fallback in
      // executePrintSetup.
      if (rbA3.isSelected()) {
        papermode.setValue(1);
      } else if (rbA4.isSelected()) {
        papermode.setValue(2);
      } else {
        papermode.setValue(0);
      }
      colormode.setValue(rbColor.isSelected());

      landscapemode.setValue(rbLandscape.isSelected());
      showlegend.setValue(cbLegend.isSelected());
      bAutoname.setValue(cbAutoname.isSelected());

      // If no format button is selected, plotmode keeps its previous value.
      if (rbWin.isSelected()) {
        plotmode.setValue(0);
      } else if (rbEMF.isSelected()) {
        plotmode.setValue(1);
      } else if (rbClip.isSelected()) {
        plotmode.setValue(2);
      } else if (rbBitmap.isSelected()) {
        plotmode.setValue(4);
      } else if (rbJPEG.isSelected()) {
        plotmode.setValue(5);
      } else if (rbPNG.isSelected()) {
        plotmode.setValue(6);
      } else if (rbPS.isSelected()) {
        plotmode.setValue(7);
      } else if (rbDXF16.isSelected()) {
        plotmode.setValue(8);
      } else if (rbDXF256.isSelected()) {
        plotmode.setValue(9);
      }

      // The clipboard is included here, so its width and height fields are read from ibX1 and ibX2
      // as well. EMF and the DXF formats match neither branch, so their stored sizes and shifts
      // stay unchanged.
      if (rbBitmap.isSelected() || rbClip.isSelected() || rbJPEG.isSelected() || rbPNG.isSelected()) {
        // ibX1 holds the width, ibX2 the height
        bitmapwidth.setValue(Convert.getInt(ibX1.tf.getText()));
        bitmapheight.setValue(Convert.getInt(ibX2.tf.getText()));
      } else if (rbPS.isSelected() || rbWin.isSelected()) {
        imagex0.setValue(Convert.getFloat(ibX1.tf.getText()));
        imagey0.setValue(Convert.getFloat(ibY1.tf.getText()));
        imagex1.setValue(Convert.getFloat(ibX2.tf.getText()));
        imagey1.setValue(Convert.getFloat(ibY2.tf.getText()));
      }
    }

    /**
     * Calls read first so the preview uses what is in the controls right now. As a side effect,
     * every setting is stored before the dialog is confirmed.
     */
    public void updatePaperSize() {
      read(null);
      if (rbUS.isSelected()) {
        papermodegraph.setPaper(0, rbLandscape.isSelected());
      } else if (rbA3.isSelected()) {
        papermodegraph.setPaper(1, rbLandscape.isSelected());
      } else if (rbA4.isSelected()) {
        papermodegraph.setPaper(2, rbLandscape.isSelected());
      }
      papermodegraph.setBox(imagex0.getFloat(), imagey0.getFloat(), imagex1.getFloat(), imagey1.getFloat());
    }

    /**
     * Fills the shared fields from the stored values, using shift and scale for printer and
     * PostScript and width and height for the raster formats and the clipboard. It clears all four
     * fields for EMF, DXF or when no format is selected.
     */
    public void updatePara() {
      if (rbPS.isSelected() || rbWin.isSelected()) {
        // shift and scale
        ibX1.tf.setText("" + imagex0.getFloat());
        ibY1.tf.setText("" + imagey0.getFloat());
        ibX2.tf.setText("" + imagex1.getFloat());
        ibY2.tf.setText("" + imagey1.getFloat());
      } else if (rbBitmap.isSelected() || rbClip.isSelected() || rbJPEG.isSelected() || rbPNG.isSelected()) {
        // width height
        ibX1.tf.setText("" + bitmapwidth.getInt());
        ibX2.tf.setText("" + bitmapheight.getInt());
      } else {
        ibX1.tf.setText("");
        ibX2.tf.setText("");
        ibY1.tf.setText("");
        ibY2.tf.setText("");
      }
    }

    /**
     * Orientation, paper and preview are enabled only for PostScript, and the colour choice is
     * disabled only for the two DXF formats.
     */
    public void updateEnabled() {
      boolean bPS = rbPS.isSelected();
      rbLandscape.setEnabled(bPS);
      rbPortrait.setEnabled(bPS);
      rbUS.setEnabled(bPS);
      rbA3.setEnabled(bPS);
      rbA4.setEnabled(bPS);
      papermodegraph.setEnabled(bPS);

      boolean bGray = !rbDXF16.isSelected() && !rbDXF256.isSelected();
      rbColor.setEnabled(bGray);
      rbGray.setEnabled(bGray);

      if (rbBitmap.isSelected()) {
        fileext = ".bmp";
      } else if (rbEMF.isSelected()) {
        fileext = ".emf";
      } else if (rbJPEG.isSelected()) {
        fileext = ".jpg";
      } else if (rbPNG.isSelected()) {
        fileext = ".png";
      } else if (rbPS.isSelected()) {
        fileext = ".eps";
      } else if (rbDXF16.isSelected() || rbDXF256.isSelected()) {
        fileext = ".dxf";
      } else {
        fileext = null;
        if (!rbWin.isSelected()) {
          rbPort.setSelected(true);
        }
      }
      // The port destination is usable only for PostScript. For every other format except the
      // printer, the file destination is forced, so read later clears the port name.
      bPS = rbPS.isSelected();
      rbPort.setEnabled(bPS);
      if (!bPS && !rbWin.isSelected()) {
        rbFile.setSelected(true);
      }
      rbFile.setEnabled(fileext != null);
      // The name is cut at its first dot and then given the new extension. For example,
      // "my.plot.png" with JPEG selected becomes "my.jpg", and an empty field becomes "udec.jpg".
      // For the clipboard or printer it becomes just "udec".
      String f = ibFile.tf.getText();
      int dot = f.indexOf(".");
      if (dot != -1) {
        f = f.substring(0, dot);
      }
      if (f.equals("")) {
        f = "udec";
      }
      if (fileext == null) {
        ibFile.tf.setText(f);
      } else {
        ibFile.tf.setText(f + fileext);
      }

      int tc = 0;
      if (!rbClip.isSelected() && !rbWin.isSelected()) {
        tc = 1;
      }

      // The four number fields can be edited only while the Parameters box is ticked, but they
      // stay visible so the current values can be seen.
      boolean bPara = cbPara.isSelected();
      ibX1.setEnabled(bPara);
      ibX2.setEnabled(bPara);
      ibY1.setEnabled(bPara);
      ibY2.setEnabled(bPara);
      updateEnabled2();
      // The raster formats show only the two width and height fields and hide the units label,
      // which applies to the shift only. The clipboard has no size fields here, even though read
      // stores a size for it.
      if (rbBitmap.isSelected() || rbJPEG.isSelected() || rbPNG.isSelected()) {
        cbPara.setVisible(true);
        ibX1.setVisible(true);
        ibX2.setVisible(true);
        ibY1.setVisible(false);
        ibY2.setVisible(false);
        lPara2.setVisible(false);
        ibX1.l.setText("Width");
        ibX2.l.setText("Height");
      } else {
        boolean bEps = rbPS.isSelected() || rbWin.isSelected();
        cbPara.setVisible(bEps);
        ibX1.setVisible(bEps);
        ibX2.setVisible(bEps);
        ibY1.setVisible(bEps);
        ibY2.setVisible(bEps);
        if (bEps) {
          String sX1 = "", sX2 = "", sY1 = "", sY2 = "";
          if (rbPS.isSelected() || rbWin.isSelected()) {
            sX1 = sXShift;
            sY1 = sYShift;
            sX2 = sXScale;
            sY2 = sYScale;
          }
          ibX1.l.setText(sX1);
          ibY1.l.setText(sY1);
          ibX2.l.setText(sX2);
          ibY2.l.setText(sY2);
        }
      }
    }

    /**
     * The file field, autoname and browse button are enabled only when the file destination is
     * chosen and the format is neither clipboard nor printer.
     */
    public void updateEnabled2() {
      cobOutput.setEnabled(rbPort.isSelected());
      boolean b = rbFile.isSelected() && !rbClip.isSelected() && !rbWin.isSelected();
      ibFile.setEnabled(b);
      cbAutoname.setEnabled(b);
      bBrowse.setEnabled(b);
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Leaving any of the four number fields under PostScript stores all controls and moves the
     * preview box to match. For other formats the text is stored only later, by read.
     */
    public void focusLost(FocusEvent e) {
      if (rbPS.isSelected()) {
        read(null);
        papermodegraph.setBox(imagex0.getFloat(), imagey0.getFloat(), imagex1.getFloat(), imagey1.getFloat());
      }
    }

    /**
     * Dispatch uses the action-command strings, which are the button labels from the constants
     * above. A format change updates both the enabled states and the field contents, while a paper
     * or orientation change only redraws the preview.
     */
    public void actionPerformed(ActionEvent e) {
      super.actionPerformed(e);
      String s = e.getActionCommand();
      if (s.equals(sClip) || s.equals(sEMF) || s.equals(sWin) || s.equals(sDXF16) || s.equals(sDXF256) ||
          s.equals(sPS) || s.equals(sPara)
          || s.equals(sBitmap) || s.equals(sJPEG) || s.equals(sPNG)) {
        updateEnabled();
        updatePara();
      } else if (s.equals(sUS) || s.equals(sA3) || s.equals(sA4) || s.equals(sLandscape) || s.equals(sPortrait)) {
        updatePaperSize();
      } else if (s.equals(sPort) || s.equals(sFile)) {
        updateEnabled2();
      } else if (s.equals(sBrowse)) {
        // The filter pattern is "*" plus the current extension. A null return leaves the file
        // field unchanged.
        String s2 = Ui.pickSaveFileDialog("Save plot", "", "*" + fileext, fileext, true, true);
        if (s2 != null) {
          ibFile.tf.setText(s2);
        }
      }
    }
  }

  /**
   * Works in inches internally and scales the longer side of the paper to `size` pixels. The whole
   * preview is drawn in paint, using the values set by setPaper and setBox.
   */
  class PaperGraph
      extends JComponent {
    final int size = 100; //size of the panel
    int papermode;
    float bitmapheight, bitmapwidth, margin, x0, y0, xs, ys;

    public PaperGraph() {
      setPaper(0, true);
      setBox(0, 0, 1, 1);
    }

    public void setBox(float x0, float y0, float xs, float ys) {
      this.x0 = x0;
      this.y0 = y0;
      this.xs = xs;
      this.ys = ys;
      repaint();
    }

    /**
     * The sizes are stored in landscape, with width the longer side. Portrait swaps them, so US
     * portrait becomes 8.5 wide and 11 high. An unknown mode keeps the previous sizes but still
     * records the new mode.
     */
    public void setPaper(int papermode, boolean bland) {
      this.papermode = papermode;
   //inches
      switch (papermode) {
        case 0:
          bitmapheight = 8.5f;
          bitmapwidth = 11f; //size : US(8.5" x 11")
          break;
        case 1:
          bitmapheight = 11.692914f;
          bitmapwidth = 16.535433f; //size : A3(16.535433f)x(11.692914f)inch
          break;
        case 2:
          bitmapheight = 8.267716f;
          bitmapwidth = 11.692914f; //size : A4(8.267716f)x(11.692914f)inch
          break;
        default:
          break;
      }
      // A fixed half-inch margin on every side, drawn in green and used as the origin for the plot
      // box.
      margin = .5f;
      if (!bland) { //portrait
        float x = bitmapheight;
        bitmapheight = bitmapwidth;
        bitmapwidth = x;
      }
      repaint();
    }

    /**
     * Adds 5 pixels on every side around the 100-pixel drawing area. This is why paint centres at
     * size/2 + 5.
     */
    final Dimension dim = new Dimension(size + 10, size + 10);

    public Dimension getPreferredSize() {
      return dim;
    }

    /**
     * When disabled (any format but PostScript), nothing is painted at all. For US landscape, m =
     * 100/11 ≈ 9.09 pixels per inch, so the white paper is 100 by 76 pixels centred at (55, 55).
     * The green margin box has half-sizes of about 45.45 by 34.09 pixels.
     */
    public void paint(Graphics g) {
      if (!isEnabled()) {
        return;
      }
      Rectangle r = getBounds();
      g.setColor(Color.lightGray);
      g.fillRect(0, 0, r.width, r.height);
      int dd = size / 2 + 5, px, py;
      float m = size / Math.max(bitmapheight, bitmapwidth);
      px = (int) (bitmapwidth * m / 2);
      py = (int) (bitmapheight * m / 2);
      g.setColor(Color.white);
      g.fillRect(dd - px, dd - py, 2 * px, 2 * py);
      float xr = (bitmapwidth - 2 * margin) * m / 2, yr = (bitmapheight - 2 *
          margin) * m / 2;
      g.setColor(Color.green);
      g.drawRect(dd - (int) xr, dd - (int) yr, (int) (2 * xr), (int) (2 * yr));

      // The base plot size is 10 by 7.5 inches, scaled by f for the paper (A3 1.411, A4 0.967) and
      // then by xs and ys. For US with scale 1 this gives a box of 90 by 68 pixels.
      float f = 1;
      if (papermode == 1) {
        f = 1.411f;
      } else if (papermode == 2) {
        f = 0.967f;
      }
      px = (int) (10 * f * m * xs);
      py = (int) (7.5 * f * m * ys);
      int vx, vy;
      // The box is anchored at the lower-left margin corner, and the shift is in 1/72-inch units
      // converted through m. y grows upward on paper, so it is subtracted in screen coordinates.
      // With zero shift on US landscape, the anchor is (9, 89).
      vx = (int) (dd - xr + x0 * m / 72);
      vy = (int) (dd + yr - y0 * m / 72);
      g.setColor(Color.black);
      g.drawRect(vx, vy - py, px, py);
      g.drawLine(vx + px / 4, vy - py, vx + px / 4, vy);
      g.drawRect(vx, vy - py, px, py);
      // The inner grid spans 35% to 90% of the box width and 2/15 to 13/15 of its height.
      int x1 = vx + px * 35 / 100, //
          x2 = vx + px * 90 / 100, y1 = vy - py + py * 2 / 15, //
          y2 = vy - py + py * 13 / 15;
      // Six vertical and six horizontal lines split the grid into five by five cells. The variable
      // x is reused to hold the y position of each horizontal line.
      for (int i = 0; i <= 5; i++) {
        int x = x1 + (x2 - x1) * i / 5;
        g.drawLine(x, y1, x, y2);
        x = y1 + (y2 - y1) * i / 5;
        g.drawLine(x1, x, x2, x);
      }
    }
  }
}

package com.luciad.gui.action;

import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.RowProvider;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * <p>The <Code>Labeled<Code> table component<br>
 *
 * <pre>
 * A LabeledSplitPanel presents a vertical stack of labeled components,<br>
 * that can be of any kind.<br>
 * </pre>
 *
 */

public class LabeledSplitPanel extends java.awt.Panel {

  private static Logger sLogger = LoggerFactory.getLogger(LabeledSplitPanel.class.getName());
  /**
   * sLogger is static, so the logger returned here replaces the one shared by every
   * LabeledSplitPanel.
   */
  public static void setClassTraceOn(boolean pOn) {
    sLogger = LogConfig.withTraceAll(sLogger,pOn);

  }
  public void setTraceOn(boolean on) {
    // This also reassigns the static sLogger, so the result is seen by all instances, not only
    // this one.
    sLogger = LogConfig.withTracedObject(sLogger,this,on);
  }
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // orientation modes
  public static final int AXIS_X = 0;    // horizontal along x-axis
  public static final int AXIS_Y = 1;    // vertical along y-axis
  public static final int AXIS_Z = 2;    // out of canvas

  int labelWidth   = 80;
  private int rowHeight    = 20;
  private Dimension minimumSize = new Dimension(100, 200);
  private Dimension preferredSize = new Dimension(200, 100);

  int splitterGap  =  5;
  private int rowGap = 3;    // white space between panels
  int topMargin = 7;
  int leftMargin = 5;
  private int topInset = 5;

  private int componentCount = 0;    // number of rows(components)

  private int mode = 0;    // orientation mode

  DividerCanvas splitBar;    // for dragging edge of selection area

  private long lastPaintTime = 0; // for logging-debugging

  private RowProvider rowModel;

  /**
   * Constructs a new <Code>LabeledSplitPanel<Code> made of panels.<br>
   * The rows are supplied by a RowProvider that is set with setModel.<br>
   */
  public LabeledSplitPanel() {
    super();
    initialize(AXIS_X);
  }

  public Component getComponent() {
    return this;
  }

  /**
   * The model must be non-null: rebuildComponents, doLayout and paint all read rowModel without a
   * null check. Components are rebuilt before layout so doLayout positions the new set.
   */
  public void setModel( RowProvider pModel ) {
    rowModel = pModel;
    rebuildComponents();
    doLayout();
    invalidate();
    validate();
  }

  public RowProvider getModel() {
    return rowModel;
  }

  private void initialize(int orientationMode) {
    mode = orientationMode;
    splitBar   = new DividerCanvas(this);
    SplitterMouseHandler mouseHandler = new SplitterMouseHandler(this);
    splitBar.addMouseListener(mouseHandler);
    splitBar.addMouseMotionListener(mouseHandler);
    setSplitBarColor(SystemColor.controlShadow);
  }

  @Override
  public int getWidth() {
    return getSize().width;
  }

  /**
   * With a null layout, doLayout alone sets every bound. The split bar is added first. Only rows
   * with both a label and a component are added, and componentCount counts just those for
   * getPreferredSize.
   */
  private void rebuildComponents() {
    this.removeAll();
    this.setLayout(null);

    
    componentCount = 0;

    this.add( splitBar );
    for ( int row = 0; row < rowModel.getRowCount(); row++ ) {
      if ( (rowModel.getRowLabel(row) != null) && (rowModel.getComponent(row) != null) ) {
        this.add( rowModel.getComponent(row) );
        componentCount++;
      }
    }
    this.invalidate();
    this.validate();
  }

  @Override
  public void doLayout() {
    if (sLogger.isTraceEnabled()) sLogger.trace("doLayout ...");
    int width  = this.getWidth();
    int height = this.getSize().height;
    int currentX = leftMargin;
    int currentY = topInset;

    // determine the width of the panel component
    int panelComponentWidth = width - labelWidth - splitterGap - 2*leftMargin;
    // Example: width 400, labelWidth 80, gap 5, margin 5 gives 400-80-5-10 = 305. A width of 150
    // gives 55, which is raised to the minimum width (100 by default).
    panelComponentWidth = Math.max( getMinimumWidth(), panelComponentWidth );

    // initialize the splitter
    splitBar.setBounds(currentX, currentY, width - 2*leftMargin, topMargin);

    int row = 0;
    int count = 0;
    Component panel;

    // position and size the component of each labeled row
    for ( row = 0; row < rowModel.getRowCount(); row++) {
      panel   = rowModel.getComponent(row);
      if ( (rowModel.getRowLabel(row) != null) && (panel != null) ) {
        // count advances only for shown rows, so skipped rows leave no gap. With the defaults the
        // rows start at 5+7+3 = 15, then 38, then 61. paint uses the same formula so labels line
        // up.
        currentY = topInset + topMargin + rowGap + ( ( rowHeight + rowGap ) * count);
        // Components start right of the label column: 5+80+5 = 90 with the defaults.
        panel.setBounds( currentX + labelWidth + splitterGap, currentY, panelComponentWidth, rowHeight);
        count++;
      }
    }


  }

  /**
   * Paints this table by painting a list of labels at the left of the table.<br>
   * The labels are the row labels of the RowProvider of this panel.<br>
   */

  @Override
  public void paint( Graphics pG) {

    // The time since the last paint is only used in trace output.
    long now = System.currentTimeMillis();    // for the logger
    long since = now - lastPaintTime;
    this.lastPaintTime = now;
    if (sLogger.isTraceEnabled()) sLogger.trace("paint: since last["+since+"] ...");

    int rw    = 0;
    
    int currentY = topInset;    // for labels

    // position and paint all the labels on the left of the panel
    Rectangle currentRectangle = new Rectangle( leftMargin, 0, labelWidth-1 , rowHeight-1 );
    // The loop test sees the y of the last drawn label, so drawing stops after the first label
    // that starts at or below this edge.
    int yOffscreen = this.getSize().height;    // labels starting below this y-position are offscreen
    Component aSM;
    String aLabel;
    int count = 0;
    

    for ( rw = 0; (rw < rowModel.getRowCount()) && (currentRectangle.y < yOffscreen); rw++) {

      aSM = rowModel.getComponent(rw);
      aLabel = rowModel.getRowLabel(rw);
      if ( (aLabel != null) && (aSM != null) ) {
        currentRectangle.y = currentY + topMargin + rowGap + ( ( rowHeight + rowGap  ) * count);    // rows are separated by rowGap
        // The rectangle is labelWidth-1 by rowHeight-1, so a label stays inside its cell.
        GraphicsUtil.drawAlignedTextInRect( aLabel, 2, pG, currentRectangle );
        count++;
      }
    }

    if (sLogger.isTraceEnabled()) sLogger.trace("paint DONE"); 
    if (sLogger.isTraceEnabled()) sLogger.trace("TLcdStringComponentTable: paint DONE: since last["+since+"] clip["+pG.getClipBounds()+"]");
  }


  @Override
  public Dimension getMinimumSize () {
    return minimumSize;
  }

  @Override
  public Dimension getPreferredSize () {
    int prefWidth = getPreferredWidth();
    // Example: 3 rows with the defaults give 3 + 14 + 3*23 + 10 = 96. The width keeps its stored
    // value, 200 unless changed.
    int prefHeight = rowGap + 2 * topMargin + componentCount * (rowHeight + rowGap) + 2 * topInset;
    preferredSize.width  = getPreferredWidth();
    preferredSize.height = prefHeight;
    return preferredSize;
  }

  public Color getSplitBarColor() {
    return splitBar.getBackground();
  }

  public void setSplitBarColor(Color c) {
    splitBar.setBackground(c);
  }

  /**
   * Properties ( get/set)
   */
  public void setRowHeight( int pNewHeight ) {
    // These setters only repaint. Component bounds follow on the next doLayout.
    rowHeight = pNewHeight;
    this.repaint();
  }
  public int getRowHeight() {
    return rowHeight;
  }

  public void setMinimumWidth( int pNewWidth ) {
    // This changes the same Dimension that getMinimumSize hands out.
    minimumSize.width = pNewWidth;
    this.repaint();
  }
  public int getMinimumWidth() {
    return minimumSize.width;
  }

  public int getPreferredWidth() {
    return preferredSize.width;
  }

  public void setSplitterGap( int pGap ) {
    splitterGap = pGap;
    this.repaint();
  }
  public int getSplitterGap() {
    return splitterGap;
  }

  public void setRowGap( int pRowGap ) {
    rowGap = pRowGap;
    this.repaint();
  }
  public int getRowGap() {
    return rowGap;
  }

  public void setLeftMargin( int pMargin ) {
    leftMargin = pMargin;
    this.repaint();
  }
  public int getLeftMargin() {
    return leftMargin;
  }

  public void setTopInset( int pInset ) {
    topInset = pInset;
    this.repaint();
  }
  public int getTopInset() {
    return topInset;
  }


}

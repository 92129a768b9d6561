/*
 * Shows rows of a table model as a two-column panel: each label is painted as text on the left and
 * the row's component is placed on the right. setTableModel adds the header canvas and each
 * qualifying component as children, and doLayout then positions them by hand. Rows lacking a label
 * or a component are skipped, and later rows close the gap. The divider position dividerX is
 * shared by the header drawing, doLayout, paint and the mouse listener. Dragging the header sash
 * moves the divider, and the components are laid out again when the mouse is released.
 */
package com.luciad.gui.awt;

import com.luciad.gui.ILcdStringComponentTableModel;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * This GUI component allows to display a string and a component in a
 * 2-column table structure. The first column typically contains a string.
 * The second column can contain any AWT Component.
 *
 * <br>
 * Features:
 * <ul>
 * <li>the width of the first column can be dynamically resized by dragging,
 * with any mouse button except the right one, the little sash
 * in the header of the table which normally shows as two parallel lines.</li>
 * </ul>
 *
 */

public class TLcdStringComponentTable
    extends Panel
{
  /**
   * Static, so all tables share this one logger, and the trace setters below reassign it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdStringComponentTable.class.getName());
  //--------------------trace handling------------------------
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    // Reassigns the shared static field, so the logger returned here is used by every instance
    // afterwards.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  //--------------------------------------------------------------

  /** Display policy for scrollbar: only if required by number of rows */
  public static final int SCROLLBAR_AS_NEEDED = 0;
  /** Display policy for scrollbar: always show scrollbar */
  public static final int SCROLLBAR_ALWAYS = 1;
  /** Display policy for scrollbar: never show scrollbar */
  public static final int SCROLLBAR_NEVER = 2;


  //x position of the little sash showing in header
  private int dividerX = 80;
  private int rowHeight = 20;
  /**
   * The height is computed once from the initial rowHeight (20 * 10 = 200) and does not follow
   * later setRowHeight calls. The width also serves as the lower bound for the right-column width
   * and as the divider drag limit.
   */
  private Dimension minWidth = new Dimension(100, rowHeight*10);
  private Dimension preferredSize = new Dimension(200, 100);
  private int hGap = 5;
  private int vGap = 3;
  private int headerHeight = 7;
  private int leftRightMargin = 5;
  private int topBottomMargin = 5;
  /**
   * Counts the rows that have both a label and a component. Set by rebuildLayout and read by
   * getPreferredSize.
   */
  private int visibleRowCount = 0;
  private int scrollbarPolicy = SCROLLBAR_AS_NEEDED;
  private HeaderCanvas headerCanvas;
  /**
   * Used only to report the time between paints in trace output.
   */
  private long lastPaintTime = 0;

  private ILcdStringComponentTableModel tableModel;

  /** Construct an empty table. */
  public TLcdStringComponentTable() {
    initialize(SCROLLBAR_AS_NEEDED);
  }


  public Component getComponent() {
    return this;
  }

  public void setTableModel(ILcdStringComponentTableModel aStringComponentTableModel) {
    // The model must be non-null: rebuildLayout, doLayout and paint all query it without a null
    // check.
    tableModel = aStringComponentTableModel;
    // remove all elements
    // build layout based on model
    // add elements
    rebuildLayout();
    doLayout();
    invalidate();
    validate();
  }

  public ILcdStringComponentTableModel getTableModel() {
    return tableModel;
  }

  private void initialize(int aScrollbarDisplayPolicy) {
    scrollbarPolicy = aScrollbarDisplayPolicy;
    headerCanvas = new HeaderCanvas();
    // One listener handles both button and motion events, so its dragging flag is shared between
    // them. The coordinates it receives are relative to the header canvas, not to the table.
    DividerMouseListener adapter = new DividerMouseListener();
    headerCanvas.addMouseListener(adapter);
    headerCanvas.addMouseMotionListener(adapter);
    setHeaderBackground(SystemColor.controlShadow);
  }

  public int getWidth() {
    return getSize().width;
  }

  private void rebuildLayout() {
    removeAll(); //remove all previous elements
    // With a null layout, children get their positions only from the setBounds calls in doLayout.
    setLayout(null);
    visibleRowCount = 0;

    add(headerCanvas);
    for (int i=0; i < tableModel.getRowCount(); i++) {
      // Uses the same label and component test as doLayout and paint, so the row count, component
      // positions and label positions stay aligned.
      if (tableModel.getLabel(i) != null && tableModel.getComponent(i) != null) {
        add(tableModel.getComponent(i));
        visibleRowCount++;
      }
    }
    invalidate();
    validate();
  }


  //---------------------------------------------------------------------------
  class HeaderCanvas
      extends Canvas {
    public void paint(Graphics g) {
      int w = getSize().width;
      int comp_width = Math.max(1, w - dividerX);
      // Canvas x of the divider line. With dividerX 80 and hGap 5 it is 85, so the sash strokes
      // fall at x 78 to 81.
      int x_middle = dividerX + hGap;

      g.setColor(Color.white);
      g.drawLine(0, 0, x_middle, 0);
      g.drawLine(0, 0, 0, headerHeight - 1);

      g.drawLine(x_middle, 0, w - 1, 0);
      g.drawLine(w - 1, 0, w - 1, headerHeight - 1);

      // The sash is drawn as alternating white and dark gray one-pixel lines, which give the
      // two-parallel-lines look.
      g.drawLine(x_middle - 5, 1, x_middle - 5, headerHeight - 2);
      g.drawLine(x_middle - 7, 1, x_middle - 7, headerHeight - 2);

      g.setColor(Color.darkGray);
      g.drawLine(x_middle - 4, 1, x_middle - 4, headerHeight - 2);
      g.drawLine(x_middle - 6, 1, x_middle - 6, headerHeight - 2);

      g.setColor(Color.black);
      g.drawLine(x_middle - 1, 0, x_middle - 1, headerHeight - 1);

      g.drawLine(x_middle, headerHeight - 1, w - 1, headerHeight - 1);
      g.drawLine(0, headerHeight - 1, x_middle, headerHeight - 1);
      g.drawLine(w - 1, 0, w - 1, headerHeight - 1);
    }
  }

  //---------------------------------------------------------------------------
  public void doLayout() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("doLayout ...");
    }

    int w = getWidth();
    int h = getSize().height;
    int lrm = leftRightMargin;
    int tbm = topBottomMargin;
    // The right column never gets narrower than the minimum width. Example: width 300 gives
    // max(100, 300 - 80 - 5 - 10) = 205.
    int component_width = Math.max(getMinWidth(),
                                   w - dividerX - hGap - 2 * lrm);
    int y = 0;

    // The header spans the full width inside the margins and sits at the top margin.
    headerCanvas.setBounds(lrm, tbm, w - 2 * lrm, headerHeight);

    int count = 0;
    for (int index=0; index < tableModel.getRowCount(); index++) {
      Component component = tableModel.getComponent(index);
      String label = tableModel.getLabel(index);

      if (label != null && component != null) {
        // Rows are stacked by their visible count, not by model index. With the defaults the first
        // row is at y = 5 + 7 + 3 = 15 and the second at 38.
        y = tbm + headerHeight + vGap + (rowHeight + vGap) * count;
        // The x position is 5 + 80 + 5 = 90 with the defaults, just right of the divider plus the
        // gap.
        component.setBounds(lrm + dividerX + hGap, y,
                            component_width, rowHeight);
        count++;
      }
    }
  }

  //---------------------------------------------------------------------------
  public void paint(Graphics g) {
    long now = System.currentTimeMillis();
    long since_last = now - lastPaintTime;
    lastPaintTime = now;

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("paint: since last[" + since_last + "] ...");
    }

    int tbm = topBottomMargin;
    // Only the y of this rectangle changes per row. Its x and width confine each label to the left
    // column, and its height is one less than the row height.
    Rectangle clip = new Rectangle(leftRightMargin, 0,
                                   dividerX - 1, rowHeight - 1);
    int h = getSize().height;

    int count = 0;
    // The check on clip.y sees the y of the previously drawn row, so painting stops after the
    // first row whose top reaches the panel height.
    for (int index=0; index < tableModel.getRowCount() && clip.y < h; index++) {
      Component component = tableModel.getComponent(index);
      String label = tableModel.getLabel(index);

      if (label != null && component != null) {
        clip.y = tbm + headerHeight + vGap + (rowHeight + vGap) * count;
        TLcdAWTUtil.drawString(label, 2, g, clip);
        count++;
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("paint DONE");
      sLogger.trace("TLcdStringComponentTable: paint DONE: since last["
            + since_last+"] clip["+g.getClipBounds()+"]");
    }
    try {
      // deliberately raises a NullPointerException, which is swallowed below
      String foo = null;
      foo.length();
    } catch (Exception e) {
    }
  }

  //---------------------------------------------------------------------------
  public Dimension getMinimumSize() {
    return minWidth;
  }

  public Dimension getPreferredSize() {
    int preferred_width = getPreferredWidth();
    // Example: 3 visible rows give 3 + 14 + 3 * 23 + 10 = 96. The header height is counted twice.
    int h = vGap + 2 * headerHeight + visibleRowCount * (rowHeight + vGap)
        + 2 * topBottomMargin;
    // Only the height is recomputed. The width stays whatever preferredSize holds (200 by
    // default). The same Dimension instance is returned on each call.
    preferredSize.width = getPreferredWidth();
    preferredSize.height = h;
    return preferredSize;
  }

  //---------------------------------------------------------------------------
  class ResizeListener
      extends ComponentAdapter {
    public void componentResized(ComponentEvent e) {
      // Places the divider at half the table width, paints background over a strip around it, and
      // lays out the rows again.
      dividerX = getWidth() / 2;

      // erase former divider display
      Graphics g = getGraphics();
      if (g != null) {
        g.setColor(getBackground());
        g.fillRect(dividerX - hGap, 0, dividerX + hGap, getSize().height);
        g.dispose();
      }

      // force recomputing of window layout
      doLayout();
    }
  }

  //---------------------------------------------------------------------------
  class DividerMouseListener
      extends MouseAdapter
      implements MouseListener, MouseMotionListener {

    boolean dragging = false;

    private boolean isOnDivider(MouseEvent e) {
      int sensitivity = 3;
      int half_gap = hGap / 2;
      // With hGap 5 (half gap 2) and dividerX 80, presses and hovers count from x 79 through 85.
      return e.getX() >= dividerX+half_gap-sensitivity
          && e.getX() <= dividerX+half_gap+sensitivity;
    }

    // MouseMotionListener Interface {
    public void mouseDragged(MouseEvent e) {
      // Keeps at least the minimum width on each side. Example: with table width 400 and the
      // defaults, only x strictly between 105 and 290 is accepted.
      if (dragging && e.getX() > leftRightMargin+getMinWidth()
          && e.getX() < (getWidth() - getMinWidth() - (2*leftRightMargin))) {
        dividerX = e.getX();
        // Only the header redraws during the drag. The components move once, on release.
        headerCanvas.repaint();
      }
    }

    public void mouseMoved(MouseEvent e) {
      if (isOnDivider(e)) {
        headerCanvas.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
      } else {
        headerCanvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }

    // } MouseMotionListener Interface

    // MouseListener Interface {
    public void mousePressed(MouseEvent e) {
      // Any button except the right one may start a drag.
      if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
        if (isOnDivider(e)) {
          dragging = true;
        }
      }
    }

    public void mouseReleased(MouseEvent e) {
      if (dragging) {
        // Applies the new dividerX to the component bounds and redraws the labels.
        doLayout();
        repaint();
      }
      dragging = false;
    }
    // } MouseListener Interface
  }

  //---------------------------------------------------------------------------

  public Color getHeaderBackground() {
    return headerCanvas.getBackground();
  }

  public void setHeaderBackground(Color aColor) {
    headerCanvas.setBackground(aColor);
  }

  public void setRowHeight(int newRowHeight) {
    rowHeight = newRowHeight;
    // Like the other setters below, this only repaints. Component bounds change only at the next
    // doLayout.
    repaint();
  }

  public int getRowHeight() {
    return rowHeight;
  }

  public void setMinWidth(int newMinWidth) {
    minWidth.width = newMinWidth;
    repaint();
  }

  public int getMinWidth() {
    return minWidth.width;
  }

  public int getPreferredWidth() {
    return preferredSize.width;
  }

  public void setHGap(int newHGap) {
    hGap = newHGap;
    repaint();
  }

  public int getHGap() {
    return hGap;
  }

  public void setVGap(int newVGap) {
    vGap = newVGap;
    repaint();
  }

  public int getVGap() {
    return vGap;
  }

  public void setLeftRightMargin(int newLeftRightMargin) {
    leftRightMargin = newLeftRightMargin;
    repaint();
  }

  public int getLeftRightMargin() {
    return leftRightMargin;
  }

  public void setTopBottomMargin(int newTopBottomMargin) {
    topBottomMargin = newTopBottomMargin;
    repaint();
  }

  public int getTopBottomMargin() {
    return topBottomMargin;
  }

} // TLcdStringComponentTable

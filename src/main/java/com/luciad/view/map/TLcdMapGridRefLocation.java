package com.luciad.view.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

/**
 * This component displays the co-ordinates of the mouse in a GXY view in Grid Reference.
 *
 * The user must attach an instance of this class to a GXY view using the <code>setGXYView( ILcdGXYView )</code> Method.
 *
 * The grid can be specified using a call to the <code>setGridReference( ILcdGridReference )</code> method.
 */
public class TLcdMapGridRefLocation
    extends Component
    implements MouseListener, MouseMotionListener
{
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger("com.luciad.view.map.TLcdMapGridRefLocation");
  // Constants used with setAlignment()
  public static final int LEFT = 0;
  public static final int CENTER = 1;
  public static final int RIGHT = 2;

  private double easting = 0.0;
  private double northing = 0.0;

  private ILcdGXYView gxyView = null;

  private Dimension preferredSize = new Dimension(150, 25);
  private int alignment = LEFT;

  private ILcdGridReference gridReference = null;
  private DecimalFormat formatter = new DecimalFormat("000000");
  private String valueText = "";

  private ILcdModelXYWorldTransformation fModelXYWorldTransformation = new TLcdGrid2Grid();

  private Point viewPoint = new Point();
  private ILcd2DEditablePoint worldPoint = new TLcdXYPoint();
  private ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();
  // PUBLIC API =================================================================================

  /**
   * @return the easting of the mouse cursor's position in the GXY view, in the current grid reference.
   */
  public double getEasting() {
    return easting;
  }

  /**
   * @return the northing of the mouse cursor's position in the GXY view, in the current grid reference.
   */
  public double getNorthing() {
    return northing;
  }

  /**
   * Sets the grid reference to be used to display positions in.
   * @param aGridReference the grid reference to be used.
   */
  public void setGridReference(ILcdGridReference aGridReference) {
    gridReference = aGridReference;
    // The cast assumes the grid reference is also a model reference; a grid reference that is not
    // one fails here with a ClassCastException.
    fModelXYWorldTransformation.setModelReference((ILcdModelReference) gridReference);
  }

  /**
   * @return current grid reference.
   */
  public ILcdGridReference getGridReference() {
    return gridReference;
  }

  public void setAlignment(int newAlignment) {
    alignment = newAlignment;
  }

  public int getAlignment() {
    return alignment;
  }

  /**
   * Set the GXY view where this component will get its world reference from
   * and register itself to listen to mouse motion events for displaying the mouse's current position.
   * @param aGXYView the GXY view
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    // The world reference is read before the instanceof check, so a view that is not a Component
    // still updates the transformation while gxyView ends up null.
    ILcdXYWorldReference world_ref = aGXYView.getXYWorldReference();
    fModelXYWorldTransformation.setXYWorldReference(world_ref);

    if (aGXYView instanceof Component) {
      // Detaches from the previous view first so it no longer drives this label.
      if (gxyView != null) {
        ((Component) gxyView).removeMouseMotionListener(this);
      }
      gxyView = aGXYView;
      ((Component) gxyView).addMouseMotionListener(this);
    } else {

      // A null view makes updateWithLocation return early, so the label keeps its last text.
      gxyView = null;
      sLogger.error("setGXYView: this ILcdGXYView is NOT an instance of java.awt.Component");
    }
  }

  /**
   * @return the GXY view in use.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public Dimension getMinimumSize() {
    return preferredSize;
  }

  public Dimension getPreferredSize() {
    return preferredSize;
  }

  public String valueAsString() {
    return valueText;
  }

  protected void updateWithLocation(int aX, int aY) {
    if (getGXYView() == null) {
      return;
    }

    // Cleared up front so that a position outside the grid leaves empty text and zero easting and
    // northing, not the previous reading.
    valueText = "";
    easting = 0.0;
    northing = 0.0;

    try {
      viewPoint.move(aX, aY);

      gxyView.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(viewPoint, worldPoint);

      // The world point is converted into the grid reference set through setGridReference; the
      // transformation starts with none set.
      fModelXYWorldTransformation.worldPoint2modelSFCT(worldPoint, modelPoint);

      easting = modelPoint.getX();
      northing = modelPoint.getY();

      // The six-zero pattern pads whole numbers and rounds off the fraction, so an easting of
      // 1234.6 shows as 001235.
      valueText = "E:" + formatter.format(easting) + " N:" + formatter.format(northing);

    } catch (TLcdOutOfBoundsException e) {
      return;
    }
  }

  public void paint(Graphics aGraphics) {
    int alignment = getAlignment();
    TLcdAWTUtil.drawString(valueText, alignment, aGraphics, 0, 0, getSize().width, getSize().height);
  }

  /**
   * Any mouse event only updates the text and repaints. Only motion events reach it through
   * setGXYView, since no mouse listener is added.
   */
  protected void processMouseEvent(MouseEvent me) {
    updateWithLocation(me.getX(), me.getY());
    repaint();
  }

  // Implementation of the MouseListener and MouseMotionListener interfaces.
  public void mouseMoved(MouseEvent me) {
    processMouseEvent(me);
  }

  /**
   * Dragging updates the position just like a plain move.
   */
  public void mouseDragged(MouseEvent me) {
    mouseMoved(me);
  }

  public void mousePressed(MouseEvent me) {
    processMouseEvent(me);
  }

  public void mouseClicked(MouseEvent me) {
  }

  public void mouseReleased(MouseEvent me) {
  }

  public void mouseEntered(MouseEvent me) {
  }

  public void mouseExited(MouseEvent me) {
  }

}

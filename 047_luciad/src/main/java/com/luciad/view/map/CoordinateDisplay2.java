package com.luciad.view.map;

import com.luciad.model.ILcdModelReference;
import com.luciad.gui.GraphicsUtil;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.reference.ProjectedModelReference;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

/** Easting/Northing Coordinate display.
 *
 */
public class CoordinateDisplay2 extends Component implements MouseListener, MouseMotionListener
{
  private static Logger sLogger = LoggerFactory.getLogger(CoordinateDisplay2.class.getName());

  public static final int ALIGNMENT_LEFT = 0;
  public static final int ALIGNMENT_CENTER = 1;
  public static final int ALIGNMENT_RIGHT = 2;

  private double easting = 0.0;
  private double northing = 0.0;
  private ILcdGXYView gxyView;
  private Dimension preferredSize = new Dimension(150, 25);
  private int alignment = ALIGNMENT_LEFT;
  private ProjectedModelReference modelReference = null;
  /**
   * Each value is formatted as a whole number padded to six digits, for example 1234.6 shows as
   * 001235.
   */
  private DecimalFormat formatter = new DecimalFormat("000000");
  private String valueText = "";
  private ILcdModelXYWorldTransformation transformation = new TLcdGrid2Grid();
  private Point point = new Point();
  private ILcd2DEditablePoint viewPoint = new MutablePoint2D();
  private ILcd3DEditablePoint worldPoint = new Point3D();

  @Override
  public Dimension getMinimumSize()
  {
    return preferredSize;
  }

  @Override
  public Dimension getPreferredSize()
  {
    return preferredSize;
  }

  /** Get the current value as a String.
   *
   */
  public String valueAsString()
  {
    return valueText;
  }

  /** Get the current easting value.
   * A value of 0.0 will be returned if no easting
   * value is available.
   *
   */
  public double getEasting()
  {
    return easting;
  }

  /** Get the current northing value.
   * A value of 0.0 will be returned if no northing
   * value is available.
   *
   */
  public double getNorthing()
  {
    return northing;
  }

  /** Set the model reference displayed on the screen.
   *
   */
  public void setModelReference(ProjectedModelReference modelReference)
  {
    this.modelReference = modelReference;
    // Setting the reference on the shared transformation takes effect for the next mouse update.
    transformation.setModelReference((ILcdModelReference) this.modelReference);
  }

  /** Get the model reference displayed on the screen.
   *
   */
  public ProjectedModelReference getModelReference()
  {
    return modelReference;
  }

  /** Set the alignment (left, center or right).
   *
   */
  public void setAlignment(int alignment)
  {
    this.alignment = alignment;
  }

  /** Get the alignment (left, center or right).
   *
   */
  public int getAlignment()
  {
    return alignment;
  }

  /** Set the ILcdGXYView where the mouse events
   * come from.
   *
   */
  public void setGXYView(ILcdGXYView view)
  {
    // The view reference is applied even when the view is not a Component. In that case the view
    // is then dropped and no listener is added.
    ILcdXYWorldReference viewReference = view.getReference();

    transformation.setXYWorldReference(viewReference);

    if (view instanceof Component) {
      // The listener is detached from the previous view first, so that it never listens on two
      // views at once.
      if (gxyView != null) {
        ((Component) (gxyView)).removeMouseMotionListener(this);
      }
      gxyView = view;
      ((Component) (gxyView)).addMouseMotionListener(this);

    } else {
      gxyView = null;
      sLogger.error("setGXYView: this ILcdGXYView is NOT an instance of java.awt.Component");
    }
  }

  /** Get the ILcdGXYView where the mouse events
   * come from.
   *
   */
  public ILcdGXYView getGXYView()
  {
    return gxyView;
  }

  //{{ Protected helpers
  // Update coordinate for certain location on the screen
  protected void updateWithLocation(int locationX, int locationY)
  {
    if (getGXYView() == null) {
      return;
    }

    // The values are reset first, so a failed conversion leaves 0.0 values and empty text rather
    // than stale coordinates.
    valueText = "";
    easting = 0;
    northing = 0;
    try {
      point.move(locationX, locationY);
      gxyView.getViewTransform().unprojectPoint(point, viewPoint);
      transformation.worldPoint2modelSFCT(viewPoint, worldPoint);
      easting = worldPoint.getX();
      northing = worldPoint.getY();
      valueText = "E:" + formatter.format(easting)
                  + " N:" + formatter.format(northing);
    } catch (TLcdOutOfBoundsException oops) {}
  }
  //}}

  //{{ java.awt.Component interface
  @Override
  public void paint(Graphics g)
  {
    int style = getAlignment();
    GraphicsUtil.drawAlignedString(valueText,
                                   style,
                                   g,
                                   0, 0,
                                   getSize().width, getSize().height);

  }
  //}}

  //{{ Mouse handling
  @Override
  protected void processMouseEvent(MouseEvent e)
  {
    // Every mouse event, including events on this component itself, updates the values and
    // repaints.
    updateWithLocation(e.getX(), e.getY());
    repaint();
  }

  @Override
  public void mouseMoved(MouseEvent e)
  {
    processMouseEvent(e);
  }

  @Override
  public void mouseDragged(MouseEvent e)
  {
    // A drag is handled the same way as a move.
    mouseMoved(e);
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    processMouseEvent(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {}

  @Override
  public void mouseClicked(MouseEvent e) {}

  @Override
  public void mouseEntered(MouseEvent e) {}

  @Override
  public void mouseExited(MouseEvent e) {}
  //}}
}

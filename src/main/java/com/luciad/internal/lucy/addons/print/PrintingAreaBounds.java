/*
 * Keeps an oriented printing-area rectangle in step with a print context and maps it into view
 * pixels so overlays can be drawn. The constructor sets the orientation from the negated rotation
 * of the context's view and registers a weak rotation listener. Later "rotation" property changes
 * pass through RotationListener into applyRotation, which also re-orients the print-area bounds
 * stored in the context properties. computeViewRectangle turns world bounds into an AWT rectangle.
 * computeOutsideRectangles and computePageEdges build on it, scaled by the printable component's
 * size, and both need the context to have a GXY view printable component.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.addons.print.TLcyPrintContext;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdOrientationSettable;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;

/**
 * Orientable bounds which store printing area related information together with the bounds geometry.
 */
public class PrintingAreaBounds extends OrientedBounds {

  /**
   * The base class refers to this bounds only weakly, so registering this listener on the view
   * does not by itself keep the bounds reachable.
   */
  private RotationListener rotationListener = new RotationListener(this);
  private TLcyPrintContext printContext;

  /**
   * Constructor.
   *
   * @param aPrintContext
   *         the print context
   */
  public PrintingAreaBounds(TLcyPrintContext aPrintContext) {
    this.printContext = aPrintContext;
    // Rotation is synced only when a printable GXY view exists and that view can rotate. Otherwise
    // the orientation keeps its initial value and no listener is added.
    if (printContext.getGXYViewPrintableComponent() != null) {
      ILcdGXYView view = printContext.getGXYViewPrintableComponent()
                                     .getGXYView();
      if (view instanceof ILcdRotationCapableGXYView) {
        // Orientation is the negated view rotation: a view rotated 30 gives orientation -30.
        // applyRotation also updates the stored print-area property.
        applyRotation(-((ILcdRotationCapableGXYView) view).getRotation());
        view.addPropertyChangeListener(rotationListener);
      }
    }
  }

  /**
   * Constructor.
   *
   * @param aPrintContext
   *         the print context
   * @param aBounds
   *         the bounds to copy the geometry from
   */
  public PrintingAreaBounds(TLcyPrintContext aPrintContext, ILcdBounds aBounds) {
    // Delegating first means the orientation and the listener are set before the geometry is
    // copied.
    this(aPrintContext);
    setBounds(aBounds);
  }

  public TLcyPrintContext getPrintContext() {
    return printContext;
  }

  /**
   * Copy the bounds geometry from another bounds.
   *
   * @param aBounds
   *         the bounds to copy the geometry from
   */
  public void setBounds(ILcdBounds aBounds) {
    // Copies the location and all three extents from aBounds. Only the geometry changes; the
    // orientation of this object is left as it is.
    move3D(aBounds.getLocation());
    setWidth(aBounds.getWidth());
    setHeight(aBounds.getHeight());
    setDepth(aBounds.getDepth());
  }

  /**
   * Compute the view rectangle that corresponds with the bounds.
   *
   * @param aBounds
   *         the bounds in world coordinates
   * @param aGXYViewXYWorldTransformation
   *         the view-world transformation
   *
   * @return the view rectangle that corresponds with the bounds.
   */
  public static Rectangle computeViewRectangle(ILcdBounds aBounds,
                                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    // Three corners are converted: bottom-left (the location), top-left (up by the height) and
    // bottom-right. The fourth corner is not needed.
    Point awt_tl_point = new Point();
    Point awt_bl_point = new Point();
    Point awt_br_point = new Point();
    ILcd2DEditablePoint point = aBounds.getLocation()
                                       .cloneAs2DEditablePoint();
    aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(point, awt_bl_point);
    point.translate2D(0.0, aBounds.getHeight());
    aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(point, awt_tl_point);
    // From top-left, this step moves right by the width and down by the height to reach
    // bottom-right.
    point.translate2D(aBounds.getWidth(), -aBounds.getHeight());
    aGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(point, awt_br_point);
    // Width and height are pixel distances between the converted corners, not coordinate
    // differences, so they stay meaningful when the corners are not axis-aligned.
    double width = Math.sqrt(Math.pow(awt_bl_point.getX() - awt_br_point.getX(), 2) + Math.pow(awt_bl_point.getY() - awt_br_point.getY(), 2));
    double height = Math.sqrt(Math.pow(awt_bl_point.getX() - awt_tl_point.getX(), 2) + Math.pow(awt_bl_point.getY() - awt_tl_point.getY(), 2));
    // AWT y grows downward, so the top edge is the bottom-left y minus the height. Example: bl
    // (100,200), tl (100,150), br (180,200) give width 80, height 50 and Rectangle(100,150,80,50).
    // The casts truncate fractions.
    return new Rectangle((int) awt_bl_point.getX(),
                         (int) awt_bl_point.getY() - (int) height,
                         (int) width,
                         (int) height);
  }

  /**
   * Compute the "outside" rectangles, i.e. the parts of the printing area rectangle that are not covered by the view.
   *
   * @param aGXYViewXYWorldTransformation
   *         the view-world transformation
   *
   * @return the "outside" rectangles
   */
  public Rectangle[] computeOutsideRectangles(ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    // Fails if the context has no GXY view printable component.
    Component component = printContext.getGXYViewPrintableComponent()
                                      .getComponent();
    Rectangle area_rect = computeViewRectangle(getBounds(), aGXYViewXYWorldTransformation);
    // Ratio of area pixels to component pixels. An area 400 wide over a component 800 wide gives
    // 0.5, and the view's offsets and size are scaled by it below.
    double scale_width = (double) area_rect.width / component.getWidth();
    double scale_height = (double) area_rect.height / component.getHeight();
    Component source = (Component) printContext.getGXYViewPrintableComponent()
                                               .getGXYView();
    // Expresses the view's own bounds in the printable component's coordinate space, so the view's
    // offset inside the component can be scaled into the area.
    Rectangle view_rect = SwingUtilities.convertRectangle(source,
                                                          source.getBounds(),
                                                          component);
    Rectangle rect = new Rectangle((int) (area_rect.x + view_rect.x * scale_width),
                                   (int) (area_rect.y + view_rect.y * scale_height),
                                   (int) (view_rect.width * scale_width),
                                   (int) (view_rect.height * scale_height));
    // Returns the parts of area_rect that lie outside the scaled view rectangle.
    return SwingUtilities.computeDifference(area_rect, rect);
  }

  /**
   * Compute the page edges for the current printing area.
   *
   * @param aGXYViewXYWorldTransformation
   *         the view-world transformation
   *
   * @return the page edges for the current printing area
   */
  public Line2D[] computePageEdges(ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    Component component = printContext.getGXYViewPrintableComponent().getComponent();
    Rectangle area_rect = computeViewRectangle(getBounds(), aGXYViewXYWorldTransformation);
    PageFormat pageFormat = PrintSupport.getPageFormat(printContext.getProperties());
    double print_scale = PrintSupport.getPrintScale(printContext.getProperties());
    int nr_of_cols = printContext.getPageColumnCount();
    int nr_of_rows = printContext.getPageRowCount();
    // Width of one printable page in area pixels: area width × imageable width / (component width
    // × print scale). Example: 400 × 500 / (800 × 1) = 250.
    double area_page_width = (area_rect.width * pageFormat.getImageableWidth() / (component.getWidth() * print_scale));
    double area_page_height = (area_rect.height * pageFormat.getImageableHeight() / (component.getHeight() * print_scale));
    // Centres the (cols − 2) full inner pages in the area. Example: width 400, page 150, cols 3
    // gives x = area.x + (400 − 150) / 2 = area.x + 125, then 275. With cols ≤ 2 the leftover is
    // the whole width, so the first edge falls at the middle. The int cast truncates the leftover
    // before halving.
    double x = area_rect.x + (int) (area_rect.width -
                                    (nr_of_cols > 2 ? (nr_of_cols - 2) * area_page_width : 0)) / 2.0;
    double y = area_rect.y + (int) (area_rect.height -
                                    (nr_of_rows > 2 ? (nr_of_rows - 2) * area_page_height : 0)) / 2.0;
    // One line for each interior page boundary: cols − 1 vertical and rows − 1 horizontal. A 1×1
    // layout yields an empty array.
    Line2D[] edges = new Line2D[(nr_of_cols - 1) + (nr_of_rows - 1)];
    int edge = 0;
    // Vertical edges come first, stepping one page width right from the centred first edge.
    // Horizontal edges follow in the same way.
    if (nr_of_cols > 1) {
      edges[edge++] = new Line2D.Double(x, area_rect.y, x, area_rect.y + area_rect.height);
      for (int i = 1; i < nr_of_cols - 1; i++) {
        x += area_page_width;
        edges[edge++] = new Line2D.Double(x, area_rect.y, x, area_rect.y + area_rect.height);
      }
    }
    if (nr_of_rows > 1) {
      edges[edge++] = new Line2D.Double(area_rect.x, y, area_rect.x + area_rect.width, y);
      for (int i = 1; i < nr_of_rows - 1; i++) {
        y += area_page_height;
        edges[edge++] = new Line2D.Double(area_rect.x, y, area_rect.x + area_rect.width, y);
      }
    }
    return edges;
  }

  /**
   * Returns the localized label "Print Area".
   */
  public String toString() {
    return TLcyLang.getString("Print Area");
  }

  /**
   * Sets this object's orientation, then re-orients the print-area bounds stored in the context
   * properties, if they can be re-oriented, so the stored bounds stay consistent with this one.
   */
  private void applyRotation(double aOrientation) {
    double old_orientation = getOrientation();
    setOrientation(aOrientation);
    TLcyProperties properties = getPrintContext().getProperties();
    String property_name = "TLcyPrintAddOn.printingArea.printArea.printArea";
    ILcdBounds bounds = (ILcdBounds) properties.get(property_name, TLcyPrintAddOn.PRINT_AREA_VALUE_DEFAULT);
    // Nothing is rewritten unless the stored bounds can take an orientation, are editable in 3D,
    // and have an orientation different from the requested one.
    if (bounds instanceof ILcdOrientationSettable && bounds instanceof ILcd3DEditableBounds && aOrientation != ((ILcdOrientationSettable) bounds).getOrientation()) {
      // Changes are made on a clone, which then replaces the stored value under the same key.
      ILcdBounds aBounds = (ILcdBounds) bounds.clone();
      ILcd3DEditablePoint old_center = aBounds.getLocation().cloneAs3DEditablePoint();
      old_center.translate2D(aBounds.getWidth() / 2, aBounds.getHeight() / 2);
      // Rotates the location about the centre by the negated old orientation. old_orientation is
      // read from this object, not from the stored bounds.
      OrientedBounds.rotate2D(aBounds.getLocation(),
                              -Math.toRadians(old_orientation),
                              old_center);
      ILcd3DEditablePoint new_center = aBounds.getLocation().cloneAs3DEditablePoint();
      new_center.translate2D(aBounds.getWidth() / 2, aBounds.getHeight() / 2);
      // Rotates the location again about the centre recomputed after the first rotation, this time
      // by the negated new orientation.
      OrientedBounds.rotate2D(aBounds.getLocation(),
                              -Math.toRadians(aOrientation),
                              new_center);
      ((ILcdOrientationSettable) aBounds).setOrientation(aOrientation);
      ((ILcd3DEditableBounds) aBounds).move3D(aBounds.getLocation().getX() - new_center.getX() + old_center.getX(),
                                              aBounds.getLocation().getY() - new_center.getY() + old_center.getY(),
                                              aBounds.getLocation().getZ() - new_center.getZ() + old_center.getZ());
      properties.put(property_name, aBounds);
    }
  }

  /**
   * Applies rotation changes of the view to the printing area bounds.
   */
  private static class RotationListener extends ALcdWeakPropertyChangeListener<PrintingAreaBounds> {

    public RotationListener(PrintingAreaBounds aObject) {
      super(aObject);
    }

    /**
     * Only "rotation" events are used. The new value is read as a Number and negated, the same
     * convention as in the constructor.
     */
    protected void handleRotationChange(PrintingAreaBounds aToModify, PropertyChangeEvent aPropertyChangeEvent) {
      if ("rotation".equals(aPropertyChangeEvent.getPropertyName())) {
        aToModify.applyRotation(-((Number) aPropertyChangeEvent.getNewValue()).doubleValue());
      }
    }

    /**
     * Each event goes through handleRotationChange, which ignores properties other than rotation.
     */
    @Override
    protected void propertyChangeImpl(PrintingAreaBounds aToModify, PropertyChangeEvent event) {
      handleRotationChange(aToModify, event);
    }
  }
}

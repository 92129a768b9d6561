/*
 * Oriented rectangle marking the part of the map that is printed, kept rotated opposite to a
 * rotatable map view. The constructor aligns the orientation and subscribes a RotationListener,
 * which calls rotateToOrientation on each "rotation" change. That method also rotates the
 * print-area bounds stored in the settings around their center. computeViewBounds turns world
 * bounds into a view rectangle. computeOutsideAreas and computeGridLines build on it to find the
 * parts outside the map's inner view and the page-separator lines.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.PrintLayoutView;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.util.Settings;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.util.Orientable;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.GXYViewTransformation;
import com.luciad.view.gxy.RotatableGXYView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;

import javax.swing.SwingUtilities;

/**
 * The {@link OrientedShape} that indicates what should be printed.
 */
public class PrintAreaShape extends OrientedShape {

  /**
   * Supplies the map component, the page tiling and the settings used by every computation here.
   */
  private PrintLayoutView printAddOn;
  private RotationListener rotationListener = new RotationListener(this);

  public PrintAreaShape(PrintLayoutView aPrintAddOn) {
    printAddOn = aPrintAddOn;
    // Without a map component or a rotatable view, no orientation is applied and no listener is
    // added.
    if (printAddOn.getMapComponent() != null) {
      ILcdGXYView aView = printAddOn.getMapComponent().getGXYView();
      if (aView instanceof RotatableGXYView) {
        // Orientation is the negated view rotation: a view rotated by 30 gives an orientation of
        // -30.
        rotateToOrientation(-((RotatableGXYView) aView).getRotation());
        aView.addPropertyChangeListener(rotationListener);
      }
    }
  }

  public PrintAreaShape(PrintLayoutView aPrintAddOn, ILcdBounds aBounds) {
    this(aPrintAddOn);
    // The first constructor runs first, so the orientation is set before the bounds.
    this.setBounds(aBounds);
  }

  public PrintLayoutView getPrintAddOn() {
    return printAddOn;
  }

  /**
   * Copies location, width, height and depth; the orientation is left as it is.
   */
  public void setBounds(ILcdBounds aBounds) {
    this.move3D(aBounds.getLocation());
    this.setWidth(aBounds.getWidth());
    this.setHeight(aBounds.getHeight());
    this.setDepth(aBounds.getDepth());
  }

  /**
   * Transforms three corners and measures the sides as Euclidean distances, so rotation does not
   * shrink them. Example: leftTop (0,100) and rightTop (30,60) give a width of sqrt(900+1600) =
   * 50.
   */
  public static Rectangle computeViewBounds(ILcdBounds bounds, GXYViewTransformation transformation) {
    // 3 corner points in view coordinates
    Point leftTop = new Point();
    Point leftBottom = new Point();
    Point rightTop = new Point();
    // first move some points
    ILcd2DEditablePoint tmp = bounds.getLocation().cloneAs2DEditablePoint();
    transformation.worldToViewPoint(tmp, leftTop);
    tmp.translate2D(0, bounds.getHeight());
    transformation.worldToViewPoint(tmp, leftBottom);
    // Reverses the vertical step and moves by the width, so this third point is location plus
    // (width, 0).
    tmp.translate2D(bounds.getWidth(), -bounds.getHeight());
    transformation.worldToViewPoint(tmp, rightTop);

    // now calculate the width/height as seen by the eye
    double width = Math.sqrt(Math.pow(leftTop.getX() - rightTop.getX(), 2) + Math.pow(leftTop.getY() - rightTop.getY(), 2));
    double height = Math.sqrt(Math.pow(leftTop.getX() - leftBottom.getX(), 2) + Math.pow(leftTop.getY() - leftBottom.getY(), 2));

    // Values are truncated to int; the top edge is placed height pixels above the transformed
    // location point.
    return new Rectangle((int) leftTop.getX(), (int) leftTop.getY() - (int) height, (int) width, (int) height);
  }

  /**
   * Calculate the parts of the printareashape that is NOT still visible on the mapcomponent.
   */
  public Rectangle[] computeOutsideAreas(GXYViewTransformation aTrans) {
    Component mapComp = printAddOn.getMapComponent().getComponent();
    Rectangle bothBounds = computeViewBounds(getBounds(), aTrans);
    // Ratio of the printed rectangle to the map component: a width of 400 against a component 800
    // wide gives 0.5.
    double scaleHorizontal = ((double) bothBounds.width) / ((double) mapComp.getWidth());
    double scaleVertical = ((double) bothBounds.height) / ((double) mapComp.getHeight());
    Component innerVW = (Component) printAddOn.getMapComponent().getGXYView();
    // Bounds of the inner view, converted into the map component's coordinates.
    Rectangle cutout = SwingUtilities.convertRectangle(innerVW, innerVW.getBounds(), mapComp);
    // Maps the inner view's rectangle into the printed rectangle with the same ratios: a cutout x
    // of 100 at 0.5 lands 50 pixels right of bothBounds.x.
    Rectangle scaledCutOut = new Rectangle(
        (int) (bothBounds.x + cutout.x * scaleHorizontal),
        (int) (bothBounds.y + cutout.y * scaleVertical),
        (int) (cutout.width * scaleHorizontal),
        (int) (cutout.height * scaleVertical)
    );

    // Returns the pieces of the printed rectangle that the scaled inner view does not cover.
    return SwingUtilities.computeDifference(bothBounds, scaledCutOut);
  }

  /**
   * Calculate where the (bitmap) gridlines must go, in the viewcoordinates of the mapcomponent.
   */
  public Line2D[] computeGridLines(GXYViewTransformation aTrans) {
    Component mapComp = printAddOn.getMapComponent().getComponent();
    Rectangle bothBounds = computeViewBounds(getBounds(), aTrans);
    PageFormat fmt = PrintUtils.getPageFormat(printAddOn.getSettings());
    double printScale = PrintUtils.getPrintScale(printAddOn.getSettings());

    int tilesAcross = printAddOn.getTilesAcross();
    int tilesDown = printAddOn.getTilesDown();

    // Width of one page in view pixels. Example: a rectangle 400 wide, an imageable width of 500,
    // a component 800 wide and a print scale of 1 give 400*500/(800*1) = 250.
    double scaleHorizontal = (bothBounds.width * fmt.getImageableWidth()) / (mapComp.getWidth() * printScale);
    double scaleVertical = (bothBounds.height * fmt.getImageableHeight()) / (mapComp.getHeight() * printScale);

    // The inner tiles are centered and the leftover is split over both edges. Example: 4 tiles,
    // width 600 and 200 per page give 600-400 = 200, so lines fall at x+100, x+300 and x+500. With
    // 2 tiles, the single line falls in the middle.
    int unnecessaryWidth = (int) (bothBounds.width - (tilesAcross > 2 ? (tilesAcross - 2) * scaleHorizontal : 0.0)); // these pixels do not have to be printed.
    double hOffset = bothBounds.x + (unnecessaryWidth / 2d);
    int unnecessaryHeight = (int) (bothBounds.height - (tilesDown > 2 ? (tilesDown - 2) * scaleVertical : 0.0)); // these pixels do not have to be printed.
    double vOffset = bothBounds.y + (unnecessaryHeight / 2d);

    // Holds tilesAcross-1 vertical lines first, then tilesDown-1 horizontal lines.
    Line2D[] gridLines = new Line2D[(tilesAcross - 1) /*verticals*/ + (tilesDown - 1) /*horizontals*/];
    int gridLinesIndex = 0;
    // vertical
    if (tilesAcross > 1) {
      gridLines[gridLinesIndex++] = new Line2D.Double(hOffset, bothBounds.y, hOffset, bothBounds.y + bothBounds.height);
      // Adds the remaining tilesAcross-2 vertical lines, each one page width to the right of the
      // previous line.
      for (int col = 1; col < tilesAcross - 1; col++) {
        hOffset += scaleHorizontal;
        gridLines[gridLinesIndex++] = new Line2D.Double(hOffset, bothBounds.y, hOffset, bothBounds.y + bothBounds.height);
      }
    }
    //horizontal
    if (tilesDown > 1) {
      // Horizontal lines span the full width of the printed rectangle, spaced one page height
      // apart.
      gridLines[gridLinesIndex++] = new Line2D.Double(bothBounds.x, vOffset, bothBounds.x + bothBounds.width, vOffset);
      for (int row = 1; row < tilesDown - 1; row++) {
        vOffset += scaleVertical;
        gridLines[gridLinesIndex++] = new Line2D.Double(bothBounds.x, vOffset, bothBounds.x + bothBounds.width, vOffset);
      }
    }
    return gridLines;
  }

  @Override
  public String toString() {
    return Language.getString("Print Area");
  }

  /**
   * Sets this shape's orientation unconditionally. The stored print-area bounds are rotated only
   * if they can be oriented and moved and their orientation differs from the requested one.
   */
  final void rotateToOrientation(double anOrientation) {
    double oldOrientation = getOrientation();
    setOrientation(anOrientation);
    Settings printSettings = getPrintAddOn().getSettings();
    String printAreaBoundsKey = "TLcyPrintAddOn.printingArea.printArea.printArea";
    // The stored bounds are read here and a clone is written back, so the stored object itself is
    // not edited.
    ILcdBounds printAreaBounds = (ILcdBounds) printSettings.getOrDefault(printAreaBoundsKey, TLcyPrintAddOn.PRINT_AREA_VALUE_DEFAULT);
    if (printAreaBounds instanceof Orientable && printAreaBounds instanceof Movable3D) {
      double oldNewOrientation = ((Orientable) printAreaBounds).getOrientation();
      // If we are not already on the correct orientation
      if (anOrientation != oldNewOrientation) {
        // The stored shape is rotated so that its center stays in place.

        //1) compute the shape's center
        ILcdBounds shape = (ILcdBounds) printAreaBounds.clone();
        // A copy of the location, so translating it to the center does not move the shape.
        ILcd3DEditablePoint shapeCenter = shape.getLocation().cloneAs3DEditablePoint();
        shapeCenter.translate2D(shape.getWidth() / 2, shape.getHeight() / 2);

        //2) rotate the location back by the old orientation around that center
        double oldAngle = -Math.toRadians(oldOrientation);
        // Uses this shape's previous orientation, read before setOrientation, not the orientation
        // of the stored bounds.
        OrientedShape.rotateAround(shape.getLocation(), oldAngle, shapeCenter);

        //3) compute the center again and rotate the location to the wanted orientation around it
        ILcd3DEditablePoint newShapeCenter = shape.getLocation().cloneAs3DEditablePoint();
        newShapeCenter.translate2D(shape.getWidth() / 2, shape.getHeight() / 2);
        double newAngle = -Math.toRadians(anOrientation);
        OrientedShape.rotateAround(shape.getLocation(), newAngle, newShapeCenter);

        //4) set the wanted orientation
        ((Orientable) shape).setOrientation(anOrientation);

        //5) translate the shape to compute the wanted geographic location:
        double moveX = shape.getLocation().getX() - newShapeCenter.getX() + shapeCenter.getX();
        // Shifts the location by the difference between the original center and the rotated
        // center, so the shape's center ends where it was before the rotation.
        double moveY = shape.getLocation().getY() - newShapeCenter.getY() + shapeCenter.getY();
        double moveZ = shape.getLocation().getZ() - newShapeCenter.getZ() + shapeCenter.getZ();
        ((Movable3D) shape).move3D(moveX, moveY, moveZ);
        // Writes the rotated clone back under the print-area key.
        printSettings.setOrRemove(printAreaBoundsKey, shape);
      }
    }

  }
}

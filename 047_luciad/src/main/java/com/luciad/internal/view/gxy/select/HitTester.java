package com.luciad.internal.view.gxy.select;

import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SnapSet;

import java.awt.Graphics;
import java.awt.Point;
import java.util.List;

/**
 * <p>This class has a collection of useful methods for hit
 * testing a set of objects against a specific pick point.</p>
 *
 */
public class HitTester {

  /**
   * Both values are fixed at 35. The visitors always pass these to the per-object tests, whatever
   * sensitivity the caller hands to hitTestLayers or hitTestPainters; the caller's value only
   * reaches the search context.
   */
  static final int LAYER_SENSITIVITY = 35;
  static final int PAINTER_SENSITIVITY = 35;

  /**
   * Creates a <code>SnapSet</code> that consists of all the selected objects
   * in all the GXY layers in the given <code>GXYView</code>.
   *
   * @param aGXYView a GXY view.
   *
   * @return an instance of <code>SnapSet</code> that consists of all the selected objects
   * in all the GXY layers in the given <code>GXYView</code>.
   */
  public static SnapSet createLayerSubsets(ILcdGXYView aGXYView) {
    // The layer list is collected once, here, from bottom to top. Selected objects are read from
    // each layer whenever the set is queried.
    return new SelectedLayerSubsets(aGXYView);
  }

  /**
   * Tests whether a pick point is in the neighbourhood of objects represented in a collection of
   * <code>ILcdGXYLayerSubsetList</code> instances.
   * @param aGXYView           the <code>ILcdGXYView</code> that is used for this hittest.
   * @param aGXYLayerSubsetList the <code>ILcdGXYLayerSubsetList</code> which has objects organized by layer that gets shown in the given GXYView.
   * @param aDestPoint         a destination point. Objects are grouped in subsets, according to
   *                            the <code>ILcdGXYLayer</code> they belong to. These layers have the power
   *                            to determine whether an object belonging to it is touched. For this
   *                            they are given two points:
   *                            <ul>
   *                            <li>a point to touch an object
   *                            <li>a point to which an object is moved in the touch-test.
   *                            </ul>
   *                            This point represents the first type of point, as there can be
   *                            several elements in the list, this is a <code>List</code>.
   * @param aTouchSensitivity  the sensitivity for the hit test.
   * @return <code>true</code> if any of the objects are in the neighbourhood, <code>false</code> otherwise.
   */
  public static boolean hitTestLayers(ILcdGXYView aGXYView,
                                      SnapSet aGXYLayerSubsetList,
                                      List<Point> aDestPoint,
                                      int aTouchSensitivity) {
    // This result is shared with the visitor, which sets it when a label is touched at every pick
    // point. It stays false if nothing is hit.
    TouchResult result = new TouchResult(false);
    // This method owns the graphics it gets here. It is disposed in the finally block even if the
    // search throws.
    Graphics graphics = aGXYView.getGraphics();
    TouchFlagVisitor tv = new TouchFlagVisitor(aDestPoint, result);
    try {
      // Source and target lists are null, so the search sets no per-point locations or deltas. The
      // visitor applies the pick points itself.
      TouchSearch textLabelSearch = new DelegatingTouchSearch(
              aGXYLayerSubsetList,
              aGXYView,
              null,
              null,
              aTouchSensitivity,
              tv,
              graphics);
      textLabelSearch.search();
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
    return result.isTouched();
  }

  /**
   * Tests whether all <code>TextLocation</code> instances are touched at a given <code>List</code> of <code>Point</code> instances.
   * @param aLocationDelegate  a TextLocation.
   * @param aDestPoint        a destination point. Objects are grouped in subsets, according to
   *                           the <code>ILcdGXYLayer</code> they belong to. These layers have the power
   *                           to determine whether an object belonging to it is touched. For this
   *                           they are given two points:
   *                           <ul>
   *                           <li>a point to touch an object
   *                           <li>a point to which an object is moved in the touch-test.
   *                           </ul>
   *                           This point represents the first type of point, as there can be
   *                           several elements in the list, this is a <code>List</code>.
   * @param aGraphics         the graphics object used for the hit test.
   * @param aTouchSensitivity the sensitivity for the hit test.
   * @param aLabelContext     the context used for the hit test.
   * @return <code>true</code> if all of the <code>objects</code> are in the neighbourhood, <code>false</code> otherwise.
   */
  public static boolean allLabelsTouched(LabelLocationDelegate aLocationDelegate,
                                         List<Point> aDestPoint,
                                         Graphics aGraphics,
                                         int aTouchSensitivity,
                                         ILcdGXYContext aLabelContext) {
    // An empty list must return false. Otherwise the loop below, starting from true, would report
    // a touch for no points at all.
    if (aDestPoint.isEmpty()) {
      return false;
    }
    boolean result = true;
    // One context is reused for all points, and its first location is overwritten on each pass.
    DeltaGXYContext dgc = new DeltaGXYContext(aLabelContext);
    for (Point p : aDestPoint) {
      dgc.setFirstLocationX(p.x);
      dgc.setFirstLocationY(p.y);
      // The non-short-circuit &= still tests every point after a miss. The result is true only if
      // the label is touched at all points: touched at (10,10) but not at (12,10) gives false.
      result &= aLocationDelegate.isLabelTouched(aGraphics, aTouchSensitivity, dgc);
    }
    return result;
  }

  /**
   * Tests whether a pick point is in the neighbourhood of certain objects.
   * @param aGXYView           the <code>ILcdGXYView</code> that is used for this hittest.
   * @param aGXYLayerSubsetList the <code>ILcdGXYLayerSubsetList</code> which has objects organized by layer that gets shown in the given GXYView.
   * @param aDestPoint         a destination point. Objects are grouped in subsets, according to
   *                            the <code>ILcdGXYLayer</code> they belong to. These layers have the power
   *                            to determine whether an object belonging to it is touched. For this
   *                            they are given two points:
   *                            <ul>
   *                            <li>a point to touch an object
   *                            <li>a point to which an object is moved in the touch-test.
   *                            </ul>
   *                            This point represents the first type of point, as there can be
   *                            several elements in the list, this is a <code>List</code>.
   * @param aTouchSensitivity  the sensitivity for the hit test.
   * @return <code>true</code> if any of the objects are in the neighbourhood, <code>false</code> otherwise.
   */
  public static boolean hitTestPainters(ILcdGXYView aGXYView,
                                        SnapSet aGXYLayerSubsetList,
                                        List<Point> aDestPoint,
                                        int aTouchSensitivity) {
    TouchResult result = new TouchResult(false);
    Graphics graphics = aGXYView.getGraphics();
    try {
      // No source or target points are given. The visitor tests each pick point through the
      // painter and stops the search on the first object touched at all of them.
      TouchSearch textLabelSearch = new PainterTouchSearch(
              aGXYLayerSubsetList,
              aGXYView,
              null,
              null,
              aTouchSensitivity,
              aDestPoint,
              graphics,
              result);
      textLabelSearch.search();
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
    return result.isTouched();
  }

  /**
   * Tests whether all <code>Object</code> instances are touched at a given <code>List</code> of <code>Point</code> instances.
   * @param aPainter          a GXYPainter.
   * @param aDestPoint        a destination point. Objects are grouped in subsets, according to
   *                           the <code>ILcdGXYLayer</code> they belong to. These layers have the power
   *                           to determine whether an object belonging to it is touched. For this
   *                           they are given two points:
   *                           <ul>
   *                           <li>a point to touch an object
   *                           <li>a point to which an object is moved in the touch-test.
   *                           </ul>
   *                           This point represents the first type of point, as there can be
   *                           several elements in the list, this is a <code>List</code>.
   * @param aGraphics         the graphics object used for the hit test.
   * @param aTouchSensitivity the sensitivity for the hit test.
   * @param aLabelContext     the context used for the hit test.
   * @return <code>true</code> if all of the <code>objects</code> are in the neighbourhood, <code>false</code> otherwise.
   */
  public static boolean allTouched(ILcdGXYPainter aPainter,
                                   List<Point> aDestPoint,
                                   Graphics aGraphics,
                                   int aTouchSensitivity,
                                   ILcdGXYContext aLabelContext) {
    // An empty list returns false, as in allLabelsTouched.
    if (aDestPoint.isEmpty()) {
      return false;
    }
    boolean result = true;
    DeltaGXYContext dgc = new DeltaGXYContext(aLabelContext);
    for (Point p : aDestPoint) {
      dgc.setFirstLocationX(p.x);
      dgc.setFirstLocationY(p.y);
      // Every point is tested, and one miss makes the whole result false.
      result &= aPainter.isTouched(aGraphics, aTouchSensitivity, dgc);
    }
    return result;
  }
}

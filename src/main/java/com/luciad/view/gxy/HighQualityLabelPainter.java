package com.luciad.view.gxy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.TLinAdaptableUtil;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * <p>High quality label painter. It attempts to avoid overlapping labels.
 */
class HighQualityLabelPainter implements ILcdCloneable, LabelPainterStrategy {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(HighQualityLabelPainter.class.getName());

  private static final int SUBSAMPLING_FACTOR = 1;

  private OccupancyMap occupancyMap;

  // this table is used to store which location is used to paint
  // the label for a certain object on a certain layer.
  private Hashtable storedLocations = new Hashtable();

  //this flag is used to determine if the painter should re-use the labels of the previous paint cycle.
  private boolean storeLocation = false;
  private boolean reusePreviousLocation = false;

  // Sets whether or not selected elements should be labeled, even if the layer
  // they are on are not labeled.
  private boolean selectionLabeled = false;

  /**
   * Variable used for computing the difference between the viewClip and computing
   * the labeled label areas
   */
  private TLcdXYBounds previousViewClip = new TLcdXYBounds();

  //variables used while the labels are being painted
  private Rectangle labelRect = new Rectangle();
  private Rectangle tempLabelBounds = new Rectangle();
  private Rectangle candidateBounds = new Rectangle();
  private Rectangle viewRect = new Rectangle();
  private int paintedCount = -1;
  private Point labelCenter = new Point();
  private int paintedSurface;
  private PaintFunction paintFunction = new PaintFunction();

  boolean fineTuning = true;
  boolean somewhatOverlapping = false;
  double allowedCluttering = 0.525;

  //Labels are painted only if they are completely inside the viewClip
  private boolean labelInsideViewClipOnly = true;
  private boolean debugOn = false;

  /*
   *  The next instance variables are for the occupancy
   */
  private double lastScale = -1.0;
  private ILcdXYWorldReference worldReference = null;
  private int[][] occupancy = null;
  private int rowCount = 5;
  private int colCount = 5;

  //label painter priorities
  private int maxLabelCount;
  private ILcdGXYLabelPriorityProvider labelPriorityProvider;
  private Vector priorities = new Vector();
  private Hashtable layerPriorities = new Hashtable();
  private int currentPriority;
  private int forcedPaintingThresholdPriority = -1;
  private TLcdLabelLocation labelLocation;

  /**
   * Creates a new instance of HighQualityLabelPainter
   */
  public HighQualityLabelPainter() {
    // Location storage is on by default, so isLocationStorageEnabled is true unless this is turned
    // off.
    setStoreLocation(true);
  }

  private final int getRowCount() {
    return rowCount;
  }

  private final int getNumberOfColumns() {
    return colCount;
  }

  private final void updateGridSize(int aWidth, int aHeight) {
    // One cell per 250 pixels, with at least 2. A 1000 x 600 view gives rowCount 4 and colCount 2.
    rowCount = Math.max(2, aWidth / 250);
    colCount = Math.max(2, aHeight / 250);
  }

  public void setDebugOn(boolean aDebugOn) {
    debugOn = aDebugOn;
  }

  public boolean isDebugOn() {
    return debugOn;
  }

  /**
   * Sets whether or not all instances of this class should log debugging information.
   *
   * @param aClassTraceOn debug trace switch
   *
   * @see ILcdLogger#isTraceEnabled()
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets whether or not this instance should log debugging information.
   * <p/>
   * Note that if the class trace is off, this instance will not log any debugging information, even if this method
   * is invoked with {@code true} as an argument.
   *
   * @param aTraceOn debug trace switch
   *
   * @see #setClassTraceOn(boolean)
   * @see ILcdLogger#isTraceEnabled()
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether or not this painter strategy will try to provide useful information about it's labeling
   * behavior.
   *
   * @return true if the strategy will print information about it's labeling process; false otherwise.
   * @see #setTraceOn(boolean)
   * @see #setClassTraceOn(boolean)
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether or not all selected objects of selectable layers should be labeled,
   * but only if there is an ILcdGXYLabelPainter.
   */
  public void setSelectionLabeled(boolean aSelectionLabeled) {
    selectionLabeled = aSelectionLabeled;
  }

  /**
   * Returns whether or not the objects of a selectable layer should be labeled,
   * only if there is an ILcdGXYLabelPainter.
   */
  public boolean isSelectionLabeled() {
    return selectionLabeled;
  }

  /**
   * Set flag to control if locations used to paint labels are stored.
   */
  public void setStoreLocation(boolean aStoreLocation) {
    storeLocation = aStoreLocation;
  }

  /**
   * Returns whether or not the location storage is enabled, either because locations are stored
   * or because previous locations are reused.
   *
   * @return true if the location storage is enabled.
   */
  public boolean isLocationStorageEnabled() {
    return (storeLocation ||
            reusePreviousLocation);
  }

  /**
   * When set to true, this flag indicates that during two consecutive repaints of the  same view, the
   * previously chosen location for the label can be used.
   */
  public void setReusePreviousLocation(boolean aReusePreviousLocation) {
    reusePreviousLocation = aReusePreviousLocation;
  }

  /**
   * Returns whether or not the strategy will reuse a previously chosen label location,
   * provided that this is possible.
   */
  public boolean isReusePreviousLocation() {
    return reusePreviousLocation;
  }


  /**
   * Returns true if the label painter must draw only those labels which are
   * completely contained in the ViewClip of the view. When set to false the
   * labels will be painted as long as some part of their bounds overlap with the view.
   */
  public boolean isLabelInsideViewClipOnly() {
    return labelInsideViewClipOnly;
  }

  /**
   * Sets the mode of the label painter
   * @param aLabelInsideViewClipOnly if set to true, the label painter will draw only those labels
   * that are completely contained in the view window, otherwise the label painter will draw the
   * labels as long as some part of their bounds overlap with the view.
   */
  public void setLabelInsideViewClipOnly(boolean aLabelInsideViewClipOnly) {
    labelInsideViewClipOnly = aLabelInsideViewClipOnly;
  }

  /**
   * Sets the label priority provider.
   * @param aLabelPriorityProvider the label priority provider
   */
  public void setLabelPriorityProvider(ILcdGXYLabelPriorityProvider aLabelPriorityProvider) {
    labelPriorityProvider = aLabelPriorityProvider;
  }

  /**
   * Returns the label priority provider.
   * @return the label priority provider
   */
  public ILcdGXYLabelPriorityProvider getLabelPriorityProvider() {
    return labelPriorityProvider;
  }

  /**
   * Sets the force painting threshold priority. Labels with priority values
   * lower or equal to this threshold will always be painted, regardless of the
   * clutter percentage of the view.
   * @param aForcePaintingPriorityThreshold the force painting threshold priority
   */
  public void setForcedPaintingThresholdPriority(int aForcePaintingPriorityThreshold) {
    forcedPaintingThresholdPriority = aForcePaintingPriorityThreshold;
  }

  /**
   * Returns the force painting threshold priority.
   * @return the force painting threshold priority
   */
  public int getForcedPaintingThresholdPriority() {
    return forcedPaintingThresholdPriority;
  }

  /**
   * Refreshes the occupancy map as well as the location map.
   */
  public void invalidateCache() {
    resetOccupancy();
    storedLocations.clear();
    previousViewClip = null;
  }

  /**
   * Resets the occupancy data if the parameters of the view have changed (the current scale or world reference).
   *
   * @param aGXYView the current GXYView
   */
  private void updateCacheForView(ILcdGXYView aGXYView) {
    // The first call always invalidates because worldReference is still null. After that, any
    // exact change of scale or world reference drops the cached locations.
    if ((worldReference == null) || //for first time occupancy
            (aGXYView.getScale() != lastScale) ||
            !aGXYView.getXYWorldReference().equals(worldReference)) {
      invalidateCache();
      lastScale = aGXYView.getScale();
      worldReference = aGXYView.getXYWorldReference();
    }
  }

  /**
   * Computes the array of bounds that are the result of subtracting <code>aOldViewClip</code>
   * from <code>aNewViewClip</code>.
   *
   * @param aOldViewClip the first operand of this operation.
   * @param aNewViewClip the second operand of this operation.
   */
  private ILcdBounds[] computeClipDifference(ILcdBounds aOldViewClip, ILcdBounds aNewViewClip)
          throws CloneNotSupportedException {

    // If only one clip exists, a clone of that clip is returned whole. If neither exists, the
    // result is empty.
    if (aOldViewClip == null && aNewViewClip == null) {
      return new ILcdBounds[0];
    }
    if (aOldViewClip != null && aNewViewClip == null) {
      return new ILcdBounds[]{(ILcdBounds) aOldViewClip.clone()};
    }
    if (aOldViewClip == null && aNewViewClip != null) {
      return new ILcdBounds[]{(ILcdBounds) aNewViewClip.clone()};
    }

    //The case when both old ViewClip and new ViewClip are valid

    //The union of the two bounding rectangles
    ILcd2DEditableBounds combined = aOldViewClip.cloneAs2DEditableBounds();
    combined.setTo2DUnion(aNewViewClip);

    double x1 = aOldViewClip.getLocation().getX();
    double y1 = aOldViewClip.getLocation().getY();

    double x2 = aNewViewClip.getLocation().getX();
    double y2 = aNewViewClip.getLocation().getY();


    double w1 = aOldViewClip.getWidth();
    double h1 = aOldViewClip.getHeight();

    double wc = combined.getWidth();
    double hc = combined.getHeight();

    // The result is the union minus the old clip, split into two strips. Example: old (0,0,10,10),
    // new (5,3,10,10), union (0,0,15,13). This gives (0,10,10,3) after the old clip in y and
    // (10,0,5,13) after it in x.
    if (x2 >= x1) {
      if (y2 >= y1) {
        return new ILcdBounds[]{
                new TLcdXYBounds(x1, y1 + h1, w1, hc-h1),
                new TLcdXYBounds(x1 + w1, y1, wc - w1, hc)};
      }
      else //y2 < y1
      {
        return new ILcdBounds[]{
                new TLcdXYBounds(x1, y2, w1, hc-h1),
                new TLcdXYBounds(x1 + w1, y2, wc - w1, hc)};
      }
    }
    else //x2 < x1
    {
      if (y2 >= y1) {
        return new ILcdBounds[]{
                new TLcdXYBounds(x2, y1, wc - w1, h1),
                new TLcdXYBounds(x2, y1 + h1, wc, hc-h1)};
      }
      else //y2 < y1
      {
        // Example: old (5,3,10,10), new (0,0,10,10), union (0,0,15,13). This gives the strip
        // (0,0,5,13) and the strip (5,0,10,3).
        return new ILcdBounds[]{
                new TLcdXYBounds(x2, y2, wc - w1, hc),
                new TLcdXYBounds(x2 + wc - w1, y2, w1, hc-h1)};
      }
    }
  }

  /**
   * Removes the empty (area 0) bounds from <code>aBounds</code>.
   */
  private ILcdBounds[] removeEmptyBounds(ILcdBounds[] aBounds) {
    if (aBounds.length == 0) {
      return aBounds;
    }

    int n = aBounds.length;

    // Two passes: the first counts the bounds to keep, the second copies them. A width or height
    // within 1e-10 of zero counts as empty. The input array is returned as is when nothing is
    // removed.
    for (int i = 0; i < aBounds.length; i++) {
      if (Math.abs(aBounds[i].getHeight()) <= 1.0e-10 ||
              Math.abs(aBounds[i].getWidth()) <= 1.0e-10) {
        n--;
      }
    }

    ILcdBounds[] bounds;

    if (n == aBounds.length) {
      return aBounds;
    }

    bounds = new ILcdBounds[n];

    int c = 0;
    for (int i = 0; i < aBounds.length; i++) {
      if (Math.abs(aBounds[i].getHeight()) <= 1.0e-10 ||
              Math.abs(aBounds[i].getWidth()) <= 1.0e-10) {
      }
      else {
        bounds[c++] = aBounds[i];
      }
    }
    return bounds;
  }

  /**
   * Resets the occupancy map used to keep track of the labels that have been painted.
   */
  private void resetOccupancy() {
    // Must follow updateGridSize: the array dimensions must match the counts used by
    // updateOccupancy and hasSpaceLeft, or indexing goes out of range.
    occupancy = new int[getRowCount()][getNumberOfColumns()];
    for (int i = 0; i < getRowCount(); i++) {
      for (int j = 0; j < getNumberOfColumns(); j++) {
        occupancy[i][j] = 0;
      }
    }
  }

  /**
   * Paints the labels of all layers in the given enumeration of layers. The labels are either
   * painted at a newly searched location, or at the location stored during a previous paint.
   *
   * Labels are not repainted when the scale no longer falls within the label scale range for a particular layer.
   *
   * @param aGraphics    The graphics object in which the labels need to be painted.
   * @param aGXYLayerEnumeration   An enumeration of ILcdGXYLayers for which the labels must be painted.
   * @param aGXYView     The current ILcdGXYView
   * @param aViewLabelPainterMode An indication of how the labels should be painted.
   */
  public void paintLabel(Graphics aGraphics, Enumeration aGXYLayerEnumeration, ILcdGXYView aGXYView, int aViewLabelPainterMode) throws CloneNotSupportedException {
    Vector layers = new Vector();

    // Copy enumeration in a vector in order to iterate it several times.
    while (aGXYLayerEnumeration.hasMoreElements()) {
      layers.addElement(aGXYLayerEnumeration.nextElement());
    }

    // Clear previously painted flags if in all mode
    if ((aViewLabelPainterMode & 1) != 0) {
      // Clears the painted flags before any label is painted, so only this paint's labels end up
      // flagged.
      for (int i = 0; i < layers.size(); i++) {
        ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layers.get(i), ILcdGXYEditableLabelsLayer.class);
        if (labels_layer != null) {
          labels_layer.getLabelLocations().clearAllPainted(aGXYView, 1);
        }
      }
    }

    // Create a new occupancy map, if necessary
    if (occupancyMap == null) {
      occupancyMap = new OccupancyMap(aGXYView.getWidth(), aGXYView.getHeight(), SUBSAMPLING_FACTOR);
    }
    else if ((occupancyMap.getWidth() == aGXYView.getWidth()) &&
             (occupancyMap.getHeight() == aGXYView.getHeight())) {
      occupancyMap.reset();
    }
    else {
      //create anew because the size changed
      occupancyMap = new OccupancyMap(aGXYView.getWidth(), aGXYView.getHeight(), SUBSAMPLING_FACTOR);
    }

    viewRect.setBounds(0, 0, aGXYView.getWidth(), aGXYView.getHeight());

    //prepare for the layer paints
    TLcdGXYContext gxy_context = new TLcdGXYContext();
    int total_surface = aGXYView.getHeight() * aGXYView.getWidth();
    int painted_surface = 0;
    int label_painter_mode;
    Enumeration e;
    if ((aViewLabelPainterMode & 2) != 0) {
      label_painter_mode = 32;
    }
    else {
      label_painter_mode = 16;
    }

    ILcdBounds[] clip_array = new ILcdBounds[0];
    this.paintedCount = 0;

    //----------------------------------------------------------------------------------------//
    //         This half of the method prepares for the "in live mode"                        //
    //          for when no search for a new location is needed                                //
    //----------------------------------------------------------------------------------------//

    if (!isReusePreviousLocation() && ((label_painter_mode & 0x20) == 0)) {
      // Locations are not reused: start from a fresh grid and cache.
      updateGridSize(viewRect.width, viewRect.height);
      invalidateCache();
    }

    /**
     * This is the method to be executed when we need to repaint the location from cache
     */
    if (isReusePreviousLocation() && ((label_painter_mode & 0x10) != 0)) {
      //if there are no layers, then do nothing
      if (layers.size() == 0) {
        return;
      }

      // Initialize the context for the first layer

      gxy_context.resetFor((ILcdGXYLayer) layers.elementAt(0), aGXYView);
      //reset and update the contents of the occupancy map as necessary:
      //-reset the occupancy if the scale or world reference have changed
      //-recompute the occupancy for  the difference of the new view  min the old view
      updateCacheForView(aGXYView);


      //get the new and the old view clip in the world.
      TLcdXYBounds view_clip = new TLcdXYBounds();

      viewRect.setBounds(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
      gxy_context.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT(viewRect, view_clip);
      // Only the part of the new clip outside all earlier clips is searched for new locations.
      // Labels in already covered areas come from the stored table.
      clip_array = removeEmptyBounds(computeClipDifference(previousViewClip,
                                                           view_clip));
      // previousViewClip grows to the union of every clip since the last invalidation.
      // invalidateCache sets it to null, so the next difference is the whole view clip.
      if (previousViewClip != null) {
        previousViewClip.setTo2DUnion(view_clip);
      }
      else {
        previousViewClip = view_clip;
      }

      total_surface = viewRect.width * viewRect.height;

      updateGridSize(viewRect.width, viewRect.height);
      resetOccupancy();

      //---------------------------------------------------------------------------------------//
      //               paint all stored labels                                                 //


      long time0 = System.currentTimeMillis();

      // Paint labels layer by layer.
      e = layers.elements();
      while (e.hasMoreElements()) {
        ILcdGXYLayer gxy_layer = (ILcdGXYLayer) e.nextElement();
        gxy_context.resetFor(gxy_layer, aGXYView);
        painted_surface += paintStoredLocations(aGraphics, gxy_layer, aGXYView,
                                                label_painter_mode, gxy_context);
      }
      long time = System.currentTimeMillis() - time0;
      if (storedLocations.size() > 0 && sLogger.isTraceEnabled()) {
        sLogger.debug("Keeping previous locations: time = " + time);
      }

      // If nothing could be restored, the stored locations and occupancy are discarded so this
      // paint starts from an empty state.
      if (paintedCount <= 0) {
        //if there are no labels painted, then the occupancy and location cache
        //is invalid.
        if (sLogger.isTraceEnabled()) {
          sLogger.debug("There were no labels to restore.");
        }
        updateGridSize(viewRect.width, viewRect.height);
        invalidateCache();
        updateCacheForView(aGXYView);
      }

    }


    // Priority 0 is always the first pass. During it PaintFunction records every priority the
    // provider returns, and collectPriorities merges them in so they get their own passes.
    priorities.addElement(new Integer(0));
    try {
      maxLabelCount = 1;
      // The size is reread on every iteration because collectPriorities appends to this vector
      // during the first pass.
      priorityLoop:
      for (int priorities_index = 0; priorities_index < priorities.size(); priorities_index++) {
        currentPriority = ((Integer) priorities.get(priorities_index)).intValue();

        //inner loop going through the sublabels:
        //indices for the label painter
        for (int label_index = 0; label_index < maxLabelCount; label_index++) {
          e = layers.elements();
          while (e.hasMoreElements()) {
            Object maybe_layer = e.nextElement();
            ILcdGXYLayer layer;

            if (maybe_layer instanceof ILcdGXYLayer) {
              layer = (ILcdGXYLayer) maybe_layer;
            }
            else {
              throw new IllegalArgumentException("TLcdGXYNoOverlapViewLabelPainter.paintLabel can only handle enumerations of ILcdGXYLayer");
            }
            // This layer's stored locations are cleared before its objects are placed again.
            if (!isReusePreviousLocation() && isLocationStorageEnabled() &&
                ((label_painter_mode & 0x20) == 0)) {
              Hashtable hashtable = (Hashtable) storedLocations.get(layer);
              if (hashtable != null) {
                hashtable.clear();
              }
            }
            if (labelPriorityProvider != null) {
              if (label_index == 0 && priorities_index == 0) {
                paintFunction.priorityTable = new Hashtable();
              }
              else if (!((Hashtable) layerPriorities.get(layer)).containsKey(priorities.get(priorities_index))) {
                continue;
              }
            }

            if (layer.isVisible() && (layer.isLabeled() || isSelectionLabeled())) {
              gxy_context.resetFor(layer, aGXYView);
              double scale = aGXYView.getScale();
              // We can start painting a label if the layer can be painted at the current scale
              boolean is_scale_ok_for_painting = layer.getScaleRange() == null
                                                 || !(scale < layer.getScaleRange().getMin())
                                                    && !(scale >= layer.getScaleRange().getMax());
              if (is_scale_ok_for_painting) {
                // Besides the layer in its whole, also the labels can have a scale constraint
                boolean is_scale_ok_for_labeling = layer.getLabelScaleRange() == null
                                                   || !(scale < layer.getLabelScaleRange().getMin())
                                                      && !(scale > layer.getLabelScaleRange().getMax());
                if (is_scale_ok_for_labeling) {
                  // If more than the allowed cluttering percentage is being taken, stop painting.
                  if (painted_surface > total_surface * getAllowedCluttering() && currentPriority > forcedPaintingThresholdPriority) {
                    if (sLogger.isTraceEnabled()) {
                      break priorityLoop;
                    }
                    break priorityLoop;
                  }
                  // If the layer is an ILcdGXYEditableLabelsLayer, keep a label location to paint it...
                  ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);
                  if (labels_layer != null) {
                    this.labelLocation = labels_layer.getLabelLocations().createLabelLocation();
                  }
                  else {
                    this.labelLocation = null;
                  }
                  // Paint the label
                  if ((aViewLabelPainterMode & 1) != 0 && layer.isLabeled()) {
                    if (!isReusePreviousLocation()) {
                      painted_surface = paintLayerWithClip(label_index, layer, aGraphics, label_painter_mode, gxy_context,
                                                           painted_surface, viewRect);
                    }
                    else {
                      Rectangle clip = new Rectangle();
                      //if we keep the previous value of the locations, then the clip now is the difference.
                      for (int i = 0; i < clip_array.length; i++) {
                        gxy_context.getGXYViewXYWorldTransformation().worldBounds2viewAWTSFCT(clip_array[i], clip);
                        painted_surface = paintLayerWithClip(label_index, layer, aGraphics, label_painter_mode, gxy_context,
                                                             painted_surface, clip);
                      }
                    }
                  }
                  else {
                    // ...unless there are labels that only must be painted once unconditionally or for selected objects.
                    painted_surface = paintLayer(label_index, layer, aGraphics, aViewLabelPainterMode, gxy_context,
                                                 painted_surface);
                  }
                }
              }
            }
            if (labelPriorityProvider != null && label_index == 0 && priorities_index == 0) {
              // Done for every layer in the first pass, painted or not, so the lookup at the
              // containsKey check never finds a missing table.
              layerPriorities.put(layer, paintFunction.priorityTable);
            }
          }
          if (labelPriorityProvider != null && label_index == 0 && priorities_index == 0) {
            collectPriorities();
          }
        }
        if (sLogger.isTraceEnabled()) {
        }
      }
    }
    catch (Exception ex) {
      sLogger.debug("ViewLabelPainter.PaintLabel " + ex, this, ex);
    }

    priorities.removeAllElements();
    layerPriorities.clear();

    // Fire the collected label position changes if necessary
    if ((aViewLabelPainterMode & 1) != 0) {
      for (int i = 0; i < layers.size(); i++) {
        ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layers.get(i), ILcdGXYEditableLabelsLayer.class);
        if (labels_layer != null) {
          labels_layer.getLabelLocations().fireCollectedChanges(aGXYView);
          labels_layer.getLabelLocations().fireCollectedLabelPaintedChanges(aGXYView);
        }
      }
    }
  }

  private void collectPriorities() {
    Enumeration layers_enum = layerPriorities.elements();
    while (layers_enum.hasMoreElements()) {
      Hashtable priorities_table = (Hashtable) layers_enum.nextElement();
      Enumeration priorities_enum = priorities_table.keys();
      while (priorities_enum.hasMoreElements()) {
        Integer priority = (Integer) priorities_enum.nextElement();
        int i = 0;
        // Keeps the vector ascending and free of duplicates. The vector always holds at least the
        // seeded 0 here, so the loop body always runs.
        for (; i < priorities.size(); i++) {
          if (priorities.elementAt(i).equals(priority)) {
            break;
          }
          if (((Integer) priorities.elementAt(i)).intValue() > priority.intValue()) {
            priorities.insertElementAt(priority, i);
            break;
          }
          if (i == priorities.size() - 1) {
            priorities.addElement(priority);
            break;
          }
        }
      }
    }
  }

  private int paintLayerWithClip(int aLabelIndex,
                                 ILcdGXYLayer aLayer,
                                 Graphics aGraphics,
                                 int aLabelPainterMode,
                                 ILcdGXYContext aGXYContext,
                                 int aPaintedSurface,
                                 Rectangle aClip) {
    // Clip precedence: the given rectangle, then the graphics clip, then the whole view.
    Rectangle clip = aClip;
    if (clip == null) {
      clip = aGraphics.getClipBounds();
    }
    if (clip == null) {
      clip = new Rectangle(0, 0, aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight());
    }

    int count = -1;

    paintFunction.context = aGXYContext;
    paintFunction.layer = aLayer;
    paintFunction.graphics = aGraphics;
    paintFunction.mode = aLabelPainterMode;
    paintFunction.viewArea = viewRect.width * viewRect.height;
    paintFunction.labelIndex = aLabelIndex;
    paintedSurface = aPaintedSurface;
    long time = System.currentTimeMillis();
    count = aLayer.applyOnInteract(paintFunction, clip, false, aGXYContext.getGXYView());
    // reset leaves priorityTable, labelIndex and mode set, so paintLabel can still read
    // priorityTable after this layer.
    paintFunction.reset();

    time = System.currentTimeMillis() - time;
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("  <" + aLayer.getLabel() +
                    "> from overlap painting took: " +
                    time + "ms.  Element count " + count);
    }
    // PaintFunction adds to the paintedSurface field, so the running total leaves through this
    // field, not through count.
    return paintedSurface;
  }


  class PaintFunction implements ILcdFunction {
    public ILcdGXYContext context;
    public ILcdGXYLayer layer;
    public Graphics graphics;
    public int viewArea;
    private ILcdGXYLabelPainter painter;
    public int mode;
    public int labelIndex = 0;
    public Hashtable priorityTable;

    /**
     * Paints the label of a single object, unless the allowed clutter is exceeded
     * or the object's priority is not the one currently being painted.
     * @see ILcdFunction
     */
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      //if over allowed clutter, then stop.
      if (paintedSurface > viewArea * getAllowedCluttering()
          && currentPriority > forcedPaintingThresholdPriority) {
        // false is the ILcdFunction signal to stop visiting objects. This layer pass ends once
        // clutter is exceeded, unless the current priority is forced.
        return false;
      }

      if (labelPriorityProvider != null) {
        int priority = labelPriorityProvider.getPriority(aObject, context);
        // Priorities are collected only during the priority-0 pass. Later passes only compare
        // against currentPriority.
        if (currentPriority == 0) {
          Integer priority_object = getInteger(priority);
          if (!priorityTable.containsKey(priority_object)) {
            priorityTable.put(priority_object, priority_object);
          }
        }
        // Returning true skips this object but keeps the traversal going.
        if (priority != currentPriority) {
          return true;
        }
      }

      painter = layer.getGXYLabelPainter(aObject);
      int label_surface = paintLabelPainter(labelIndex, graphics, mode, layer, painter, context);

      paintedSurface += label_surface;
      return true;
    }


    void reset() {
      context = null;
      layer = null;
      graphics = null;
      viewArea = 0;
      painter = null;
    }
  } // end of class PaintFunction.

  private static Integer getInteger(int i) {
    // Values 0 to 100 reuse preallocated instances; others are newly created.
    if (i >= 0 && i < integerCache.length) {
      return integerCache[i];
    }
    return new Integer(i);
  }

  private static final Integer[] integerCache = new Integer[101];
  static {
    for (int i = 0; i < integerCache.length; i++) {
      integerCache[i] = new Integer(i);
    }
  }

  private static Integer noLocationIndex = new Integer(Integer.MAX_VALUE);

  /**
   * Paints the labels of the objects of a given GXY layer: all objects when the layer is labeled in
   * "all" mode, otherwise only the selected objects.
   *
   * Painting stops as soon as the allowed cluttering of the view is exceeded.
   *
   * @param aLabelIndex the index of the label of a multi label painter to paint.
   * @param aLayer   The GXY layer which has labels to be painted.
   * @param aGraphics    The graphics object in which the labels need to be painted.
   * @param aViewLabelPainterMode An indication of how the labels should be painted.
   * @param aGXYContext a context of the ILcdGXYViewLabelPainter.
   * @param aPaintedSurface the surface painted so far.
   */
  private int paintLayer(
          int aLabelIndex,
          ILcdGXYLayer aLayer,
          Graphics aGraphics,
          int aViewLabelPainterMode,
          ILcdGXYContext aGXYContext,
          int aPaintedSurface) {

    int total_surface;
    total_surface = aGXYContext.getGXYView().getHeight() * aGXYContext.getGXYView ().getWidth();

    int label_surface = 0;
    int painted_surface = aPaintedSurface;

    long time = System.currentTimeMillis();

    Enumeration e; // The enumeration of objects to paint
    int label_painter_mode;

    // Bit 1 (all mode) labels every object of a labeled layer, or only the selection otherwise.
    // Bit 2 labels only the selection. Any other mode paints nothing and returns 0.
    if ((aViewLabelPainterMode & 1) != 0) {
      e = aLayer.isLabeled() ? aLayer.getModel().elements() : aLayer.selectedObjects();
      label_painter_mode = 16;
    }
    else if ((aViewLabelPainterMode & 2) != 0) {
      e = aLayer.selectedObjects();
      label_painter_mode = 32;
    }
    else {
      return 0;
    }

    while (e.hasMoreElements()) {
      Object object = e.nextElement();
      // Do not allow more than n % of the view to be painted over
      if (painted_surface > total_surface * getAllowedCluttering()) {
        time = System.currentTimeMillis() - time;
        return painted_surface;
      }

      ILcdGXYLabelPainter label_painter = aLayer.getGXYLabelPainter(object);
      label_surface = paintLabelPainter(aLabelIndex, aGraphics, label_painter_mode, aLayer, label_painter, aGXYContext);
      painted_surface += label_surface;
    }
    time = System.currentTimeMillis() - time;
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("  <" + aLayer.getLabel() + "> painting took: " + time);
    }
    return painted_surface;
  }

  /**
  * This method is used to store the location in which the label of a certain object of a certain gxy layer
  * is being painted.
  * @param aGXYContext  a gxy context describing the source of the context, layer and view.
  * @param aObject      the object that is represented by the label that we want to store.
  * @param aLocationIndex  the corresponding locationIndex of the value that we want to store.
  */
  private void storeLocation(ILcdGXYContext aGXYContext, Object aObject, int aLocationIndex) {
    Hashtable layer_hash = (Hashtable) storedLocations.get(aGXYContext.getGXYLayer());
    if (layer_hash == null) {
      layer_hash = new Hashtable();
      storedLocations.put(aGXYContext.getGXYLayer(), layer_hash);
    }

    //Decide how to save the location index.
    Integer loc_ind = IntegerCache.getInstance().getInteger(aLocationIndex);
    // Integer.MAX_VALUE is never put into the table. Any other index replaces the object's earlier
    // entry for this layer.
    if (aLocationIndex == Integer.MAX_VALUE) {
      loc_ind = noLocationIndex;
    }
    else {
      layer_hash.put(aObject, loc_ind);
    }
  }

  /**
   * Returns the location index stored at the last paint for a certain object.
   * @param aObject   the object for which the location index is requested.
   * @param aGXYContext the gxy context describing the source of the location index request. It takes into consideration the layer of that context.
   * @return the index of the location cached for the object and the layer specified, <code>-1</code> if no cached index was found.
   */
  private int getStoredLocationIndex(Object aObject, ILcdGXYContext aGXYContext) {

    Hashtable layer_hash = (Hashtable) storedLocations.get(aGXYContext.getGXYLayer());
    if (layer_hash == null) {
      return -1;
    }
    Integer integer = (Integer) layer_hash.get(aObject);
    if (integer == null) {
      return -1;
    }
    return integer.intValue();
  }

  /**
   * Updates the occupancy grid of the view bounds to mark the space occupied by the label
   * that was just painted.
   * @param aX horizontal view coordinate of the label center
   * @param aY vertical view coordinate of the label center
   * @param aWidth label width
   * @param aHeight label height
   */
  private void updateOccupancy(int aX, int aY, int aWidth, int aHeight) {

    //get the number of pixels in each cell
    int row_cell_pixels = viewRect.height / getRowCount();
    int col_cell_pixels = viewRect.width / getNumberOfColumns();

    // get the pixel coordinates of the bounding box
    int x_min = aX - aWidth / 2;
    int x_max = aX + aWidth / 2;
    int y_min = aY - aHeight / 2;
    int y_max = aY + aHeight / 2;

    // Example with a 1000 x 600 view and a 4 x 2 grid: cells are 150 high and 500 wide. A 100 x 20
    // label centred at (500,140) spans rows 0 to 1 and columns 0 to 1.
    int row_min = (y_min - viewRect.y) / row_cell_pixels;
    int row_max = (y_max - viewRect.y) / row_cell_pixels;
    int col_min = (x_min - viewRect.x) / col_cell_pixels;
    int col_max = (x_max - viewRect.x) / col_cell_pixels;

    //could sometimes do one more than the boundary...
    row_max = Math.min(row_max, getRowCount() - 1);
    row_min = Math.max(row_min, 0);
    col_max = Math.min(col_max, getNumberOfColumns() - 1);
    col_min = Math.max(col_min, 0);

    if (row_min == row_max) {
      if (col_min == col_max) {
        occupancy[row_min][col_min] += aWidth * aHeight;
      }
      else {
        int pixel_line = viewRect.x + col_max * col_cell_pixels;
        occupancy[row_min][col_min] += (pixel_line - x_min) * aHeight;
        occupancy[row_min][col_max] += (x_max - pixel_line) * aHeight;
      }
    }
    else {
      if (col_min == col_max) {
        int pixel_line = viewRect.y + row_max * row_cell_pixels;
        occupancy[row_min][col_min] += (pixel_line - y_min) * aWidth;
        occupancy[row_max][col_min] += (y_max - pixel_line) * aWidth;
      }
      else {
        int pixel_col_line = viewRect.x + col_max * col_cell_pixels;
        int pixel_row_line = viewRect.y + row_max * row_cell_pixels;

        // Continuing the example: the dividing lines are x 500 and y 150. Cells [0][0] and [0][1]
        // get 50*20 = 1000 each and the bottom cells get 0, which adds up to the full 2000. When a
        // label spans more than two cells in one direction, the area of the middle cells is
        // credited to the first cell.
        occupancy[row_min][col_min] += (pixel_col_line - x_min) * (pixel_row_line - y_min);
        occupancy[row_min][col_max] += (x_max - pixel_col_line) * (pixel_row_line - y_min);
        occupancy[row_max][col_min] += (pixel_col_line - x_min) * (y_max - pixel_row_line);
        occupancy[row_max][col_max] += (x_max - pixel_col_line) * (y_max - pixel_row_line);
      }
    }
  }

  /**
   * Verifies if the view coordinates provided are in a cell which has space left to paint labels.
   *
   * @param aX view axis horizontal location to verify
   * @param aY view axis vertical location to verify
   */
  private boolean hasSpaceLeft(int aX, int aY) {

    //get the number of pixels in each cell
    int row_cell_pixels = viewRect.height / getRowCount();
    int col_cell_pixels = viewRect.width / getNumberOfColumns();

    // The view must be at least rowCount pixels high and colCount pixels wide, otherwise the cell
    // size is 0 and this division throws.
    int row = (aY - viewRect.y) / row_cell_pixels;
    int col = (aX - viewRect.x) / col_cell_pixels;

    if (row < 0 || col < 0 || row >= getRowCount() || col >= getNumberOfColumns()) {
      return false;
    }

    int cell_area = row_cell_pixels * col_cell_pixels;
    // A cell has room while its occupied area is under the clutter fraction. A 150 x 500 cell at
    // 0.525 accepts labels until 39375 pixels are used.
    boolean space_left = occupancy[row][col] < cell_area * getAllowedCluttering();

    return space_left;
  }

  /**
   * Paints the labels associated with the label painter. All labels of an ILcdGXYMultiLabelPainter are
   * painted; any other label painter is painted at location index 0.
   *
   * @param aLabel_painter  The label painter the labels of which must be painted.
   *
   * @param aGraphics The graphics in which the labels must be painted.
   *
   * @param aMode The mode in which labels must be painted.
   *
   * @param aGXYContext The context describing the painting parameters.
   *
   * @param aLayer The layer to which this object belongs.
   */
  private void paintMultiLabel(ILcdGXYLabelPainter aLabel_painter,
                               Graphics aGraphics,
                               int aMode,
                               ILcdGXYContext aGXYContext,
                               ILcdGXYLayer aLayer) {
//     Paint the multi labels in reverse order. This is necessary as you have a <b>numbering order</b> stipulated in your label painting,
//     but you also want to make sure the last label appears 'above' others. The reverse painting order is
//     especially necessary for this labelling scheme, as labels that belong to the same multi label painter can be in the same (or several)
//     quadrants as each other.
    if (aLabel_painter instanceof ILcdGXYMultiLabelPainter) {
      ILcdGXYMultiLabelPainter multi_label_painter = (ILcdGXYMultiLabelPainter) aLabel_painter;
      int label_count = multi_label_painter.getLabelCount(aGraphics, aGXYContext);
      // Reverse order applies only to mode 0x20; otherwise labels are painted by ascending index.
      if ((aMode & 0x20) != 0) {
        for (int label_index = label_count - 1; label_index >= 0; label_index--) {
          multi_label_painter.setLabelIndex(label_index);
          multi_label_painter.paintLabel(aGraphics, aMode, aGXYContext);
          storeLabelLocation(aLayer, aGXYContext.getGXYView(), multi_label_painter);
        }
      }
      else {
        for (int label_index = 0; label_index < label_count; label_index++) {
          multi_label_painter.setLabelIndex(label_index);
          multi_label_painter.paintLabel(aGraphics, aMode, aGXYContext);
          storeLabelLocation(aLayer, aGXYContext.getGXYView(), multi_label_painter);
        }
      }
    }
    else {
      // Paint the label
      aLabel_painter.setLocationIndex(0);
      fetchLabelLocation(aLayer, aGXYContext.getGXYView(), aLabel_painter);
      aLabel_painter.paintLabel(aGraphics, aMode, aGXYContext);
      // Keep the label location
      storeLabelLocation(aLayer, aGXYContext.getGXYView(), aLabel_painter);
    }
  }

  /**
   * Tries to paint the label painter in the given context at the given location. The location is only painted if it doesn't
   * overlap any other labels and if it lies within the view bounds.
   *
   * @param aLabelIndex  Index of the sub-label of a multiL label painter to paint.
   *
   * @param aGraphics  The graphics object in which the label needs to be painted.
   *
   * @param aLabelPainterMode The way in which the label must be painted.
   *
   * @param aLayer  The layer to which this label painter belongs.
   *
   * @param aLabelPainter The label painter to paint
   *
   * @param aGXYContext  The gxy context indicating how and where the label is to be painted.
   *
   */
  private int paintLabelPainter(
          int aLabelIndex,
          Graphics aGraphics,
          int aLabelPainterMode,
          ILcdGXYLayer aLayer,
          ILcdGXYLabelPainter aLabelPainter,
          ILcdGXYContext aGXYContext) {
    if (aLabelPainter == null) {
      return 0;
    }

    // All later mode tests in this method use the converted value, not the mode the caller passed
    // in.
    if (aLabelPainter instanceof ILcdGXYLabelPainter2) {
      aLabelPainterMode = TLinLabelPainter2Util.convertOldMode2NewMode(aLabelPainterMode, aLayer);
    }

    //----------------------------------------------------------------------//
    //                 Verify the index of a multi-label                    //
    //----------------------------------------------------------------------//

    if (aLabelPainter instanceof ILcdGXYMultiLabelPainter) {
      ILcdGXYMultiLabelPainter multi_label_painter = (ILcdGXYMultiLabelPainter) aLabelPainter;
      int label_count = multi_label_painter.getLabelCount(aGraphics, aGXYContext);

      // maxLabelCount only grows during pass 0. The loop in paintLabel rereads it, so the largest
      // multi-label count seen in that pass decides how many label_index passes follow.
      if (aLabelIndex == 0 && maxLabelCount < label_count) {
        maxLabelCount = label_count;
      }
      if (aLabelIndex >= label_count) {
        return 0;
      }
      multi_label_painter.setLabelIndex(aLabelIndex);
    }
    else {
      // Painters that are not multi-label painters have a single label, so they are painted only
      // in pass 0.
      if (aLabelIndex > 0) {
        return 0;
      }
    }
    // 0x20 is the bit set as mode 32 at the start of paintLabel. In that mode no location search
    // is done: only stored indices are repainted. The return value is 0, so these labels add
    // nothing to the clutter total.
    if (isLocationStorageEnabled() && ((aLabelPainterMode & 0x20) != 0)) {
      int loc_index = getStoredLocationIndex(aLabelPainter.getObject(), aGXYContext);
      // Integer.MAX_VALUE marks an object that must not get a label; -1 means no stored entry.
      if (loc_index == Integer.MAX_VALUE) {
        return 0;
      }
      else if (loc_index != -1) {
        //you've found an index, so try painting it
        aLabelPainter.setLocationIndex(loc_index);
        // Fetch label location from the labeled point itself
        fetchLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);

        aLabelPainter.paintLabel(aGraphics, aLabelPainterMode, aGXYContext);
        //Keep the label location
        storeLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);
        occupancyMap.markOccupied(aLabelPainter, aLabelPainterMode, aLayer, aGXYContext);

        return 0;
      }
      else {
        //you havent found an index
        //is the painter necessary ?
        if (isSelectionLabeled()) {
          paintMultiLabel(aLabelPainter, aGraphics, aLabelPainterMode, aGXYContext, aLayer);
        }
        return 0;
      }
    }

    //----------------------------------------------------------------------//
    //             check&paint if used to store location                    //
    //----------------------------------------------------------------------//
    int label_surface = 0;
    // A stored location that is still in view returns 0 without painting. In reuse mode those
    // labels were already painted by paintStoredLocations at the start of paintLabel, so painting
    // here would draw them twice.
    if (isReusePreviousLocation()) {
      int loc_index = getStoredLocationIndex(aLabelPainter.getObject(), aGXYContext);
      if (loc_index == Integer.MAX_VALUE) {
        return 0;
      }
      else if (loc_index != -1) {
        //you've found an index, so try painting it
        aLabelPainter.setLocationIndex(loc_index);
        // Fetch label location from the labeled point itself
        fetchLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);
        if (isLabelInView(aLabelPainter, aGraphics, aLabelPainterMode, aGXYContext)) {
          label_surface = labelRect.width * labelRect.height;
          return 0;
        }
      }
    }

    //----------------------------------------------------------------------//
    //                            Try the allocated indices?                //
    //----------------------------------------------------------------------//
    int found_cnt = 0;
    int sublabel_index = 0;
    int sublabel_cnt = 1;
    if (aLabelPainter instanceof ILcdGXYMultiLabelPainter) {
      sublabel_cnt = ((ILcdGXYMultiLabelPainter) aLabelPainter).getSubLabelCount(aLabelIndex);
    }
    int possibility = 0;
    int number_possibilities;
    boolean found;
    // Holds one chosen location index per sublabel. A sublabel without a location returns at once,
    // so found_cnt always equals sublabel_index here and possibilities[i] belongs to sublabel i.
    int[] possibilities = new int[sublabel_cnt];

    for (; sublabel_index < sublabel_cnt; sublabel_index++) {
      if (aLabelPainter instanceof ILcdGXYMultiLabelPainter) {
        ((ILcdGXYMultiLabelPainter) aLabelPainter).setSubLabelIndex(sublabel_index);
      }
      number_possibilities = aLabelPainter.getPossibleLocationCount(aGraphics);
      found = false;
      possibility = 0;
      while (possibility < number_possibilities && !found) {
        if (sLogger.isTraceEnabled()) {
        }
        aLabelPainter.setLocationIndex(possibility);
        fetchLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);
        if (isLabelInView(aLabelPainter, aGraphics, aLabelPainterMode, aGXYContext)) {

          //delegate the decision to the occupancy map
          boolean space_for_label = hasSpaceLeft(labelCenter.x, labelCenter.y);
          // tryPlaceLabel returns true on a conflict, so a candidate is accepted only when the
          // grid cell has room and no label pixel lands on an already occupied pixel.
          if (space_for_label && !occupancyMap.tryPlaceLabel(aLabelPainter, aGraphics, aLabelPainterMode, aLayer, aGXYContext)) {
            found = true;
            possibilities[found_cnt++] = possibility;
          }
          // For priorities at or below the forced threshold, the last candidate is accepted even
          // when it collides. It must still be in view, because this check sits inside the
          // isLabelInView branch.
          if (possibility == number_possibilities - 1 && !found && currentPriority <= forcedPaintingThresholdPriority) {
            found = true;
            possibilities[found_cnt++] = possibility;
          }
        }
        possibility++;
      }
      if (found) {
      }
      else {
        // All or nothing: if one sublabel has no free location, none of the sublabels of this
        // label are painted.
        return 0;
      }
    }

    //----------------------------------------------------------------------//
    //                            The final paint method                    //
    //----------------------------------------------------------------------//

    for (sublabel_index = 0; sublabel_index < sublabel_cnt; sublabel_index++) {
      //check if the label fits in view is repeated because there can be enough space as to
      //label the feature, but not enough to add more clutter
      if (aLabelPainter instanceof ILcdGXYMultiLabelPainter) {
        ((ILcdGXYMultiLabelPainter) aLabelPainter).setSubLabelIndex(sublabel_index);
      }
      aLabelPainter.setLocationIndex(possibilities[sublabel_index]);
      // Fetch label location from the labeled point itself
      fetchLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);
      if (isLabelInView(aLabelPainter, aGraphics, aLabelPainterMode, aGXYContext)) {
        incrementPaintedCount();

        //keep the chosen location index.
        if (isLocationStorageEnabled() && (aLabelPainterMode & 0x20) == 0) {
          storeLocation(aGXYContext, aLabelPainter.getObject(), possibilities[sublabel_index]);
        }

        label_surface = labelRect.width * labelRect.height;
        updateOccupancy(labelCenter.x, labelCenter.y, labelRect.width, labelRect.height);

        //paint the label: when painting the label you must set the correct location to it
        //if the label is multi label, then you must ensure correct
        // the labels from the same labelIndex also have correct sublabelIndex
        aLabelPainter.setLocationIndex(possibilities[sublabel_index]);
        fetchLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);
        aLabelPainter.paintLabel(aGraphics, aLabelPainterMode, aGXYContext);

        //Keep the label location to allow getting the visible label for a particular location
        storeLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);

        occupancyMap.markOccupied(aLabelPainter, aLabelPainterMode, aLayer, aGXYContext);
      }
    }

    return label_surface;
  }

  /**
   * Fetches the label location from the label locations of an ILcdGXYEditableLabelsLayer
   * @param aLayer the layer which is labeled
   * @param aGXYView the view in which the location is painted
   * @param aLabelPainter the label painter to set the location to
   * @return true if the layer has editable label locations and the label painter is an ILcdGXYLabelPainter2
   */
  public boolean fetchLabelLocation(ILcdGXYLayer aLayer, ILcdGXYView aGXYView, ILcdGXYLabelPainter aLabelPainter) {
    Object object = aLabelPainter.getObject();
    int aLabelIndex = 0;
    int aSubLabelIndex = 0;
    if (aLabelPainter instanceof ILcdGXYMultiLabelPainter) {
      aLabelIndex = ((ILcdGXYMultiLabelPainter) aLabelPainter).getLabelIndex();
      aSubLabelIndex = ((ILcdGXYMultiLabelPainter) aLabelPainter).getSubLabelIndex();
    }
    // If the label painter is an ILcdGXYLabelPainter2 get the label location
    ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aLayer, ILcdGXYEditableLabelsLayer.class);
    if (labels_layer != null && aLabelPainter instanceof ILcdGXYLabelPainter2) {
      // Get the label location
      ALcdLabelLocations locations = labels_layer.getLabelLocations();
      // labelLocation is a shared scratch object that this call overwrites. It is the one created
      // for the current layer in paintLabel.
      locations.getLabelLocationSFCT(object, aLabelIndex, aSubLabelIndex, aGXYView, labelLocation);
      // A stored location is pushed to the painter only when it has edit mode bit 1 set or is
      // sticky. Otherwise the painter keeps its own location index.
      if ((labelLocation.getLabelEditMode() & 1) != 0 || labelLocation.isSticky()) {
        // Fetch label location from the labeled point itself
        ILcdGXYLabelPainter2 painter2 = (ILcdGXYLabelPainter2) aLabelPainter;
        painter2.setLabelLocation(labelLocation);
      }
      return true;
    }
    return false;
  }

  /**
  * Stores a label location of the located feature of the view. See {@link #fetchLabelLocation(ILcdGXYLayer, ILcdGXYView, ILcdGXYLabelPainter)}
  * @param aLayer layer the labeled feature
  * @param aGXYView the view the label is painted into
  * @param aLabelPainter the label painter that is painting the label
  */
  private void storeLabelLocation(ILcdGXYLayer aLayer, ILcdGXYView aGXYView, ILcdGXYLabelPainter aLabelPainter) {
    Object object = aLabelPainter.getObject();
    int aLabelIndex = 0;
    int aSubLabelIndex = 0;
    if (aLabelPainter instanceof ILcdGXYMultiLabelPainter) {
      aLabelIndex = ((ILcdGXYMultiLabelPainter) aLabelPainter).getLabelIndex();
      aSubLabelIndex = ((ILcdGXYMultiLabelPainter) aLabelPainter).getSubLabelIndex();
    }
    int location_index = aLabelPainter.getLocationIndex();
    ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aLayer, ILcdGXYEditableLabelsLayer.class);
    if (labels_layer != null) {
      // Every painted label is flagged painted. paintLabel clears these flags first in all mode
      // and fires the collected changes at the end.
      labels_layer.getLabelLocations().setPainted(object, aLabelIndex, aSubLabelIndex, aGXYView, true, 1);
      // Put the label location found in the label locations map
      ALcdLabelLocations locations = labels_layer.getLabelLocations();
      locations.getLabelLocationSFCT(object, aLabelIndex, aSubLabelIndex, aGXYView, labelLocation);
      // Edited or sticky locations are never overwritten. Others get the new index with rotation
      // and offset reset and edit mode 2.
      if ((labelLocation.getLabelEditMode() & 1) == 0 && !labelLocation.isSticky()) {
        labelLocation.setLocationIndex(location_index);
        labelLocation.setRotation(0);
        labelLocation.setLocationX(0);
        labelLocation.setLocationY(0);
        labelLocation.setLabelEditMode(2);
        locations.putLabelLocation(object, aLabelIndex, aSubLabelIndex, aGXYView, labelLocation, 1);
      }
    }
  }

  /**
   * Increments the count of painted labels.
   */
  private void incrementPaintedCount() {
    paintedCount++;
  }

  /**
   * Computes the bounds of the label and checks whether they lie inside the view bounds, or overlap them
   * when {@link #isLabelInsideViewClipOnly()} returns false.
   * @param aGXYLabelPainter the label painter to check
   * @param aGraphics    The graphics object in which the label needs to be painted.
   * @param aLabelPainterMode How the label must be painted.
   * @param aGXYContext the context in which the label is painted.
   */
  private synchronized boolean isLabelInView(ILcdGXYLabelPainter aGXYLabelPainter,
                                             Graphics aGraphics,
                                             int aLabelPainterMode,
                                             ILcdGXYContext aGXYContext) {
    if (aGXYLabelPainter == null) {
      return false;
    }
    //Compute the bounds of the label for overlap detection
    computeLabelBounds(aGXYLabelPainter, aGraphics, aLabelPainterMode, aGXYContext, candidateBounds);
    labelRect.setBounds(candidateBounds);
    labelCenter.setLocation(candidateBounds.x + candidateBounds.width / 2, candidateBounds.y + candidateBounds.height / 2);
    //labels such that they do not fall off the screen
    if (candidateBounds.width == 0 || candidateBounds.height == 0) {
      return false;
    }

    if (isLabelInsideViewClipOnly()) {
      return TLcdCartesian.contains2DSR(viewRect.x,
                                        viewRect.y,
                                        viewRect.width,
                                        viewRect.height,
                                        candidateBounds.x,
                                        candidateBounds.y,
                                        candidateBounds.width,
                                        candidateBounds.height);
    }
    else {
      return TLcdCartesian.overlaps2DSR(viewRect.x,
                                        viewRect.y,
                                        viewRect.width,
                                        viewRect.height,
                                        candidateBounds.x,
                                        candidateBounds.y,
                                        candidateBounds.width,
                                        candidateBounds.height);
    }
  }

  private int paintStoredLocations(Graphics aGraphics,
                                   ILcdGXYLayer aGXYLayer,
                                   ILcdGXYView aGXYView,
                                   int aLabelPainterMode,
                                   TLcdGXYContext aGXYContext) {
    //paint all the labels from the hash table
    int location;
    Hashtable hashtable = (Hashtable) storedLocations.get(aGXYLayer);
    int label_surface = 0;
    if (hashtable != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Number of stored locations for " +
                      aGXYLayer.getLabel() +
                      "  " + hashtable.size());
        sLogger.debug("View Clip : " + viewRect);
      }

      aGXYContext.resetFor(aGXYLayer, aGXYView);
      ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aGXYLayer, ILcdGXYEditableLabelsLayer.class);
      if (labels_layer != null) {
        this.labelLocation = labels_layer.getLabelLocations().createLabelLocation();
      }
      Enumeration enum_keys = hashtable.keys();
      Enumeration enum_elem = hashtable.elements();
      // Keys and values are read in step, so each value is taken as the location of the key read
      // with it. The table must not be changed inside this loop.
      while (enum_keys.hasMoreElements()) {
        Object key = enum_keys.nextElement();

        Integer integer = (Integer) enum_elem.nextElement();
        // Entries holding the no-location marker are skipped and get no label.
        if (!integer.equals(noLocationIndex)) {

          location = integer.intValue();
          ILcdGXYLabelPainter label_painter = aGXYLayer.getGXYLabelPainter(key);

          //paint the label in its stored location: first fetch the location explicitly
          label_painter.setLocationIndex(location);
          fetchLabelLocation(aGXYLayer, aGXYContext.getGXYView(), label_painter);
          if (isLabelInView(label_painter, aGraphics, aLabelPainterMode, aGXYContext)) {
            //only do something if the label is in the view.
            incrementPaintedCount();
            label_painter.paintLabel(aGraphics, aLabelPainterMode, aGXYContext);
            //keep the location of the painted label
            storeLabelLocation(aGXYLayer, aGXYContext.getGXYView(), label_painter);
            //keep the occupancy
            occupancyMap.markOccupied(label_painter, aLabelPainterMode, aGXYLayer, aGXYContext);
            updateOccupancy(labelCenter.x, labelCenter.y, labelRect.width, labelRect.height);

            label_surface += labelRect.width * labelRect.height;
          }
        }
      }
    }

    return label_surface;
  }


  /**
   * Returns a clone of this painter strategy.
   *
   * @return a clone of this painter strategy.
   */
  public Object clone() {
    // Returns a new painter with default settings: no flags, provider, threshold or cached
    // locations are copied.
    return new HighQualityLabelPainter();
  }

  /**
   * Returns <code>true</code> if the label painter attempts to fine-tune the
   * labels. Default value is <code>true</code>.
   *
   * @return <code>true</code> if the painter attempts to fine tune, <code>false</code>
   *         otherwise.
   */
  @Override
  public boolean isFineTuning() {
    return fineTuning;
  }

  /**
   * Sets whether or not the painter will attempt to fine-tune labels.
   * Default value is <code>true</code>.
   *
   * @param aFineTune false indicates that labels need not be tuned, <code>true</code> that it must.
   */
  public void setFineTuning(boolean aFineTune) {
    fineTuning = aFineTune;
  }

  /**
   * Returns <code>true</code> if the painter must at some stage label somewhat
   * overlapping objects (under cluttering). Default value is <code>false</code>.
   *
   * @return <code>true</code> if the painter must label somewhat overlapping objects.
   */
  @Override
  public boolean isSomewhatOverlapping() {
    return somewhatOverlapping;
  }

  /**
   * Sets whether or not the painter must at some stage label somewhat overlapping objects.
   * Default value is <code>false</code>.
   *
   * @param aOverlap <code>true</code> if somewhat overlapping objects must be labeled.
   *
   */
  public void setSomewhatOverlapping(boolean aOverlap) {
    somewhatOverlapping = aOverlap;
  }

  /**
   * Returns the fraction of the view that is allowed to be covered with labels.
   * Default value is 0.525.
   *
   * @return the maximal allowed coverage of the view by labels.
   */
  public double getAllowedCluttering() {
    return allowedCluttering;
  }

  /**
   * Sets the fraction of the view that is allowed to be covered with labels.
   * Default value is 0.525.
   *
   * @param aCluttering the maximal value of the view area to be covered with labels.
   */
  public void setAllowedCluttering(double aCluttering) {
    if (aCluttering > 1) {
      // Values above 1 are taken as a reciprocal, so both 0.25 and 4 give a quarter of the view.
      // Values of 1 or below are stored unchanged, including zero and negatives.
      allowedCluttering = 1 / aCluttering;
    }
    else {
      allowedCluttering = aCluttering;
    }
  }

  /**
   * Computes the AWT rectangle that bounds the label painted by the given
   * ILcdGXYLabelPainter, taking the rotation of the label into account.<br>
   * The rectangle is stored into the given Rectangle.<br>
   * Note that the invoker must ensure the ILcdGXYLabelPainter, the Graphics and the
   * ILcdGXYContext are valid prior to calling this method.
   * <p/>
   * Note that no exception is thrown if the bounds cannot be computed; an empty rectangle is stored instead.
   *
   * @param aGXYLabelPainter the label painter to compute bounds of.
   * @param aGraphics the AWT graphics in which it is painted.
   * @param aLabelPainterMode the mode of painting the labels of the label painter.
   * @param aGXYContext the graphics context representing the view, layer, object combination.
   * @param aRectangleSFCT the AWT rectangle in which the rectangle is returned.
   */
  private void computeLabelBounds(ILcdGXYLabelPainter aGXYLabelPainter,
                                  Graphics aGraphics,
                                  int aLabelPainterMode,
                                  ILcdGXYContext aGXYContext,
                                  Rectangle aRectangleSFCT) {
    try {
      if (aGXYLabelPainter == null) {
        aRectangleSFCT.setRect(0, 0, 0, 0);
        return;
      }

      // Get bounds rectangle
      double angle = aGXYLabelPainter.labelBoundsSFCT(aGraphics, aLabelPainterMode, aGXYContext, tempLabelBounds);

      // Rotate the corners of the bounds around their top-left corner
      // and take the axis-aligned bounds of the result
      int x1 = tempLabelBounds.x;
      int y1 = tempLabelBounds.y;

      int min_x = x1;
      int min_y = y1;
      int max_x = x1;
      int max_y = y1;

      // Rotates the three other corners around the top-left corner and keeps their axis-aligned
      // bounds. Example: 10 x 4 at (0,0) rotated by pi/2 gives (-4,0,4,10). Casting to int
      // truncates toward zero.
      final double cos_angle = Math.cos(angle);
      final double sin_angle = Math.sin(angle);

      final int dx[] = new int[]{
              tempLabelBounds.width,
              tempLabelBounds.width,
              0};

      final int dy[] = new int[]{
              0,
              tempLabelBounds.height,
              tempLabelBounds.height};

      for (int i = 0; i < dx.length; i++) {
        int x = (int) (dx[i] * cos_angle - dy[i] * sin_angle + x1);
        int y = (int) (dx[i] * sin_angle + dy[i] * cos_angle + y1);

        min_x = Math.min(min_x, x);
        min_y = Math.min(min_y, y);
        max_x = Math.max(max_x, x);
        max_y = Math.max(max_y, y);
      }
      aRectangleSFCT.setRect(min_x, min_y, max_x - min_x, max_y - min_y);
    }
    catch (TLcdNoBoundsException ex) {
      // A painter without bounds yields an empty rectangle, which isLabelInView then rejects.
      aRectangleSFCT.setRect(0, 0, 0, 0);
    }
  }

  static class IntegerCache {

    private static IntegerCache sharedInstance = new IntegerCache();

    public static IntegerCache getInstance() {
      return sharedInstance;
    }

    private Hashtable cache = new Hashtable();

    /**
     * This method is used to retrieve an <code>Integer</code> which
     * may have been generated previously. If the value has never been
     * requested before, a new <code>Integer</code> is initialized, cached and returned.
     * <p/>
     * @param aValue the value
     * @return the <code>Integer</code> for the specified value.
     * @see IntegerCache#cache
     */
    public Integer getInteger(int aValue) {
      // Values are looked up by their decimal string. The instance is static, so all painters
      // share it, and the same Integer instance comes back for repeated values.
      Object object = cache.get(Integer.toString(aValue));
      if (object != null) {
        return (Integer) object;
      }
      // Value not cached yet, so cache it now
      else {
        Integer integer = new Integer(aValue);
        cache.put(integer.toString(), integer);
        return integer;
      }
    }
  }

  private class OccupancyMap {
    private DelegatingGraphics graphicsWrapper = new DelegatingGraphics();
    private BufferedImage occupancyImage;
    private BufferedImage trialImage;
    private boolean occupancyDirty = true;
    private boolean trialDirty = true;
    private int fWidth;
    private int fHeight;
    private int subsampling;

    private Rectangle trialBounds = new Rectangle();
    private Rectangle inflatedBounds = new Rectangle();

    private int minColumn = 0;
    private int minRow = 0;
    private int maxColumn = 0;
    private int maxRow = 0;

    private static final int OPAQUE_SAMPLE = 255;

    /**
     * Creates a new <code>OccupancyMap</code> of the given size with the given subsampling factor. The
     * images of this <code>OccupancyMap</code> are 1/subsampling of the given size in each direction.
     *
     * @param aWidth the width of the geometry to be managed
     * @param aHeight the height of the geometry to be managed
     * @param aSubsampling the subsampling factor
     */
    public OccupancyMap(int aWidth, int aHeight, int aSubsampling) {
      fWidth = aWidth;
      fHeight = aHeight;
      subsampling = aSubsampling;
      createImages();
      reset();
    }

    public int getWidth() {
      return fWidth;
    }

    public int getHeight() {
      return fHeight;
    }

    private void createImages() {
      int width = fWidth / subsampling;
      int height = fHeight / subsampling;
      // Both images are sized to the view divided by subsampling. A view with zero width or height
      // makes the BufferedImage constructor throw.
      occupancyImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
      occupancyDirty = true;
      trialImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
      trialDirty = true;
    }

    public void reset() {
      // Dirty flags let a reset skip whitening images that nothing was painted into since the last
      // reset.
      if (occupancyDirty) {
        fillWhite(occupancyImage);
        occupancyDirty = false;
      }
      if (trialDirty) {
        fillWhite(trialImage);
        trialDirty = false;
      }
    }

    private void fillWhite(BufferedImage aBufferedImage) {
      Graphics graphics = aBufferedImage.getGraphics();
      graphics.setColor(Color.white);
      graphics.fillRect(0, 0, aBufferedImage.getWidth(), aBufferedImage.getHeight());
      graphics.dispose();
    }


    private boolean tryPlaceLabel(ILcdGXYLabelPainter aGXYLabelPainter,
                                  Graphics aGraphics,
                                  int aLabelPainterMode,
                                  ILcdGXYLayer aLayer,
                                  ILcdGXYContext aGXYContext) {
      Graphics2D trial_graphics = trialImage.createGraphics();
      // Labels are painted in view coordinates. Scaling by 1/subsampling maps them onto the
      // smaller image, matching the divisions in hasConflict.
      trial_graphics.scale(1.0 / subsampling, 1.0 / subsampling);

      graphicsWrapper.setDelegate(trial_graphics);
      aGXYLabelPainter.paintLabel(graphicsWrapper, aLabelPainterMode, aGXYContext);
      storeLabelLocation(aLayer, aGXYContext.getGXYView(), aGXYLabelPainter);
      if (!trialDirty) {
        trialDirty = true;
      }
      graphicsWrapper.setDelegate(null);

      // Test whether any of the label's visible pixels overlap existing labels.
      computeLabelBounds(aGXYLabelPainter, trial_graphics, aLabelPainterMode, aGXYContext, trialBounds);

      // Note that the bounds are given in view coordinates which are the same as the array indices
      boolean conflict = hasConflict(trialBounds);

      // In debug mode a rejected label is still painted on the real graphics with a red outline,
      // and it is also marked as occupied.
      if (conflict && isDebugOn()) {
        aGXYLabelPainter.paintLabel(aGraphics, aLabelPainterMode, aGXYContext);
        storeLabelLocation(aLayer, aGXYContext.getGXYView(), aGXYLabelPainter);
        aGraphics.setColor(Color.red);
        ((Graphics2D) aGraphics).draw(trialBounds);
        markOccupied(aGXYLabelPainter, aLabelPainterMode, aLayer, aGXYContext);
      }

      // Erase the label before returning
      trial_graphics.setColor(Color.white);
      // Whitens one extra pixel on every side so edge pixels outside the integer bounds are
      // cleared too. The trial image must be white again before the next candidate is drawn, or
      // the leftovers read as conflicts.
      inflateRectangle(trialBounds, inflatedBounds);
      trial_graphics.fill(inflatedBounds);

      trial_graphics.dispose();

      return conflict;
    }

    private void inflateRectangle(Rectangle aRectangle,
                                  Rectangle aRectangleSFCT) {
      aRectangleSFCT.setRect(aRectangle.x - 1,
                             aRectangle.y - 1,
                             aRectangle.width + 2,
                             aRectangle.height + 2);
    }

    private boolean hasConflict(Rectangle aBounds) {
      minColumn = aBounds.x / subsampling;
      minRow = aBounds.y / subsampling;
      // Rounds the far edge up so a partly covered subsampled pixel is still scanned. With
      // subsampling 2, x 3 and width 4 give maxColumn (3+4+1)/2 = 4. With factor 1 this is simply
      // x + width, used as an exclusive bound.
      maxColumn = (aBounds.x + aBounds.width + subsampling - 1) / subsampling;
      maxRow = (aBounds.y + aBounds.height + subsampling - 1) / subsampling;
      // Bounds entirely outside the image count as a conflict. Bounds partly outside are clipped
      // and only the overlap is scanned.
      if (minColumn > occupancyImage.getWidth() ||
          minRow > occupancyImage.getHeight() ||
          maxColumn < 0 ||
          maxRow < 0) {
        // The trial label is off the map, so return conflict
        return true;
      }
      // Now clip these to the bounds of the occupancy image
      if (minColumn < 0) {
        minColumn = 0;
      }
      if (minRow < 0) {
        minRow = 0;
      }
      if (maxColumn > occupancyImage.getWidth()) {
        maxColumn = occupancyImage.getWidth();
      }
      if (maxRow > occupancyImage.getHeight()) {
        maxRow = occupancyImage.getHeight();
      }

      WritableRaster occupancy_raster = occupancyImage.getRaster();
      WritableRaster trial_raster = trialImage.getRaster();
      for (int y = minRow; y < maxRow; y++) {
        for (int x = minColumn; x < maxColumn; x++) {
          // Test trial sample for blackness prior to opacity testing the occupancy pixel
          if ((trial_raster.getSample(x, y, 0) != OPAQUE_SAMPLE) &&
              (occupancy_raster.getSample(x, y, 0) != OPAQUE_SAMPLE)) {
            return true;
          }
        }
      }

      // Apparently we're OK, so don't modify the occupancy map yet
      return false;
    }

    /**
     * Marks the specified label in the occupancy map by painting it into the occupancy image.
     *
     * @param aGXYLabelPainter the pre-configured label painter ready for paintLabel() to be called
     * @param aLabelPainterMode the mode in which the label is painted
     * @param aLayer the layer containing the label painter
     * @param aGXYContext the context in which the label is painted
     *
     */
    public void markOccupied(ILcdGXYLabelPainter aGXYLabelPainter,
                             int aLabelPainterMode,
                             ILcdGXYLayer aLayer,
                             ILcdGXYContext aGXYContext) {
      // Painting the label in black into the occupancy image makes its pixels block later
      // candidates until the next reset.
      Graphics2D occupancy_graphics = occupancyImage.createGraphics();
      occupancy_graphics.scale(1.0 / subsampling, 1.0 / subsampling);

      graphicsWrapper.setDelegate(occupancy_graphics);
      aGXYLabelPainter.paintLabel(graphicsWrapper, aLabelPainterMode, aGXYContext);
      storeLabelLocation(aLayer, aGXYContext.getGXYView(), aGXYLabelPainter);

      graphicsWrapper.setDelegate(null);
      if (!occupancyDirty) {
        occupancyDirty = true;
      }

      occupancy_graphics.dispose();
    }
  }

  // Graphics that forwards all calls to a delegate, but keeps the delegate's colour fixed
  // to the paint colour so that labels are painted in a single colour.
  private class DelegatingGraphics extends Graphics2D {
    private java.awt.Graphics2D delegate;
    private java.awt.Color paintColor = Color.black;

    public DelegatingGraphics() {
      this(null);
    }

    public DelegatingGraphics(Graphics2D aGraphics) {
      setDelegate(aGraphics);
    }

    public Color getPaintColor() {
      return paintColor;
    }

    public void setPaintColor(Color aSingleColor) {
      paintColor = aSingleColor;
    }

    public void setDelegate(Graphics2D aGraphics) {
      delegate = aGraphics;
      if (delegate != null) {
        // Forces the label colour onto each new delegate. Callers must set a delegate before
        // painting, because every forwarding method dereferences it.
        delegate.setColor(paintColor);
      }
    }

    public Graphics2D getDelegate() {
      return delegate;
    }


    public Graphics create() {
      // Sub-graphics are wrapped too, so their colour is fixed in the same way.
      return new DelegatingGraphics((Graphics2D) delegate.create());
    }

    public Graphics create(int x, int y, int width, int height) {
      Graphics2D g = (Graphics2D) delegate.create(x, y, width, height);
      return g != null ? new DelegatingGraphics(g) : null;
    }

    public void translate(int x, int y) {
      delegate.translate(x, y);
    }

    public Color getColor() {
      return delegate.getColor();
    }

    /**
     * The colour is fixed to paintColor, set on the delegate in setDelegate. Painters cannot
     * recolour the label, so every label pixel stays non-white in the grey images.
     */
    public void setColor(Color c) {
      // Constrained not to change
    }

    public void setPaintMode() {
      delegate.setPaintMode();
    }

    public void setXORMode(Color color) {
      delegate.setXORMode(color);
    }

    public Font getFont() {
      return delegate.getFont();
    }

    public void setFont(Font font) {
      delegate.setFont(font);
    }

    public FontMetrics getFontMetrics() {
      return delegate.getFontMetrics();
    }

    public FontMetrics getFontMetrics(Font f) {
      return delegate.getFontMetrics(f);
    }

    public Rectangle getClipBounds() {
      return delegate.getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
      delegate.clipRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height) {
      delegate.setClip(x, y, width, height);
    }

    public Shape getClip() {
      return delegate.getClip();
    }

    public void setClip(Shape clip) {
      delegate.setClip(clip);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
      delegate.copyArea(x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
      delegate.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
      delegate.fillRect(x, y, width, height);
    }

    public void drawRect(int x, int y, int width, int height) {
      delegate.drawRect(x, y, width, height);
    }

    public void clearRect(int x, int y, int width, int height) {
      delegate.clearRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      delegate.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      delegate.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void draw3DRect(int x, int y, int width, int height, boolean raised) {
      delegate.draw3DRect(x, y, width, height, raised);
    }

    public void fill3DRect(int x, int y, int width, int height, boolean raised) {
      delegate.fill3DRect(x, y, width, height, raised);
    }

    public void drawOval(int x, int y, int width, int height) {
      delegate.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height) {
      delegate.fillOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      delegate.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      delegate.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
      delegate.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
      delegate.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(Polygon p) {
      delegate.drawPolygon(p);
    }

    public void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
      delegate.fillPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(Polygon p) {
      delegate.fillPolygon(p);
    }

    public void drawString(String str, int x, int y) {
      delegate.drawString(str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
      delegate.drawString(iterator, x, y);
    }

    public void drawChars(char data[], int offset, int length, int x, int y) {
      delegate.drawChars(data, offset, length, x, y);
    }

    public void drawBytes(byte data[], int offset, int length, int x, int y) {
      delegate.drawBytes(data, offset, length, x, y);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
      return delegate.drawImage(img, x, y, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.image.ImageObserver observer) {
      return delegate.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
      return delegate.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
      return delegate.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.image.ImageObserver observer) {
      return delegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
      return delegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public void dispose() {
      delegate.dispose();
    }

    public String toString() {
      return delegate.toString();
    }

    public Rectangle getClipRect() {
      return delegate.getClipRect();
    }

    public boolean hitClip(int x, int y, int width, int height) {
      return delegate.hitClip(x, y, width, height);
    }

    public Rectangle getClipBounds(Rectangle r) {
      return delegate.getClipBounds(r);
    }

    public void draw(Shape s) {
      delegate.draw(s);
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
      return delegate.drawImage(img, xform, obs);
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
      delegate.drawImage(img, op, x, y);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
      delegate.drawRenderedImage(img, xform);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
      delegate.drawRenderableImage(img, xform);
    }

    public void drawString(String s, float x, float y) {
      delegate.drawString(s, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
      delegate.drawString(iterator, x, y);
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
      delegate.drawGlyphVector(g, x, y);
    }

    public void fill(Shape s) {
      delegate.fill(s);
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
      return delegate.hit(rect, s, onStroke);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
      return delegate.getDeviceConfiguration();
    }

    public void setComposite(Composite comp) {
      delegate.setComposite(comp);
    }

    public void setPaint(Paint paint) {
      delegate.setPaint(paint);
    }

    public void setStroke(Stroke s) {
      delegate.setStroke(s);
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
      delegate.setRenderingHint(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
      return delegate.getRenderingHint(hintKey);
    }

    public void setRenderingHints(Map hints) {
      delegate.setRenderingHints(hints);
    }

    public void addRenderingHints(Map hints) {
      delegate.addRenderingHints(hints);
    }

    public RenderingHints getRenderingHints() {
      return delegate.getRenderingHints();
    }

    public void translate(double tx, double ty) {
      delegate.translate(tx, ty);
    }

    public void rotate(double theta) {
      delegate.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
      delegate.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
      delegate.scale(sx, sy);
    }

    public void shear(double shx, double shy) {
      delegate.shear(shx, shy);
    }

    public void transform(AffineTransform Tx) {
      delegate.transform(Tx);
    }

    public void setTransform(AffineTransform Tx) {
      delegate.setTransform(Tx);
    }

    public AffineTransform getTransform() {
      return delegate.getTransform();
    }

    public java.awt.Paint getPaint() {
      return delegate.getPaint();
    }

    public java.awt.Composite getComposite() {
      return delegate.getComposite();
    }

    public void setBackground(java.awt.Color color) {
      delegate.setBackground(color);
    }

    public java.awt.Color getBackground() {
      return delegate.getBackground();
    }

    public java.awt.Stroke getStroke() {
      return delegate.getStroke();
    }

    public void clip(Shape s) {
      delegate.clip(s);
    }

    public java.awt.font.FontRenderContext getFontRenderContext() {
      return delegate.getFontRenderContext();
    }

  }
}

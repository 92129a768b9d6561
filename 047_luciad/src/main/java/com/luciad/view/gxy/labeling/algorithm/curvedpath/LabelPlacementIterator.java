/*
 * Produces at most one placement for a collected label. The placement has the label's own size, is
 * centred on the point MaxRectangleFinder finds inside the clipped path stored under
 * "clippedPathKey", and has zero rotation; the label anchor offset is then applied to it. hasNext
 * computes and caches the placement, and next hands it over and clears the cache, so next must
 * follow a hasNext that returned true.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.shape.shape2D.DefaultMutablePoint2D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.offset.LabelOffsets;
import com.luciad.internal.util.MaxRectangleFinder;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

class LabelPlacementIterator implements Iterator {

  private PathLabelingSettings settings;
  private CollectedLabel label;
  private LabelPlacement nextPlacement = null;
  /**
   * Counts computations; one is all this iterator ever does.
   */
  private int attempts = 0;

  public LabelPlacementIterator( CollectedLabel aLabel, PathLabelingSettings aSettings ) {
    label = aLabel;
    settings = aSettings;
  }

  @Override
  public boolean hasNext() {
    nextPlacement = computeNextPlacement();
    return nextPlacement != null;
  }

  public LabelPlacement takeNextPlacement() {
    LabelPlacement result = nextPlacement;
    nextPlacement = null;
    return result;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException( "Removing label placements is not supported for this Iterator : " + this );
  }

  private LabelPlacement computeNextPlacement() {
    if ( nextPlacement != null ) {
      return nextPlacement;
    }
    // Once the single attempt is made, every later call yields null, whether or not that attempt
    // succeeded.
    if ( attempts > 0 ) {
      return null;
    }
    attempts ++;
    LabelPlacement labelPlacement = new LabelPlacement( label );

    PathLabel clippedPath = ( PathLabel ) label.getProperties().get( "clippedPathKey" );

    // Expects the clipped path to be stored under "clippedPathKey" already; a path shorter than
    // the minimum path length gets no placement.
    if (clippedPath.getLength() < settings.getMinPathLength()) {
      return null;
    }

    Dimension dimension = label.getLabelDimension();
    Point collectedObjectLocation = label.getCollectedObject().getLocation();
    Point offset = label.getLabelAnchorOffset();

    // If the dimension, the object location or the anchor offset is missing, there is no
    // placement.
    if ( dimension != null && collectedObjectLocation != null && offset != null ) {
      Rectangle actualBounds = new Rectangle();
      double rotation = computeBounds( dimension, clippedPath, actualBounds );
      // NaN is computeBounds' signal that no rectangle was found.
      if ( Double.isNaN( rotation ) ) {
        return null;
      }
      labelPlacement.setLabelLocation( label.getLabelLocationPrototype() );
      labelPlacement.setBounds( actualBounds, rotation );
      LabelOffsets.applyOffset( collectedObjectLocation, offset, labelPlacement );

      return labelPlacement;
    } else {
      return null;
    }
  }

  /**
   * @param aLabelDimension   the size which the label wants to be.
   * @param aClippedPath      the clipped path geometry.
   * @param aActualBounds     the resulting placed bounds.
   * @return  the rotation of the placed bounds, or NaN if no place was found.
   */
  private double computeBounds( Dimension aLabelDimension, PathLabel<LabelGeometry> aClippedPath, Rectangle aActualBounds ) {
    MaxRectangleFinder maxRectangleFinder = new MaxRectangleFinder();

    MutablePoint2D center = new DefaultMutablePoint2D();
    boolean rectangleHasBeenFound = maxRectangleFinder.findLargestRectangle( aClippedPath, center );
    if ( rectangleHasBeenFound ) {
      // Example: centre (100, 50) and a 40×10 label give x 80, y 45, 40×10; the int casts truncate
      // toward zero.
      aActualBounds.x = ( int ) (center.getX() - aLabelDimension.getWidth() / 2);
      aActualBounds.y = ( int ) (center.getY() - aLabelDimension.getHeight() / 2);
      aActualBounds.width = aLabelDimension.width;
      aActualBounds.height = aLabelDimension.height;
      // A rotation of 0 means the placed bounds are axis aligned.
      return 0.0;
    } else {
      return Double.NaN;
    }
  }

  @Override
  public Object next() {
    return takeNextPlacement();
  }
}

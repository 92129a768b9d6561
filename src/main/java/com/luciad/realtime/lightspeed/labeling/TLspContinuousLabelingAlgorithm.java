/*
 * Places every label through a single location provider that is shared with the algorithm in both
 * directions. The algorithm holds the provider to pass on the minimum distance. The provider holds
 * the algorithm to ask getOrientation, so a subclass that overrides getOrientation changes where
 * labels go. calculateLocation turns the orientation into a unit direction and shifts the label's
 * upper-left corner from the anchor.
 */
package com.luciad.realtime.lightspeed.labeling;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdOriented;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ALspStampLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.awt.geom.Dimension2D;

/**
 * Labeling algorithm for moving objects (tracks): each label is placed beside its object, at a
 * distance of {@link #setMinDistance(int) the minimum distance} from the object's anchor, in the
 * direction given by {@link #getOrientation(Object)}, so the label follows the object as it moves
 * and turns. Labels that conflict are resolved as in {@link TLspLabelingAlgorithm}.
 */
public class TLspContinuousLabelingAlgorithm extends TLspLabelingAlgorithm {

  private final OrientedLocationProvider fLocationProvider;

  public TLspContinuousLabelingAlgorithm() {
    this(new OrientedLocationProvider());
  }

  /**
   * The provider must exist before super can be called, and this cannot be passed into that call.
   * The back-reference is therefore set only afterwards.
   */
  private TLspContinuousLabelingAlgorithm(OrientedLocationProvider aLocationProvider) {
    super(aLocationProvider);
    fLocationProvider = aLocationProvider;
    fLocationProvider.fAlgorithm = this;
  }

  /**
   * @param aMinDistance the distance, in pixels, between an object's anchor and its label
   */
  public void setMinDistance(int aMinDistance) {
    // Written straight into the provider, so it applies the next time labels are placed; the
    // default is 10.
    fLocationProvider.fMinDistance = aMinDistance;
  }


  /**
   * Returns the direction, in degrees clockwise from north, in which the label of the given object
   * is placed. By default the orientation of an {@link ILcdOriented} object, else north.
   *
   * @param aDomainObject the labeled object
   * @return the direction of the label, in degrees
   */
  protected double getOrientation(Object aDomainObject) {
    return aDomainObject instanceof ILcdOriented ? ((ILcdOriented) aDomainObject).getOrientation() : 0;
  }

  /**
   * One location a label: the label beside the anchor in the direction of the algorithm's
   * orientation, its nearest side or corner at the minimum distance.
   */
  private static final class OrientedLocationProvider extends ALspStampLabelLocationProvider {

    private TLspContinuousLabelingAlgorithm fAlgorithm;
    private int fMinDistance = 10;

    @Override
    public double calculateLocation(int aLocationIndex, TLspLabelID aLabel, ILcdPoint aObjectAnchorPoint, Dimension2D aLabelDimension,
                                    TLspContext aContext, ILcd3DEditablePoint aUpperLeftPointSFCT) {
      double orientation = Math.toRadians(fAlgorithm.getOrientation(aLabel.getDomainObject()));
      // A NaN orientation falls back to north.
      if (Double.isNaN(orientation)) {
        orientation = 0;
      }
      // View coordinates: x to the east, y down (to the south).
      double dx = Math.sin(orientation);
      double dy = -Math.cos(orientation);
      double width = aLabelDimension.getWidth();
      double height = aLabelDimension.getHeight();
      // A label to the east (south) of the anchor starts at the offset, one to the west (north)
      // ends there.
      double x = fMinDistance * dx - width / 2 + Math.signum(dx) * width / 2;
      double y = fMinDistance * dy - height / 2 + Math.signum(dy) * height / 2;
      aUpperLeftPointSFCT.move3D(aObjectAnchorPoint.getX() + x, aObjectAnchorPoint.getY() + y, aObjectAnchorPoint.getZ());
      return 0;
    }
  }
}

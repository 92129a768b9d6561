package com.luciad.internal.bim.instancing.composite.contour;

import com.luciad.internal.bim.instancing.composite.AbstractContour;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.List;

/**
 * Parametrizable representation of a contour, created from sequences of {@link ContourComponent}s, each defining a portion of a contour.
 *
 */
public class Contour extends AbstractContour {

  /**
   * Constructor for a contour object.
   *
   * @param bounds     the bounds of the contour
   * @param anchor     the anchor point of the contour
   * @param components the contour components that build the contour
   * @param closed     the flag whether the contour is closed
   */
  protected Contour(TLcdXYZBounds bounds, TLcdXYZPoint anchor, List<ContourComponent> components, boolean closed, int smoothLimit, boolean capped) {
    // Instances come from ContourBuilder via newBuilder(); the constructor is not public.
    super(bounds, anchor, components, closed, smoothLimit, capped);
  }

  @Override
  public String getTypeName() {
    // Used as the prefix of the instance key, so contours with the same components yet different
    // type names never share a key.
    return "Contour";
  }

  public static ContourBuilder newBuilder() {
    return new ContourBuilder();
  }
}

package com.luciad.format.s52.view;

import com.luciad.format.s57.FeatureView;
import com.luciad.shape.ComplexPolygon;
import com.luciad.util.ILcdFunction;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.TopologyException;
import org.locationtech.jts.util.AssertionFailedException;

/**
 * <p>Utility class for filtering.</p>
 *
 */
class MaskCutFilter implements ILcdFunction {

  /**
   * Same class and attribute test as ObjectPaintFilter; a feature is cut only when its class code
   * matches and the attribute value is 1.
   */
  private static final int TARGET_CLASS_CODE = 302;
  private static final int TARGET_ATTRIBUTE_CODE = 18;

  final MaskingGXYLayer owner;

  // The geometry that is used as a mask to clip with.
  private Geometry geometry;
  // The clip that needs to be applied with the layer.
  private boolean clipped;

  /**
   * Set only when an intersection test completed without throwing.
   */
  private boolean checked;
  // Whether an S-57 feature was encountered.
  private boolean matched;

  /**
   * Creates the filter for the given layer.
   *
   * @param owner the layer that uses this filter
   */
  MaskCutFilter(MaskingGXYLayer owner) {
    this.owner = owner;
    clipped = false;
    checked = false;
    matched = false;
  }

  /**
   * Resets the filter with a new JTS geometry.
   *
   * @param newGeometry the geometry to set
   */
  public void setGeometry(Geometry newGeometry) {
    // All flags are cleared so each layer's result reflects only its own features.
    geometry = newGeometry;
    clipped = false;
    checked = false;
    matched = false;
  }

  /**
   * Returns the geometry used for a new masking.
   *
   * @return a geometry as a result of the filter.
   */
  public Geometry getGeometry() {
    return geometry;
  }

  /**
   * Returns true if the mask needs to be used for the actual clipping.
   *
   * @return a flag for the clipping
   */
  public boolean isClipped() {
    return clipped;
  }

  /**
   * Returns true if a masking feature was tested against the mask.
   * @return flag for it.
   */
  public boolean isChecked() {
    return checked;
  }

  /**
   * Returns true if an S-57 feature was encountered.
   * @return flag for it.
   */
  public boolean isMatched() {
    return matched;
  }

  /**
   * Cuts the shape of matching S-57 features out of the mask geometry.
   *
   * @param aObject the object to apply on
   * @return always <code>true</code>
   */
  @Override
  public boolean applyOn(Object aObject)
      throws IllegalArgumentException {
    // Any FeatureView counts as matched, even one that is not cut.
    if (aObject instanceof FeatureView) {
      matched = true;
      FeatureView feature = (FeatureView) aObject;
      if (feature.getObjectClass().getCode() == TARGET_CLASS_CODE
          && feature.getObjectClass().getAttribute(TARGET_ATTRIBUTE_CODE).getIntValue() == 1) {
        ComplexPolygon shape = (ComplexPolygon) feature;

        try {
          // The mask shrinks with each matching feature, so later features in the same layer are
          // tested against what remains.
          Polygon mask = owner.geometryBuilder.toJtsPolygonWithHoles(owner.transformShape(shape));
          if (geometry.intersects(mask)) {
            //Calculate the new shape by clipping away the US5-US6 shape.
            geometry = geometry.difference(mask);
            clipped = true;
          }
          // Not reached when an exception occurs; then clipped alone marks the layer.
          checked = true;
        } catch (TopologyException te) {
          // In case of TopologyException, just clip.
          clipped = true;
        } catch (AssertionFailedException afe) {
          // In case of AssertionFailedException, just clip
          clipped = true;
        } catch (Exception e) {
          // When another error occurs, then just clip, just to be sure no unrequested data is shown.
          clipped = true;
        }
      }
    }
    // True for every object, so cutting never stops the query.
    return true;
  }
}

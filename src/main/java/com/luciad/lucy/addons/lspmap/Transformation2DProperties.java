package com.luciad.lucy.addons.lspmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.util.TLspViewTransformationUtil;

import java.awt.Point;

/**
 * Utility class for storing/restoring a 2D transformation (TLspViewXYZWorldTransformation2D) to/from properties.
 */
class Transformation2DProperties {

  private static final String FAR_KEY = "far";
  private static final String NEAR_KEY = "near";
  private static final String ROTATION_KEY = "rotation";
  private static final String SCALE_X_KEY = "scaleX";
  private static final String SCALE_Y_KEY = "scaleY";
  private static final String HEIGHT_KEY = "height";
  private static final String WIDTH_KEY = "width";
  private static final String WORLD_ORIGIN_X_KEY = "worldOriginX";
  private static final String WORLD_ORIGIN_Y_KEY = "worldOriginY";
  private static final String VIEW_ORIGIN_X_KEY = "viewOriginX";
  private static final String VIEW_ORIGIN_Y_KEY = "viewOriginY";
  private static final String IS_2D_VIEW_KEY = "is2DView";

  /**
   * Every key is this prefix plus a fixed name. The 3D class uses the same names for "far",
   * "near", "width" and "height", so two instances sharing one properties object need different
   * prefixes or they overwrite each other.
   */
  private final String keyPrefix;

  /**
   * Creates a new instance, using the given string as prefix for all its keys.
   */
  Transformation2DProperties(String aPrefix) {
    keyPrefix = aPrefix;
  }

  /**
   * Tests if the specified transformation is a 2D transformation.
   *
   * @param aViewXYZWorldTransformation the transformation to test
   *
   * @return <code>true</code> if the given <code>aViewXYZWorldTransformation</code> is a TLspViewXYZWorldTransformation2D, <code>false</code> otherwise.
   */
  public boolean is2DTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    return aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation2D;
  }

  /**
   * Tests if the properties currently hold a 2D transformation. This class recognizes exactly
   * those transformations it stores itself.
   *
   * @param aProperties                   this instance is checked for stored properties for a 2D transformation
   * @param aViewXYZWorldTransformation   only a TLspViewXYZWorldTransformation2D can give a <code>true</code> result
   * @return <code>true</code> if the properties hold a TLspViewXYZWorldTransformation2D, <code>false</code> otherwise.
   */
  public boolean isStored2DTransformation(ALcyProperties aProperties, ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    return aProperties != null && aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation2D && aProperties.getBoolean(keyPrefix + IS_2D_VIEW_KEY, false);
  }

  /**
   * Tests if the ILspView instance currently represents a 2D View. This class recognizes exactly
   * those views it stores itself.
   *
   * @param aProperties          this instance is checked for stored properties for a 2D transformation
   * @param aView                the view, which must have a world reference
   * @return <code>true</code> if the properties hold a 2D view for the given view, <code>false</code> otherwise.
   */
  public boolean isStored2DView(ALcyProperties aProperties, ILspView aView) {
    // A missing flag reads as false. The world reference is required because restore2DView passes
    // it to setup2DView.
    return aProperties != null && aView != null && aView.getXYZWorldReference() != null && aProperties.getBoolean(keyPrefix + IS_2D_VIEW_KEY, false);
  }

  // Transformation properties: store and restore.

  /**
   * Stores the specified transformation in the given properties.
   *
   * @param aViewXYZWorldTransformation the transformation to store, must be a 2D transformation.
   * @param aPropertiesSFCT the ALcyProperties instance to store the 2D transformation's properties in
   */
  public void store2DProperties(ALspViewXYZWorldTransformation aViewXYZWorldTransformation, ALcyProperties aPropertiesSFCT) {
    // This cast throws ClassCastException for anything other than a 2D transformation, so check
    // with is2DTransformation first.
    TLspViewXYZWorldTransformation2D transformation = (TLspViewXYZWorldTransformation2D) aViewXYZWorldTransformation;

    aPropertiesSFCT.putDouble(keyPrefix + FAR_KEY, transformation.getFar());
    aPropertiesSFCT.putDouble(keyPrefix + NEAR_KEY, transformation.getNear());

    aPropertiesSFCT.putDouble(keyPrefix + ROTATION_KEY, transformation.getRotation());

    aPropertiesSFCT.putDouble(keyPrefix + SCALE_X_KEY, transformation.getScaleX());
    aPropertiesSFCT.putDouble(keyPrefix + SCALE_Y_KEY, transformation.getScaleY());

    // Width and height are stored as ints here and read back with getInt. The 3D class stores them
    // as doubles instead.
    aPropertiesSFCT.putInt(keyPrefix + HEIGHT_KEY, transformation.getHeight());
    aPropertiesSFCT.putInt(keyPrefix + WIDTH_KEY, transformation.getWidth());

    TLcdXYPoint worldOrigin = transformation.getWorldOrigin();
    aPropertiesSFCT.putDouble(keyPrefix + WORLD_ORIGIN_X_KEY, worldOrigin.getX());
    aPropertiesSFCT.putDouble(keyPrefix + WORLD_ORIGIN_Y_KEY, worldOrigin.getY());

    // The view origin is stored as doubles but truncated back to int on restore.
    Point viewOrigin = transformation.getViewOrigin();
    aPropertiesSFCT.putDouble(keyPrefix + VIEW_ORIGIN_X_KEY, viewOrigin.getX());
    aPropertiesSFCT.putDouble(keyPrefix + VIEW_ORIGIN_Y_KEY, viewOrigin.getY());

    // This class never writes false, so once set the flag stays set in these properties.
    aPropertiesSFCT.putBoolean(keyPrefix + IS_2D_VIEW_KEY, true);
  }

  /**
   * Restores the properties to the given ILspView instance. If the ILspView does not
   * contain a TLspViewXYZWorldTransformation2D the ILspView will be setup for intended World Reference.
   * This will cause changes in map data rendering.
   *
   * @param aProperties the ALcyProperties instance to restore the view properties from
   * @param aView the ILspView instance to restore the properties to
   */
  public void restore2DView(ALcyProperties aProperties, ILspView aView) {
    // Make sure we have a 2D transformation to store the properties to.
    if (!(aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D)) {
      // This replaces the view's transformation with a new 2D one for the view's own world
      // reference, which is what changes how data is rendered.
      TLspViewTransformationUtil.setup2DView(aView, aView.getXYZWorldReference(), false);
    }
    // The transformation is fetched again because the setup call above may have replaced it.
    restore2DTransformation(aProperties, aView.getViewXYZWorldTransformation());
  }

  /**
   * Restores the specified transformation from the given properties.
   *
   * @param aProperties the ALcyProperties instance to restore the 2D transformation from
   * @param aViewXYZWorldTransformationSFCT the transformation to restore, must be a 2D transformation.
   */
  public void restore2DTransformation(ALcyProperties aProperties, ALspViewXYZWorldTransformation aViewXYZWorldTransformationSFCT) {
    // Every getter falls back to the transformation's current value, so a missing key leaves that
    // part unchanged.
    TLspViewXYZWorldTransformation2D transformation = (TLspViewXYZWorldTransformation2D) aViewXYZWorldTransformationSFCT;

    transformation.setFar(aProperties.getDouble(keyPrefix + FAR_KEY, transformation.getFar()));
    transformation.setNear(aProperties.getDouble(keyPrefix + NEAR_KEY, transformation.getNear()));

    // The current origins are read before lookAt changes them, so they can serve as defaults.
    TLcdXYPoint worldOrigin = transformation.getWorldOrigin();
    Point viewOrigin = transformation.getViewOrigin();

    // The (int) casts truncate the stored view origin; for example 12.7 becomes 12.
    transformation.lookAt(new TLcdXYPoint(
                            aProperties.getDouble(keyPrefix + WORLD_ORIGIN_X_KEY, worldOrigin.getX()),
                            aProperties.getDouble(keyPrefix + WORLD_ORIGIN_Y_KEY, worldOrigin.getY())),
                          new Point(
                            (int) aProperties.getDouble(keyPrefix + VIEW_ORIGIN_X_KEY, viewOrigin.getX()),
                            (int) aProperties.getDouble(keyPrefix + VIEW_ORIGIN_Y_KEY, viewOrigin.getY())),
                          aProperties.getDouble(keyPrefix + SCALE_X_KEY, transformation.getScaleX()),
                          aProperties.getDouble(keyPrefix + SCALE_Y_KEY, transformation.getScaleY()),
                          aProperties.getDouble(keyPrefix + ROTATION_KEY, transformation.getRotation()));
    // The size is applied after lookAt. The keys are read with getInt, matching store2DProperties.
    transformation.setSize(
      aProperties.getInt(keyPrefix + WIDTH_KEY, transformation.getWidth()),
      aProperties.getInt(keyPrefix + HEIGHT_KEY, transformation.getHeight()));
  }
}

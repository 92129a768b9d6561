package com.luciad.lucy.addons.lspmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.util.TLspViewTransformationUtil;

/**
 * Utility class for storing/restoring a 3D transformation (TLspViewXYZWorldTransformation3D) to/from properties.
 */
class Transformation3DProperties {

  private static final String FAR_KEY = "far";
  private static final String NEAR_KEY = "near";
  private static final String ADJUST_DEPTH_KEY = "adjustDepth";
  private static final String DISTANCE_KEY = "distance";
  private static final String FIELD_OF_VIEW_KEY = "fieldOfView";
  private static final String PITCH_KEY = "pitch";
  private static final String ROLL_KEY = "roll";
  private static final String REFERENCE_POINT_X_KEY = "referencePointX";
  private static final String REFERENCE_POINT_Y_KEY = "referencePointY";
  private static final String REFERENCE_POINT_Z_KEY = "referencePointZ";
  private static final String YAW_KEY = "yaw";
  private static final String HEIGHT_KEY = "height";
  private static final String WIDTH_KEY = "width";
  private static final String IS_3D_VIEW_KEY = "is3DView";

  /**
   * Every key is this prefix plus a fixed name, and several names are shared with the 2D class.
   * Instances writing to the same properties object therefore need distinct prefixes.
   */
  private final String keyPrefix;


  /**
   * Creates a new instance, using the given string as prefix for all its keys.
   */
  Transformation3DProperties(String aPrefix) {
    keyPrefix = aPrefix;
  }

  /**
   * Tests if the specified transformation is a 3D transformation.
   *
   * @param aViewXYZWorldTransformation the transformation to test
   *
   * @return <code>true</code> if the given <code>aViewXYZWorldTransformation</code> is a TLspViewXYZWorldTransformation3D, <code>false</code> otherwise.
   */
  public boolean is3DTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    return aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Tests if the properties currently hold a 3D transformation. This class recognizes exactly
   * those transformations it stores itself.
   *
   * @param aProperties                   this instance is checked for stored properties for a 3D transformation
   * @param aViewXYZWorldTransformation   only a TLspViewXYZWorldTransformation3D can give a <code>true</code> result
   * @return <code>true</code> if the properties hold TLspViewXYZWorldTransformation3D, <code>false</code> otherwise.
   */
  public boolean isStored3DTransformation(ALcyProperties aProperties, ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // The result is true only for a 3D transformation. A 2D one gives false even when the flag is
    // set.
    return aProperties != null && aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D && aProperties.getBoolean(keyPrefix + IS_3D_VIEW_KEY, false);
  }

  /**
   * Tests if the ILspView instance currently represents a 3D View. This class recognizes exactly
   * those views it stores itself.
   *
   * @param aProperties          this instance is checked for stored properties for a 3D transformation
   * @param aView                the view, which must have a world reference
   * @return <code>true</code> if the properties hold a 3D view for the given view, <code>false</code> otherwise.
   */
  public boolean isStored3DView(ALcyProperties aProperties, ILspView aView) {
    // A missing flag reads as false. The world reference is required because restore3DView passes
    // it to setup3DView.
    return aProperties != null && aView != null && aView.getXYZWorldReference() != null && aProperties.getBoolean(keyPrefix + IS_3D_VIEW_KEY, false);
  }

  // Transformation properties: store and restore.

  /**
   * Stores the specified transformation in the given properties.
   *
   * @param aViewXYZWorldTransformation the transformation to store, must be a 3D transformation.
   * @param aPropertiesSFCT the ALcyProperties instance to store the 3D transformation's properties in
   */
  public void store3DProperties(ALspViewXYZWorldTransformation aViewXYZWorldTransformation, ALcyProperties aPropertiesSFCT) {
    // This cast throws ClassCastException unless the transformation is 3D, so check with
    // is3DTransformation first.
    TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) aViewXYZWorldTransformation;

    aPropertiesSFCT.putDouble(keyPrefix + FAR_KEY, transformation.getFar());
    aPropertiesSFCT.putDouble(keyPrefix + NEAR_KEY, transformation.getNear());
    aPropertiesSFCT.putBoolean(keyPrefix + ADJUST_DEPTH_KEY, transformation.isAdjustDepthRange());
    aPropertiesSFCT.putDouble(keyPrefix + DISTANCE_KEY, transformation.getDistance());
    aPropertiesSFCT.putDouble(keyPrefix + FIELD_OF_VIEW_KEY, transformation.getFieldOfView());
    aPropertiesSFCT.putDouble(keyPrefix + PITCH_KEY, transformation.getPitch());
    aPropertiesSFCT.putDouble(keyPrefix + ROLL_KEY, transformation.getRoll());
    // Width and height are stored as doubles. restore3DTransformation reads them with getDouble
    // and casts them to int, so the key types must stay in step.
    aPropertiesSFCT.putDouble(keyPrefix + WIDTH_KEY, transformation.getWidth());
    aPropertiesSFCT.putDouble(keyPrefix + HEIGHT_KEY, transformation.getHeight());

    ILcdPoint referencePoint = transformation.getReferencePoint();
    aPropertiesSFCT.putDouble(keyPrefix + REFERENCE_POINT_X_KEY, referencePoint.getX());
    aPropertiesSFCT.putDouble(keyPrefix + REFERENCE_POINT_Y_KEY, referencePoint.getY());
    aPropertiesSFCT.putDouble(keyPrefix + REFERENCE_POINT_Z_KEY, referencePoint.getZ());

    aPropertiesSFCT.putDouble(keyPrefix + YAW_KEY, transformation.getYaw());

    // This class never writes false, so once set the flag stays set in these properties.
    aPropertiesSFCT.putBoolean(keyPrefix + IS_3D_VIEW_KEY, true);
  }

  /**
   * Restores the properties to the given ILspView instance. If the ILspView does not
   * contain a TLspViewXYZWorldTransformation3D the ILspView will be setup for intended World Reference.
   * This will cause changes in map data rendering.
   *
   * @param aProperties the ALcyProperties instance to restore the view properties from
   * @param aView the ILspView instance to restore the properties to
   */
  public void restore3DView(ALcyProperties aProperties, ILspView aView) {
    // Make sure we have a 3D transformation to store the properties to.
    if (!(aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      // This replaces a non-3D transformation with a new 3D one for the view's own world
      // reference, which changes how data is rendered.
      TLspViewTransformationUtil.setup3DView(aView, aView.getXYZWorldReference(), false, true);
    }
    // The transformation is fetched again because the setup call may have replaced it.
    restore3DTransformation(aProperties, aView.getViewXYZWorldTransformation());
  }

  /**
   * Restores the specified transformation from the given properties.
   *
   * @param aProperties the ALcyProperties instance to restore the 3D transformation from
   * @param aViewXYZWorldTransformationSFCT the transformation to restore, must be a 3D transformation.
   */
  public void restore3DTransformation(ALcyProperties aProperties, ALspViewXYZWorldTransformation aViewXYZWorldTransformationSFCT) {
    TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) aViewXYZWorldTransformationSFCT;

    // Each value falls back to the transformation's current one when its key is missing.
    transformation.setAdjustDepthRange(aProperties.getBoolean(keyPrefix + ADJUST_DEPTH_KEY, transformation.isAdjustDepthRange()));
    transformation.setFieldOfView(aProperties.getDouble(keyPrefix + FIELD_OF_VIEW_KEY, transformation.getFieldOfView()));
    // The (int) cast truncates; a stored 800.9 becomes 800.
    transformation.setSize((int) aProperties.getDouble(keyPrefix + WIDTH_KEY, transformation.getWidth()), (int) aProperties.getDouble(keyPrefix + HEIGHT_KEY, transformation.getHeight()));

    // The reference point starts as a fresh point, not the transformation's current one. A missing
    // coordinate key therefore falls back to this new point's coordinate rather than to the
    // current camera.
    TLcdXYZPoint referencePoint = new TLcdXYZPoint();
    referencePoint.move3D(
      aProperties.getDouble(keyPrefix + REFERENCE_POINT_X_KEY, referencePoint.getX()),
      aProperties.getDouble(keyPrefix + REFERENCE_POINT_Y_KEY, referencePoint.getY()),
      aProperties.getDouble(keyPrefix + REFERENCE_POINT_Z_KEY, referencePoint.getZ()));

    transformation.lookAt(referencePoint,
                          aProperties.getDouble(keyPrefix + DISTANCE_KEY, transformation.getDistance()),
                          aProperties.getDouble(keyPrefix + YAW_KEY, transformation.getYaw()),
                          aProperties.getDouble(keyPrefix + PITCH_KEY, transformation.getPitch()),
                          aProperties.getDouble(keyPrefix + ROLL_KEY, transformation.getRoll()));

    // Near and far are applied last, after lookAt, so the stored values are the final ones set on
    // the transformation.
    transformation.setFar(aProperties.getDouble(keyPrefix + FAR_KEY, transformation.getFar()));
    transformation.setNear(aProperties.getDouble(keyPrefix + NEAR_KEY, transformation.getNear()));
  }

}

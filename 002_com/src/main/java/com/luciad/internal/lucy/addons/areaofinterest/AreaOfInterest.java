package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.aH;
import com.luciad.view.aJ;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.aD;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Area of interest model element: bounds with a name, a description and a desired scale.
 */
public class AreaOfInterest extends TLcdLonLatBounds implements ILcdDataObject, com.luciad.internal.samples.common.m.c, com.luciad.util.ILcdFeatured {

  /**
   * Together with DATA_TYPE_NAME this names the data model built in the static block below.
   */
  private static final String NAMESPACE_URI = "http://www.vendor.example/datamodel/AreaOfInterest/1.0";
  private static final String DATA_TYPE_NAME = "AOIDataType";

  /**
   * Parallel to PROPERTY_TYPES and to NAME_FEATURE, DESCRIPTION_FEATURE and SCALE_FEATURE. Entry i
   * of each describes feature i, so reordering one means reordering all three.
   */
  static String[] PROPERTY_NAMES = {
          "Name", "Description", "Scale"
  };
  static Class[] PROPERTY_TYPES = {
          String.class, String.class, Number.class
  };

  /**
   * Set once by the static block below. That block must stay after PROPERTY_NAMES and
   * PROPERTY_TYPES, because static initializers run in textual order and the descriptor it creates
   * reads both arrays.
   */
  static TLcdDataModel DATA_MODEL;

  static {
    // Create the custom data model.
    AreaOfInterestModelDescriptor lModelDescriptor = new AreaOfInterestModelDescriptor();
    // One display name per property, in the same order as PROPERTY_NAMES.
    List displayNames = new ArrayList(PROPERTY_NAMES.length);
    for (String propertyName : PROPERTY_NAMES) {
      displayNames.add(TLcyLang.getString(propertyName));
    }
    DATA_MODEL = com.luciad.internal.d.n.a(lModelDescriptor, NAMESPACE_URI, DATA_TYPE_NAME, displayNames,
                                           new TLcdDataModel[0]);
  }

  /**
   * Every key written by storeState starts with this prefix, e.g. "TLcyAreaOfInterest.features"
   * and "TLcyAreaOfInterest.sourceModelReference".
   */
  private static final String PROPERTY_KEY_PREFIX = "TLcyAreaOfInterest.";
  private static final String SOURCE_MODEL_REFERENCE_KEY = "sourceModelReference";

  // Feature indices
  public static final int NAME_FEATURE = 0;
  public static final int DESCRIPTION_FEATURE = 1;
  public static final int SCALE_FEATURE = 2;

  // Storing data object information.
  private TLcdFeaturedDataObject featuredDataObject = new TLcdFeaturedDataObject(
          DATA_MODEL.getDeclaredTypes().iterator().next());

  /**
   * Constructs an <code>AreaOfInterest</code> with the given location, width and height.
   *
   * @param x X coordinate of the rectangle
   * @param y Y coordinate of the rectangle
   * @param width the rectangle width
   * @param height the rectangle height
   */
  public AreaOfInterest(double x, double y, double width, double height) {
    super(x, y, width, height);
  }

  /**
   * Constructs an <code>AreaOfInterest</code> with default bounds.
   */
  public AreaOfInterest() {
  }

  /**
   * Constructs an <code>AreaOfInterest</code> with the given bounds.
   * @param shape the bounds of the <code>AreaOfInterest</code>
   */
  public AreaOfInterest(com.luciad.shape.ILcdBounds shape) {
    super(shape);
  }

  /**
   * Constructs an <code>AreaOfInterest</code> at the given location
   * with the given width and height.
   * @param location the location of the <code>AreaOfInterest</code>
   * @param width the <code>AreaOfInterest</code> width
   * @param height the <code>AreaOfInterest</code> height
   */
  public AreaOfInterest(com.luciad.shape.ILcdPoint location, double width, double height) {
    super(location, width, height);
  }

  /**
   * Constructs an <code>AreaOfInterest</code> at the given location.
   * @param location the location of the <code>AreaOfInterest</code>
   */
  public AreaOfInterest(com.luciad.shape.ILcdPoint location) {
    super(location);
  }

  // ILcdFeaturedDataObject implementation
  public int getFeatureCount() {
    return featuredDataObject.getFeatureCount();
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return featuredDataObject.getFeature(aIndex);
  }

  public void setFeature(int aIndex, Object aFeature) {
    featuredDataObject.setFeature(aIndex, aFeature);
  }

  public boolean canSetFeature(int aIndex) {
    return featuredDataObject.canSetFeature(aIndex);
  }

  /**
   * Fits the given view on the bounds of this <code>AreaOfInterest</code>
   * and applies its scale, if one is set.
   */
  public void paintInView(ILcdGXYView aView,
                          com.luciad.model.ILcdModel aContext,
                          com.luciad.lucy.ILcyLucyEnv aLucyEnv,
                          boolean aIsSelected) {
    // only continue if view actually has size, which is not the case if it has not been added
    // to the screen and packed.
    if (aView.getWidth() > 0 && aView.getHeight() > 0) {

      TLcdGeodetic2Grid lGeoCon = new TLcdGeodetic2Grid();
      // The converter uses the model reference of aContext, so the bounds are read in that
      // reference.
      lGeoCon.setModelReference(aContext.getModelReference());
      lGeoCon.c(aView.getXYWorldReference());
      TLcdXYBounds destRect = new TLcdXYBounds();
      try {
        lGeoCon.c(this.getBounds(), destRect);
        // zoom the view to the destination rectangle
        int margin = 20;
        // The target rectangle is inset by margin pixels on every side; for an 800 x 600 view it
        // is 760 x 560 at (20, 20).
        aD.a(
                aView,
                destRect,
                new Rectangle(
                        margin,
                        margin,
                        aView.getWidth() - 2 * margin,
                        aView.getHeight() - 2 * margin));

        // get the scale property
        FormattedNumber scale = (FormattedNumber) getFeature(SCALE_FEATURE);
        // A null scale leaves the view at the scale the fit above produced.
        if (scale != null) {
          aView.a(
                  new aH(scale.doubleValue()),
                  aIsSelected ? aJ.Vnz : aJ.Vny);
        }
      } catch (TLcdNoBoundsException e) {
        // If aL is thrown, B.c is called instead and the scale step is never reached.
        com.luciad.internal.lucy.util.B.c(aLucyEnv, this);
      }
    }
  }

  // String representation
  public String toString() {
    // The name feature is cast to String, so this returns null when no name is set.
    return (String) this.getFeature(NAME_FEATURE);
  }

  /**
   * Identity equality, matching hashCode below. AreaOfInterestWindowRegistry keys WeakHashMaps on
   * these objects, and identity keeps two areas with equal bounds and features as separate keys,
   * even when bounds change later.
   */
  public boolean equals(Object aObj) {
    return aObj == this;
  }

  public int hashCode() {
    return System.identityHashCode(this);
  }

  // State storage
  public void storeState(Map aMapping, com.luciad.model.ILcdModel aSourceContext) throws com.luciad.internal.samples.common.m.d {
    // Stored under a fixed key so restoreState can read it back and hand it to e.a together with
    // the target reference.
    aMapping.put(PROPERTY_KEY_PREFIX + SOURCE_MODEL_REFERENCE_KEY,
                 aSourceContext.getModelReference());

    com.luciad.internal.samples.common.m.e.a(aSourceContext.getModelReference(), this, aMapping, PROPERTY_KEY_PREFIX);
    storeDataObjectState(this, aMapping, PROPERTY_KEY_PREFIX, aSourceContext.getModelDescriptor());
  }

  public void restoreState(Map aMapping, com.luciad.model.ILcdModel aTargetContext) throws com.luciad.internal.samples.common.m.d {
    try {
      // Null when the mapping holds no such key; it is passed on to e.a unchanged.
      ILcdModelReference lSourceModelReference = (ILcdModelReference) aMapping.get(
              PROPERTY_KEY_PREFIX + SOURCE_MODEL_REFERENCE_KEY);

      restoreDataObjectState(this, aMapping, PROPERTY_KEY_PREFIX, aTargetContext.getModelDescriptor());
      com.luciad.internal.samples.common.m.e.a(aMapping, PROPERTY_KEY_PREFIX,
                             lSourceModelReference, aTargetContext.getModelReference(), this);
    } catch (TLcdNoBoundsException e) {
      // Wraps aL so callers only see the declared d exception.
      throw new com.luciad.internal.samples.common.m.d(e);
    }
  }

  // ILcdDataObject related methods
  public TLcdDataType getDataType() {
    return featuredDataObject.getDataType();
  }

  public Object getValue(TLcdDataProperty aProperty) {
    return featuredDataObject.getValue(aProperty);
  }

  public Object getValue(String aPropertyName) {
    return featuredDataObject.getValue(aPropertyName);
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    featuredDataObject.setValue(aProperty, aValue);
  }

  public void setValue(String aPropertyName, Object aValue) {
    featuredDataObject.setValue(aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return com.luciad.internal.d.i.a(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return com.luciad.internal.d.i.e(this, aPropertyName);
  }


  /**
   * Stores the data object's features.
   *
   * @param aDataObject    the data object whose state is to be stored.
   * @param aMapping       the mapping to store the data object's state in.
   * @param aKeyPrefix     a key prefix.
   * @param aModelDescriptor the model descriptor of the model to which the data object belongs. May be <code>null</code>.
   */
  private static void storeDataObjectState(final com.luciad.util.ILcdFeatured aDataObject,
                                           final Map aMapping,
                                           final String aKeyPrefix,
                                           final com.luciad.model.ILcdModelDescriptor aModelDescriptor) {
    // Store the optional feature model descriptor.
    if (aModelDescriptor instanceof com.luciad.util.ILcdFeaturedDescriptor) {
      // The descriptor is stored only when it is an E. Otherwise no "descriptor" key is written,
      // and a later restore applies the features without a check.
      aMapping.put(aKeyPrefix + "descriptor", aModelDescriptor);
    }

    // Compute the array of feature values.
    int lFeatureCount = aDataObject.getFeatureCount();
    // Snapshot of the feature values at store time, indexed like the features.
    Object[] lFeatures = new Object[lFeatureCount];
    for (int i = 0; i < lFeatureCount; i++) {
      lFeatures[i] = aDataObject.getFeature(i);
    }

    // Store the features.
    aMapping.put(aKeyPrefix + "features", lFeatures);
  }

  /**
   * Restores a data object's state from an earlier stored state, where it was stored with the method {@link #storeDataObjectState(com.luciad.util.ILcdFeatured, java.util.Map, String, com.luciad.model.r) storeDataObjectState}.
   * <p>
   * <b>Caution</b> The stored model descriptor is checked against the target model descriptor, and if it is found
   * to be incompatible, the current feature values are not changed, and no exception is thrown.<br>
   *
   * @param aDataObject    the data object whose state is to be restored.
   * @param aMapping       the mapping to restore the data object's state from.
   * @param aKeyPrefix     a key prefix.
   * @param aModelDescriptor the model descriptor of the target model to which the data object should belong.
   * @see #storeDataObjectState(com.luciad.util.ILcdFeatured, java.util.Map, String, com.luciad.model.r)
   */
  private static void restoreDataObjectState(final com.luciad.util.ILcdFeatured aDataObject,
                                             final Map aMapping,
                                             final String aKeyPrefix,
                                             final com.luciad.model.ILcdModelDescriptor aModelDescriptor) {
    // First check whether the model descriptor with which the feature values were stored matches the given model descriptor.
    com.luciad.util.ILcdFeaturedDescriptor lStoredModelDescriptor = (com.luciad.util.ILcdFeaturedDescriptor) aMapping.get(aKeyPrefix + "descriptor");
    com.luciad.util.ILcdFeaturedDescriptor lTargetModelDescriptor =
            aModelDescriptor instanceof com.luciad.util.ILcdFeaturedDescriptor ? (com.luciad.util.ILcdFeaturedDescriptor) aModelDescriptor : null;

    // When the descriptors do not match, the features are left unchanged and nothing is thrown.
    if (descriptorsMatch(lStoredModelDescriptor, lTargetModelDescriptor)) {
      // Now restore the feature values.
      Object[] lFeatures = (Object[]) aMapping.get(aKeyPrefix + "features");
      // Without a stored feature array, nothing is restored.
      if (lFeatures != null) {
        for (int i = 0; i < lFeatures.length; i++) {
          // Values are applied by position: stored value i goes to feature i.
          aDataObject.setFeature(i, lFeatures[i]);
        }
      }
    }
  }

  /**
   * Computes whether two model descriptors are compatible with regards to a restore process that needs to restore features.
   * They are compatible when both have the same number of features and the same value of <code>M</code> for each feature.
   *
   * @param aStoredModelDescriptor  the model descriptor with which data objects were stored.
   * @param aTargetModelDescriptor  the model descriptor with which data objects should be restored.
   * @return  <code>true</code> if the model descriptors match, <code>false</code> otherwise.
   */
  private static boolean descriptorsMatch(com.luciad.util.ILcdFeaturedDescriptor aStoredModelDescriptor,
                                          com.luciad.util.ILcdFeaturedDescriptor aTargetModelDescriptor) {
    if (aStoredModelDescriptor == null) {
      // In this case, the data object state was stored without model descriptor,
      // so this state should be applicable.
      return true;
    }

    if (aStoredModelDescriptor.getFeatureCount() != aTargetModelDescriptor.getFeatureCount()) {
      return false;
    }
    for (int i = 0; i < aStoredModelDescriptor.getFeatureCount(); i++) {
      // Compared with !=, so each M(i) must be the same reference, not merely equal.
      if (aStoredModelDescriptor.getFeatureClass(i) != aTargetModelDescriptor.getFeatureClass(i)) {
        return false;
      }
    }
    return true;
  }


}

/*
 * Represents a lon/lat rectangle that also carries Name, Description and Scale features, stored in
 * a per-instance featured data object that all feature and data-object calls delegate to.
 * fitToView projects the rectangle into a view's world coordinates, fits the view to it inside a
 * 20-pixel margin and then applies the stored scale, if there is one. storeState and restoreState
 * copy the source model reference, the bounds and the features into a map under a shared key
 * prefix, and read them back. On restore, features are copied only when the source and target
 * descriptors match. Equality and hashing use object identity, not the bounds.
 */
package com.luciad.internal.lucy.addons.map;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.datamodel.TLinFeaturedDataObjectUtil;
import com.luciad.internal.lucy.util.MapFitStatusMessages;
import com.luciad.internal.samples.common.gxy.GXYScaleSupport;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYFitGXYViewFromXYWorldBounds;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AreaOfInterest extends TLcdLonLatBounds implements ILcdDataObject, UndoableState, ILcdFeatured {

  private static final String DATA_MODEL_NAMESPACE = "http://www.luciad.com/datamodel/AreaOfInterest/1.0";
  private static final String DATA_TYPE_NAME = "AOIDataType";
  /**
   * NAME, DESCRIPTION and SCALE are positions in this array, and the display names built in the
   * static block follow the same order.
   */
  static String[] FEATURE_NAMES = new String[]{"Name", "Description", "Scale"};
  static Class[] FEATURE_TYPES = new Class[]{String.class, String.class, Number.class};
  static TLcdDataModel DATA_MODEL;
  /**
   * Every undo-map key starts with this prefix, e.g. "TLcyAreaOfInterest.features", which keeps
   * these entries apart from other keys in a shared map.
   */
  private static final String KEY_PREFIX = "TLcyAreaOfInterest.";
  private static final String SOURCE_MODEL_REFERENCE_KEY = "sourceModelReference";

  // feature indices
  public static final int NAME = 0;
  public static final int DESCRIPTION = 1;
  public static final int SCALE = 2;
  static {
    GotoAreaOfInterestAddOn.AreaOfInterestModelDescriptor modelDescriptor = new GotoAreaOfInterestAddOn.AreaOfInterestModelDescriptor();
    List<String> displayNames = new ArrayList<>(FEATURE_NAMES.length);
    for (String s : FEATURE_NAMES) {
      // Each display name is looked up through TLcyLang, so the data model carries localized
      // labels while the raw feature names stay fixed.
      displayNames.add(TLcyLang.getString(s));
    }
    DATA_MODEL = TLinFeaturedDataObjectUtil.createDataModelFromFeaturedDescriptor(
        modelDescriptor,
        DATA_MODEL_NAMESPACE,
        DATA_TYPE_NAME,
        displayNames,
        new TLcdDataModel[0]
    );
  }

  /**
   * Each instance gets its own featured object of the first declared type of the shared data
   * model; all feature values live here, not in the bounds superclass.
   */
  private TLcdFeaturedDataObject featuredObject = new TLcdFeaturedDataObject(
      DATA_MODEL.getDeclaredTypes().iterator().next());

  public AreaOfInterest(double aLon, double aLat, double aWidth, double aHeight) {
    super(aLon, aLat, aWidth, aHeight);
  }

  public AreaOfInterest() {
  }

  public AreaOfInterest(ILcdBounds aBounds) {
    super(aBounds);
  }

  public AreaOfInterest(ILcdPoint aPoint, double aWidth, double aHeight) {
    super(aPoint, aWidth, aHeight);
  }

  public AreaOfInterest(ILcdPoint aPoint) {
    super(aPoint);
  }

  public int getFeatureCount() {
    return featuredObject.getFeatureCount();
  }

  public Object getFeature(int i) throws IndexOutOfBoundsException {
    return featuredObject.getFeature(i);
  }

  public void setFeature(int i, Object o) {
    featuredObject.setFeature(i, o);
  }

  public boolean canSetFeature(int i) {
    return featuredObject.canSetFeature(i);
  }

  /**
   * Does nothing when the view has zero width or height. aScaleAtCenterOfView chooses whether the
   * stored scale applies at the view center or at the projection origin.
   */
  public void fitToView(ILcdGXYView aView, ILcdModel aModel, ILcyLucyEnv aLucyEnv, boolean aScaleAtCenterOfView) {
    // The view contains visible objects only when at least its width and height is greater than 0.
    if (aView.getWidth() > 0 && aView.getHeight() > 0) {
      TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid();
      transfo.setModelReference(aModel.getModelReference());
      transfo.setXYWorldReference(aView.getXYWorldReference());

      TLcdXYBounds world_bounds = new TLcdXYBounds();
      try {
        // Throws TLcdNoBoundsException when the bounds cannot be expressed in view world
        // coordinates; that happens before the view is touched, so the catch below leaves the view
        // unchanged.
        transfo.modelBounds2worldSFCT(getBounds(), world_bounds);

        // Leaves a 20-pixel margin on every side: an 800x600 view gives the rectangle (20, 20,
        // 760, 560).
        int offset = 20;
        Rectangle rectangle = new Rectangle(
            offset,
            offset,
            aView.getWidth() - 2 * offset,
            aView.getHeight() - 2 * offset
        );
        TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(aView, world_bounds, rectangle);

        // The SCALE feature must hold a ScaleSetting or null. The scale is applied after the fit,
        // so it replaces the scale the fit chose and keeps only the fitted placement.
        ScaleSetting scale = (ScaleSetting) getFeature(SCALE);
        if (scale != null) {
          int screen_resolution = aLucyEnv.getScreenResolution();
          if (aScaleAtCenterOfView) {
            new GXYScaleSupport(aView).setMapCenterScale(scale.doubleValue(), screen_resolution);
          } else {
            new GXYScaleSupport(aView).setMapProjectionOriginScale(scale.doubleValue(), screen_resolution);
          }
        }

      } catch (TLcdNoBoundsException aException) {
        //generate a status message
        MapFitStatusMessages.sendObjectsNotVisibleMessage(aLucyEnv, this);
      }
    }
  }

  public String toString() {
    // The string form is the Name feature, so it follows any later change to that feature.
    return (String) getFeature(NAME);
  }

  public boolean equals(Object aObject) {
    // Identity equality means two areas with equal bounds and features stay distinct keys, for
    // example in the WeakHashMaps of AreaOfInterestMenuItems.
    return aObject == this;
  }

  public int hashCode() {
    return System.identityHashCode(this);
  }

  /**
   * Writes three entries: the source model reference, the bounds expressed in that reference, and
   * the feature snapshot with the source descriptor when it has one.
   */
  public void storeState(Map aMap, ILcdModel aSourceModel) throws UndoStateException {
    aMap.put(KEY_PREFIX + SOURCE_MODEL_REFERENCE_KEY, aSourceModel.getModelReference());
    PointStateUtil.storeBounds(aSourceModel.getModelReference(), this, aMap, KEY_PREFIX);
    storeFeatures(this, aMap, KEY_PREFIX, aSourceModel.getModelDescriptor());
  }

  public void restoreState(Map aMap, ILcdModel aTargetModel) throws UndoStateException {
    try {
      ILcdModelReference source_ref = (ILcdModelReference) aMap.get(KEY_PREFIX + SOURCE_MODEL_REFERENCE_KEY);
      // Features are restored before bounds. If the bounds restore fails, the features have
      // already changed, and the failure surfaces as UndoStateException.
      restoreFeatures(this, aMap, KEY_PREFIX, aTargetModel.getModelDescriptor());
      // The stored source reference lets the bounds be converted into the target model's
      // reference, so the target model may differ from the source.
      PointStateUtil.restoreBounds(aMap, KEY_PREFIX, source_ref, aTargetModel.getModelReference(), this);
    } catch (TLcdNoBoundsException e) {
      throw new UndoStateException(e);
    }
  }

  // Proxy to the featured object.
  public TLcdDataType getDataType() {
    return featuredObject.getDataType();
  }

  public Object getValue(TLcdDataProperty aProperty) {
    return featuredObject.getValue(aProperty);
  }

  public Object getValue(String aPropertyName) {
    return featuredObject.getValue(aPropertyName);
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    featuredObject.setValue(aProperty, aValue);
  }

  public void setValue(String aPropertyName, Object aValue) {
    featuredObject.setValue(aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    // Passes this object, not the delegate, to the helper.
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  /**
   * The descriptor is stored only for featured model descriptors; without it, restoreFeatures
   * later accepts the values unconditionally.
   */
  private static void storeFeatures(ILcdFeatured aFeaturedToStore, Map aMap, String aPrefix, ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof ILcdFeaturedDescriptor) {
      ILcdFeaturedDescriptor descriptor = (ILcdFeaturedDescriptor) aModelDescriptor;
      aMap.put(aPrefix + "descriptor", descriptor);
    }

    int count = aFeaturedToStore.getFeatureCount();
    // Copies the values into a new array, so later setFeature calls on the area do not change the
    // snapshot. The values themselves are shared.
    Object[] features = new Object[count];
    for (int i = 0; i < count; i++) {
      features[i] = aFeaturedToStore.getFeature(i);
    }
    aMap.put(aPrefix + "features", features);
  }

  private static void restoreFeatures(ILcdFeatured aFeaturedToRestore, Map aMap, String aPrefix, ILcdModelDescriptor aTargetModelDescriptor) {
    ILcdFeaturedDescriptor source_descriptor = (ILcdFeaturedDescriptor) aMap.get(aPrefix + "descriptor");
    ILcdFeaturedDescriptor target_descriptor;
    if (aTargetModelDescriptor instanceof ILcdFeaturedDescriptor) {
      target_descriptor = (ILcdFeaturedDescriptor) aTargetModelDescriptor;
    } else {
      target_descriptor = null;
    }
    boolean compatible = isCompatible(source_descriptor, target_descriptor);

    // On a mismatch, the features are left as they are and no error is raised, while the bounds
    // are still restored by the caller.
    if (compatible) {
      Object[] features = (Object[]) aMap.get(aPrefix + "features");
      // A map with no features entry also leaves the features unchanged.
      if (features != null) {
        for (int i = 0; i < features.length; i++) {
          aFeaturedToRestore.setFeature(i, features[i]);
        }
      }
    }
  }

  /**
   * Accepts when no source descriptor was stored and rejects when the target has none. Otherwise
   * feature counts must be equal and each feature class must be the same Class object, so a
   * subclass counts as a mismatch. Example: a source of (String, String, Number) against a target
   * with two features returns false at the count check.
   */
  private static boolean isCompatible(ILcdFeaturedDescriptor aSourceDescriptor, ILcdFeaturedDescriptor aTargetDescriptor) {
    if (aSourceDescriptor == null) {
      // if no featured source descriptor, just accept values
      return true;
    }
    if (aTargetDescriptor == null) {
      return false;
    }
    if (aSourceDescriptor.getFeatureCount() != aTargetDescriptor.getFeatureCount()) {
      return false;
    }
    for (int i = 0; i < aSourceDescriptor.getFeatureCount(); i++) {
      if (aSourceDescriptor.getFeatureClass(i) != aTargetDescriptor.getFeatureClass(i)) {
        return false;
      }
    }
    return true;
  }
}

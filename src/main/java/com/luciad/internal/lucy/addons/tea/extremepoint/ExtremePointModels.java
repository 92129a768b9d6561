package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcd2DEditableFeaturedPoint;
import com.luciad.tea.TLcdExtremePointFinder.Type;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.Enumeration;

public class ExtremePointModels {

  /**
   * Converts an ILcdModel with ILcdFeatured elements into an extreme point model. This model only contains objects that are extreme points.
   * Extreme points can be <em>highest points</em> or <em>lowest points</em>. An object is an extreme point
   * if the feature list of that object contains an "<i>Altitude</i>" and "<i>Type</i>" feature.
   * @param aModel a model with {@link ILcdFeatured} objects.
   * @return a model with the extreme points
   */
  public static ILcdModel toExtremePointModel(ILcdModel aModel) {
    // The result reuses the source descriptor, and it stays empty when that descriptor is not
    // featured.
    TLcdVectorModel model = new TLcdVectorModel(aModel.getModelReference(), aModel.getModelDescriptor());
    if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      for (Enumeration enumeration = aModel.elements(); enumeration.hasMoreElements(); ) {
        // Every element is cast to ILcdFeatured, so a non-featured element throws a
        // ClassCastException.
        ILcdFeatured extreme_point = toExtremePoint(((ILcdFeatured) enumeration.nextElement()), (ILcdFeaturedDescriptor) aModel.getModelDescriptor());
        if (extreme_point != null) {
          // Elements that lack the altitude or type feature are skipped, so this model can hold
          // fewer elements than the source.
          model.addElement(extreme_point, 2);
        }
      }
    }
    return model;
  }

  /**
   * Converts an ILcdFeatured into an ExtremePoint when it contains an altitude and type feature
   * @param aFeaturedPoint a point containing features
   * @param aFeaturedDescriptor the descriptor of the point
   * @return the extreme point, or null if the features are missing
   */
  private static ILcdFeatured toExtremePoint(ILcdFeatured aFeaturedPoint,
                                             ILcdFeaturedDescriptor aFeaturedDescriptor) {
    int altitude_index = aFeaturedDescriptor.getFeatureIndex(ExtremePoint.ALTITUDE_NAME);
    int point_mode_index = aFeaturedDescriptor.getFeatureIndex(ExtremePoint.TYPE_NAME);
    // A feature index of -1 means the descriptor does not define that feature name.
    if (altitude_index == -1 || point_mode_index == -1) {
      return null;
    } else {
      // The element must itself be an ILcdPoint and hold a Double altitude and a String type. An
      // unknown type string yields a null type, which toString then reports as "Lowest-".
      return new ExtremePoint((ILcdPoint) aFeaturedPoint,
                              (Double) aFeaturedPoint.getFeature(altitude_index),
                              toPointType((String) aFeaturedPoint.getFeature(point_mode_index))
      );
    }
  }

  /**
   * Converts the type property, stored as a String, into the matching enum value.
   * @param aType the type in String format
   * @return the extreme point type, null if not found
   */
  private static Type toPointType(String aType) {
    // The match is on the enum's toString form, the same form ExtremePointExportPoint writes, so
    // exported files can be read back.
    if (Type.HIGHEST_POINTS.toString().equals(aType)) {
      return Type.HIGHEST_POINTS;
    } else if (Type.LOWEST_POINTS.toString().equals(aType)) {
      return Type.LOWEST_POINTS;
    } else {
      return null;
    }
  }

  /**
   * Creates an exportable ILcdModel from an ILcdModel with ExtremePoint objects
   * @param aModel an extreme point model
   * @return a model with exportable objects
   */
  public static ILcdModel toExportModel(ILcdModel aModel) {
    // The export model always uses the two-feature export descriptor, whatever the source
    // descriptor holds.
    ILcdModel exported_model = new TLcdVectorModel(aModel.getModelReference(),
                                                   new ExtremePointExportDescriptor(aModel.getModelDescriptor()));
    if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
        ExtremePointExportPoint extreme_point_SHP = new ExtremePointExportPoint((ILcdFeatured)e.nextElement(),
                                                                                (ILcdFeaturedDescriptor) aModel.getModelDescriptor());
        // Each element is added and turned into a point holding only the altitude in metres and
        // the type string.
        exported_model.addElement(extreme_point_SHP, 2);
      }
    }
    return exported_model;
  }

  /**
   * This class is a two featured descriptor that can be used to export the ALTITUDE_NAME and TYPE_NAME of an extreme point.
   */
  private static class ExtremePointExportDescriptor extends TLcdFeaturedModelDescriptor {

    /**
     * These indices differ from ExtremePoint's; the location is carried by the point geometry
     * itself rather than as a feature.
     */
    public static final int ALTITUDE_INDEX = 0;
    public static final int TYPE_INDEX = 1;

    public static final String ALTITUDE_NAME = ExtremePoint.ALTITUDE_NAME;
    public static final String TYPE_NAME = ExtremePoint.TYPE_NAME;

    public ExtremePointExportDescriptor(ILcdModelDescriptor aModelDescriptor) {
      super(aModelDescriptor.getSourceName(),
            aModelDescriptor.getTypeName(),
            aModelDescriptor.getDisplayName(),
            new String[]{ALTITUDE_NAME, TYPE_NAME},
            new Class[]{Double.class, String.class});
    }
  }

  /**
   * A 2D featured point holding the exportable altitude (in meters) and type of an extreme point.
   */
  static class ExtremePointExportPoint extends TLcd2DEditableFeaturedPoint {

    public ExtremePointExportPoint(ILcdFeatured aFeaturedPoint,
                                   ILcdFeaturedDescriptor aFeaturedDescriptor) {
      super();
      set2DEditablePoint(((ILcdPoint) aFeaturedPoint).cloneAs2DEditablePoint());
      int altitude_index = aFeaturedDescriptor.getFeatureIndex(ExtremePoint.ALTITUDE_NAME);
      if (altitude_index != -1) {
        // The altitude feature must be an ILcdISO19103Measure. It is converted to metres so the
        // exported Double has a fixed unit.
        ILcdISO19103Measure feature = (ILcdISO19103Measure) aFeaturedPoint.getFeature(altitude_index);
        TLcdISO19103Measure altitudeInMeters = new TLcdISO19103Measure(0, TLcdAltitudeUnit.METRE);
        feature.convertTo(TLcdAltitudeUnit.METRE, altitudeInMeters);
        setFeature(ExtremePointExportDescriptor.ALTITUDE_INDEX, altitudeInMeters.getValue());
      }
      int point_mode_index = aFeaturedDescriptor.getFeatureIndex(ExtremePoint.TYPE_NAME);
      if (point_mode_index != -1) {
        // The type is exported as its toString form, which toPointType parses again.
        setFeature(ExtremePointExportDescriptor.TYPE_INDEX, aFeaturedPoint.getFeature(point_mode_index).toString());
      }
    }
  }
}

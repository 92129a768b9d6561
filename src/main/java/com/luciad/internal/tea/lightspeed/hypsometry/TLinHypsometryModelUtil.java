/*
 * Marks a model as a view-based elevation model by giving its descriptor a fixed type name, and
 * recognizes such models by that name alone. Creation and the check share one constant, so the two
 * stay in step.
 */
package com.luciad.internal.tea.lightspeed.hypsometry;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;

/**
 * Creates and recognizes view-based elevation models. Such a model holds no data of its own: a
 * hypsometry layer on it shades the terrain elevation of the view that shows it. It is recognized
 * by the type name of its model descriptor, so a model rebuilt from a workspace is recognized too.
 */
public final class TLinHypsometryModelUtil {

  /**
   * This is the only mark of a view-based elevation model. If it changes, models made under the
   * old name are no longer recognized.
   */
  private static final String VIEW_BASED_ELEVATION_TYPE_NAME = "ViewBasedElevation";

  private TLinHypsometryModelUtil() {
  }

  /**
   * Creates a new, empty view-based elevation model (in WGS 84 longitude and latitude).
   */
  public static ILcdModel createViewBasedElevationModel() {
    // The vector model starts with no elements. Only the type name takes part in recognition; the
    // display name is never checked.
    return new TLcdVectorModel(new TLcdGeodeticReference(),
                               new TLcdModelDescriptor(null, VIEW_BASED_ELEVATION_TYPE_NAME, "Terrain elevation"));
  }

  /**
   * Returns whether the given model is a view-based elevation model made by
   * {@link #createViewBasedElevationModel()}.
   */
  public static boolean isViewBasedElevationModel(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // A null descriptor or any other type name gives false. The constant's equals is called, so a
    // null type name also gives false, and the match is case-sensitive.
    return modelDescriptor != null && VIEW_BASED_ELEVATION_TYPE_NAME.equals(modelDescriptor.getTypeName());
  }
}

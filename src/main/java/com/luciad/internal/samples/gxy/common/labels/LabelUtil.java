/*
 * Connects a model's data descriptor to LabelPropertyFinder and builds a GXY data object label
 * painter. The painter's label expression is the chosen property's name, and its frame setting is
 * given by the caller.
 */
package com.luciad.internal.samples.gxy.common.labels;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

/**
 * Labels for the data objects of a model: by the property that {@link LabelPropertyFinder} picks.
 */
public final class LabelUtil {

  private LabelUtil() {
  }

  /**
   * The property to label the model's objects with, or null when its descriptor names no data
   * types or they have no properties.
   */
  public static TLcdDataProperty findLabelProperty(ILcdModelDescriptor aModelDescriptor) {
    // Models without a data model descriptor have no data types to search, so they get no label
    // property.
    if (!(aModelDescriptor instanceof ILcdDataModelDescriptor)) {
      return null;
    }
    // All element types of the descriptor are searched together, so the first matching type in the
    // set's order decides.
    return LabelPropertyFinder.findLabelProperty(((ILcdDataModelDescriptor) aModelDescriptor).getModelElementTypes());
  }

  /**
   * A label painter that labels the model's data objects with their label property.
   *
   * @param aModel   the model of the objects
   * @param aFramed  whether the labels are drawn in a frame
   */
  public static TLcdGXYDataObjectLabelPainter createGXYLabelPainter(ILcdModel aModel, boolean aFramed) {
    TLcdGXYDataObjectLabelPainter labelPainter = new TLcdGXYDataObjectLabelPainter();
    TLcdDataProperty labelProperty = findLabelProperty(aModel.getModelDescriptor());
    // Without a property, no expression is set and the painter keeps its default expressions.
    if (labelProperty != null) {
      labelPainter.setExpressions(labelProperty.getName());
    }
    // The frame setting is applied whether or not a label property was found.
    labelPainter.setFrame(aFramed);
    return labelPainter;
  }
}

/*
 * Allows shape creation only for models whose reference is geodetic, and gives suppliers a check
 * that throws a localized error otherwise.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;

import java.text.MessageFormat;

/**
 * Helps shape supplier to create shape.
 *
 */
public class ShapeCreationHelper {

  /**
   * The pattern is looked up through TLcyLang, and {0} is filled with the supplier's display name.
   */
  private static final MessageFormat nonGeodeticMessageFormat = new MessageFormat(TLcyLang.getString("Cannot create {0} for non-geodetic layer."));

  public static boolean canCreateShape(ILcdModel aForModel) {
    // Shapes can only be created for models with a geodetic reference
    return TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference());
  }

  public static void checkCanCreateShape(ALcyShapeSupplier aShapeSupplier, ILcdModel aForModel) {
    if (!canCreateShape(aForModel)) {
      // With display name "Rhumb polyline" the untranslated message reads "Cannot create Rhumb
      // polyline for non-geodetic layer."
      throw new IllegalArgumentException(nonGeodeticMessageFormat.format(new Object[]{aShapeSupplier.getDisplayName()}));
    }
  }
}

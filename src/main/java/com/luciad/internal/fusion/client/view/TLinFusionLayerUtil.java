/*
 * Supplies default colors and icons for fusion vector layers, plus helpers that derive label
 * expressions, a vector layer filter and a scale denominator from a model and its coverage
 * metadata. Label expressions are names of string-typed properties found in the model's data model
 * descriptor. A filter is built only when the coverage metadata carries no SLD feature type
 * styles, a decision left to TLinSLDFeatureTypeStyleUtil.shouldUseSLD. Every member is static and
 * the private constructor keeps the class from being instantiated.
 */
package com.luciad.internal.fusion.client.view;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.fusion.view.TLinFusionVectorLayerFilter;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility methods for fusion layers.
 */
public final class TLinFusionLayerUtil {

  public static final Color DEFAULT_OUTLINE_COLOR = new Color(192, 192, 192);
  public static final Color DEFAULT_OUTLINE_SELECTED_COLOR = Color.RED;
  public static final Color DEFAULT_FILL_COLOR = new Color(245, 245, 240);
  public static final Color DEFAULT_FILL_SELECTED_COLOR = Color.ORANGE;

  public static final Color DEFAULT_LINE_COLOR = new Color(200, 190, 50);
  public static final Color DEFAULT_LINE_SELECTED_COLOR = Color.RED;

  public static final ILcdIcon DEFAULT_POINT_ICON = new TLcdSymbol(1, 5, new Color(255, 170, 95));
  public static final ILcdIcon DEFAULT_POINT_SELECTED_ICON = new TLcdSymbol(1, 7, Color.RED);

  public static final Color DEFAULT_LABEL_COLOR = Color.BLUE;
  public static final Color DEFAULT_LABEL_SELECTED_COLOR = Color.RED;
  public static final Color DEFAULT_LABEL_HALO_COLOR = Color.WHITE;

  public static final ILcdIcon VECTOR_LAYER_ICON = new TLcdImageIcon(TLcdGUIIcon.getImage((short) 55));

  private TLinFusionLayerUtil() {
  }

  /**
   * Returns at most three string property names, or an empty array when the model is null or its
   * descriptor is not an ILcdDataModelDescriptor.
   */
  public static String[] getDefaultLabelPainterExpressions(ILcdModel aModel) {
    if (aModel != null && aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor) {
      return getStringPropertyNames(aModel, 3);
    } else {
      return new String[0];
    }
  }

  /**
   * Returns null for null inputs or when SLD styling applies. Otherwise the metadata is cast to
   * TLfnVectorCoverageMetadata and the model reference to ILcdGeoReference, so callers must pass
   * vector metadata and a geo-referenced model, or a ClassCastException follows.
   */
  public static TLinFusionVectorLayerFilter createVectorLayerFilter(ILcdModel aModel, ALfnCoverageMetadata aCoverageMetadata) {
    if (aModel == null || aCoverageMetadata == null) {
      return null;
    } else if (TLinSLDFeatureTypeStyleUtil.shouldUseSLD(aCoverageMetadata)) {
      return null;
    }
    return new TLinFusionVectorLayerFilter((TLfnVectorCoverageMetadata) aCoverageMetadata,
                                           (ILcdGeoReference) aModel.getModelReference());
  }

  /**
   * The map scale is inverted and rounded to the nearest integer, e.g. a scale of 0.0001 gives 1 /
   * 0.0001 = 10000.
   */
  public static int mapScaleToScaleDenominator(double aMapScale) {
    return (int) Math.round(1 / aMapScale);
  }

  /**
   * Returns the first property names of type TLcdCoreDataType#STRING up to count.
   */
  private static String[] getStringPropertyNames(ILcdModel aModel, int aMaxPropertyCount) {
    ILcdDataModelDescriptor descriptor = (ILcdDataModelDescriptor) aModel.getModelDescriptor();
    // Because the names go into a HashSet, the order of the returned names is undefined, and a
    // name that several element types share is counted once.
    Set<String> properties = new HashSet<String>();
    // The label lets the size check leave both loops at once.
    collect:
    for (TLcdDataType dataType : descriptor.getModelElementTypes()) {
      for (TLcdDataProperty property : dataType.getProperties()) {
        if (TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(property.getType())) {
          properties.add(property.getName());
        }
        // The limit is checked after every property, so collecting stops as soon as the set is
        // full. With a limit of 3, a duplicate name does not grow the set, and scanning continues
        // until three distinct names are found.
        if (properties.size() >= aMaxPropertyCount) {
          break collect;
        }
      }
    }
    return properties.toArray(new String[properties.size()]);
  }
}

package com.luciad.internal.fusion.client.styling2;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.gui.ImageSymbol;
import com.luciad.gui.Images;
import com.luciad.gui.LineSymbol;
import com.luciad.gui.Symbol;
import com.luciad.internal.fusion.filter.ScaleDenominatorFilter;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * Class with style utility methods and constants.
 */
public final class TileStyles {
  /** Neutral color. */
  public static final Color NEUTRAL_COLOR = new Color(192, 192, 192);
  /** Selection color. */
  public static final Color SELECTION_COLOR = Color.RED;
  /** Pale color. */
  public static final Color PALE_COLOR = new Color(245, 245, 240);
  /** Highlight color. */
  public static final Color HIGHLIGHT_COLOR = Color.ORANGE;
  /** Olive color. */
  public static final Color OLIVE_COLOR = new Color(200, 190, 50);
  /** Error color. */
  public static final Color ERROR_COLOR = Color.RED;
  /** Default fill style. */
  public static final Symbol FILL_STYLE = new LineSymbol(1, 5, new Color(255, 170, 95));
  /** Default outline style. */
  public static final Symbol OUTLINE_STYLE = new LineSymbol(1, 7, Color.RED);
  /** Accent color. */
  public static final Color ACCENT_COLOR = Color.BLUE;
  /** Warning color. */
  public static final Color WARNING_COLOR = Color.RED;
  /** Background color. */
  public static final Color BACKGROUND_COLOR = Color.WHITE;
  /** Label style. */
  public static final Symbol LABEL_STYLE = new ImageSymbol(Images.get((short) 55));

  /**
   * Holds only constants and static helpers.
   */
  private TileStyles() {
  }

  /**
   * Returns up to three string property names declared by the element types of the given model.<BR>
   *
   * @param aTileModel the tile model
   * @return the string property names
   */
  public static String[] getStringPropertyNames(ILcdModel aTileModel) {
    // A null model, or one whose descriptor is not a DataModelDescriptor, gives an empty array,
    // never null.
    if ((aTileModel != null) && (aTileModel.getModelDescriptor() instanceof DataModelDescriptor)) {
      return collectStringProperties(aTileModel, 3);
    }
    return new String[0];
  }

  /**
   * Creates a filter for a model driven by the given tiled pyramid model.
   *
   * @param aModel         the model
   * @param aPyramidModel  the pyramid model
   * @return a filter, or null if either argument is null or the pyramid model has styled vector coverage
   */
  public static ScaleDenominatorFilter createPainter(ILcdModel aModel, PyramidModel aPyramidModel) {
    if (aModel == null || aPyramidModel == null) {
      return null;
    }
    // Reached only when the pyramid has no styled vector coverage. The cast requires that
    // aPyramidModel is a VectorCoverageMetadata, and the model reference must be a ModelReference.
    if (!TileCoverage.hasCoverage(aPyramidModel)) {
      return new ScaleDenominatorFilter((VectorCoverageMetadata) aPyramidModel, ((ILcdGeoReference) aModel.getModelReference()));
    }
    return null;
  }

  /**
   * Names are collected in a set, so a property name declared by several element types appears
   * once. The returned order follows the HashSet, not declaration order. The size check runs after
   * every property, string-typed or not.
   */
  private static String[] collectStringProperties(ILcdModel aTileModel, int aMaxCount) {
    DataModelDescriptor modelDescriptor = (DataModelDescriptor) aTileModel.getModelDescriptor();
    Set<String> result = new HashSet<String>();
    for (TLcdDataType dataType : modelDescriptor.getModelElementTypes()) {
      for (TLcdDataProperty property : dataType.getProperties()) {
        if (TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(property.getType())) {
          result.add(property.getName());
        }
        if (result.size() >= aMaxCount) {
          break;
        }
      }
    }
    return result.toArray(new String[result.size()]);
  }
}

/*
 * Chooses an icon for Tile Store models and coverage models based on their data type. getIcon
 * first checks canGetIcon, then derives the data type from the model descriptor. Vector, image and
 * elevation types map to one of three shared icons. Any other object or type yields null.
 */
package com.luciad.internal.lucy.addons.fusion;

import com.luciad.format.coverage.TLcdCoverageModelDescriptor;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.model.ModelTreeUtil;
import com.luciad.model.ILcdModel;

public class FusionIconProvider implements ILcdObjectIconProvider {

  /**
   * Created once and shared by all instances of this provider.
   */
  public static final ILcdIcon MAP_2D_ICON = TLcdIconFactory.create("map_2D");
  public static final ILcdIcon TERRAIN_LAYER_ICON = TLcdIconFactory.create("terrain_layer");
  public static final ILcdIcon DRAW_POLYLINE_ICON = TLcdIconFactory.create("draw_polyline");

  @Override
  public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
    // This guard is what makes the cast to ILcdModel below hold.
    if (!canGetIcon(aObject)) {
      return null;
    }

    // Get the type of the model
    ILcdModel model = (ILcdModel) aObject;
    ELfnDataType dataType = getDataType(model);

    return iconFor(dataType);
  }

  /**
   * A Tile Store model takes its type from its coverage metadata, which may be absent and then
   * gives null. A coverage model counts as elevation or image depending on ModelTreeUtil.
   */
  private ELfnDataType getDataType(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLfnTileStoreModelDescriptor) {
      TLfnTileStoreModelDescriptor modelDescriptor = (TLfnTileStoreModelDescriptor) aModel.getModelDescriptor();
      ALfnCoverageMetadata coverageMetadata = modelDescriptor.getCoverageMetadata();
      return coverageMetadata != null ? coverageMetadata.getType() : null;
    } else if (aModel.getModelDescriptor() instanceof TLcdCoverageModelDescriptor) {
      if (ModelTreeUtil.isElevationModel(aModel)) {
        return ELfnDataType.ELEVATION;
      } else {
        return ELfnDataType.IMAGE;
      }
    }
    return null;
  }

  private ILcdIcon iconFor(ELfnDataType aDataType) {
    if (aDataType == null) {
      return null;
    }
    // Any type other than the three listed gets no icon.
    switch (aDataType) {
    case VECTOR:
      return DRAW_POLYLINE_ICON;
    case IMAGE:
      return MAP_2D_ICON;
    case ELEVATION:
      return TERRAIN_LAYER_ICON;
    default:
      return null;
    }
  }

  public boolean canGetIcon(Object aObject) {
    if (aObject instanceof ILcdModel) {
      ILcdModel model = (ILcdModel) aObject;
      return model.getModelDescriptor() instanceof TLfnTileStoreModelDescriptor ||
             model.getModelDescriptor() instanceof TLcdCoverageModelDescriptor;
    } else {
      return false;
    }
  }
}

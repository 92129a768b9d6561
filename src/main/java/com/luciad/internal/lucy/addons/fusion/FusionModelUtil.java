/*
 * Static checks that classify models by their descriptors: Tile Store, vector Tile Store, raster
 * or coverage, by data type, whether SLD styling applies and whether a VPF product id is present.
 * A static initializer decides once whether VPF GeoSym support can be used. hasVpfProductId
 * consults that result before calling the GeoSym helper. getPropertyNames collects the names of
 * string-typed properties from a data model descriptor, up to a limit.
 */
package com.luciad.internal.lucy.addons.fusion;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.coverage.TLcdCoverageModelDescriptor;
import com.luciad.format.vpf.TLcdVPFGeoSym;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnRasterTileStoreModelDescriptor;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDescriptor;
import com.luciad.fusion.tilestore.model.TLfnVectorTileStoreModelDescriptor;
import com.luciad.internal.fusion.client.view.TLinGeoSymUtil;
import com.luciad.internal.fusion.client.view.TLinSLDFeatureTypeStyleUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FusionModelUtil {

  /**
   * Computed once in the static initializer. It is false unless the gate call below returns true
   * and TLcdVPFGeoSym can be loaded.
   */
  private static final boolean VPF_AVAILABLE;

  static {
    boolean vpfAvailable = false;

    // TLcdVPFGeoSym may be missing from the class path.
    if (TLcdOutOfBoundsException.internal(new byte[]{-25, -117, -9, 89, 109, -11, 112, 95})) {
      // Touching the class literal forces the class to load. If it is absent, NoClassDefFoundError
      // is caught and the flag stays false.
      try {
        //noinspection ConstantConditions
        if (TLcdVPFGeoSym.class.getName() != null) {
          vpfAvailable = true;
        }
      } catch (NoClassDefFoundError ignored) {
      }
    }
    VPF_AVAILABLE = vpfAvailable;
  }

  private FusionModelUtil() {
  }

  /**
   * Checks whether the model is a Tile Store model.
   *
   * @param aModel the model to check
   * @return true if this model has a Tile Store model descriptor
   */
  public static boolean isTileStoreModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor instanceof TLfnTileStoreModelDescriptor;
  }

  /**
   * Checks whether the model is a Fusion model: a Tile Store model or a coverage model.
   *
   * @param aModel the model to check
   * @return true if this model has a Tile Store or coverage model descriptor
   */
  public static boolean isFusionModel(ILcdModel aModel) {
    // Coverage models count here too, unlike in isTileStoreModel.
    return isTileStoreModel(aModel) || aModel.getModelDescriptor() instanceof TLcdCoverageModelDescriptor;
  }

  public static boolean isVectorTileStoreModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor instanceof TLfnVectorTileStoreModelDescriptor;
  }

  public static boolean usesSld(ILcdModel aModel) {
    ALfnCoverageMetadata coverageMetadata = TLinSLDFeatureTypeStyleUtil.getCoverageMetadata(aModel);
    return TLinSLDFeatureTypeStyleUtil.shouldUseSLD(coverageMetadata);
  }

  public static boolean hasVpfProductId(ILcdModel aModel) {
    // Short-circuits, so the GeoSym helper is never called when the flag is false.
    return VPF_AVAILABLE && TLinGeoSymUtil.getVpfProductId(aModel) != null;
  }

  public static boolean isRasterModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor instanceof TLfnRasterTileStoreModelDescriptor ||
           modelDescriptor instanceof TLcdCoverageModelDescriptor;
  }

  public static boolean hasDataType(ILcdModel aModel, ELfnDataType aType) {
    // The caller must pass a Tile Store model, or this cast throws ClassCastException. Missing
    // coverage metadata gives false.
    TLfnTileStoreModelDescriptor modelDescriptor = (TLfnTileStoreModelDescriptor) aModel.getModelDescriptor();
    ALfnCoverageMetadata coverageMetadata = modelDescriptor.getCoverageMetadata();
    if (coverageMetadata != null) {
      return coverageMetadata.getType() == aType;
    }
    return false;
  }

  public static String[] getPropertyNames(ILcdModel aModel, int aMaxPropertyCount) {
    // The descriptor must implement ILcdDataModelDescriptor, or this cast fails.
    ILcdDataModelDescriptor modelDescriptor = (ILcdDataModelDescriptor) aModel.getModelDescriptor();

    // Gather all the names of text properties.
    Set<String> properties = new HashSet<String>();

    // Property names shared by several element types are kept once, because the names are gathered
    // in a set; the returned array has no fixed order.
    Set<TLcdDataType> elementTypes = modelDescriptor.getModelElementTypes();
    typeLoop:
    for (TLcdDataType primitiveType : elementTypes) {
      List<TLcdDataProperty> dataProperties = primitiveType.getProperties();
      for (TLcdDataProperty dataProperty : dataProperties) {
        if (TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(dataProperty.getType())) {
          properties.add(dataProperty.getName());
        }

        // Checked after every property, matching or not. With a maximum of 2, the scan stops once
        // two distinct names are held. With a maximum of 0, it stops after the first property
        // examined, which may already have been added, so at most one name is returned.
        if (properties.size() >= aMaxPropertyCount) {
          break typeLoop;
        }
      }
    }

    return properties.toArray(new String[properties.size()]);
  }
}

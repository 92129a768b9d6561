/*
 * Offers static checks on a model's descriptor for Fusion tile store raster, vector and coverage
 * models, and a helper that collects the names of string-typed data properties. VPF availability
 * is decided once at class load and guards isVpfModel.
 */
package com.luciad.internal.lucy.addons.fusion;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.coverage.CoverageModelDescriptor;
import com.luciad.format.vpf.VpfSupport;
import com.luciad.fusion.tilestore.CoverageType;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.model.TileStoreCoverageModelDescriptor;
import com.luciad.fusion.tilestore.model.TileStoreRasterModelDescriptor;
import com.luciad.fusion.tilestore.model.TileStoreVectorModelDescriptor;
import com.luciad.internal.fusion.client.layer.FusionLayerSupport;
import com.luciad.internal.fusion.client.layer.VpfLayerSupport;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelElement;
import com.luciad.util.FeatureCheck;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FusionModelUtil {

  /**
   * False unless the feature check passes and the VPF classes can be loaded.
   */
  private static final boolean vpfAvailable;

  static {
    boolean found = false;
    // Touching VpfSupport forces its class to load; a NoClassDefFoundError leaves found false
    // instead of failing the class initializer.
    if (FeatureCheck.isEnabled(new byte[]{-25, -117, -9, 89, 109, -11, 112, 95})) {
      try {
        found = VpfSupport.class.getName() != null;
      } catch (NoClassDefFoundError ex) {
        // This happens when the VPF classes are not available
      }
    }
    vpfAvailable = found;
  }

  private FusionModelUtil() {
  }

  public static boolean isRasterTileStoreModel(ILcdModel aModelContext) {
    return aModelContext.getModelDescriptor() instanceof TileStoreRasterModelDescriptor;
  }

  public static boolean isVectorTileStoreModel(ILcdModel aModelContext) {
    return aModelContext.getModelDescriptor() instanceof TileStoreVectorModelDescriptor;
  }

  public static boolean hasFusionLayerSupport(ILcdModel aModelContext) {
    return FusionLayerSupport.isSupported(FusionLayerSupport.getLayerInfo(aModelContext));
  }

  public static boolean isVpfModel(ILcdModel aModelContext) {
    // The flag is checked first, so VpfLayerSupport is never consulted when VPF is unavailable.
    return vpfAvailable && VpfLayerSupport.getVpfModel(aModelContext) != null;
  }

  public static boolean isRasterCoverageModel(ILcdModel aModelContext) {
    ILcdModelDescriptor modelDescriptor = aModelContext.getModelDescriptor();
    return modelDescriptor instanceof TileStoreCoverageModelDescriptor ||
           modelDescriptor instanceof CoverageModelDescriptor;
  }

  public static boolean hasCoverageType(ILcdModel aModelContext, CoverageType aCoverageType) {
    // The cast assumes a raster tile store descriptor, so isRasterTileStoreModel should hold
    // first; null metadata gives false.
    CoverageMetadata metadata = ((TileStoreRasterModelDescriptor) aModelContext.getModelDescriptor()).getCoverageMetadata();
    if (metadata != null) {
      return metadata.getCoverageType() == aCoverageType;
    }
    return false;
  }

  public static String[] getStringPropertyNames(ILcdModel aModelContext, int aMaxCount) {
    // The cast assumes the descriptor also implements ModelElement.
    ModelElement modelElement = (ModelElement) aModelContext.getModelDescriptor();
    // Use a set to avoid duplicates.
    Set<String> result = new HashSet<String>();

    Collection<TLcdDataType> modelElementTypes = modelElement.getModelElementTypes();
    for (TLcdDataType modelElementType : modelElementTypes) {
      List<TLcdDataProperty> properties = modelElementType.getProperties();
      for (TLcdDataProperty property : properties) {
        if (TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(property.getType())) {
          result.add(property.getName());
        }
        // The count is checked after each property, and break leaves only the property loop of the
        // current type, not the loop over types.
        if (result.size() >= aMaxCount) {
          break;
        }
      }
    }
    // The array order follows the HashSet, not the declaration order of the properties.
    return result.toArray(new String[result.size()]);
  }
}

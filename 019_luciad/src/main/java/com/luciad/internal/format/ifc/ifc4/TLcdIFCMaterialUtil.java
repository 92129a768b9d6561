package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that resolve a BIMMaterial from IFC4 entities. Every lookup returns null when
 * nothing usable is found, so callers must handle a missing material.
 */
class TLcdIFCMaterialUtil {

  static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCMaterialUtil.class);

  /**
   * Returns the {@link BIMMaterial} for a given {@link ALinIfcRepresentationItem}.
   * The styled items are tried first, then the layer the item is assigned to.
   *
   * @param aIfcItem the representation item.
   * @return the {@link BIMMaterial}, or <code>null</code> if it cannot be constructed.
   */
  public static BIMMaterial getBIMMaterial(ALinIfcRepresentationItem aIfcItem) {
    // Styles attached directly to the item take precedence over the layer style.
    BIMMaterial surfaceMaterial = getStyledItemMaterial(aIfcItem.getStyledByItem());
    if (surfaceMaterial == null) {
      // The layer is consulted only when no styled item yields a material.
      surfaceMaterial = getLayerMaterial(getLayer(aIfcItem));
    }
    return surfaceMaterial;
  }

  private static BIMMaterial getStyledItemMaterial(Set<TLinIfcStyledItem> styledByItem) {
    if (styledByItem == null || styledByItem.isEmpty()) {
      return null;
    }
    // Iterate over the styled items
    for (TLinIfcStyledItem nextStyledItem : styledByItem) {
      Set<ILinIfcStyleAssignmentSelect> styles = nextStyledItem.getStyles();
      if (styles != null && !styles.isEmpty()) {
        // Get the first valid material
        TLcdIFCMaterialUtil$IfcPresentationStyleVisitor styleVisitor = new TLcdIFCMaterialUtil$IfcPresentationStyleVisitor();
        for (ILinIfcStyleAssignmentSelect style : styles) {
          try {
            style.accept(styleVisitor);
            // Return the found material
            BIMMaterial material = styleVisitor.getMaterial();
            if (material != null) {
              return material;
            }
          } catch (UnsupportedEntityException e) {
            // An unsupported style is logged and skipped so that the remaining styles are still
            // tried.
            LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{nextStyledItem, e.getMessage()});
          }
        }
      }
    }
    // No material found
    return null;
  }

  /**
   * Returns the {@link BIMMaterial} for a given {@link TLinIfcPresentationLayerWithStyle}.
   *
   * @param aIfcPresentationLayerWithStyle the presentation layer, may be <code>null</code>.
   * @return the {@link BIMMaterial}, or <code>null</code> if it cannot be constructed.
   */
  public static BIMMaterial getLayerMaterial(TLinIfcPresentationLayerWithStyle aIfcPresentationLayerWithStyle) {
    if (aIfcPresentationLayerWithStyle == null) {
      return null;
    }
    Set<ALinIfcPresentationStyle> layerStyles = aIfcPresentationLayerWithStyle.getLayerStyles();
    if (layerStyles == null || layerStyles.isEmpty()) {
      return null;
    }
    // One visitor is shared by all layer styles. The first style that leaves a material in it
    // wins.
    TLcdIFCMaterialUtil$IfcPresentationStyleVisitor styleVisitor = new TLcdIFCMaterialUtil$IfcPresentationStyleVisitor();
    for (ALinIfcPresentationStyle layerStyle : layerStyles) {
      try {
        layerStyle.accept(styleVisitor);
        // Return the found material
        BIMMaterial material = styleVisitor.getMaterial();
        if (material != null) {
          return material;
        }
      } catch (UnsupportedEntityException e) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aIfcPresentationLayerWithStyle, e.getMessage()});
      }
    }

    // No material found
    return null;
  }

  /**
   * Returns the {@link BIMMaterial} for a given {@link ALinIfcProduct}.
   *
   * @param aIfcProduct the product.
   * @return the {@link BIMMaterial}, or <code>null</code> if no {@link BIMMaterial} could be found.
   */
  public static BIMMaterial getBIMMaterial(ALinIfcProduct aIfcProduct) {
    Set<ALinIfcRelAssociates> hasAssociations = aIfcProduct.getHasAssociations();
    if (hasAssociations == null || hasAssociations.isEmpty()) {
      return null;
    }
    for (ALinIfcRelAssociates association : hasAssociations) {
      // Only RelAssociatesMaterial is supported here
      if (!(association instanceof TLinIfcRelAssociatesMaterial)) {
        continue;
      }
      ILinIfcMaterialSelect relatingMaterial = ((TLinIfcRelAssociatesMaterial) association).getRelatingMaterial();
      if (relatingMaterial == null) {
        continue;
      }
      try {
        // A fresh visitor per association keeps a partial result from one association out of the
        // next.
        TLcdIFCMaterialUtil$IfcMaterialSelectVisitor materialSelectVisitor = new TLcdIFCMaterialUtil$IfcMaterialSelectVisitor();
        relatingMaterial.accept(materialSelectVisitor);
        BIMMaterial material = materialSelectVisitor.getMaterial();
        if (material != null) {
          return material;
        }
      } catch (UnsupportedEntityException e) {
        // Try the next material
      }
    }

    // No material found
    return null;
  }

  /**
   * Returns the first layer with style among the layer assignments of a given {@link ALinIfcRepresentationItem}.
   *
   * @param aIfcItem the representation item.
   * @return the {@link TLinIfcPresentationLayerWithStyle}, or <code>null</code> if no {@link TLinIfcPresentationLayerWithStyle} could be found.
   */
  private static TLinIfcPresentationLayerWithStyle getLayer(ALinIfcRepresentationItem aIfcItem) {
    Set<TLinIfcPresentationLayerAssignment> layerAssignment = aIfcItem.getLayerAssignment();
    if (layerAssignment == null || layerAssignment.isEmpty()) {
      return null;
    }
    // Only the first styled layer in the set's iteration order is used. Plain layer assignments
    // are ignored.
    return layerAssignment.stream()
                          .filter(TLinIfcPresentationLayerWithStyle.class::isInstance)
                          .map(TLinIfcPresentationLayerWithStyle.class::cast)
                          .findFirst()
                          .orElse(null);
  }

  /**
   * Creates a list of {@link BIMMaterial} instances based on the given {@link TLinIfcIndexedColourMap}.
   * <p>
   * The materials are in the same order as the colours of the map.
   *
   * @param aIfcMap the {@link TLinIfcIndexedColourMap}.
   * @return the list of materials, never <code>null</code>. The list can be empty.
   */
  public static List<BIMMaterial> toBIMMaterialList(TLinIfcIndexedColourMap aIfcMap) {
    TLinIfcColourRgbList aIfcColours = aIfcMap.getColours();
    TLinIfcNormalisedRatioMeasure aOpacity = aIfcMap.getOpacity();
    List<BIMMaterial> materials = new ArrayList<>();
    // Each entry is read as red, green, blue at indices 0 to 2, so every entry needs at least
    // three components.
    for (List<TLinIfcNormalisedRatioMeasure> aColor : aIfcColours.getColourList()) {
      TLinIfcColourRgb colorRgb = new TLinIfcColourRgb();
      colorRgb.setRed(aColor.get(0));
      colorRgb.setGreen(aColor.get(1));
      colorRgb.setBlue(aColor.get(2));
      TLinIfcSurfaceStyleShading shading = new TLinIfcSurfaceStyleShading();
      shading.setSurfaceColour(colorRgb);
      // The same opacity applies to every colour. Without it, alpha stays at 1.
      if (aOpacity != null) {
        // IFC gives opacity while shading holds transparency. Opacity 0.75 becomes transparency
        // 0.25, and MaterialVisitor turns that back into alpha 0.75.
        shading.setTransparency(new TLinIfcNormalisedRatioMeasure(1.0 - aOpacity.getValue().doubleValue()));
      }
      // A new visitor per colour keeps earlier colours from leaking into later materials.
      TLcdIFCMaterialUtil$MaterialVisitor materialVisitor = new TLcdIFCMaterialUtil$MaterialVisitor();
      shading.accept(materialVisitor);
      materials.add(materialVisitor.getMaterial());
    }
    return materials;
  }
}

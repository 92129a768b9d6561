/*
 * Derives one BIMMaterial (a diffuse colour plus a packed PBR colour) from IFC 4x3 styling data,
 * or a list of them from an indexed colour map. A representation item is resolved through its
 * styled items first and, only if they give nothing, through its first styled presentation layer.
 * A product is resolved through its material associations. Nested visitors walk the entity tree
 * one level at a time (presentation style, surface or fill element, material select) and hand the
 * leaf colour or shading entity to a fresh MaterialVisitor, which accumulates colour, transparency
 * and roughness and builds the material. Entities that cannot be mapped throw
 * UnsupportedEntityException, which callers catch per entry so the search moves on to the next
 * candidate.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.material.PbrMetallicUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TLcdIFCMaterialUtil {

  static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCMaterialUtil.class);

  /**
   * Styled-item colours take priority over layer styles. A null from the styled items is what lets
   * the layer be consulted, and that includes a fill style whose colour is "by layer".
   */
  public static BIMMaterial getBIMMaterial(ALinIfcRepresentationItem aItem) {
    BIMMaterial material = getStyledItemMaterial(aItem.getStyledByItem());
    if (material == null) {
      material = getLayerMaterial(getLayer(aItem));
    }
    return material;
  }

  private static BIMMaterial getStyledItemMaterial(Set<TLinIfcStyledItem> aStyledItems) {
    if (aStyledItems == null || aStyledItems.isEmpty()) {
      return null;
    }

    // Returns the first non-null material across all styled items and their styles, in the
    // iteration order of the sets returned by the model.
    for (TLinIfcStyledItem styledItem : aStyledItems) {
      Set<ALinIfcPresentationStyle> styles = styledItem.getStyles();
      if (styles == null || styles.isEmpty()) {
        continue;
      }

      // One visitor is reused for every style of this styled item. Only a non-null result ends the
      // search, so a null left over from an earlier style does no harm.
      IfcPresentationStyleVisitor visitor = new IfcPresentationStyleVisitor();
      for (ALinIfcPresentationStyle style : styles) {
        try {
          style.accept(visitor);

          BIMMaterial material = visitor.getMaterial();
          if (material == null) {
            continue;
          }

          return material;
        } catch (UnsupportedEntityException exception) {
          // A failing style is logged and skipped, and the loop goes on with the next style of the
          // same styled item.
          LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{styledItem, exception.getMessage()});
        }
      }
    }
    return null;
  }

  /**
   * Runs the same first-success search as for styled items, but over the layer's own styles.
   * Returns null when the layer is absent, has no styles, or none of them maps to a material.
   */
  public static BIMMaterial getLayerMaterial(TLinIfcPresentationLayerWithStyle aLayer) {
    if (aLayer == null) {
      return null;
    }

    Set<ALinIfcPresentationStyle> layerStyles = aLayer.getLayerStyles();
    if (layerStyles == null || layerStyles.isEmpty()) {
      return null;
    }

    IfcPresentationStyleVisitor visitor = new IfcPresentationStyleVisitor();
    for (ALinIfcPresentationStyle style : layerStyles) {
      try {
        style.accept(visitor);

        BIMMaterial material = visitor.getMaterial();
        if (material == null) {
          continue;
        }

        return material;
      } catch (UnsupportedEntityException exception) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aLayer, exception.getMessage()});
      }
    }
    return null;
  }

  /**
   * Only material associations are considered and other association kinds are skipped. The first
   * association whose relating material yields a material wins.
   */
  public static BIMMaterial getBIMMaterial(ALinIfcProduct aProduct) {
    Set<ALinIfcRelAssociates> hasAssociations = aProduct.getHasAssociations();
    if (hasAssociations == null || hasAssociations.isEmpty()) {
      return null;
    }

    for (ALinIfcRelAssociates associates : hasAssociations) {
      if (!(associates instanceof TLinIfcRelAssociatesMaterial)) {
        continue;
      }

      ILinIfcMaterialSelect material = ((TLinIfcRelAssociatesMaterial) associates).getRelatingMaterial();
      if (material == null) {
        continue;
      }

      // Each association gets a new visitor. An unsupported material definition is skipped
      // silently here, while the style lookups log a warning.
      try {
        IfcMaterialSelectVisitor visitor = new IfcMaterialSelectVisitor();
        material.accept(visitor);

        BIMMaterial bimMaterial = visitor.getMaterial();
        if (bimMaterial == null) {
          continue;
        }

        return bimMaterial;
      } catch (UnsupportedEntityException ignore) {
      }
    }
    return null;
  }

  /**
   * Picks the first layer assignment that is a TLinIfcPresentationLayerWithStyle and ignores
   * layers of other kinds. Which one counts as first depends on the set's iteration order.
   */
  private static TLinIfcPresentationLayerWithStyle getLayer(ALinIfcRepresentationItem aItem) {
    Set<?> layers = aItem.getLayerAssignment();
    if (layers == null || layers.isEmpty()) {
      return null;
    } else {
      return layers.stream()
                   .filter(TLinIfcPresentationLayerWithStyle.class::isInstance)
                   .map(TLinIfcPresentationLayerWithStyle.class::cast)
                   .findFirst()
                   .orElse(null);
    }
  }

  /**
   * Builds one material per colour entry, in list order, and all of them share the map's single
   * opacity. Each entry must hold at least three components, read as red, green and blue, and the
   * colour list itself must be present.
   */
  public static List<BIMMaterial> toBIMMaterialList(TLinIfcIndexedColourMap aMap) {
    TLinIfcColourRgbList colours = aMap.getColours();
    TLinIfcNormalisedRatioMeasure opacity = aMap.getOpacity();

    List<BIMMaterial> materialList = new ArrayList<>();
    for (List<TLinIfcNormalisedRatioMeasure> list : colours.getColourList()) {
      TLinIfcColourRgb colour = new TLinIfcColourRgb();
      colour.setRed(list.get(0));
      colour.setGreen(list.get(1));
      colour.setBlue(list.get(2));

      TLinIfcSurfaceStyleShading shading = new TLinIfcSurfaceStyleShading();
      shading.setSurfaceColour(colour);
      if (opacity != null) {
        // Opacity is stored as transparency on a temporary shading entity because MaterialVisitor
        // reads transparency and converts it back. For example, opacity 0.8 gives transparency
        // 0.2, which gives alpha 1 - 0.2 = 0.8. Without an opacity, alpha stays at its default of
        // 1.
        shading.setTransparency(new TLinIfcNormalisedRatioMeasure(1.0 - opacity.getValue().doubleValue()));
      }

      // A fresh visitor per entry keeps the colour of one entry from leaking into the next.
      MaterialVisitor visitor = new MaterialVisitor();
      shading.accept(visitor);
      materialList.add(visitor.getMaterial());
    }
    return materialList;
  }

  /**
   * Maps a presentation style to a material; only surface and fill-area styles can produce one.
   */
  private static class IfcPresentationStyleVisitor extends TLcdModelVisitorBase {

    private BIMMaterial fMaterial;

    public BIMMaterial getMaterial() {
      return fMaterial;
    }

    @Override
    public void visitIfcPresentationStyle(ALinIfcPresentationStyle aPresentationStyle) {
      // Handles style kinds that have no dedicated override here. The exception is caught and
      // logged by the enclosing lookup.
      throw new UnsupportedEntityException(aPresentationStyle);
    }

    /**
     * Curve styles yield no material, but they also raise no warning, so the search just moves on.
     */
    @Override
    public void visitIfcCurveStyle(TLinIfcCurveStyle aCurveStyle) {
    }

    @Override
    public void visitIfcSurfaceStyle(TLinIfcSurfaceStyle aSurfaceStyle) {
      Set<ILinIfcSurfaceStyleElementSelect> styles = aSurfaceStyle.getStyles();
      if (styles == null || styles.isEmpty()) {
        return;
      }

      // Elements are tried in set order and the first one that maps wins. fMaterial is overwritten
      // on each attempt, so it holds null unless an element succeeded.
      IfcSurfaceStyleElementVisitor visitor = new IfcSurfaceStyleElementVisitor();
      for (ILinIfcSurfaceStyleElementSelect style : styles) {
        try {
          style.accept(visitor);

          fMaterial = visitor.getMaterial();
          if (fMaterial == null) {
            continue;
          }

          return;
        } catch (UnsupportedEntityException exception) {
          LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aSurfaceStyle, exception.getMessage()});
        }
      }
    }

    @Override
    public void visitIfcTextStyle(TLinIfcTextStyle aTextStyle) {
    }

    @Override
    public void visitIfcFillAreaStyle(TLinIfcFillAreaStyle aFillAreaStyle) {
      Set<ILinIfcFillStyleSelect> fillStyles = aFillAreaStyle.getFillStyles();
      if (fillStyles == null || fillStyles.isEmpty()) {
        return;
      }

      // Runs the same first-success search as for surface styles, this time over fill styles. A
      // "by layer" colour leaves fMaterial null, so the search continues.
      IfcFillStyleVisitor visitor = new IfcFillStyleVisitor();
      for (ILinIfcFillStyleSelect style : fillStyles) {
        try {
          style.accept(visitor);

          fMaterial = visitor.getMaterial();
          if (fMaterial == null) {
            continue;
          }

          return;
        } catch (UnsupportedEntityException exception) {
          LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aFillAreaStyle, exception.getMessage()});
        }
      }
    }
  }

  /**
   * Maps a fill style entry to a material. RGB colours and named draughting colours are supported,
   * while hatching, tiles and other colour kinds throw.
   */
  private static class IfcFillStyleVisitor extends TLcdModelVisitorBase {

    private BIMMaterial fMaterial;

    public BIMMaterial getMaterial() {
      return fMaterial;
    }

    @Override
    public void visitIfcPreDefinedColour(ALinIfcPreDefinedColour aPreDefinedColour) {
      throw new UnsupportedEntityException(aPreDefinedColour);
    }

    @Override
    public void visitIfcDraughtingPreDefinedColour(TLinIfcDraughtingPreDefinedColour aDraughtingPreDefinedColour) {
      TLinIfcLabel name = aDraughtingPreDefinedColour.getName();
      if (name == null) {
        return;
      }

      String value = name.getValue();
      if (value == null) {
        return;
      }

      // Returning without a material makes the styled-item lookup come back null, as long as no
      // other fill style gives a material. getBIMMaterial then falls back to the item's layer
      // style.
      if (value.equals("by layer")) {
        // The material is determined by the layer
        return;
      }

      // MaterialVisitor throws for colour names it does not know. That exception propagates to
      // visitIfcFillAreaStyle, which logs it.
      MaterialVisitor visitor = new MaterialVisitor();
      aDraughtingPreDefinedColour.accept(visitor);
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcColourRgb(TLinIfcColourRgb aColourRgb) {
      MaterialVisitor visitor = new MaterialVisitor();
      aColourRgb.accept(visitor);
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcColourSpecification(ALinIfcColourSpecification aColourSpecification) {
      throw new UnsupportedEntityException(aColourSpecification);
    }

    @Override
    public void visitIfcExternallyDefinedHatchStyle(TLinIfcExternallyDefinedHatchStyle aExternallyDefinedHatchStyle) {
      throw new UnsupportedEntityException(aExternallyDefinedHatchStyle);
    }

    @Override
    public void visitIfcFillAreaStyleTiles(TLinIfcFillAreaStyleTiles aFillAreaStyleTiles) {
      throw new UnsupportedEntityException(aFillAreaStyleTiles);
    }

    @Override
    public void visitIfcFillAreaStyleHatching(TLinIfcFillAreaStyleHatching aFillAreaStyleHatching) {
      throw new UnsupportedEntityException(aFillAreaStyleHatching);
    }
  }

  /**
   * Only shading and rendering elements carry colours that MaterialVisitor understands. Textures,
   * lighting, refraction and externally defined styles throw.
   */
  private static class IfcSurfaceStyleElementVisitor extends TLcdModelVisitorBase {

    private BIMMaterial fMaterial;

    public BIMMaterial getMaterial() {
      return fMaterial;
    }

    @Override
    public void visitIfcExternallyDefinedSurfaceStyle(TLinIfcExternallyDefinedSurfaceStyle aExternallyDefinedSurfaceStyle) {
      throw new UnsupportedEntityException(aExternallyDefinedSurfaceStyle);
    }

    @Override
    public void visitIfcSurfaceStyleLighting(TLinIfcSurfaceStyleLighting aSurfaceStyleLighting) {
      throw new UnsupportedEntityException(aSurfaceStyleLighting);
    }

    @Override
    public void visitIfcSurfaceStyleRefraction(TLinIfcSurfaceStyleRefraction aSurfaceStyleRefraction) {
      throw new UnsupportedEntityException(aSurfaceStyleRefraction);
    }

    @Override
    public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering aSurfaceStyleRendering) {
      // Rendering is forwarded as a rendering rather than a shading, so that MaterialVisitor also
      // reads its diffuse, specular and highlight values.
      MaterialVisitor visitor = new MaterialVisitor();
      aSurfaceStyleRendering.accept(visitor);
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading aSurfaceStyleShading) {
      MaterialVisitor visitor = new MaterialVisitor();
      aSurfaceStyleShading.accept(visitor);
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcSurfaceStyleWithTextures(TLinIfcSurfaceStyleWithTextures aSurfaceStyleWithTextures) {
      throw new UnsupportedEntityException(aSurfaceStyleWithTextures);
    }
  }

  /**
   * Resolves a material association down to one TLinIfcMaterial and converts its representations.
   * Any path that does not lead to exactly one material leaves fMaterial null.
   */
  private static class IfcMaterialSelectVisitor extends TLcdModelVisitorBase {

    private BIMMaterial fMaterial;

    public BIMMaterial getMaterial() {
      return fMaterial;
    }

    @Override
    public void visitIfcMaterialDefinition(ALinIfcMaterialDefinition aMaterialDefinition) {
      throw new UnsupportedEntityException(aMaterialDefinition);
    }

    @Override
    public void visitIfcMaterialUsageDefinition(ALinIfcMaterialUsageDefinition aMaterialUsageDefinition) {
      throw new UnsupportedEntityException(aMaterialUsageDefinition);
    }

    @Override
    public void visitIfcMaterialLayer(TLinIfcMaterialLayer aMaterialLayer) {
      TLinIfcMaterial material = aMaterialLayer.getMaterial();
      if (material == null) {
        return;
      }

      // Re-enters this visitor so that the layer's material is resolved by visitIfcMaterial.
      material.accept(this);
    }

    @Override
    public void visitIfcMaterialList(TLinIfcMaterialList aMaterialList) {
      List<TLinIfcMaterial> materials = aMaterialList.getMaterials();
      if (materials == null || materials.isEmpty()) {
        return;
      }

      // Duplicates are collapsed by equals. A list such as [A, A] therefore resolves to A, while
      // [A, B] gives no material.
      if (new HashSet<>(materials).size() > 1) {
        // There are multiple unique materials in the list
        // => We can not determine what the correct one is
        return;
      }

      materials.get(0).accept(this);
    }

    @Override
    public void visitIfcMaterial(TLinIfcMaterial aMaterial) {
      Set<TLinIfcMaterialDefinitionRepresentation> hasRepresentation = aMaterial.getHasRepresentation();
      if (hasRepresentation == null || hasRepresentation.isEmpty()) {
        return;
      }

      // All representations feed the same visitor, so values set by a later one overwrite those of
      // an earlier one. If none of them sets anything, the material keeps the defaults, which are
      // opaque black.
      MaterialVisitor visitor = new MaterialVisitor();
      hasRepresentation.forEach(r -> r.accept(visitor));
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcMaterialLayerSetUsage(TLinIfcMaterialLayerSetUsage aMaterialLayerSetUsage) {
      TLinIfcMaterialLayerSet forLayerSet = aMaterialLayerSetUsage.getForLayerSet();
      if (forLayerSet == null) {
        return;
      }

      forLayerSet.accept(this);
    }

    @Override
    public void visitIfcMaterialLayerSet(TLinIfcMaterialLayerSet aMaterialLayerSet) {
      List<TLinIfcMaterialLayer> materialLayers = aMaterialLayerSet.getMaterialLayers();
      if (materialLayers == null || materialLayers.isEmpty()) {
        return;
      }

      // Only the first layer of the set decides the material; the other layers are ignored.
      materialLayers.get(0).accept(this);
    }
  }

  /**
   * Accumulates material properties from shading, rendering, colour and specular-highlight
   * entities, then builds the BIMMaterial. The fields start as an opaque black diffuse colour, a
   * mid-grey specular colour and full roughness. Each visit overwrites or scales them, so the
   * order of visits matters.
   */
  private static class MaterialVisitor extends TLcdModelVisitorBase {
    private final float[] diffuse = new float[3];
    private final float[] specular = new float[]{0.5f, 0.5f, 0.5f};
    private float roughness = 1;
    private float alpha = 1;

    /**
     * java.awt.Color with float components rejects values outside 0..1. The diffuse components and
     * alpha must therefore stay within that range.
     */
    public BIMMaterial getMaterial() {
      return BIMMaterial.builder()
                        .diffuseColor(new Color(diffuse[0], diffuse[1], diffuse[2], alpha))
                        .pbrColor(getPBRColor())
                        .build();
    }

    @Override
    public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading aSurfaceStyleShading) {
      setColor(diffuse, aSurfaceStyleShading.getSurfaceColour());

      TLinIfcNormalisedRatioMeasure transparency = aSurfaceStyleShading.getTransparency();
      if (transparency != null) {
        alpha = 1f - transparency.getValue().floatValue();
      }
    }

    @Override
    public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering aSurfaceStyleRendering) {
      // Shading first sets the base surface colour and alpha, and the diffuse colour or factor
      // then scales that base. For example, a surface of (0.8, 0.6, 0.4) with a diffuse factor of
      // 0.5 gives (0.4, 0.3, 0.2).
      visitIfcSurfaceStyleShading(aSurfaceStyleRendering);
      updateColor(diffuse, aSurfaceStyleRendering.getDiffuseColour());

      ILinIfcColourOrFactor sc = aSurfaceStyleRendering.getSpecularColour();
      // Specular is only replaced when a specular colour is given, in which case it becomes the
      // surface colour scaled by that colour or factor. If the surface colour is missing, the 0.5
      // grey default is what gets scaled.
      if (sc != null) {
        setColor(specular, aSurfaceStyleRendering.getSurfaceColour());
        updateColor(specular, sc);
      }

      ILinIfcSpecularHighlightSelect highlight = aSurfaceStyleRendering.getSpecularHighlight();
      if (highlight != null) {
        highlight.accept(this);
      }

      // Roughness is scaled by alpha after the highlight has been read. For example, roughness 0.6
      // with transparency 0.5 becomes 0.3.
      roughness *= alpha;
    }

    @Override
    public void visitIfcDraughtingPreDefinedColour(TLinIfcDraughtingPreDefinedColour aDraughtingPreDefinedColour) {
      TLinIfcLabel name = aDraughtingPreDefinedColour.getName();
      if (name == null) {
        return;
      }

      String value = name.getValue();
      if (value == null) {
        return;
      }

      // Only these eight names map to a colour. They replace the diffuse colour in place and leave
      // alpha untouched, and any other name throws.
      switch (value) {
        case "black":
          System.arraycopy(new float[]{0f, 0f, 0f}, 0, diffuse, 0, 3);
          break;
        case "red":
          System.arraycopy(new float[]{1f, 0f, 0f}, 0, diffuse, 0, 3);
          break;
        case "green":
          System.arraycopy(new float[]{0f, 1f, 0f}, 0, diffuse, 0, 3);
          break;
        case "blue":
          System.arraycopy(new float[]{0f, 0f, 1f}, 0, diffuse, 0, 3);
          break;
        case "yellow":
          System.arraycopy(new float[]{1f, 1f, 0f}, 0, diffuse, 0, 3);
          break;
        case "magenta":
          System.arraycopy(new float[]{1f, 0f, 1f}, 0, diffuse, 0, 3);
          break;
        case "cyan":
          System.arraycopy(new float[]{0f, 1f, 1f}, 0, diffuse, 0, 3);
          break;
        case "white":
          System.arraycopy(new float[]{1f, 1f, 1f}, 0, diffuse, 0, 3);
          break;
        default:
          throw new UnsupportedEntityException(aDraughtingPreDefinedColour);
      }
    }

    @Override
    public void visitIfcColourRgb(TLinIfcColourRgb aColourRgb) {
      setColor(diffuse, aColourRgb);
    }

    @Override
    public void visitIfcSpecularExponent(TLinIfcSpecularExponent aSpecularExponent) {
      // Maps the exponent to roughness as 1 - log2(exponent / 256 + 1), clamped to 0..1. An
      // exponent of 0 gives 1, an exponent of 64 gives about 1 - 0.32 = 0.68, and any exponent of
      // 256 or more gives 0.
      double v = aSpecularExponent.getValue() / 256.0 + 1.0;
      float roughness = (float) log2(v);
      roughness = MathUtil.clamp(1 - roughness, 0, 1);
      this.roughness = roughness;
    }

    @Override
    public void visitIfcSpecularRoughness(TLinIfcSpecularRoughness aSpecularRoughness) {
      float roughness = aSpecularRoughness.getValue().floatValue();
      roughness = MathUtil.clamp(roughness, 0, 1);
      this.roughness = roughness;
    }

    private static double log2(double value) {
      return Math.log(value) / Math.log(2);
    }

    private void setColor(float[] aOutput, TLinIfcColourRgb aColour) {
      if (aColour == null) {
        return;
      }

      aOutput[0] = aColour.getRed().getValue().floatValue();
      aOutput[1] = aColour.getGreen().getValue().floatValue();
      aOutput[2] = aColour.getBlue().getValue().floatValue();
    }

    /**
     * A colour multiplies each channel by its own component, while a factor multiplies all three
     * channels by the same value. Any value that is not an RGB colour is treated as a normalised
     * ratio.
     */
    private void updateColor(float[] aOutput, ILinIfcColourOrFactor aColour) {
      if (aColour == null) {
        return;
      }
      if (aColour instanceof TLinIfcColourRgb) {
        TLinIfcColourRgb rgb = (TLinIfcColourRgb) aColour;
        aOutput[0] *= rgb.getRed().getValue().floatValue();
        aOutput[1] *= rgb.getGreen().getValue().floatValue();
        aOutput[2] *= rgb.getBlue().getValue().floatValue();
      } else {
        TLinIfcNormalisedRatioMeasure f = (TLinIfcNormalisedRatioMeasure) aColour;
        float v = f.getValue().floatValue();
        aOutput[0] *= v;
        aOutput[1] *= v;
        aOutput[2] *= v;
      }
    }

    /**
     * The PBR colour packs roughness into green and the computed metallic value into blue, and red
     * is unused at 0.
     */
    private Color getPBRColor() {
      float metalic = PbrMetallicUtil.computeMetallic(diffuse, specular);
      return new Color(0f, roughness, metalic);
    }
  }
}

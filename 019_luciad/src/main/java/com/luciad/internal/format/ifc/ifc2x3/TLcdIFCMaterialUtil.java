/*
 * Derives a BIMMaterial from IFC 2x3 entities by following their style and material references
 * through a chain of visitors. A representation item is resolved first through its styled items.
 * If none of them yields a material, it is resolved through its first styled presentation layer. A
 * product is resolved through its material associations. Each nested visitor stores what it finds
 * in a field that its caller reads with getMaterial right after accept, and MaterialVisitor
 * collects diffuse, specular, roughness and alpha values before packing them into a diffuse colour
 * and a metallic-roughness colour. Entities that cannot be converted raise
 * UnsupportedEntityException, which the loops catch so the next candidate is tried.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.material.PbrMetallicUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TLcdIFCMaterialUtil {
  /**
   * Shared by the nested visitors to report unsupported entities; each warning names the container
   * being scanned and the exception message.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCMaterialUtil.class);

  /**
   * Creates a {@link BIMMaterial} based on the information in the Ifc representation item.
   * May be {@code null} in case no proper material information was found.
   *
   * @param aRepresentationItem the representation item entity
   *
   * @return {@link BIMMaterial} based on the information in the Ifc representation item. May be {@code null}
   */
  public static BIMMaterial getBIMMaterial(ALinIfcRepresentationItem aRepresentationItem) {
    // Styles attached directly to the item take precedence; the layer is only consulted when they
    // give no material, including when the item has no styled items at all.
    BIMMaterial bimMaterial = getStyledItemMaterial(aRepresentationItem.getStyledByItem());
    if (bimMaterial == null) {
      TLinIfcPresentationLayerWithStyle layer = getLayer(aRepresentationItem);
      bimMaterial = getLayerMaterial(layer);
    }
    return bimMaterial;
  }

  /**
   * Returns the first non-null material found, scanning styled items and their style assignments
   * in set iteration order; a null or empty set, or items whose assignments all fail or yield
   * nothing, give null. One visitor is created per styled item, so its material field carries over
   * between that item's assignments.
   */
  private static BIMMaterial getStyledItemMaterial(Set<TLinIfcStyledItem> aStyledItemSet) {
    if (aStyledItemSet != null && !aStyledItemSet.isEmpty()) {
      for (TLinIfcStyledItem styledItem : aStyledItemSet) {
        Set<TLinIfcPresentationStyleAssignment> styles = styledItem.getStyles();
        if (styles == null || styles.isEmpty()) {
          continue;
        }
        TLcdIFCMaterialUtil.IfcPresentationStyleVisitor visitor = new TLcdIFCMaterialUtil.IfcPresentationStyleVisitor();
        for (TLinIfcPresentationStyleAssignment style : styles) {
          try {
            style.accept(visitor);
            BIMMaterial material = visitor.getMaterial();
            if (material == null) {
              continue;
            }
            return material;
          } catch (UnsupportedEntityException e) {
            // An unsupported entity only skips this assignment; the loop goes on to the next one.
            LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{styledItem, e.getMessage()});
          }
        }
      }
    }
    return null;
  }

  /**
   * Styles are tried in set order and the first one that produces a material wins, while a null
   * layer, no styles or only unusable styles give null.
   */
  public static BIMMaterial getLayerMaterial(TLinIfcPresentationLayerWithStyle aLayer) {
    if (aLayer == null) {
      return null;
    }
    Set<ILinIfcPresentationStyleSelect> layerStyles = aLayer.getLayerStyles();
    if (layerStyles == null || layerStyles.isEmpty()) {
      return null;
    }
    TLcdIFCMaterialUtil.IfcPresentationStyleVisitor visitor = new TLcdIFCMaterialUtil.IfcPresentationStyleVisitor();
    for (ILinIfcPresentationStyleSelect style : layerStyles) {
      try {
        style.accept(visitor);
        BIMMaterial bimMaterial = visitor.getMaterial();
        if (bimMaterial == null) {
          continue;
        }
        return bimMaterial;
      } catch (UnsupportedEntityException e) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aLayer, e.getMessage()});
      }
    }
    return null;
  }

  /**
   * Only TLinIfcRelAssociatesMaterial associations are considered; the first one whose relating
   * material converts to a non-null material decides the result, and unsupported materials are
   * skipped without logging.
   */
  public static BIMMaterial getBIMMaterial(ALinIfcProduct aProduct) {
    Set<TLinIfcRelAssociates> associateSet = aProduct.getHasAssociations();
    if (associateSet == null || associateSet.isEmpty()) {
      return null;
    }

    for (TLinIfcRelAssociates associates : associateSet) {
      if (!(associates instanceof TLinIfcRelAssociatesMaterial)) {
        continue;
      }
      ILinIfcMaterialSelect relatingMaterial = ((TLinIfcRelAssociatesMaterial) associates).getRelatingMaterial();
      if (relatingMaterial == null) {
        continue;
      }

      try {
        // A fresh visitor per association keeps a material found for one association from leaking
        // into the next.
        IfcMaterialSelectVisitor visitor = new IfcMaterialSelectVisitor();
        relatingMaterial.accept(visitor);

        BIMMaterial material = visitor.getMaterial();
        if (material == null) {
          continue;
        }

        return material;
      } catch (UnsupportedEntityException e) {
        //try the next one
      }
    }
    return null;
  }

  private static TLinIfcPresentationLayerWithStyle getLayer(ALinIfcRepresentationItem aRepresentationItem) {
    Set<TLinIfcPresentationLayerAssignment> layerAssignments = aRepresentationItem.getLayerAssignments();
    if (layerAssignments == null || layerAssignments.isEmpty()) {
      return null;
    }
    // Picks the first assignment that is a styled layer, in the set's iteration order; layer
    // assignments without style are ignored, and if none is styled the result is null.
    return layerAssignments.stream()
                           .filter(TLinIfcPresentationLayerWithStyle.class::isInstance)
                           .map(TLinIfcPresentationLayerWithStyle.class::cast)
                           .findFirst().orElse(null);
  }

  /**
   * Dispatches on presentation style kinds: surface and fill area styles are converted through
   * their own element visitors, style assignments are unpacked recursively into this same visitor,
   * and curve, symbol, text and null styles leave the material untouched.
   */
  private static class IfcPresentationStyleVisitor extends TLcdModelVisitorBase {
    private BIMMaterial fMaterial;

    // ILinIfcPresentationStyleSelect implementations
    @Override
    public void visitIfcCurveStyle(TLinIfcCurveStyle curveStyle) {
      //not supported
    }

    @Override
    public void visitIfcSymbolStyle(TLinIfcSymbolStyle symbolStyle) {
      //not supported
    }

    @Override
    public void visitIfcSurfaceStyle(TLinIfcSurfaceStyle aStyle) {
      Set<ILinIfcSurfaceStyleElementSelect> styles = aStyle.getStyles();
      if (styles == null || styles.isEmpty()) {
        return;
      }
      TLcdIFCMaterialUtil.IfcSurfaceStyleElementVisitor visitor = new TLcdIFCMaterialUtil.IfcSurfaceStyleElementVisitor();
      for (ILinIfcSurfaceStyleElementSelect style : styles) {
        try {
          style.accept(visitor);
          // The field takes whatever the element visitor holds after each successful accept, and
          // the loop stops at the first non-null value.
          fMaterial = visitor.getMaterial();
          if (fMaterial == null) {
            continue;
          }
          return;
        } catch (UnsupportedEntityException e) {
          LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aStyle, e.getMessage()});
        }
      }
    }

    @Override
    public void visitIfcTextStyle(TLinIfcTextStyle aTextStyle) {
      // not supported
    }

    @Override
    public void visitIfcFillAreaStyle(TLinIfcFillAreaStyle aStyle) {
      Set<ILinIfcFillStyleSelect> fillStyles = aStyle.getFillStyles();
      if (fillStyles == null || fillStyles.isEmpty()) {
        return;
      }
      // Fill styles are tried in set order; the first one producing a material ends the loop, and
      // unsupported ones are logged and skipped.
      TLcdIFCMaterialUtil.IfcFillStyleVisitor visitor = new TLcdIFCMaterialUtil.IfcFillStyleVisitor();
      for (ILinIfcFillStyleSelect style : fillStyles) {
        try {
          style.accept(visitor);
          fMaterial = visitor.getMaterial();
          if (fMaterial == null) {
            continue;
          }
          return;
        } catch (UnsupportedEntityException e) {
          LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aStyle, e.getMessage()});
        }
      }
    }

    @Override
    public void visitIfcNullStyle(ELinIfcNullStyle aNullStyle) {
      // not supported
    }

    @Override
    public void visitIfcPresentationStyleAssignment(TLinIfcPresentationStyleAssignment aStyle) {
      Set<ILinIfcPresentationStyleSelect> styles = aStyle.getStyles();
      if (styles == null || styles.isEmpty()) {
        return;
      }
      for (ILinIfcPresentationStyleSelect style : styles) {
        try {
          // Recursing with this visitor lets nested styles reach the surface and fill area
          // handlers, which set the fMaterial checked right after.
          style.accept(this);
          if (fMaterial == null) {
            continue;
          }
          return;
        } catch (UnsupportedEntityException e) {
          LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aStyle, e.getMessage()});
        }
      }
    }

    /**
     * Returns the material.
     *
     * @return the material
     */
    public BIMMaterial getMaterial() {
      return fMaterial;
    }
  }

  /**
   * Converts one surface style element: shading and rendering each go through a new
   * MaterialVisitor, while textures, externally defined styles, refraction and lighting throw
   * UnsupportedEntityException so the caller logs them and tries the next element.
   */
  private static class IfcSurfaceStyleElementVisitor extends TLcdModelVisitorBase {
    private BIMMaterial fMaterial;

    @Override
    public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading aShading) {
      MaterialVisitor visitor = new MaterialVisitor();
      aShading.accept(visitor);
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering aRendering) {
      MaterialVisitor visitor = new MaterialVisitor();
      // For a rendering, the MaterialVisitor also applies the diffuse, transparency, specular and
      // highlight values, not just the surface colour.
      aRendering.accept(visitor);
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcSurfaceStyleWithTextures(TLinIfcSurfaceStyleWithTextures aStyle) {
      throw new UnsupportedEntityException(aStyle);
    }

    @Override
    public void visitIfcExternallyDefinedSurfaceStyle(TLinIfcExternallyDefinedSurfaceStyle aStyle) {
      throw new UnsupportedEntityException(aStyle);
    }

    @Override
    public void visitIfcSurfaceStyleRefraction(TLinIfcSurfaceStyleRefraction aRefraction) {
      throw new UnsupportedEntityException(aRefraction);
    }

    @Override
    public void visitIfcSurfaceStyleLighting(TLinIfcSurfaceStyleLighting aLighting) {
      throw new UnsupportedEntityException(aLighting);
    }

    /**
     * Returns the material.
     *
     * @return the material
     */
    public BIMMaterial getMaterial() {
      return fMaterial;
    }
  }

  /**
   * Follows material selects down to a single TLinIfcMaterial: a layer set usage leads to its
   * layer set, a layer set to its first layer, and a layer to its material. A list is followed
   * only when every entry is the same material.
   */
  private static class IfcMaterialSelectVisitor extends TLcdModelVisitorBase {
    private BIMMaterial fMaterial;

    @Override
    public void visitIfcMaterialLayer(TLinIfcMaterialLayer aLayer) {
      TLinIfcMaterial material = aLayer.getMaterial();
      if (material == null) {
        return;
      }
      material.accept(this);
    }

    @Override
    public void visitIfcMaterialList(TLinIfcMaterialList aMaterialList) {
      List<TLinIfcMaterial> materials = aMaterialList.getMaterials();
      if (materials == null || materials.isEmpty()) {
        return;
      } else {
        // only a list with a single distinct material is used
        boolean reject = new HashSet<>(materials).size() > 1;
        // Distinctness is decided by the HashSet's equals and hashCode, so [A, A] passes and A is
        // used, while [A, B] leaves the material null.
        if (reject) {
          return;
        }
      }
      materials.get(0).accept(this);
    }

    @Override
    public void visitIfcMaterial(TLinIfcMaterial aMaterial) {
      Set<TLinIfcMaterialDefinitionRepresentation> representations = aMaterial.getHasRepresentation();
      if (representations == null || representations.isEmpty()) {
        return;
      }
      MaterialVisitor visitor = new MaterialVisitor();
      // All representations feed one MaterialVisitor, so values from later representations
      // overwrite or scale those from earlier ones, and a single material is built at the end.
      representations.forEach(materialDefinitionRepresentation -> materialDefinitionRepresentation.accept(visitor));
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcMaterialLayerSetUsage(TLinIfcMaterialLayerSetUsage aLayerSetUsage) {
      TLinIfcMaterialLayerSet forLayerSet = aLayerSetUsage.getForLayerSet();
      if (forLayerSet == null) {
        return;
      }
      forLayerSet.accept(this);
    }

    @Override
    public void visitIfcMaterialLayerSet(TLinIfcMaterialLayerSet aLayerSet) {
      List<TLinIfcMaterialLayer> materialLayers = aLayerSet.getMaterialLayers();
      if (materialLayers == null || materialLayers.isEmpty()) {
        return;
      }
      // only the first material layer is used
      materialLayers.get(0).accept(this);
    }

    /**
     * Returns the material.
     *
     * @return the material
     */
    public BIMMaterial getMaterial() {
      return fMaterial;
    }

  }

  /**
   * Accumulates shading values in mutable fields while visiting and turns them into a BIMMaterial
   * in getMaterial; nothing resets the fields, so callers create a new instance per conversion.
   */
  private static class MaterialVisitor extends TLcdModelVisitorBase {

    /**
     * Diffuse starts black and stays black unless a colour is visited.
     */
    private final float[] diffuse = new float[3];
    /**
     * Specular defaults to mid grey, which is kept when a rendering has no specular colour.
     */
    private final float[] specular = new float[]{.5f, .5f, .5f};
    /**
     * Roughness 1 and alpha 1 mean fully rough and opaque until a rendering says otherwise.
     */
    private float roughness = 1.0f;
    private float alpha = 1.0f;

    /**
     * The float constructors of java.awt.Color require every component in 0..1 and throw
     * IllegalArgumentException otherwise, so diffuse, alpha and roughness must stay in that range.
     */
    public BIMMaterial getMaterial() {
      return BIMMaterial.builder()
                        .diffuseColor(new Color(diffuse[0], diffuse[1], diffuse[2], alpha))
                        .metallicRoughness(getPBRColor())
                        .build();
    }

    @Override
    public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading aShading) {
      setColor(diffuse, aShading.getSurfaceColour());
    }

    @Override
    public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering aSurfaceStyleRendering) {
      // Starts from the surface colour, then scales it by the diffuse colour or factor; for
      // example, surface (0.8, 0.6, 0.4) with diffuse factor 0.5 gives (0.4, 0.3, 0.2).
      visitIfcSurfaceStyleShading(aSurfaceStyleRendering);

      updateColor(diffuse, aSurfaceStyleRendering.getDiffuseColour());

      // Transparency 0.25 gives alpha 0.75, which later also scales roughness, so a roughness of
      // 0.8 becomes 0.6.
      TLinIfcNormalisedRatioMeasure transparency = aSurfaceStyleRendering.getTransparency();
      if (transparency != null) {
        alpha = 1.0f - transparency.getValue().floatValue();
      }

      ILinIfcColourOrFactor specularColour = aSurfaceStyleRendering.getSpecularColour();
      if (specularColour != null) {
        // Specular becomes the surface colour scaled by the specular colour or factor, but only
        // when a specular colour exists; otherwise the 0.5 grey default stays.
        setColor(specular, aSurfaceStyleRendering.getSurfaceColour());
        updateColor(specular, specularColour);
      }

      ILinIfcSpecularHighlightSelect specularHighlight = aSurfaceStyleRendering.getSpecularHighlight();
      if (specularHighlight != null) {
        // Dispatches to the exponent or roughness handler below, which replaces roughness before
        // the transparency correction is applied.
        specularHighlight.accept(this);
      }

      //correct for transparency
      roughness *= alpha;
    }

    @Override
    public void visitIfcDraughtingPreDefinedColour(TLinIfcDraughtingPreDefinedColour aColour) {
      TLinIfcLabel nameLabel = aColour.getName();
      if (nameLabel == null) {
        return;
      }
      String nameString = nameLabel.getValue();
      if (nameString == null) {
        return;
      }
      // Only these eight names are recognised, and they overwrite diffuse; any other name throws
      // UnsupportedEntityException, and a missing name leaves diffuse unchanged.
      switch (nameString) {
        case "black":
          System.arraycopy(new float[]{0.0F, 0.0F, 0.0F}, 0, diffuse, 0, 3);
          break;
        case "red":
          System.arraycopy(new float[]{1.0F, 0.0F, 0.0F}, 0, diffuse, 0, 3);
          break;
        case "green":
          System.arraycopy(new float[]{0.0F, 1.0F, 0.0F}, 0, diffuse, 0, 3);
          break;
        case "blue":
          System.arraycopy(new float[]{0.0F, 0.0F, 1.0F}, 0, diffuse, 0, 3);
          break;
        case "yellow":
          System.arraycopy(new float[]{1.0F, 1.0F, 0.0F}, 0, diffuse, 0, 3);
          break;
        case "magenta":
          System.arraycopy(new float[]{1.0F, 0.0F, 1.0F}, 0, diffuse, 0, 3);
          break;
        case "cyan":
          System.arraycopy(new float[]{0.0F, 1.0F, 1.0F}, 0, diffuse, 0, 3);
          break;
        case "white":
          System.arraycopy(new float[]{1.0F, 1.0F, 1.0F}, 0, diffuse, 0, 3);
          break;
        default:
          throw new UnsupportedEntityException(aColour);
      }
    }

    @Override
    public void visitIfcColourRgb(TLinIfcColourRgb aColour) {
      setColor(diffuse, aColour);
    }

    // ILinIfcSpecularHighlightSelect implementations

    @Override
    public void visitIfcSpecularExponent(TLinIfcSpecularExponent aSpecularExponent) {
      // Maps the exponent to roughness: exponent 0 gives 1 - log2(1) = 1, 64 gives about 1 - 0.32
      // = 0.68, and 256 gives 1 - log2(2) = 0; larger exponents clamp to 0.
      roughness = MathUtil.clamp(1.0f - (float) log2(aSpecularExponent.getValue() / 256.0 + 1.0),
                                 0.0f,
                                 1.0f);
    }

    @Override
    public void visitIfcSpecularRoughness(TLinIfcSpecularRoughness aSpecularRoughness) {
      roughness = MathUtil.clamp(aSpecularRoughness.getValue().floatValue(), 0.0f, 1.0f);
    }

    private static double log2(double x) {
      return Math.log(x) / Math.log(2);
    }

    // helper methods

    private void setColor(float[] aResult,
                          TLinIfcColourRgb aColor) {
      // A null colour leaves the array as it was, so the defaults or earlier values survive.
      if (aColor == null) {
        return;
      }
      aResult[0] = aColor.getRed().getValue().floatValue();
      aResult[1] = aColor.getGreen().getValue().floatValue();
      aResult[2] = aColor.getBlue().getValue().floatValue();

    }

    /**
     * Multiplies in place: an RGB value scales each channel separately, and any other value is
     * treated as a normalised ratio applied to all three channels.
     */
    private void updateColor(float[] aResult,
                             ILinIfcColourOrFactor aColor) {
      if (aColor == null) {
        return;
      }
      if (aColor instanceof TLinIfcColourRgb) {
        TLinIfcColourRgb rgb = (TLinIfcColourRgb) aColor;
        aResult[0] *= rgb.getRed().getValue().floatValue();
        aResult[1] *= rgb.getGreen().getValue().floatValue();
        aResult[2] *= rgb.getBlue().getValue().floatValue();
      } else {
        float factor = ((TLinIfcNormalisedRatioMeasure) aColor).getValue().floatValue();
        aResult[0] *= factor;
        aResult[1] *= factor;
        aResult[2] *= factor;
      }

    }

    /**
     * Packs the result with roughness in green and metallic in blue, leaving red at 0; metallic is
     * derived by PbrMetallicUtil from the final diffuse and specular arrays.
     */
    private Color getPBRColor() {
      float metallic = PbrMetallicUtil.computeMetallic(diffuse, specular);
      return new Color(0.0f, roughness, metallic);
    }

  }

  /**
   * Converts fill style entries: RGB and named draughting colours become materials through a fresh
   * MaterialVisitor, while hatching, tiles, externally defined hatch styles and the general colour
   * kinds throw UnsupportedEntityException.
   */
  private static class IfcFillStyleVisitor extends TLcdModelVisitorBase {

    private BIMMaterial fMaterial;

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

    @Override
    public void visitIfcDraughtingPreDefinedColour(TLinIfcDraughtingPreDefinedColour aColour) {
      // color is automatically chosen by the layer, so we can ignore this color.
      TLinIfcLabel label = aColour.getName();
      if (label == null) {
        return;
      }
      String name = label.getValue();
      if (name == null) {
        return;
      }
      // A "by layer" colour leaves fMaterial unset, so the fill area loop moves on; any other name
      // goes to MaterialVisitor and still throws there unless it is one of its eight colours.
      if (name.equals("by layer")) {
        return;
      }
      TLcdIFCMaterialUtil.MaterialVisitor visitor = new TLcdIFCMaterialUtil.MaterialVisitor();
      aColour.accept(visitor);
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcColourRgb(TLinIfcColourRgb aColour) {
      TLcdIFCMaterialUtil.MaterialVisitor visitor = new TLcdIFCMaterialUtil.MaterialVisitor();
      aColour.accept(visitor);
      fMaterial = visitor.getMaterial();
    }

    @Override
    public void visitIfcPreDefinedColour(ALinIfcPreDefinedColour aColour) {
      throw new UnsupportedEntityException(aColour);
    }

    @Override
    public void visitIfcColourSpecification(ALinIfcColourSpecification aColour) {
      throw new UnsupportedEntityException(aColour);
    }

    /**
     * Returns the material.
     *
     * @return the material
     */
    public BIMMaterial getMaterial() {
      return fMaterial;
    }
  }

}

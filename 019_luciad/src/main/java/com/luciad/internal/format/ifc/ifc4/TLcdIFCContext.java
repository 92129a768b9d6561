/*
 * Carries shared state for converting geometric items: a default material, unit conversion
 * functions, the BIM builders, a template cache keyed by representation map, a feature id and an
 * optional precision. newContext derives a context with another default material. The derived
 * context shares the same unit map, builders and cache, so a template cached through one context
 * is visible through every context derived from it.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.model.BIMBuilders;
import com.luciad.internal.bim.model.parametric.composite.ParametricTemplate;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Utility access when converting geometric objects. Not intended for direct re-use.
 */
class TLcdIFCContext {

  private final BIMMaterial fMaterial;
  /**
   * Mutable and shared with derived contexts; toRadians adds an identity entry here when no
   * plane-angle unit is registered.
   */
  private final EnumMap<ELinIfcUnitEnum, Function<Double, Double>> fUnitFunctions;
  private final BIMBuilders fBuilders;
  private final Map<TLinIfcRepresentationMap, ParametricTemplate> fParametricTemplateCache;
  private final int fFeatureId;
  /**
   * May be null, meaning no precision was supplied.
   */
  private final Double fPrecision;

  public TLcdIFCContext(BIMMaterial material,
                        EnumMap<ELinIfcUnitEnum, Function<Double, Double>> unitFunctions,
                        BIMBuilders builders,
                        Map<TLinIfcRepresentationMap, ParametricTemplate> parametricTemplateCache,
                        int featureId,
                        Double precision
  ) {
    fMaterial = material;
    fUnitFunctions = unitFunctions;
    fBuilders = builders;
    fParametricTemplateCache = parametricTemplateCache;
    fFeatureId = featureId;
    fPrecision = precision;
  }

  public int getFeatureId() {
    return fFeatureId;
  }

  public Double getPrecision() {
    return fPrecision;
  }

  public BIMMaterial getBIMMaterial(ALinIfcRepresentationItem object) {
    BIMMaterial material = TLcdIFCMaterialUtil.getBIMMaterial(object);
    // A material found on the item itself takes precedence over the context default.
    return material == null ? fMaterial : material;
  }

  public BIMMaterial getDefaultMaterial() {
    return fMaterial;
  }

  /**
   * Without a registered plane-angle function, the angle passes through unchanged, so 1.5 stays
   * 1.5.
   */
  public double toRadians(double angle) {
    return fUnitFunctions.computeIfAbsent(
        ELinIfcUnitEnum.PLANEANGLEUNIT,
        eLinIfcUnitEnum -> Function.identity())
                         .apply(angle);
  }

  public BIMBuilders getBIMBuilders() {
    return fBuilders;
  }

  public ParametricTemplate getCachedParametricTemplate(TLinIfcRepresentationMap representation) {
    return fParametricTemplateCache.get(representation);
  }

  public void addCachedParametricTemplate(TLinIfcRepresentationMap representation, ParametricTemplate object) {
    fParametricTemplateCache.put(representation, object);
  }

  public TLcdIFCContext newContext(BIMMaterial material) {
    // Objects.equals makes this null-safe, and returning this for an equal material avoids
    // allocating a new context.
    return Objects.equals(material, fMaterial) ? this : new TLcdIFCContext(material, fUnitFunctions, fBuilders, fParametricTemplateCache, fFeatureId, fPrecision);
  }
}

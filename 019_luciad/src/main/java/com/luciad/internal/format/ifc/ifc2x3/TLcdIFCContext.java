package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.geometry.BIMBuilders;
import com.luciad.internal.bim.geometry.parametric.clip.ParametricTemplate;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Immutable per-branch parsing state. Child contexts share the unit functions, builders, template
 * cache, feature id and precision, and differ only in the default material.
 */
class TLcdIFCContext {

  private final BIMMaterial fMaterial;
  private final EnumMap<ELinIfcUnitEnum, Function<Double, Double>> fUnitFunctions;
  private final BIMBuilders fBuilders;

  // the function of a cache is to speed up generation of ParametricObjects when an IfcRepresentationMap is represented multiple times in a model
  private final Map<TLinIfcRepresentationMap, ParametricTemplate> fParametricTemplateCache;
  private final int fFeatureId;
  // used when clipping
  private final Double fPrecision;

  public TLcdIFCContext(
      BIMMaterial aMaterial, EnumMap<ELinIfcUnitEnum, Function<Double, Double>> aUnitFunctions, BIMBuilders aBuilders,
      Map<TLinIfcRepresentationMap, ParametricTemplate> aParametricTemplateCache, int aFeatureId, Double aPrecision) {
    fMaterial = aMaterial;
    fUnitFunctions = aUnitFunctions;
    fBuilders = aBuilders;
    fParametricTemplateCache = aParametricTemplateCache;
    fFeatureId = aFeatureId;
    fPrecision = aPrecision;
  }

  public int getFeatureId() {
    return fFeatureId;
  }

  public Double getPrecision() {
    return fPrecision;
  }

  /**
   * The material found on the item takes precedence; the context material applies only when the
   * item has none.
   */
  public BIMMaterial getBIMMaterial(ALinIfcRepresentationItem aRepresentationItem) {
    BIMMaterial lMaterial = TLcdIFCMaterialUtil.getBIMMaterial(aRepresentationItem);
    // Otherwise we use the material of this context
    if (lMaterial == null) {
      lMaterial = fMaterial;
    }
    return lMaterial;
  }

  public BIMMaterial getDefaultMaterial() {
    return fMaterial;
  }

  /**
   * These functions are used every time we find a value with the type IfcPlaneAngleMeasure(PlaneAngleUnit).
   * We always want the returned value to be represented in radians; we use these unit functions to this regards.
   * So that if we find any other unit, for example degrees, we interpret it as such, and convert it to radians.
   *
   * @param aValue a value that should be represented in radians, that will be unit converted to radians if necessary
   * @return the value converted to radians
   */
  public double toRadians(double aValue) {
    // When no plane angle unit is registered, an identity function is stored in the shared map, so
    // values are taken as radians as they are. The map is mutated here despite the final field.
    return fUnitFunctions.computeIfAbsent(ELinIfcUnitEnum.PLANEANGLEUNIT, e -> Function.identity()).apply(aValue);
  }

  public BIMBuilders getBIMBuilders() {
    return fBuilders;
  }

  public ParametricTemplate getCachedParametricTemplate(TLinIfcRepresentationMap aRepresentationMap) {
    return fParametricTemplateCache.get(aRepresentationMap);
  }

  public void addCachedParametricTemplate(TLinIfcRepresentationMap aRepresentationMap, ParametricTemplate aParametricTemplate) {
    fParametricTemplateCache.put(aRepresentationMap, aParametricTemplate);
  }

  public TLcdIFCContext newContext(BIMMaterial aMaterial) {
    // The same context is returned when the material is unchanged, which avoids creating a new
    // context for every nesting level.
    if (Objects.equals(aMaterial, fMaterial)) {
      return this;
    } else {
      return new TLcdIFCContext(
          aMaterial, fUnitFunctions, fBuilders, fParametricTemplateCache, fFeatureId, fPrecision
      );
    }
  }
}

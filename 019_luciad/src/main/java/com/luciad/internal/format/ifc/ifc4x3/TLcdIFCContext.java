/*
 * Carries the per-conversion state that geometry handlers pass down: a fallback material, unit
 * conversion functions, the builders, a template cache keyed by representation map, the feature id
 * and an optional precision. newContext derives a context that differs only in material and shares
 * the unit map, builders and cache with its parent. As a result, templates cached through any
 * derived context are visible to all of them.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.parametric.BIMBuilders;
import com.luciad.internal.bim.parametric.objects.composite.ParametricTemplate;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Bundles various objects that define the context of an IFC part.
 */
class TLcdIFCContext {

  private final BIMMaterial fMaterial;
  private final EnumMap<ELinIfcUnitEnum, Function<Double, Double>> fUnitFunctions;
  private final BIMBuilders fBuilders;
  private final Map<TLinIfcRepresentationMap, ParametricTemplate> fParametricTemplateCache;
  private final int fFeatureId;
  /**
   * May be null, meaning no precision was configured.
   */
  private final Double fPrecision;

  public TLcdIFCContext(
      BIMMaterial aMaterial,
      EnumMap<ELinIfcUnitEnum, Function<Double, Double>> aUnitFunctions,
      BIMBuilders aBuilders,
      Map<TLinIfcRepresentationMap, ParametricTemplate> aParametricTemplateCache,
      int aFeatureId,
      Double aPrecision ) {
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
   * A material found on the item's own style wins; the context's material is used only when none
   * is found.
   */
  public BIMMaterial getBIMMaterial( ALinIfcRepresentationItem styledRepresentationItem ) {
    BIMMaterial material = TLcdIFCMaterialUtil.getBIMMaterial( styledRepresentationItem );
    if ( material == null ) {
      material = fMaterial;
    }
    return material;
  }

  public BIMMaterial getDefaultMaterial() {
    return fMaterial;
  }

  public double toRadians( double aValue ) {
    // When no plane angle function is registered, an identity is stored in the shared map, so
    // values pass through unchanged; for example, 1.57 stays 1.57.
    Function<Double, Double> f = fUnitFunctions.computeIfAbsent( ELinIfcUnitEnum.PLANEANGLEUNIT, e -> Function.identity() );
    return f.apply( aValue ).doubleValue();
  }

  public BIMBuilders getBIMBuilders() {
    return fBuilders;
  }

  public ParametricTemplate getCachedParametricTemplate( TLinIfcRepresentationMap aIfcRepresentationMap ) {
    return fParametricTemplateCache.get( aIfcRepresentationMap );
  }

  public void addCachedParametricTemplate( TLinIfcRepresentationMap aIfcRepresentationMap, ParametricTemplate aParametricTemplate ) {
    fParametricTemplateCache.put( aIfcRepresentationMap, aParametricTemplate );
  }

  public TLcdIFCContext newContext( BIMMaterial aMaterial ) {
    // Equal materials, including both being null, reuse this context instead of allocating a new
    // one.
    if (Objects.equals(aMaterial, fMaterial)) {
      return this;
    } else {
      return new TLcdIFCContext( aMaterial, fUnitFunctions, fBuilders, fParametricTemplateCache, fFeatureId, fPrecision );
    }
  }

}

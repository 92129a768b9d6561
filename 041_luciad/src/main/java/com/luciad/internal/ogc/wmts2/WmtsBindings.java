/*
 * Exposes the WMTS schema bindings as public final constants by copying each reference from
 * WmtsBindingRegistry when this class is initialized. Reading any of them first triggers the
 * registry's static block, so the bindings and their set are built before the copies are taken.
 * The class holds only static state and cannot be instantiated.
 */
package com.luciad.internal.ogc.wmts2;

import com.luciad.format.xml.bind.schema.SchemaBinding;

import java.util.HashSet;

/**
 * Being final, these constants cannot be reassigned, unlike the registry's fields. The set itself
 * is still the same HashSet object the registry holds, so adding to bindings through this class
 * changes the registry's set too.
 */
public final class WmtsBindings {
  /** 
   * Set of all bindings of this package.
   */
  public final static HashSet<SchemaBinding> bindings = WmtsBindingRegistry.bindings;
  /**
   * Field names mirror the registry's exactly and in the same order. A binding added to the
   * registry and the initializer needs a matching line here to be visible outside the package,
   * since the registry fields are package-private.
   */
  public final static SchemaBinding dimensionNameValueBinding = WmtsBindingRegistry.dimensionNameValueBinding;
  public final static SchemaBinding contentsTypeBinding = WmtsBindingRegistry.contentsTypeBinding;
  public final static SchemaBinding tileMatrixSetLinkBinding = WmtsBindingRegistry.tileMatrixSetLinkBinding;
  public final static SchemaBinding tileMatrixLimitsBinding = WmtsBindingRegistry.tileMatrixLimitsBinding;
  public final static SchemaBinding getTileBinding = WmtsBindingRegistry.getTileBinding;
  public final static SchemaBinding urlTemplateTypeBinding = WmtsBindingRegistry.urlTemplateTypeBinding;
  public final static SchemaBinding tileMatrixBinding = WmtsBindingRegistry.tileMatrixBinding;
  public final static SchemaBinding versionTypeBinding = WmtsBindingRegistry.versionTypeBinding;
  public final static SchemaBinding styleBinding = WmtsBindingRegistry.styleBinding;
  public final static SchemaBinding featureInfoResponseBinding = WmtsBindingRegistry.featureInfoResponseBinding;
  public final static SchemaBinding tileMatrixSetLimitsBinding = WmtsBindingRegistry.tileMatrixSetLimitsBinding;
  public final static SchemaBinding getFeatureInfoBinding = WmtsBindingRegistry.getFeatureInfoBinding;
  public final static SchemaBinding requestServiceTypeBinding = WmtsBindingRegistry.requestServiceTypeBinding;
  public final static SchemaBinding getFeatureInfoValueTypeBinding = WmtsBindingRegistry.getFeatureInfoValueTypeBinding;
  public final static SchemaBinding tileMatrixSetBinding = WmtsBindingRegistry.tileMatrixSetBinding;
  public final static SchemaBinding dimensionBinding = WmtsBindingRegistry.dimensionBinding;
  public final static SchemaBinding resourceUrlTemplateBinding = WmtsBindingRegistry.resourceUrlTemplateBinding;
  public final static SchemaBinding getTileValueTypeBinding = WmtsBindingRegistry.getTileValueTypeBinding;
  public final static SchemaBinding themeBinding = WmtsBindingRegistry.themeBinding;
  public final static SchemaBinding legendUrlBinding = WmtsBindingRegistry.legendUrlBinding;
  public final static SchemaBinding themesBinding = WmtsBindingRegistry.themesBinding;
  public final static SchemaBinding binaryPayloadBinding = WmtsBindingRegistry.binaryPayloadBinding;
  public final static SchemaBinding acceptedFormatsTypeBinding = WmtsBindingRegistry.acceptedFormatsTypeBinding;
  public final static SchemaBinding layerTypeBinding = WmtsBindingRegistry.layerTypeBinding;
  public final static SchemaBinding getCapabilitiesBinding = WmtsBindingRegistry.getCapabilitiesBinding;
  public final static SchemaBinding capabilitiesBinding = WmtsBindingRegistry.capabilitiesBinding;
  public final static SchemaBinding getCapabilitiesValueTypeBinding = WmtsBindingRegistry.getCapabilitiesValueTypeBinding;
  public final static SchemaBinding urlTemplateBinding = WmtsBindingRegistry.urlTemplateBinding;
  public final static SchemaBinding textPayloadBinding = WmtsBindingRegistry.textPayloadBinding;
  /**
   * This last copy, like every other, reads a registry field that is already set. The registry's
   * static block finishes before the first of these reads returns.
   */
  public final static SchemaBinding sectionsTypeBinding = WmtsBindingRegistry.sectionsTypeBinding;

  /**
   * Private, so the class serves only as a holder of constants.
   */
  private WmtsBindings(){}

}

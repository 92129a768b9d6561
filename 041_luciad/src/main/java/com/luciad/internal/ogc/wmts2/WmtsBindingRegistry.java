/*
 * Holds the WMTS schema bindings as package-private static fields, plus a public set of them, all
 * filled during class initialization. The static block hands creation to
 * WmtsBindingInitializer.initialize and then adds each of the thirty fields to the set. As a
 * result, the first access to this class, for example through WmtsBindings, builds everything
 * once.
 */
package com.luciad.internal.ogc.wmts2;

import com.luciad.format.xml.bind.schema.SchemaBinding;

import java.util.HashSet;

/**
 * The registry containing all bindings for this package.
 */
public class WmtsBindingRegistry {

  /** 
   * Set of all bindings of this package.
   */
  public static HashSet<SchemaBinding> bindings;

  /**
   * Each field is written by WmtsBindingInitializer and read by the static block below and by
   * WmtsBindings. None has an initializer, so each holds null until initialize runs.
   */
  static SchemaBinding dimensionNameValueBinding;
  static SchemaBinding contentsTypeBinding;
  static SchemaBinding tileMatrixSetLinkBinding;
  static SchemaBinding tileMatrixLimitsBinding;
  static SchemaBinding getTileBinding;
  static SchemaBinding urlTemplateTypeBinding;
  static SchemaBinding tileMatrixBinding;
  static SchemaBinding versionTypeBinding;
  static SchemaBinding styleBinding;
  static SchemaBinding featureInfoResponseBinding;
  static SchemaBinding tileMatrixSetLimitsBinding;
  static SchemaBinding getFeatureInfoBinding;
  static SchemaBinding requestServiceTypeBinding;
  static SchemaBinding getFeatureInfoValueTypeBinding;
  static SchemaBinding tileMatrixSetBinding;
  static SchemaBinding dimensionBinding;
  static SchemaBinding resourceUrlTemplateBinding;
  static SchemaBinding getTileValueTypeBinding;
  static SchemaBinding themeBinding;
  static SchemaBinding legendUrlBinding;
  static SchemaBinding themesBinding;
  static SchemaBinding binaryPayloadBinding;
  static SchemaBinding acceptedFormatsTypeBinding;
  static SchemaBinding layerTypeBinding;
  static SchemaBinding getCapabilitiesBinding;
  static SchemaBinding capabilitiesBinding;
  static SchemaBinding getCapabilitiesValueTypeBinding;
  static SchemaBinding urlTemplateBinding;
  static SchemaBinding textPayloadBinding;
  static SchemaBinding sectionsTypeBinding;

  // The initializer creates the set and every binding; they are then collected into the set.
  static {
    // This call must come first, because it assigns the set and the fields read below. Java runs
    // static initializers in textual order, so a field declared with an initializer after this
    // block would overwrite what initialize stored.
    WmtsBindingInitializer.initialize();

    // Every field assigned in WmtsBindingInitializer needs a line here. A binding created there
    // but missing from this list can still be reached through its field, yet is absent from the
    // set.
    bindings.add(dimensionNameValueBinding);
    bindings.add(contentsTypeBinding);
    bindings.add(tileMatrixSetLinkBinding);
    bindings.add(tileMatrixLimitsBinding);
    bindings.add(getTileBinding);
    bindings.add(urlTemplateTypeBinding);
    bindings.add(tileMatrixBinding);
    bindings.add(versionTypeBinding);
    bindings.add(styleBinding);
    bindings.add(featureInfoResponseBinding);
    bindings.add(tileMatrixSetLimitsBinding);
    bindings.add(getFeatureInfoBinding);
    bindings.add(requestServiceTypeBinding);
    bindings.add(getFeatureInfoValueTypeBinding);
    bindings.add(tileMatrixSetBinding);
    bindings.add(dimensionBinding);
    bindings.add(resourceUrlTemplateBinding);
    bindings.add(getTileValueTypeBinding);
    bindings.add(themeBinding);
    bindings.add(legendUrlBinding);
    bindings.add(themesBinding);
    bindings.add(binaryPayloadBinding);
    bindings.add(acceptedFormatsTypeBinding);
    bindings.add(layerTypeBinding);
    bindings.add(getCapabilitiesBinding);
    bindings.add(capabilitiesBinding);
    bindings.add(getCapabilitiesValueTypeBinding);
    bindings.add(urlTemplateBinding);
    bindings.add(textPayloadBinding);
    bindings.add(sectionsTypeBinding);
  }


}

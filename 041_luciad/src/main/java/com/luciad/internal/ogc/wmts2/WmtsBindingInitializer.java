/*
 * Builds every WMTS schema binding and stores each in its own static field of WmtsBindingRegistry,
 * after first giving that registry a new empty set. Each binding pairs a SchemaPath, made from
 * WmtsQNames constants, with a second argument that is either a binding taken from OwsBindings or
 * BuiltInBindings, or null. The method only fills fields. Adding them to the set is left to the
 * registry's static block, which calls initialize first and then reads these fields, so the two
 * must stay in step whenever a binding is added or removed.
 */
package com.luciad.internal.ogc.wmts2;

import com.luciad.format.xml.bind.schema.BuiltInBindings;
import com.luciad.format.xml.bind.schema.SchemaBinding;
import com.luciad.format.xml.bind.schema.SchemaPath;
import com.luciad.internal.ogc.ows.binding.OwsBindings;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Creates the bindings held by {@link WmtsBindingRegistry}.
 */
class WmtsBindingInitializer {
  /**
   * Every field is reassigned on each call. A second call would replace the set and all thirty
   * bindings, while constants already copied into WmtsBindings would keep pointing at the first
   * objects.
   */
  static void initialize() {
    // The set is created here, not in the registry, so it exists before the registry's static
    // block adds to it. Without this line the registry's field stays null and its first add would
    // throw a NullPointerException.
    WmtsBindingRegistry.bindings = new HashSet<SchemaBinding>();

    // Element paths like this one pass a one-element QName array as the middle argument, with null
    // on both sides. BuiltInBindings.valueBinding here is the only non-null second argument that
    // does not come from OwsBindings.
    WmtsBindingRegistry.dimensionNameValueBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.dimensionNameValueQName}, null),
        BuiltInBindings.valueBinding
    );
    // Type paths use SchemaPath.forType with a type QName such as ContentsType. Of the thirty
    // bindings, eleven pass a binding as the second argument and nineteen pass null.
    WmtsBindingRegistry.contentsTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.contentsTypeQName),
        OwsBindings.contentsBinding
    );
    WmtsBindingRegistry.tileMatrixSetLinkBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.tileMatrixSetLinkQName}, null),
        null
    );
    WmtsBindingRegistry.tileMatrixLimitsBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.tileMatrixLimitsQName}, null),
        null
    );
    WmtsBindingRegistry.getTileBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.getTileQName}, null),
        null
    );
    WmtsBindingRegistry.urlTemplateTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.urlTemplateTypeQName),
        null
    );
    // TileMatrix, Style, TileMatrixSet, Dimension and Theme all share
    // OwsBindings.descriptionBinding as their second argument.
    WmtsBindingRegistry.tileMatrixBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.tileMatrixQName}, null),
        OwsBindings.descriptionBinding
    );
    WmtsBindingRegistry.versionTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.versionTypeQName),
        null
    );
    WmtsBindingRegistry.styleBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.styleQName}, null),
        OwsBindings.descriptionBinding
    );
    WmtsBindingRegistry.featureInfoResponseBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.featureInfoResponseQName}, null),
        null
    );
    WmtsBindingRegistry.tileMatrixSetLimitsBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.tileMatrixSetLimitsQName}, null),
        null
    );
    WmtsBindingRegistry.getFeatureInfoBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.getFeatureInfoQName}, null),
        null
    );
    WmtsBindingRegistry.requestServiceTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.requestServiceTypeQName),
        null
    );
    WmtsBindingRegistry.getFeatureInfoValueTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.getFeatureInfoValueTypeQName),
        null
    );
    WmtsBindingRegistry.tileMatrixSetBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.tileMatrixSetQName}, null),
        OwsBindings.descriptionBinding
    );
    WmtsBindingRegistry.dimensionBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.dimensionQName}, null),
        OwsBindings.descriptionBinding
    );
    // Unlike the element paths, this one names the URLTemplateType type first, leaves the element
    // array null and names the resourceType attribute last. urlTemplateBinding further down uses
    // the same type with the template attribute.
    WmtsBindingRegistry.resourceUrlTemplateBinding = new SchemaBinding(
        SchemaPath.forPath(WmtsQNames.urlTemplateTypeQName, null, WmtsQNames.resourceTypeAttributeQName),
        null
    );
    WmtsBindingRegistry.getTileValueTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.getTileValueTypeQName),
        null
    );
    WmtsBindingRegistry.themeBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.themeQName}, null),
        OwsBindings.descriptionBinding
    );
    WmtsBindingRegistry.legendUrlBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.legendUrlQName}, null),
        OwsBindings.onlineResourceBinding
    );
    WmtsBindingRegistry.themesBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.themesQName}, null),
        null
    );
    WmtsBindingRegistry.binaryPayloadBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.binaryPayloadQName}, null),
        null
    );
    WmtsBindingRegistry.acceptedFormatsTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.acceptedFormatsTypeQName),
        null
    );
    WmtsBindingRegistry.layerTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.layerTypeQName),
        OwsBindings.layerBaseBinding
    );
    WmtsBindingRegistry.getCapabilitiesBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.getCapabilitiesQName}, null),
        OwsBindings.getCapabilitiesBinding
    );
    WmtsBindingRegistry.capabilitiesBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.capabilitiesQName}, null),
        OwsBindings.capabilitiesBinding
    );
    WmtsBindingRegistry.getCapabilitiesValueTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.getCapabilitiesValueTypeQName),
        null
    );
    WmtsBindingRegistry.urlTemplateBinding = new SchemaBinding(
        SchemaPath.forPath(WmtsQNames.urlTemplateTypeQName, null, WmtsQNames.templateAttributeQName),
        null
    );
    WmtsBindingRegistry.textPayloadBinding = new SchemaBinding(
        SchemaPath.forPath(null, new QName[] {WmtsQNames.textPayloadQName}, null),
        null
    );
    WmtsBindingRegistry.sectionsTypeBinding = new SchemaBinding(
        SchemaPath.forType(WmtsQNames.sectionsTypeQName),
        null
    );
  }

}

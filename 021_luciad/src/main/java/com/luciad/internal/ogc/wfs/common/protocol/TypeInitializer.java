/*
 * Creates the WFS schema type descriptors and stores them in TypeRegistry's static fields,
 * together with a fresh, empty set that TypeRegistry fills afterwards. Each type gets an
 * identifier, either named for a global type or anonymous for an inline one, and a parent type,
 * null where none is given. Six request types take registeredType01 as their parent, so that field
 * must be assigned before them, and the statement order guarantees it. This method only creates
 * objects; adding them to the set is left to TypeRegistry's static block.
 */
package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.TypeIdentifiers;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Package-private, so only classes in this package, such as TypeRegistry, can call it.
 */
class TypeInitializer {
  /**
   * Every field is reassigned each time this runs, so a second call would leave an empty set and
   * fields pointing at new objects.
   */
  static void initialize() {
    // A new set replaces any earlier one, so it starts empty; this method adds nothing to it.
    TypeRegistry.registeredTypes = new HashSet<>();

    // The base request type has no parent and is built first, because later lines read
    // registeredType01. If it were built later, those types would receive null as their parent.
    TypeRegistry.registeredType01 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.BASE_REQUEST_TYPE), null);

    // One of the six types that extend registeredType01. The others are the lock feature, get
    // feature, get GML object, transaction and get feature with lock types.
    TypeRegistry.registeredType02 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.DESCRIBE_FEATURE_TYPE_TYPE), TypeRegistry.registeredType01);

    TypeRegistry.registeredType03 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.LOCK_FEATURE_TYPE), TypeRegistry.registeredType01);

    // Its parent comes from the OWS binding rather than from this method, so OwsSchemaTypes must
    // have that field set before this runs.
    TypeRegistry.registeredType04 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.WFS_CAPABILITIES_TYPE), com.luciad.internal.format.ows.binding.OwsSchemaTypes.CAPABILITIES_BASE_TYPE);

    // Derives from the built-in string type rather than having no parent.
    TypeRegistry.registeredType05 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.METADATA_URL_TYPE), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE);

    TypeRegistry.registeredType06 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.FEATURE_TYPE_TYPE), null);

    TypeRegistry.registeredType07 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.INSERT_ELEMENT_TYPE), null);

    TypeRegistry.registeredType08 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.BASE_TYPE_NAME_LIST_TYPE), null);

    // Its parent is the GML 3.1 abstract feature collection type, taken from Gml31Types.
    TypeRegistry.registeredType09 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.FEATURE_COLLECTION_TYPE), com.luciad.internal.format.gml31.xml.Gml31Types.ABSTRACT_FEATURE_COLLECTION_TYPE);

    TypeRegistry.registeredType10 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.FEATURE_TYPE_LIST_TYPE), null);

    TypeRegistry.registeredType11 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.GET_FEATURE_TYPE), TypeRegistry.registeredType01);

    TypeRegistry.registeredType12 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.QUERY_TYPE), null);

    TypeRegistry.registeredType13 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.DELETE_ELEMENT_TYPE), null);

    TypeRegistry.registeredType14 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.TRANSACTION_RESULTS_TYPE), null);

    TypeRegistry.registeredType15 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.OUTPUT_FORMAT_LIST_TYPE), null);

    TypeRegistry.registeredType16 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.INSERTED_FEATURE_TYPE), null);

    TypeRegistry.registeredType17 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.OPERATION_TYPE), null);

    TypeRegistry.registeredType18 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.GET_GML_OBJECT_TYPE), TypeRegistry.registeredType01);

    TypeRegistry.registeredType19 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.PROPERTY_TYPE), null);

    TypeRegistry.registeredType20 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.RESULT_TYPE_TYPE), null);

    TypeRegistry.registeredType21 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.LOCK_FEATURE_RESPONSE_TYPE), null);

    TypeRegistry.registeredType22 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.TYPE_NAME_LIST_TYPE), null);

    TypeRegistry.registeredType23 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.FEATURES_LOCKED_TYPE), null);

    // An anonymous type whose owner argument is null and whose path holds only
    // XLINK_PROPERTY_NAME, so it is keyed by that top-level element alone. Its parent is the
    // string type.
    TypeRegistry.registeredType24 = new TLcdXMLSchemaType(TypeIdentifiers.anonymous(null, new QName[]{WfsElementNames.XLINK_PROPERTY_NAME}, null), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE);

    // An anonymous type keyed by the owner FEATURE_TYPE_TYPE and the child NO_SRS, with no parent.
    TypeRegistry.registeredType25 = new TLcdXMLSchemaType(TypeIdentifiers.anonymous(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.NO_SRS}, null), null);

    TypeRegistry.registeredType26 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.NATIVE_TYPE), null);

    TypeRegistry.registeredType27 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.TRANSACTION_SUMMARY_TYPE), null);

    TypeRegistry.registeredType28 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.IDENTIFIER_GENERATION_OPTION_TYPE), null);

    TypeRegistry.registeredType29 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.LOCK_TYPE), null);

    TypeRegistry.registeredType30 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.GET_CAPABILITIES_TYPE), com.luciad.internal.format.ows.binding.OwsSchemaTypes.GET_CAPABILITIES_TYPE);

    TypeRegistry.registeredType31 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.OPERATIONS_TYPE), null);

    TypeRegistry.registeredType32 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.INSERT_RESULTS_TYPE), null);

    TypeRegistry.registeredType33 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.FEATURES_NOT_LOCKED_TYPE), null);

    // An anonymous type under METADATA_URL_TYPE with no element path, only an attribute name,
    // ATTR_FORMAT. registeredType39 has the same shape for ATTR_TYPE, so the third argument is
    // what tells the two apart.
    TypeRegistry.registeredType34 = new TLcdXMLSchemaType(TypeIdentifiers.anonymous(WfsElementNames.METADATA_URL_TYPE, null, WfsElementNames.ATTR_FORMAT), null);

    TypeRegistry.registeredType35 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.TRANSACTION_TYPE), TypeRegistry.registeredType01);

    TypeRegistry.registeredType36 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.GML_OBJECT_TYPE_TYPE), null);

    TypeRegistry.registeredType37 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.TRANSACTION_RESPONSE_TYPE), null);

    TypeRegistry.registeredType38 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.UPDATE_ELEMENT_TYPE), null);

    TypeRegistry.registeredType39 = new TLcdXMLSchemaType(TypeIdentifiers.anonymous(WfsElementNames.METADATA_URL_TYPE, null, WfsElementNames.ATTR_TYPE), null);

    TypeRegistry.registeredType40 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.GML_OBJECT_TYPE_LIST_TYPE), null);

    TypeRegistry.registeredType41 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.ALL_SOME_TYPE), null);

    TypeRegistry.registeredType42 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.ACTION_TYPE), null);

    // Last of the forty-three types. A new type also needs a field and an add call in
    // TypeRegistry, because this method never touches the set.
    TypeRegistry.registeredType43 = new TLcdXMLSchemaType(TypeIdentifiers.named(WfsElementNames.GET_FEATURE_WITH_LOCK_TYPE), TypeRegistry.registeredType01);

  }
}

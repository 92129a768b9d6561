/*
 * Builds the WFS schema element descriptors and stores each in a field of SchemaElements, pairing
 * an element identifier with the schema type of its content. Global elements are keyed by their
 * name alone. Local elements are keyed by the owning type's name plus a path of child names, so
 * one child name such as NAME can have different types under different owners. Content types come
 * from TypeBindings or the built-in XmlSchemaTypes. In Java a static field read before it is
 * assigned yields null, so those classes must have their fields set before this runs, or null is
 * what the constructor receives. The method keeps no state; its whole effect is fifty-six field
 * assignments.
 */
package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.ElementIdentifiers;

import javax.xml.namespace.QName;

/**
 * Package-private and without instance state; its one static method is all it does.
 */
class ElementInitializer {
  /**
   * None of the assignments reads a SchemaElements field, so their order among themselves does not
   * matter. A second call builds fresh objects and overwrites every field, leaving any reference
   * taken earlier pointing at the older element.
   */
  static void initialize() {
    // A global element: the identifier holds only the element name, and its content type is
    // TYPE_BINDING_24. The third constructor argument is null here, as in every entry except
    // SCHEMA_ELEMENT_39.
    SchemaElements.SCHEMA_ELEMENT_01 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.XLINK_PROPERTY_NAME), TypeBindings.TYPE_BINDING_24, null);

    // A local element: the first argument names the owning type, and the QName array is the path
    // to the child, here a single step. NAME is also declared under GML_OBJECT_TYPE_TYPE in
    // SCHEMA_ELEMENT_16 and under PROPERTY_TYPE in SCHEMA_ELEMENT_42. The first two use the QName
    // type and the last uses a plain string, which is why the owner has to be part of the key.
    SchemaElements.SCHEMA_ELEMENT_02 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.NAME}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.QNAME_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_03 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.QUERY), TypeBindings.TYPE_BINDING_12, null);

    // The three summary counters, TOTAL_DELETED here and TOTAL_UPDATED and TOTAL_INSERTED further
    // down, are all declared with the non-negative integer type.
    SchemaElements.SCHEMA_ELEMENT_04 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.TRANSACTION_SUMMARY_TYPE, new QName[]{WfsElementNames.TOTAL_DELETED}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.NON_NEGATIVE_INTEGER_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_05 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.INSERT_RESULTS_TYPE, new QName[]{WfsElementNames.FEATURE}), TypeBindings.TYPE_BINDING_16, null);

    SchemaElements.SCHEMA_ELEMENT_06 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.LOCK_FEATURE_RESPONSE), TypeBindings.TYPE_BINDING_21, null);

    SchemaElements.SCHEMA_ELEMENT_07 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.PROPERTY), TypeBindings.TYPE_BINDING_19, null);

    SchemaElements.SCHEMA_ELEMENT_08 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.GML_OBJECT_TYPE_LIST_TYPE, new QName[]{WfsElementNames.GML_OBJECT_TYPE}), TypeBindings.TYPE_BINDING_36, null);

    SchemaElements.SCHEMA_ELEMENT_09 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.LOCK_FEATURE_TYPE, new QName[]{WfsElementNames.LOCK}), TypeBindings.TYPE_BINDING_29, null);

    SchemaElements.SCHEMA_ELEMENT_10 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.TRANSACTION_RESPONSE_TYPE, new QName[]{WfsElementNames.TRANSACTION_SUMMARY}), TypeBindings.TYPE_BINDING_27, null);

    SchemaElements.SCHEMA_ELEMENT_11 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.DELETE), TypeBindings.TYPE_BINDING_13, null);

    SchemaElements.SCHEMA_ELEMENT_12 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.DESCRIBE_FEATURE_TYPE), TypeBindings.TYPE_BINDING_02, null);

    SchemaElements.SCHEMA_ELEMENT_13 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.DESCRIBE_FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.ELEMENT_TYPE_NAME}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.QNAME_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_14 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.LOCK_FEATURE_RESPONSE_TYPE, new QName[]{WfsElementNames.FEATURES_NOT_LOCKED}), TypeBindings.TYPE_BINDING_33, null);

    SchemaElements.SCHEMA_ELEMENT_15 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.INSERT), TypeBindings.TYPE_BINDING_07, null);

    SchemaElements.SCHEMA_ELEMENT_16 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.GML_OBJECT_TYPE_TYPE, new QName[]{WfsElementNames.NAME}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.QNAME_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_17 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.GET_GML_OBJECT), TypeBindings.TYPE_BINDING_18, null);

    SchemaElements.SCHEMA_ELEMENT_18 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.WFS_CAPABILITIES), TypeBindings.TYPE_BINDING_04, null);

    SchemaElements.SCHEMA_ELEMENT_19 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.OUTPUT_FORMAT_LIST_TYPE, new QName[]{WfsElementNames.FORMAT}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE, null);

    // OPERATIONS appears under FEATURE_TYPE_TYPE here and under FEATURE_TYPE_LIST_TYPE in
    // SCHEMA_ELEMENT_45. Both use TYPE_BINDING_31, so changing that binding affects both elements.
    SchemaElements.SCHEMA_ELEMENT_20 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.OPERATIONS}), TypeBindings.TYPE_BINDING_31, null);

    SchemaElements.SCHEMA_ELEMENT_21 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.TRANSACTION_SUMMARY_TYPE, new QName[]{WfsElementNames.TOTAL_UPDATED}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.NON_NEGATIVE_INTEGER_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_22 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.GML_OBJECT_TYPE_TYPE, new QName[]{WfsElementNames.ABSTRACT}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_23 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.TRANSACTION_RESPONSE), TypeBindings.TYPE_BINDING_37, null);

    // OTHER_SRS here and DEFAULT_SRS in SCHEMA_ELEMENT_52 are both typed as URIs rather than
    // strings.
    SchemaElements.SCHEMA_ELEMENT_24 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.OTHER_SRS}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.ANY_URI_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_25 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.TRANSACTION), TypeBindings.TYPE_BINDING_35, null);

    SchemaElements.SCHEMA_ELEMENT_26 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.LOCK_ID), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE, null);

    // ABSTRACT is also declared under GML_OBJECT_TYPE_TYPE in SCHEMA_ELEMENT_22, and both use the
    // string type, as do the two TITLE entries, SCHEMA_ELEMENT_54 and SCHEMA_ELEMENT_56.
    SchemaElements.SCHEMA_ELEMENT_27 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.ABSTRACT}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE, null);

    // This entry and the next share TYPE_BINDING_15 for OUTPUT_FORMATS under two different owners,
    // the feature type and the GML object type.
    SchemaElements.SCHEMA_ELEMENT_28 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.OUTPUT_FORMATS}), TypeBindings.TYPE_BINDING_15, null);

    SchemaElements.SCHEMA_ELEMENT_29 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.GML_OBJECT_TYPE_TYPE, new QName[]{WfsElementNames.OUTPUT_FORMATS}), TypeBindings.TYPE_BINDING_15, null);

    SchemaElements.SCHEMA_ELEMENT_30 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.NATIVE), TypeBindings.TYPE_BINDING_26, null);

    SchemaElements.SCHEMA_ELEMENT_31 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.GET_CAPABILITIES), TypeBindings.TYPE_BINDING_30, null);

    SchemaElements.SCHEMA_ELEMENT_32 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_LIST_TYPE, new QName[]{WfsElementNames.FEATURE_TYPE}), TypeBindings.TYPE_BINDING_06, null);

    SchemaElements.SCHEMA_ELEMENT_33 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.NO_SRS}), TypeBindings.TYPE_BINDING_25, null);

    SchemaElements.SCHEMA_ELEMENT_34 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.FEATURE_TYPE_LIST), TypeBindings.TYPE_BINDING_10, null);

    // SUPPORTS_GML_OBJECT_TYPE_LIST and SERVES_GML_OBJECT_TYPE_LIST in SCHEMA_ELEMENT_48 are two
    // global elements over the same binding, TYPE_BINDING_40, and differ only by name.
    SchemaElements.SCHEMA_ELEMENT_35 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.SUPPORTS_GML_OBJECT_TYPE_LIST), TypeBindings.TYPE_BINDING_40, null);

    SchemaElements.SCHEMA_ELEMENT_36 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.LOCK_FEATURE_RESPONSE_TYPE, new QName[]{WfsElementNames.FEATURES_LOCKED}), TypeBindings.TYPE_BINDING_23, null);

    SchemaElements.SCHEMA_ELEMENT_37 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.ACTION_TYPE, new QName[]{WfsElementNames.MESSAGE}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_38 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.TRANSACTION_RESULTS_TYPE, new QName[]{WfsElementNames.ACTION}), TypeBindings.TYPE_BINDING_42, null);

    // The only entry that passes a third argument, the GML 3.1 ABSTRACT_FEATURE_COLLECTION
    // element; every other entry passes null. Gml31Elements must therefore have that field set
    // before this line runs.
    SchemaElements.SCHEMA_ELEMENT_39 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.FEATURE_COLLECTION), TypeBindings.TYPE_BINDING_09, com.luciad.internal.format.gml31.xml.Gml31Elements.ABSTRACT_FEATURE_COLLECTION);

    SchemaElements.SCHEMA_ELEMENT_40 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.GET_FEATURE_WITH_LOCK), TypeBindings.TYPE_BINDING_43, null);

    SchemaElements.SCHEMA_ELEMENT_41 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.GET_FEATURE), TypeBindings.TYPE_BINDING_11, null);

    SchemaElements.SCHEMA_ELEMENT_42 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.PROPERTY_TYPE, new QName[]{WfsElementNames.NAME}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_43 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.TRANSACTION_RESPONSE_TYPE, new QName[]{WfsElementNames.INSERT_RESULTS}), TypeBindings.TYPE_BINDING_32, null);

    SchemaElements.SCHEMA_ELEMENT_44 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.UPDATE), TypeBindings.TYPE_BINDING_38, null);

    SchemaElements.SCHEMA_ELEMENT_45 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_LIST_TYPE, new QName[]{WfsElementNames.OPERATIONS}), TypeBindings.TYPE_BINDING_31, null);

    SchemaElements.SCHEMA_ELEMENT_46 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.TRANSACTION_RESPONSE_TYPE, new QName[]{WfsElementNames.TRANSACTION_RESULTS}), TypeBindings.TYPE_BINDING_14, null);

    // VALUE under PROPERTY_TYPE uses the any type, the most general content type in this method,
    // while its sibling NAME in SCHEMA_ELEMENT_42 is a string.
    SchemaElements.SCHEMA_ELEMENT_47 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.PROPERTY_TYPE, new QName[]{WfsElementNames.VALUE}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.ANY_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_48 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.SERVES_GML_OBJECT_TYPE_LIST), TypeBindings.TYPE_BINDING_40, null);

    SchemaElements.SCHEMA_ELEMENT_49 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.LOCK_FEATURE), TypeBindings.TYPE_BINDING_03, null);

    SchemaElements.SCHEMA_ELEMENT_50 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.TRANSACTION_SUMMARY_TYPE, new QName[]{WfsElementNames.TOTAL_INSERTED}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.NON_NEGATIVE_INTEGER_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_51 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.OPERATIONS_TYPE, new QName[]{WfsElementNames.OPERATION}), TypeBindings.TYPE_BINDING_17, null);

    SchemaElements.SCHEMA_ELEMENT_52 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.DEFAULT_SRS}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.ANY_URI_TYPE, null);

    SchemaElements.SCHEMA_ELEMENT_53 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.METADATA_URL}), TypeBindings.TYPE_BINDING_05, null);

    SchemaElements.SCHEMA_ELEMENT_54 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.GML_OBJECT_TYPE_TYPE, new QName[]{WfsElementNames.TITLE}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE, null);

    // PROPERTY_NAME is a global element with string content, unlike XLINK_PROPERTY_NAME in
    // SCHEMA_ELEMENT_01, which uses a type binding.
    SchemaElements.SCHEMA_ELEMENT_55 = new TLcdXMLSchemaElement(ElementIdentifiers.global(WfsElementNames.PROPERTY_NAME), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE, null);

    // Last assignment. A new element also needs a field declared in SchemaElements, because this
    // method only writes fields that class already has.
    SchemaElements.SCHEMA_ELEMENT_56 = new TLcdXMLSchemaElement(ElementIdentifiers.local(WfsElementNames.FEATURE_TYPE_TYPE, new QName[]{WfsElementNames.TITLE}), com.luciad.format.xml.bind.schema.XmlSchemaTypes.STRING_TYPE, null);

  }
}

/*
 * Republishes schema element declarations under a second class name. Each field is a final copy of
 * the static field with the same name in ElementBindings2, taken once when this class is
 * initialized. Nothing here creates, checks or changes an element; the objects are whatever
 * ElementBindings2 holds at that moment. These initializers are not compile-time constants, so
 * reading any field here initializes ElementBindings2 first.
 */
package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Final, with a private constructor, so it can be neither subclassed nor instantiated. It holds
 * only static final references.
 */
public final class ElementBindings {

    //private constructor as this is a constants-only class:
    private ElementBindings() { }

    // Element bindings
    public static final TLcdXMLSchemaElement categoryBinding = ElementBindings2.categoryBinding;
    /**
     * Static initializers run in textual order, but no field here reads another field of this
     * class. Reordering these lines therefore changes no value, since each depends only on its
     * source field in ElementBindings2.
     */
    public static final TLcdXMLSchemaElement layerBinding = ElementBindings2.layerBinding;
    public static final TLcdXMLSchemaElement tileRowBinding = ElementBindings2.tileRowBinding;
    public static final TLcdXMLSchemaElement tileColBinding = ElementBindings2.tileColBinding;
    /**
     * This class and ElementBindings2 expose the same element object. An identity comparison with
     * == succeeds whichever class a caller reads from, as long as the source field has not since
     * been given a new object.
     */
    public static final TLcdXMLSchemaElement capabilitiesBinding = ElementBindings2.capabilitiesBinding;
    public static final TLcdXMLSchemaElement dimensionBinding = ElementBindings2.dimensionBinding;
    public static final TLcdXMLSchemaElement ruleBinding = ElementBindings2.ruleBinding;
    public static final TLcdXMLSchemaElement scaleBinding = ElementBindings2.scaleBinding;
    public static final TLcdXMLSchemaElement matrixBinding = ElementBindings2.matrixBinding;
    public static final TLcdXMLSchemaElement sizeBinding = ElementBindings2.sizeBinding;
    public static final TLcdXMLSchemaElement themeBinding = ElementBindings2.themeBinding;
    public static final TLcdXMLSchemaElement formatBinding = ElementBindings2.formatBinding;
    public static final TLcdXMLSchemaElement linkBinding = ElementBindings2.linkBinding;
    public static final TLcdXMLSchemaElement limitsBinding = ElementBindings2.limitsBinding;
    public static final TLcdXMLSchemaElement contentBinding = ElementBindings2.contentBinding;
    public static final TLcdXMLSchemaElement metadataBinding = ElementBindings2.metadataBinding;
    public static final TLcdXMLSchemaElement legendBinding = ElementBindings2.legendBinding;
    public static final TLcdXMLSchemaElement resourceBinding = ElementBindings2.resourceBinding;
    public static final TLcdXMLSchemaElement urlBinding = ElementBindings2.urlBinding;
    public static final TLcdXMLSchemaElement payloadBinding = ElementBindings2.payloadBinding;
    public static final TLcdXMLSchemaElement valueBinding = ElementBindings2.valueBinding;
    public static final TLcdXMLSchemaElement versionBinding = ElementBindings2.versionBinding;
    public static final TLcdXMLSchemaElement entryBinding = ElementBindings2.entryBinding;
    public static final TLcdXMLSchemaElement nameBinding = ElementBindings2.nameBinding;
    public static final TLcdXMLSchemaElement settingBinding = ElementBindings2.settingBinding;
    public static final TLcdXMLSchemaElement infoBinding = ElementBindings2.infoBinding;
    public static final TLcdXMLSchemaElement heightBinding = ElementBindings2.heightBinding;
    public static final TLcdXMLSchemaElement widthBinding = ElementBindings2.widthBinding;
    public static final TLcdXMLSchemaElement styleBinding = ElementBindings2.styleBinding;
    public static final TLcdXMLSchemaElement extentBinding = ElementBindings2.extentBinding;
    /**
     * Adding a binding means adding the field to ElementBindings2 first. A name here with no
     * matching source field fails to compile rather than quietly yielding null.
     */
    public static final TLcdXMLSchemaElement rootBinding = ElementBindings2.rootBinding;
    public static final TLcdXMLSchemaElement fileBinding = ElementBindings2.fileBinding;
    public static final TLcdXMLSchemaElement sourceBinding = ElementBindings2.sourceBinding;
    public static final TLcdXMLSchemaElement idBinding = ElementBindings2.idBinding;
    public static final TLcdXMLSchemaElement typeBinding = ElementBindings2.typeBinding;
    public static final TLcdXMLSchemaElement countBinding = ElementBindings2.countBinding;
    public static final TLcdXMLSchemaElement originBinding = ElementBindings2.originBinding;
    public static final TLcdXMLSchemaElement sectionBinding = ElementBindings2.sectionBinding;
    public static final TLcdXMLSchemaElement requestBinding = ElementBindings2.requestBinding;
    public static final TLcdXMLSchemaElement topBinding = ElementBindings2.topBinding;
    public static final TLcdXMLSchemaElement templateBinding = ElementBindings2.templateBinding;
    public static final TLcdXMLSchemaElement listBinding = ElementBindings2.listBinding;
    public static final TLcdXMLSchemaElement chainBinding = ElementBindings2.chainBinding;
    public static final TLcdXMLSchemaElement choiceBinding = ElementBindings2.choiceBinding;
    public static final TLcdXMLSchemaElement groupBinding = ElementBindings2.groupBinding;
    public static final TLcdXMLSchemaElement detailBinding = ElementBindings2.detailBinding;
    public static final TLcdXMLSchemaElement rowBinding = ElementBindings2.rowBinding;
    public static final TLcdXMLSchemaElement colBinding = ElementBindings2.colBinding;
    public static final TLcdXMLSchemaElement noteBinding = ElementBindings2.noteBinding;
    public static final TLcdXMLSchemaElement extraBinding = ElementBindings2.extraBinding;
    public static final TLcdXMLSchemaElement flagBinding = ElementBindings2.flagBinding;
    public static final TLcdXMLSchemaElement keyBinding = ElementBindings2.keyBinding;
    public static final TLcdXMLSchemaElement pairBinding = ElementBindings2.pairBinding;
    public static final TLcdXMLSchemaElement pointBinding = ElementBindings2.pointBinding;
    public static final TLcdXMLSchemaElement spanBinding = ElementBindings2.spanBinding;
    public static final TLcdXMLSchemaElement aliasBinding = ElementBindings2.aliasBinding;
    public static final TLcdXMLSchemaElement tokenBinding = ElementBindings2.tokenBinding;
    /**
     * Each copy is a plain reference. If ElementBindings2 later assigns a new object to one of its
     * fields, the field here keeps the object it saw at initialization. If a source field is still
     * null when copied, the field here stays null for the life of the class.
     */
    public static final TLcdXMLSchemaElement markerBinding = ElementBindings2.markerBinding;

}

package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Public alias of the bindings held by ElementBindings2. Each field copies the reference
 * ElementBindings2 holds when this class is initialized. A later change to a field there is not
 * seen here, and a field that is still null there at that moment stays null here.
 */
public final class ElementBindings {

    //private constructor as this is a constants-only class:
    private ElementBindings() { }

    // Element bindings
    public static final SchemaElement categoryBinding = ElementBindings2.categoryBinding;
    public static final SchemaElement layerBinding = ElementBindings2.layerBinding;
    /**
     * tileRowBinding and tileColBinding are separate from rowBinding and colBinding further down.
     * Each is copied from its own ElementBindings2 field.
     */
    public static final SchemaElement tileRowBinding = ElementBindings2.tileRowBinding;
    public static final SchemaElement tileColBinding = ElementBindings2.tileColBinding;
    public static final SchemaElement capabilitiesBinding = ElementBindings2.capabilitiesBinding;
    public static final SchemaElement dimensionBinding = ElementBindings2.dimensionBinding;
    public static final SchemaElement ruleBinding = ElementBindings2.ruleBinding;
    public static final SchemaElement scaleBinding = ElementBindings2.scaleBinding;
    public static final SchemaElement matrixBinding = ElementBindings2.matrixBinding;
    public static final SchemaElement sizeBinding = ElementBindings2.sizeBinding;
    public static final SchemaElement themeBinding = ElementBindings2.themeBinding;
    public static final SchemaElement formatBinding = ElementBindings2.formatBinding;
    public static final SchemaElement linkBinding = ElementBindings2.linkBinding;
    public static final SchemaElement limitsBinding = ElementBindings2.limitsBinding;
    public static final SchemaElement contentBinding = ElementBindings2.contentBinding;
    public static final SchemaElement metadataBinding = ElementBindings2.metadataBinding;
    public static final SchemaElement legendBinding = ElementBindings2.legendBinding;
    public static final SchemaElement resourceBinding = ElementBindings2.resourceBinding;
    public static final SchemaElement urlBinding = ElementBindings2.urlBinding;
    public static final SchemaElement payloadBinding = ElementBindings2.payloadBinding;
    public static final SchemaElement valueBinding = ElementBindings2.valueBinding;
    public static final SchemaElement versionBinding = ElementBindings2.versionBinding;
    public static final SchemaElement entryBinding = ElementBindings2.entryBinding;
    public static final SchemaElement nameBinding = ElementBindings2.nameBinding;
    public static final SchemaElement settingBinding = ElementBindings2.settingBinding;
    public static final SchemaElement infoBinding = ElementBindings2.infoBinding;
    public static final SchemaElement heightBinding = ElementBindings2.heightBinding;
    public static final SchemaElement widthBinding = ElementBindings2.widthBinding;
    public static final SchemaElement styleBinding = ElementBindings2.styleBinding;
    public static final SchemaElement extentBinding = ElementBindings2.extentBinding;
    /**
     * rootBinding is copied like every other field. This class defines no binding of its own.
     */
    public static final SchemaElement rootBinding = ElementBindings2.rootBinding;
    public static final SchemaElement fileBinding = ElementBindings2.fileBinding;
    public static final SchemaElement sourceBinding = ElementBindings2.sourceBinding;
    public static final SchemaElement idBinding = ElementBindings2.idBinding;
    public static final SchemaElement typeBinding = ElementBindings2.typeBinding;
    public static final SchemaElement countBinding = ElementBindings2.countBinding;
    public static final SchemaElement originBinding = ElementBindings2.originBinding;
    public static final SchemaElement sectionBinding = ElementBindings2.sectionBinding;
    public static final SchemaElement requestBinding = ElementBindings2.requestBinding;
    public static final SchemaElement topBinding = ElementBindings2.topBinding;
    public static final SchemaElement templateBinding = ElementBindings2.templateBinding;
    public static final SchemaElement listBinding = ElementBindings2.listBinding;
    public static final SchemaElement chainBinding = ElementBindings2.chainBinding;
    public static final SchemaElement choiceBinding = ElementBindings2.choiceBinding;
    public static final SchemaElement groupBinding = ElementBindings2.groupBinding;
    public static final SchemaElement detailBinding = ElementBindings2.detailBinding;
    public static final SchemaElement rowBinding = ElementBindings2.rowBinding;
    public static final SchemaElement colBinding = ElementBindings2.colBinding;
    public static final SchemaElement noteBinding = ElementBindings2.noteBinding;
    public static final SchemaElement extraBinding = ElementBindings2.extraBinding;
    public static final SchemaElement flagBinding = ElementBindings2.flagBinding;
    public static final SchemaElement keyBinding = ElementBindings2.keyBinding;
    public static final SchemaElement pairBinding = ElementBindings2.pairBinding;
    public static final SchemaElement pointBinding = ElementBindings2.pointBinding;
    public static final SchemaElement spanBinding = ElementBindings2.spanBinding;
    public static final SchemaElement aliasBinding = ElementBindings2.aliasBinding;
    public static final SchemaElement tokenBinding = ElementBindings2.tokenBinding;
    /**
     * Adding a binding needs both a field in ElementBindings2 and a matching copy here, or the
     * name is missing from this class.
     */
    public static final SchemaElement markerBinding = ElementBindings2.markerBinding;

}

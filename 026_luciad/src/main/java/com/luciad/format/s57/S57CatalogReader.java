package com.luciad.format.s57;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This reader reads an S-57 object catalog and converts its contents into a data model
 * and a feature type catalog.
 * <p>
 * Every line of the catalog that does not start with {@code #} holds the following
 * space-separated values:
 * <ul>
 * <li>Object Class Acronym</li>
 * <li>Object Class Code</li>
 * <li>Geometric Primitive of Object Class ('P' for points, 'L' for lines, 'A' for areas, 'N' for none or no geometry, and
 * combinations thereof)</li>
 * <li>Plus a list of the acronyms of the attributes present in the object class</li>
 * </ul>
 * <p>
 * The reader uses an AttributeCatalogue to look up the attributes of each feature type.
 * If no AttributeCatalogue is provided, the loaded data model will contain types with no properties at all.
 * <p>
 * When an AttributeCatalogue and a {@link ResourceNameLookup} localizer are provided to the reader, each
 * property of type LIST or ENUMERATION gets a type that extends ENUMERATED_TYPE, with possibleValues() set to
 * the values that such properties can have, and display names for the type and its values.
 */
public class S57CatalogReader implements com.luciad.io.ILcdInputStreamFactoryCapable {

    /**
     * Only lines whose first character is this are skipped. An indented comment is parsed as data.
     */
    private static final String COMMENT_PREFIX = "#";

    /**
     * Used when no per-attribute enumeration type is declared. LIST and ENUMERATION share
     * ENUMERATED_TYPE; addFeatureType also marks LIST properties as list collections.
     */
    private static final Map<AttributeType, TLcdDataType> typeMapping;

    private ILcdInputStreamFactory inputStreamFactory =
        com.luciad.internal.io.InputStreamFactories.getDefault();
    private AttributeCatalogue attributeCatalog;
    private NameResolver displayNames;
    private Translator localizer;


    static {
        typeMapping = new HashMap<>();
        typeMapping.put(AttributeType.ENUMERATION, S57DataModelDefinition.ENUMERATED_TYPE);
        typeMapping.put(AttributeType.LIST, S57DataModelDefinition.ENUMERATED_TYPE);
        typeMapping.put(AttributeType.FLOAT, TLcdCoreDataTypes.FLOAT_TYPE);
        typeMapping.put(AttributeType.INTEGER, TLcdCoreDataTypes.INTEGER_TYPE);
        typeMapping.put(AttributeType.ALPHANUMERIC, S57DataModelDefinition.CODED_STRING_TYPE);
        typeMapping.put(AttributeType.STRING, TLcdCoreDataTypes.STRING_TYPE);
    }

    /**
     * Creates a new instance without an AttributeCatalogue, which means the loaded feature types will have
     * no attributes.
     */
    public S57CatalogReader() {
    }

    /**
     * Creates a new instance with the given {@link AttributeCatalogue attributeCatalogue}.
     *
     * @param attributeCatalogue the AttributeCatalogue
     */
    public S57CatalogReader(AttributeCatalogue attributeCatalogue) {
        this.attributeCatalog = attributeCatalogue;
    }


    // Implementations for com.luciad.io.ILcdInputStreamFactoryCapable.

    @Override
    public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
        this.inputStreamFactory = inputStreamFactory;
    }

    @Override
    public ILcdInputStreamFactory getInputStreamFactory() {
        return inputStreamFactory;
    }


    // Configuration properties.

    /**
     * Sets the AttributeCatalogue used by this reader to look up the attributes of each feature type.
     * The catalog should be set before calling the {@link #load} method of this reader.
     *
     * @param attributeCatalog the AttributeCatalogue.
     */

    public void setAttributeCatalog(AttributeCatalogue attributeCatalog) {
        this.attributeCatalog = attributeCatalog;
    }

    public AttributeCatalogue getAttributeCatalog() {
        return attributeCatalog;
    }

    /**
     * Returns the NameResolver used by this S57CatalogReader.
     *
     * @return the NameResolver
     */
    public NameResolver getDisplayNames() {
        return displayNames;
    }

    /**
     * Sets the NameResolver used by this S57CatalogReader.
     *
     * @param displayNames the NameResolver
     */
    public void setDisplayNames(NameResolver displayNames) {
        this.displayNames = displayNames;
    }


    /**
     * Returns the {@code Translator} utility used to localize the
     * reader.
     *
     * @return The {@code Translator} utility used to localize the
     *         reader.
     * @see #setLocalizer(Translator)
     */
    public Translator getLocalizer() {
        return localizer;
    }

    /**
     * Sets the {@code Translator} used by this reader.
     * The translator can be used by this loader to load localized
     * enumeration values.
     * <p/>
     * Enumeration values will not be localized if this reader has no
     * {@link #getAttributeCatalog() attribute catalogue} or if this reader's
     * localizer is {@code null} or not an instance of
     * {@code ResourceNameLookup}.
     *
     * @param localizer The {@code Translator} used by this reader.
     * @see #getLocalizer()
     */
    public void setLocalizer(Translator localizer) {
        this.localizer = localizer;
    }

    /**
     * Needs the attribute catalogue to enumerate the enum attributes and a ResourceNameLookup for
     * their value codes and names. The instanceof test already rejects null.
     */
    private boolean isLocalized() {
        return (attributeCatalog != null &&
                localizer != null &&
                localizer instanceof ResourceNameLookup);
    }


    /**
     * Reads an S57FeatureTypeCatalog from the source with the given name.
     *
     * @param source the source to load from.
     * @return an S57FeatureTypeCatalog containing the read feature types.
     * @throws java.io.IOException that may be thrown
     */
    public S57FeatureTypeCatalog load(String source) throws IOException {
        // The dependency on the S-57 base model is what lets OBJECT_TYPE and ENUMERATED_TYPE be
        // used as supertypes below.
        TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(source);
        dataModelBuilder.addDependency(S57DataModelDefinition.getDataModel());

        TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
        dataModelBuilder.displayNameProvider(displayNameProvider);

        // Add all the enumeration types with their possible values from the attribute catalog.
        if (isLocalized()) {
            ResourceNameLookup localizedLookup = (ResourceNameLookup) localizer;
            for (Object attribute : attributeCatalog.getAllCodes()) {
                int code = (Integer) attribute;
                AttributeDefinition ad = attributeCatalog.getDefinition(code);
                if (ad.getType() == AttributeType.ENUMERATION || ad.getType() == AttributeType.LIST) {
                    // The name is the identifier form of the acronym plus "Type". addFeatureType
                    // requests a builder under the same name, so the two must stay in step.
                    TLcdDataTypeBuilder enumTypeBuilder = dataModelBuilder.typeBuilder(com.luciad.internal.util.NameUtil.toIdentifier(ad.getAcronym()) + "Type");
                    enumTypeBuilder.superType(S57DataModelDefinition.ENUMERATED_TYPE);
                    enumTypeBuilder.possibleValues(localizedLookup.getValueCodes(ad.getAcronym()));

                    // Set the display name for this enum.
                    displayNameProvider.setDisplayName(enumTypeBuilder, localizedLookup.lookupName(ad.getAcronym()));
                    // Add a display name for each value.
                    for (Object value : localizedLookup.getValueCodes(ad.getAcronym())) {
                        displayNameProvider.setDisplayName(enumTypeBuilder, (Integer) value, localizedLookup.formatMessage(ad.getAcronym(), ((Integer) value)));

                    }
                }
            }
        }

        S57FeatureTypeCatalog catalog = new S57FeatureTypeCatalog();

        // The stream is closed in the finally block through the reader, including when a line
        // fails to parse.
        InputStream is = inputStreamFactory.createInputStream(source);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            // Counts from 1 and includes comment lines, so error messages give physical line
            // numbers.
            int lineNumber = 0;
            String line = reader.readLine();
            lineNumber++;
            while (line != null) {
                if (!line.startsWith(COMMENT_PREFIX)) {
                    // Only single spaces separate tokens, so tabs stay inside a token. An empty
                    // line is not a comment and fails with "ACRONYM missing".
                    StringTokenizer tokenizer = new StringTokenizer(line, " ");
                    if (tokenizer.hasMoreTokens() == false) {
                        throw new IOException("ACRONYM missing on line " + lineNumber + ".");
                    }
                    String acronym = tokenizer.nextToken();
                    if (tokenizer.hasMoreTokens() == false) {
                        throw new IOException("CODE missing on line " + lineNumber + ".");
                    }
                    // A non-numeric code throws NumberFormatException, not IOException.
                    int code = Integer.parseInt(tokenizer.nextToken());
                    if (tokenizer.hasMoreTokens() == false) {
                        throw new IOException("GEOMETRIES missing on line " + lineNumber + ".");
                    }
                    // Geometry letters such as "PL" or "N", interpreted in addFeatureType.
                    String strGeometries = tokenizer.nextToken();
                    Vector objectClassAttrs = new Vector();
                    while (tokenizer.hasMoreTokens()) {
                        objectClassAttrs.addElement(tokenizer.nextToken());
                    }

                    AttributeDefinition[] attributeDefinitions;

                    // Attribute catalog can be null if the user doesn't supply this map.

                    if (attributeCatalog != null) {
                        attributeDefinitions = new AttributeDefinition[objectClassAttrs.size()];

                        for (int i = 0; i < attributeDefinitions.length; i++) {
                            String attrAcronym = (String) objectClassAttrs.elementAt(i);
                            int attrCode = attributeCatalog.codeForName(attrAcronym);
                            // 0 means the acronym is unknown. One unknown attribute aborts the
                            // whole load.
                            if (attrCode == 0) {
                                throw new IOException("Could not find attribute code for acronym: " + attrAcronym);
                            }

                            AttributeDefinition attrDescriptor = attributeCatalog.getDefinition(attrCode);
                            if (attrDescriptor == null) {
                                throw new IOException("Could not find attribute descriptor for attribute code: " + attrCode);
                            }
                            attributeDefinitions[i] = attrDescriptor;
                        }

                    } else {
                        // Without a catalogue, the attribute acronyms on the line are read but
                        // ignored, and the type gets no attributes.
                        attributeDefinitions = new AttributeDefinition[0];
                    }

                    // The data type stays at OBJECT_TYPE until the data model exists. It is
                    // replaced in the pass after createDataModel.
                    S57FeatureType featureType = new S57FeatureType();
                    featureType.setAcronym(acronym);
                    featureType.setCode(code);
                    featureType.setAttributes(attributeDefinitions);

                    // Add the feature type declaration to the data model.
                    addFeatureType(dataModelBuilder, acronym, attributeDefinitions, strGeometries, displayNameProvider);
                    catalog.register(featureType);
                }

                line = reader.readLine();
                lineNumber++;
            }
        } finally {
            reader.close();
        }

        // Create the data model for the feature type declarations.
        TLcdDataModel model = dataModelBuilder.createDataModel();
        catalog.setDataModel(model);

        // Connect each feature type declaration with its corresponding data type.
        for (Object o1 : catalog.getSortedCodes()) {
            S57FeatureType featureType = catalog.getFeatureType((Integer) o1);
            TLcdDataType type = model.getDeclaredType(com.luciad.internal.util.NameUtil.toIdentifier(featureType.getAcronym()) + "Type");
            featureType.setDataType(type);
        }
        // Determine the variant from the presence of variant-specific feature type codes.
        if (catalog.getFeatureType(20484) != null) {
            catalog.setProfile(S57Variant.AML);
        } else if (catalog.getFeatureType(17050) != null) {
            catalog.setProfile(S57Variant.IENC);
        } else {
            catalog.setProfile(S57Variant.ENC);
        }

        return catalog;
    }

    /**
     * Declares one subtype of OBJECT_TYPE per feature type, with one property per attribute and an
     * optional shape annotation.
     */
    private void addFeatureType(TLcdDataModelBuilder dataModelBuilder, String acronym, AttributeDefinition[] attributeDefinitions, String strGeometries,
                                TLcdDataModelDisplayNameProvider displayNameProvider) {
        TLcdDataTypeBuilder fte = dataModelBuilder.typeBuilder(com.luciad.internal.util.NameUtil.toIdentifier(acronym) + "Type");
        fte.superType(S57DataModelDefinition.OBJECT_TYPE);
        if (displayNames != null) {
            displayNameProvider.setDisplayName(fte, displayNames.resolveName(acronym));
        }

        for (AttributeDefinition ad : attributeDefinitions) {
            AttributeType adType = ad.getType();

            //does this need to be localized?
            TLcdDataPropertyBuilder pb;
            // When localized, ENUMERATION and LIST properties use the enumeration type declared in
            // load(). Otherwise the type comes from typeMapping.
            if (isLocalized() && (adType == AttributeType.ENUMERATION || adType == AttributeType.LIST)) {
                TLcdDataTypeBuilder enumTypeBuilder = dataModelBuilder.typeBuilder(com.luciad.internal.util.NameUtil.toIdentifier(ad.getAcronym()) + "Type");
                pb = fte.addProperty(com.luciad.internal.util.NameUtil.toIdentifier(ad.getAcronym()), enumTypeBuilder);
            } else {
                // An attribute type absent from typeMapping yields a null data type here.
                TLcdDataType dataType = (TLcdDataType) typeMapping.get(adType);
                pb = fte.addProperty(com.luciad.internal.util.NameUtil.toIdentifier(ad.getAcronym()), dataType);
            }

            // A LIST property holds a list of values of its enumeration type.
            if (adType == AttributeType.LIST) {
                pb.collectionType(TLcdDataProperty.CollectionType.LIST);
            }

            pb.annotateFromFactory(new AttributeAnnotationFactory(this, ad));

            // Property display names need only some localizer, not a ResourceNameLookup.
            if (localizer != null) {
                displayNameProvider.setDisplayName(pb, localizer.lookupName(ad.getAcronym()));
            }
        }

        // "N" alone adds no shape annotation at all.
        if (!strGeometries.equals("N")) {
            Set geomClasses = new HashSet();
            // Letters are matched anywhere in the token, so "AP" and "PA" behave the same.
            if (strGeometries.contains("P")) {
                geomClasses.add(com.luciad.shape.PointShape.class);
            }
            if (strGeometries.contains("L")) {
                geomClasses.add(com.luciad.shape.LineShape.class);
            }
            if (strGeometries.contains("A")) {
                geomClasses.add(com.luciad.format.s57.AreaShape.class);
            }
            // True only when "N" is absent. For example, "PL" gives true and "PN" gives false.
            boolean geomNonSpatial = !strGeometries.contains("N");
            fte.annotate(new com.luciad.shape.ShapeAnnotation(geomClasses, geomNonSpatial));
        }
    }
}

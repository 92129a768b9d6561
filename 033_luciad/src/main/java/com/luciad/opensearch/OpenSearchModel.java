/*
 * Builds the OpenSearch data model once, when the class is first initialized, and exposes it
 * together with a constant for each of its data types. createDataModel layers a default
 * annotation, the core XML model dependency, the OpenSearch annotation factory and a schema
 * annotator over the bundled XSD. It then declares the types whose instances are
 * OpenSearchDescription, OpenSearchUrl, OpenSearchImage and OpenSearchQuery, plus simple String,
 * Long and enum types. Those classes fetch their property constants from the declared types by
 * position, so the order of addProperty calls here is part of their contract. The type constants
 * are looked up by name in the built model and must match the names given to typeBuilder.
 */
package com.luciad.opensearch;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.core.model.CoreXmlDataModel;
import com.luciad.format.xml.bind.schema.DefaultValues;
import com.luciad.internal.format.xml.SchemaResourceLoader;
import com.luciad.internal.format.xml.bind.schema.annotation.DefaultAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.XsdSchemaAnnotator;
import com.luciad.internal.format.xml.source.XmlAnnotationSources;
import com.luciad.internal.ogc.xml.schema.ModelInitializer;
import com.luciad.internal.opensearch.binding.OpenSearchXmlConstants;

/**
 * Utility class that gives access to the OpenSearch data types.
 */
public class OpenSearchModel {

    /**
     * Declared before the type constants because static fields initialize in textual order: each
     * constant below calls MODEL.getDeclaredType and would throw a NullPointerException if MODEL
     * were still unassigned.
     */
    private static final TLcdDataModel MODEL = createDataModel();

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription data type.
     */
    public static final TLcdDataType OPEN_SEARCH_DESCRIPTION_TYPE = MODEL.getDeclaredType("_OpenSearchDescription");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_ShortName data type.
     */
    public static final TLcdDataType SHORT_NAME_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_ShortName");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Description data type.
     */
    public static final TLcdDataType DESCRIPTION_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Description");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Url data type.
     */
    public static final TLcdDataType URL_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Url");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Url::indexOffset data type.
     */
    public static final TLcdDataType URL_INDEX_OFFSET_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Url__indexOffset");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Url::pageOffset data type.
     */
    public static final TLcdDataType URL_PAGE_OFFSET_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Url__pageOffset");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Url::template data type.
     */
    public static final TLcdDataType URL_TEMPLATE_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Url__template");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Url::type data type.
     */
    public static final TLcdDataType URL_TYPE_PROPERTY_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Url__type");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Tags data type.
     */
    public static final TLcdDataType TAGS_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Tags");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_LongName data type.
     */
    public static final TLcdDataType LONG_NAME_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_LongName");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Image data type.
     */
    public static final TLcdDataType IMAGE_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Image");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Image::height data type.
     */
    public static final TLcdDataType IMAGE_HEIGHT_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Image__height");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Image::width data type.
     */
    public static final TLcdDataType IMAGE_WIDTH_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Image__width");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Query data type.
     */
    public static final TLcdDataType QUERY_TYPE = MODEL.getDeclaredType("queryType");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Query::count data type.
     */
    public static final TLcdDataType QUERY_COUNT_TYPE = MODEL.getDeclaredType("queryType__count");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Query::role data type.
     */
    public static final TLcdDataType QUERY_ROLE_TYPE = MODEL.getDeclaredType("queryType__role");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Query::startIndex data type.
     */
    public static final TLcdDataType START_INDEX_TYPE = MODEL.getDeclaredType("queryType__startIndex");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Query::startPage data type.
     */
    public static final TLcdDataType QUERY_START_PAGE_TYPE = MODEL.getDeclaredType("queryType__startPage");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Query::title data type.
     */
    public static final TLcdDataType QUERY_TITLE_TYPE = MODEL.getDeclaredType("queryType__title");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Query::totalResults data type.
     */
    public static final TLcdDataType TOTAL_RESULTS_TYPE = MODEL.getDeclaredType("queryType__totalResults");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Developer data type.
     */
    public static final TLcdDataType DEVELOPER_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Developer");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_Attribution data type.
     */
    public static final TLcdDataType ATTRIBUTION_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_Attribution");

    /**
     * The http://a9.com/-/spec/opensearch/1.1/:OpenSearchDescription_SyndicationRight data type.
     */
    public static final TLcdDataType SYNDICATION_RIGHT_TYPE = MODEL.getDeclaredType("_OpenSearchDescription_SyndicationRight");

    static {
        // make sure the OpenSearchTypeLoader is loaded
        if (System.nanoTime() == Long.MIN_VALUE) {
            // Static initializers run in textual order, so this block runs after MODEL and every
            // type constant are assigned. System.nanoTime returning exactly Long.MIN_VALUE is not
            // expected, so the call normally does not execute, but the branch keeps a reference
            // from this class to OpenSearchTypeLoader, whose initializeTypes constructs each data
            // object class with a null type.
            OpenSearchTypeLoader.initializeTypes();
        }
    }

    // No instance allowed
    private OpenSearchModel() {
    }

    /**
     * Returns the OpenSearch data model.
     * <p>
     * The OpenSearch data model is a data model that gives access to the following data types contained within it:
     * <ul>
     * <li>{@link #OPEN_SEARCH_DESCRIPTION_TYPE}</li>
     * <li>{@link #SHORT_NAME_TYPE}</li>
     * <li>{@link #DESCRIPTION_TYPE}</li>
     * <li>{@link #URL_TYPE}</li>
     * <li>{@link #URL_INDEX_OFFSET_TYPE}</li>
     * <li>{@link #URL_PAGE_OFFSET_TYPE}</li>
     * <li>{@link #URL_TEMPLATE_TYPE}</li>
     * <li>{@link #URL_TYPE_PROPERTY_TYPE}</li>
     * <li>{@link #TAGS_TYPE}</li>
     * <li>{@link #LONG_NAME_TYPE}</li>
     * <li>{@link #IMAGE_TYPE}</li>
     * <li>{@link #IMAGE_HEIGHT_TYPE}</li>
     * <li>{@link #IMAGE_WIDTH_TYPE}</li>
      * <li>{@link #QUERY_TYPE}</li>
     * <li>{@link #QUERY_COUNT_TYPE}</li>
     * <li>{@link #QUERY_ROLE_TYPE}</li>
     * <li>{@link #START_INDEX_TYPE}</li>
     * <li>{@link #QUERY_START_PAGE_TYPE}</li>
     * <li>{@link #QUERY_TITLE_TYPE}</li>
     * <li>{@link #TOTAL_RESULTS_TYPE}</li>
     * <li>{@link #DEVELOPER_TYPE}</li>
     * <li>{@link #ATTRIBUTION_TYPE}</li>
     * <li>{@link #SYNDICATION_RIGHT_TYPE}</li>
     * </ul>
     * </p>
     *
     * @return The OpenSearch data model.
     */
    public static TLcdDataModel getDataModel() {
        // Returns the same instance on every call, because the model is built once by
        // createDataModel during class initialization.
        return MODEL;
    }

    /**
     * Declares the schema's types on a builder and returns the finished model. The XSD-driven
     * annotation comes first; the explicit typeBuilder calls that follow fix the supertypes,
     * instance classes, properties, defaults and nullability that the public type constants and
     * the data object classes rely on.
     */
    private static TLcdDataModel createDataModel() {
        // create model for schema http://a9.com/-/spec/opensearch/1.1/
        TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
                "http://a9.com/-/spec/opensearch/1.1/");
        ModelInitializer.initialize();

        // The OpenSearchAnnotationFactory registered two steps later is what supplies
        // OpenSearchElementBinding, OpenSearchAttributeBinding and OpenSearchValueBinding when the
        // builder asks for bindings.
        builder.annotate(new DefaultAnnotation());
        // add dependencies
        builder.addDependency(CoreXmlDataModel.getDataModel());
        // add annotation factory
        builder.annotateFromFactory(new OpenSearchAnnotationFactory("os", ""));
        // load XSD file & annotate model
        builder.annotateFromFactory(new XsdSchemaAnnotator(
                "http://a9.com/-/spec/opensearch/1.1/",
                SchemaResourceLoader.getResource("com/a9/opensearch/opensearch.xsd"),
                XmlAnnotationSources.createSource(OpenSearchXmlConstants.SCHEMA_INFO)));
        // create data types with custom instance classes
        builder.typeBuilder("_OpenSearchDescription_Url__indexOffset")
                .superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);
        // Each simple type pairs a core supertype with the Java class its values take:
        // String-based types use String and Long-based ones use Long, which is why getters such as
        // OpenSearchDescription.getShortName and OpenSearchQuery.getCount cast straight to those
        // classes.
        builder.typeBuilder("_OpenSearchDescription_ShortName").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        builder.typeBuilder("queryType__totalResults")
                .superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);
        builder.typeBuilder("_OpenSearchDescription_Tags").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        builder.typeBuilder("_OpenSearchDescription_Image__height")
                .superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);
        builder.typeBuilder("queryType__startIndex")
                .superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);
        builder.typeBuilder("_OpenSearchDescription_Image__width")
                .superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);
        // Instances of this type are OpenSearchImage objects, whose static block takes height,
        // type and width as declared properties 0, 1 and 2, so these three addProperty calls must
        // keep this order.
        TLcdDataTypeBuilder image =
                builder.typeBuilder("_OpenSearchDescription_Image")
                        .instanceClass(OpenSearchImage.class);
        image.addProperty("height", "_OpenSearchDescription_Image__height");
        // type uses the core Object type, unlike height and width, which use the Long subtypes
        // declared above.
        image.addProperty("type", TLcdCoreDataTypes.OBJECT_TYPE);
        image.addProperty("width", "_OpenSearchDescription_Image__width");
        builder.typeBuilder("_OpenSearchDescription_Url__type").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        builder.typeBuilder("_OpenSearchDescription_Developer")
                .superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        // OpenSearchUrl reads indexOffset, pageOffset, template and type as declared properties 0
        // to 3, in the order of the four calls below.
        TLcdDataTypeBuilder url =
                builder.typeBuilder("_OpenSearchDescription_Url")
                        .instanceClass(OpenSearchUrl.class);
        // Both offset defaults come from DefaultValues.parseLong of "1", the same expression that
        // OpenSearchUrl.getIndexOffset and getPageOffset return when no value is stored, so the
        // model default and the getter fallback agree.
        url.addProperty("indexOffset",
                "_OpenSearchDescription_Url__indexOffset").defaultValue(DefaultValues.parseLong("1"));
        // The pageOffset type is named here before its own typeBuilder call further down, as are
        // the template type and queryType; properties refer to their types by name.
        url.addProperty("pageOffset",
                "_OpenSearchDescription_Url__pageOffset").defaultValue(DefaultValues.parseLong("1"));
        // template and type are non-nullable and, unlike the two offsets, have no default.
        url.addProperty("template", "_OpenSearchDescription_Url__template").nullable(
                false);
        url.addProperty("type", "_OpenSearchDescription_Url__type").nullable(
                false);
        builder.typeBuilder("_OpenSearchDescription_Attribution").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        builder.typeBuilder("_OpenSearchDescription_Url__template").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        builder.typeBuilder("queryType__title").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        builder.typeBuilder("queryType__count").superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);
        builder.typeBuilder("_OpenSearchDescription_Description").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        // This type is string-based, but its instances are the SyndicationRight enum, whose
        // fromValue maps the schema strings open, limited, private and closed and throws
        // IllegalArgumentException for any other string.
        builder.typeBuilder("_OpenSearchDescription_SyndicationRight")
                .superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(SyndicationRight.class);
        builder.typeBuilder("_OpenSearchDescription_LongName").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
        builder.typeBuilder("queryType__startPage")
                .superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);
        builder.typeBuilder("_OpenSearchDescription_Url__pageOffset")
                .superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);
        // Role values are QueryRole instances rather than plain strings, which is the class
        // OpenSearchQuery.getRole casts to.
        builder.typeBuilder("queryType__role").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(QueryRole.class);
        // OpenSearchDescription takes its 15 property constants by position, from ShortName at 0
        // to OutputEncoding at 14, so the addProperty calls below must stay in exactly this order;
        // inserting one in the middle would shift every later constant onto the wrong property.
        TLcdDataTypeBuilder openSearchDescription =
                builder.typeBuilder(
                        "_OpenSearchDescription").instanceClass(
                        OpenSearchDescription.class);
        // ShortName and Description are non-nullable and have no default.
        openSearchDescription.addProperty("ShortName", "_OpenSearchDescription_ShortName")
                .nullable(false);
        openSearchDescription.addProperty("Description", "_OpenSearchDescription_Description")
                .nullable(false);
        // Urls is a non-nullable LIST of the Url type; OpenSearchDescription exposes it through
        // getUrls as a List of OpenSearchUrl, with no setter.
        openSearchDescription.addProperty("Urls", "_OpenSearchDescription_Url")
                .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
        // Contact, AdultContent, Language and both encodings use the core Object type, which is
        // why their OpenSearchDescription getters and setters take and return Object.
        openSearchDescription.addProperty("Contact", TLcdCoreDataTypes.OBJECT_TYPE);
        openSearchDescription.addProperty("Tags", "_OpenSearchDescription_Tags");
        openSearchDescription.addProperty("LongName", "_OpenSearchDescription_LongName");
        openSearchDescription.addProperty("Image", "_OpenSearchDescription_Image");
        openSearchDescription.addProperty("Query", "queryType");
        openSearchDescription.addProperty("Developer", "_OpenSearchDescription_Developer");
        openSearchDescription.addProperty("Attribution", "_OpenSearchDescription_Attribution");
        // The default is the OPEN constant, because fromValue("open") matches OPEN;
        // OpenSearchDescription.getSyndicationRight returns the same constant when no value is
        // stored.
        openSearchDescription.addProperty("SyndicationRight",
                "_OpenSearchDescription_SyndicationRight").defaultValue(
                SyndicationRight.fromValue("open"));
        openSearchDescription.addProperty("AdultContent", TLcdCoreDataTypes.OBJECT_TYPE);
        openSearchDescription.addProperty("Language", TLcdCoreDataTypes.OBJECT_TYPE);
        openSearchDescription.addProperty("InputEncoding", TLcdCoreDataTypes.OBJECT_TYPE);
        openSearchDescription.addProperty("OutputEncoding", TLcdCoreDataTypes.OBJECT_TYPE);
        // OpenSearchQuery reads count through totalResults as declared properties 0 to 9, in the
        // order of the ten calls below.
        TLcdDataTypeBuilder query =
                builder.typeBuilder("queryType").instanceClass(
                        OpenSearchQuery.class);
        query.addProperty("count", "queryType__count");
        // The UTF-8 and * defaults match the fallbacks that OpenSearchQuery.getInputEncoding and
        // getLanguage return when no value is stored.
        query.addProperty("inputEncoding", TLcdCoreDataTypes.OBJECT_TYPE).defaultValue("UTF-8");
        query.addProperty("language", TLcdCoreDataTypes.OBJECT_TYPE).defaultValue("*");
        query.addProperty("outputEncoding", TLcdCoreDataTypes.OBJECT_TYPE);
        // role is the only non-nullable query property, and it has no default.
        query.addProperty("role", "queryType__role").nullable(false);
        query.addProperty("searchTerms", TLcdCoreDataTypes.OBJECT_TYPE);
        query.addProperty("startIndex", "queryType__startIndex");
        query.addProperty("startPage", "queryType__startPage");
        query.addProperty("title", "queryType__title");
        query.addProperty("totalResults", "queryType__totalResults");

        // display name provider
        builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider(
                "com/luciad/opensearch/model/TLcdOpenSearchDataTypes"));
        // build the data model
        return builder.createDataModel();
    }
}

package com.luciad.opensearch;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Implementation of the OpenSearchDescription data type in the OpenSearch data model.
 */
public class OpenSearchDescription extends TLcdDataObject {

    /**
     * The OpenSearchDescription_ShortName property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty SHORT_NAME_PROPERTY;

    /**
     * The OpenSearchDescription_Description property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty DESCRIPTION_PROPERTY;

    /**
     * The OpenSearchDescription_Url property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty URLS_PROPERTY;

    /**
     * The OpenSearchDescription_Contact property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty CONTACT_PROPERTY;

    /**
     * The OpenSearchDescription_Tags property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty TAGS_PROPERTY;

    /**
     * The OpenSearchDescription_LongName property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty LONG_NAME_PROPERTY;

    /**
     * The OpenSearchDescription_Image property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty IMAGE_PROPERTY;

    /**
     * The OpenSearchDescription_Query property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty QUERY_PROPERTY;

    /**
     * The OpenSearchDescription_Developer property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty DEVELOPER_PROPERTY;

    /**
     * The OpenSearchDescription_Attribution property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty ATTRIBUTION_PROPERTY;

    /**
     * The OpenSearchDescription_SyndicationRight property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty SYNDICATION_RIGHT_PROPERTY;

    /**
     * The OpenSearchDescription_AdultContent property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty ADULT_CONTENT_PROPERTY;

    /**
     * The OpenSearchDescription_Language property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty LANGUAGE_PROPERTY;

    /**
     * The OpenSearchDescription_InputEncoding property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty INPUT_ENCODING_PROPERTY;

    /**
     * The OpenSearchDescription_OutputEncoding property in the OpenSearchDescription data type.
     */
    public static final TLcdDataProperty OUTPUT_ENCODING_PROPERTY;

    static {
        // Indices follow the addProperty order for _OpenSearchDescription in OpenSearchModel;
        // reordering there shifts every constant here.
        SHORT_NAME_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        0);
        DESCRIPTION_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        1);
        URLS_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        2);
        CONTACT_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        3);
        TAGS_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        4);
        LONG_NAME_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        5);
        IMAGE_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        6);
        QUERY_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        7);
        DEVELOPER_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        8);
        ATTRIBUTION_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        9);
        SYNDICATION_RIGHT_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        10);
        ADULT_CONTENT_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        11);
        LANGUAGE_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        12);
        INPUT_ENCODING_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        13);
        OUTPUT_ENCODING_PROPERTY =
                OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE.getDeclaredProperties().get(
                        14);
    }

    /**
     * Creates a new instance of the OpenSearchDescription data type.
     */
    public OpenSearchDescription() {
        // Using this constructor also triggers OpenSearchModel's initialization, so the model
        // exists before any property lookup.
        this(OpenSearchModel.OPEN_SEARCH_DESCRIPTION_TYPE);
    }

    /**
     * Creates a new instance of the specified data type.
     * This implementation is only guaranteed to work for the OpenSearchDescription data type.
     * Please use {@link #OpenSearchDescription()} for a clean API.
     *
     * @param type The OpenSearchDescription data type.
     */
    public OpenSearchDescription(TLcdDataType type) {
        super(type);
    }

    /**
     * Returns the value of the OpenSearchDescription_ShortName property in this object.
     *
     * @return The value of the OpenSearchDescription_ShortName property in this object.
     */
    public String getShortName() {
        return (String) getValue(SHORT_NAME_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_ShortName property in this object.
     *
     * @param shortName The new value of the OpenSearchDescription_ShortName property in this object.
     */
    public void setShortName(String shortName) {
        setValue(SHORT_NAME_PROPERTY,
                 shortName);
    }

    /**
     * Returns the value of the OpenSearchDescription_Description property in this object.
     *
     * @return The value of the OpenSearchDescription_Description property in this object.
     */
    public String getDescription() {
        return (String) getValue(DESCRIPTION_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Description property in this object.
     *
     * @param description The new value of the OpenSearchDescription_Description property in this object.
     */
    public void setDescription(String description) {
        setValue(DESCRIPTION_PROPERTY,
                 description);
    }

    /**
     * Returns the value of the OpenSearchDescription_Url property in this object.
     *
     * @return The value of the OpenSearchDescription_Url property in this object.
     */
    public List<OpenSearchUrl> getUrls() {
        // No setter exists; callers change the returned list itself.
        return (List<OpenSearchUrl>)getValue(URLS_PROPERTY);
    }

    /**
     * Returns the value of the OpenSearchDescription_Contact property in this object.
     *
     * @return The value of the OpenSearchDescription_Contact property in this object.
     */
    public Object getContact() {
        return getValue(CONTACT_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Contact property in this object.
     *
     * @param contact The new value of the OpenSearchDescription_Contact property in this object.
     */
    public void setContact(Object contact) {
        setValue(CONTACT_PROPERTY,
                 contact);
    }

    /**
     * Returns the value of the OpenSearchDescription_Tags property in this object.
     *
     * @return The value of the OpenSearchDescription_Tags property in this object.
     */
    public String getTags() {
        return (String) getValue(TAGS_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Tags property in this object.
     *
     * @param tags The new value of the OpenSearchDescription_Tags property in this object.
     */
    public void setTags(String tags) {
        setValue(TAGS_PROPERTY,
                 tags);
    }

    /**
     * Returns the value of the OpenSearchDescription_LongName property in this object.
     *
     * @return The value of the OpenSearchDescription_LongName property in this object.
     */
    public String getLongName() {
        return (String) getValue(LONG_NAME_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_LongName property in this object.
     *
     * @param longName The new value of the OpenSearchDescription_LongName property in this object.
     */
    public void setLongName(String longName) {
        setValue(LONG_NAME_PROPERTY,
                 longName);
    }

    /**
     * Returns the value of the OpenSearchDescription_Image property in this object.
     *
     * @return The value of the OpenSearchDescription_Image property in this object.
     */
    public OpenSearchImage getImage() {
        return (OpenSearchImage)getValue(IMAGE_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Image property in this object.
     *
     * @param image The new value of the OpenSearchDescription_Image property in this object.
     */
    public void setImage(OpenSearchImage image) {
        setValue(IMAGE_PROPERTY,
                 image);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query property in this object.
     *
     * @return The value of the OpenSearchDescription_Query property in this object.
     */
    public OpenSearchQuery getQuery() {
        return (OpenSearchQuery) getValue(QUERY_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Query property in this object.
     *
     * @param query The new value of the OpenSearchDescription_Query property in this object.
     */
    public void setQuery(OpenSearchQuery query) {
        setValue(QUERY_PROPERTY,
                 query);
    }

    /**
     * Returns the value of the OpenSearchDescription_Developer property in this object.
     *
     * @return The value of the OpenSearchDescription_Developer property in this object.
     */
    public String getDeveloper() {
        return (String) getValue(DEVELOPER_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Developer property in this object.
     *
     * @param developer The new value of the OpenSearchDescription_Developer property in this object.
     */
    public void setDeveloper(String developer) {
        setValue(DEVELOPER_PROPERTY,
                 developer);
    }

    /**
     * Returns the value of the OpenSearchDescription_Attribution property in this object.
     *
     * @return The value of the OpenSearchDescription_Attribution property in this object.
     */
    public String getAttribution() {
        return (String) getValue(ATTRIBUTION_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Attribution property in this object.
     *
     * @param attribution The new value of the OpenSearchDescription_Attribution property in this object.
     */
    public void setAttribution(String attribution) {
        setValue(ATTRIBUTION_PROPERTY,
                 attribution);
    }

    /**
     * Returns the value of the OpenSearchDescription_SyndicationRight property in this object.
     *
     * @return The value of the OpenSearchDescription_SyndicationRight property in this object.
     */
    public SyndicationRight getSyndicationRight() {
        // Returns OPEN when unset, matching the model default, so this getter never returns null.
        SyndicationRight value =
                (SyndicationRight) getValue(
                        SYNDICATION_RIGHT_PROPERTY);
        if (value == null) {
            return SyndicationRight.fromValue("open");
        } else {
            return value;
        }
    }

    /**
     * Sets the value of the OpenSearchDescription_SyndicationRight property in this object.
     *
     * @param syndicationRight The new value of the OpenSearchDescription_SyndicationRight property in this object.
     */
    public void setSyndicationRight(SyndicationRight syndicationRight) {
        setValue(
                SYNDICATION_RIGHT_PROPERTY,
                syndicationRight);
    }

    /**
     * Returns the value of the OpenSearchDescription_AdultContent property in this object.
     *
     * @return The value of the OpenSearchDescription_AdultContent property in this object.
     */
    public Object getAdultContent() {
        return getValue(ADULT_CONTENT_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_AdultContent property in this object.
     *
     * @param adultContent The new value of the OpenSearchDescription_AdultContent property in this object.
     */
    public void setAdultContent(Object adultContent) {
        setValue(ADULT_CONTENT_PROPERTY,
                 adultContent);
    }

    /**
     * Returns the value of the OpenSearchDescription_Language property in this object.
     *
     * @return The value of the OpenSearchDescription_Language property in this object.
     */
    public Object getLanguage() {
        return getValue(LANGUAGE_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Language property in this object.
     *
     * @param language The new value of the OpenSearchDescription_Language property in this object.
     */
    public void setLanguage(Object language) {
        setValue(LANGUAGE_PROPERTY,
                 language);
    }

    /**
     * Returns the value of the OpenSearchDescription_InputEncoding property in this object.
     *
     * @return The value of the OpenSearchDescription_InputEncoding property in this object.
     */
    public Object getInputEncoding() {
        return getValue(INPUT_ENCODING_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_InputEncoding property in this object.
     *
     * @param inputEncoding The new value of the OpenSearchDescription_InputEncoding property in this object.
     */
    public void setInputEncoding(Object inputEncoding) {
        setValue(
                INPUT_ENCODING_PROPERTY,
                inputEncoding);
    }

    /**
     * Returns the value of the OpenSearchDescription_OutputEncoding property in this object.
     *
     * @return The value of the OpenSearchDescription_OutputEncoding property in this object.
     */
    public Object getOutputEncoding() {
        return getValue(OUTPUT_ENCODING_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_OutputEncoding property in this object.
     *
     * @param outputEncoding The new value of the OpenSearchDescription_OutputEncoding property in this object.
     */
    public void setOutputEncoding(Object outputEncoding) {
        setValue(
                OUTPUT_ENCODING_PROPERTY,
                outputEncoding);
    }
}

package com.luciad.opensearch;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.DefaultValues;

/**
 * Implementation of the OpenSearchDescription_Url data type in the OpenSearch data model.
 */
public class OpenSearchUrl extends TLcdDataObject {

    /**
     * The OpenSearchDescription_Url_indexOffset property in the OpenSearchDescription_Url data type.
     */
    public static final TLcdDataProperty INDEX_OFFSET_PROPERTY;

    /**
     * The OpenSearchDescription_Url_pageOffset property in the OpenSearchDescription_Url data type.
     */
    public static final TLcdDataProperty PAGE_OFFSET_PROPERTY;

    /**
     * The OpenSearchDescription_Url_template property in the OpenSearchDescription_Url data type.
     */
    public static final TLcdDataProperty TEMPLATE_PROPERTY;

    /**
     * The OpenSearchDescription_Url_type property in the OpenSearchDescription_Url data type.
     */
    public static final TLcdDataProperty TYPE_PROPERTY;

    static {
        // Indices 0 to 3 follow the addProperty order for the Url type.
        INDEX_OFFSET_PROPERTY =
                OpenSearchModel.URL_TYPE.getDeclaredProperties().get(
                        0);
        PAGE_OFFSET_PROPERTY =
                OpenSearchModel.URL_TYPE.getDeclaredProperties().get(
                        1);
        TEMPLATE_PROPERTY =
                OpenSearchModel.URL_TYPE.getDeclaredProperties().get(
                        2);
        TYPE_PROPERTY =
                OpenSearchModel.URL_TYPE.getDeclaredProperties().get(
                        3);
    }

    /**
     * Creates a new instance of the OpenSearchDescription_Url data type.
     */
    public OpenSearchUrl() {
        this(OpenSearchModel.URL_TYPE);
    }

    /**
     * Creates a new instance of the specified data type.
     * This implementation is only guaranteed to work for the OpenSearchDescription_Url data type.
     * Please use {@link #OpenSearchUrl()} for a clean API.
     *
     * @param type The OpenSearchDescription_Url data type.
     */
    public OpenSearchUrl(TLcdDataType type) {
        super(type);
    }

    /**
     * Returns the value of the OpenSearchDescription_Url_indexOffset property in this object.
     *
     * @return The value of the OpenSearchDescription_Url_indexOffset property in this object.
     */
    public long getIndexOffset() {
        // An unset value yields 1, the schema default, so callers always get a number.
        Long value =
                (Long) getValue(
                        INDEX_OFFSET_PROPERTY);
        if (value == null) {
            return DefaultValues.parseLong("1");
        } else {
            return value;
        }
    }

    /**
     * Sets the value of the OpenSearchDescription_Url_indexOffset property in this object.
     *
     * @param indexOffset The new value of the OpenSearchDescription_Url_indexOffset property in this object.
     */
    public void setIndexOffset(long indexOffset) {
        setValue(
                INDEX_OFFSET_PROPERTY,
                indexOffset);
    }

    /**
     * Returns the value of the OpenSearchDescription_Url_pageOffset property in this object.
     *
     * @return The value of the OpenSearchDescription_Url_pageOffset property in this object.
     */
    public long getPageOffset() {
        // An unset value yields 1, as for indexOffset.
        Long value =
                (Long) getValue(
                        PAGE_OFFSET_PROPERTY);
        if (value == null) {
            return DefaultValues.parseLong("1");
        } else {
            return value;
        }
    }

    /**
     * Sets the value of the OpenSearchDescription_Url_pageOffset property in this object.
     *
     * @param pageOffset The new value of the OpenSearchDescription_Url_pageOffset property in this object.
     */
    public void setPageOffset(long pageOffset) {
        setValue(
                PAGE_OFFSET_PROPERTY,
                pageOffset);
    }

    /**
     * Returns the value of the OpenSearchDescription_Url_template property in this object.
     *
     * @return The value of the OpenSearchDescription_Url_template property in this object.
     */
    public String getTemplate() {
        return (String) getValue(TEMPLATE_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Url_template property in this object.
     *
     * @param template The new value of the OpenSearchDescription_Url_template property in this object.
     */
    public void setTemplate(String template) {
        setValue(TEMPLATE_PROPERTY,
                 template);
    }

    /**
     * Returns the value of the OpenSearchDescription_Url_type property in this object.
     *
     * @return The value of the OpenSearchDescription_Url_type property in this object.
     */
    public String getType() {
        return (String) getValue(TYPE_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Url_type property in this object.
     *
     * @param type The new value of the OpenSearchDescription_Url_type property in this object.
     */
    public void setType(String type) {
        setValue(TYPE_PROPERTY,
                 type);
    }
}

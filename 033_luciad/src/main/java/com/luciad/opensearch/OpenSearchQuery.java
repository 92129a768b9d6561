package com.luciad.opensearch;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Implementation of the OpenSearchDescription_Query data type in the OpenSearch data model.
 */
public class OpenSearchQuery extends TLcdDataObject {

    /**
     * The OpenSearchDescription_Query_count property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty COUNT_PROPERTY;

    /**
     * The OpenSearchDescription_Query_inputEncoding property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty INPUT_ENCODING_PROPERTY;

    /**
     * The OpenSearchDescription_Query_language property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty LANGUAGE_PROPERTY;

    /**
     * The OpenSearchDescription_Query_outputEncoding property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty OUTPUT_ENCODING_PROPERTY;

    /**
     * The OpenSearchDescription_Query_role property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty ROLE_PROPERTY;

    /**
     * The OpenSearchDescription_Query_searchTerms property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty SEARCH_TERMS_PROPERTY;

    /**
     * The OpenSearchDescription_Query_startIndex property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty START_INDEX_PROPERTY;

    /**
     * The OpenSearchDescription_Query_startPage property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty START_PAGE_PROPERTY;

    /**
     * The OpenSearchDescription_Query_title property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty TITLE_PROPERTY;

    /**
     * The OpenSearchDescription_Query_totalResults property in the OpenSearchDescription_Query data type.
     */
    public static final TLcdDataProperty TOTAL_RESULTS_PROPERTY;

    static {
        // Indices 0 to 9 follow the addProperty order for queryType; inserting a property shifts
        // everything after it.
        COUNT_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(0);
        INPUT_ENCODING_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(1);
        LANGUAGE_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(2);
        OUTPUT_ENCODING_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(3);
        ROLE_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(4);
        SEARCH_TERMS_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(5);
        START_INDEX_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(6);
        START_PAGE_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(7);
        TITLE_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(8);
        TOTAL_RESULTS_PROPERTY =
                OpenSearchModel.QUERY_TYPE.getDeclaredProperties().get(9);
    }

    /**
     * Creates a new instance of the OpenSearchDescription_Query data type.
     */
    public OpenSearchQuery() {
        this(OpenSearchModel.QUERY_TYPE);
    }

    /**
     * Creates a new instance of the specified data type.
     * This implementation is only guaranteed to work for the OpenSearchDescription_Query data type.
     * Please use {@link #OpenSearchQuery()} for a clean API.
     *
     * @param type The OpenSearchDescription_Query data type.
     */
    public OpenSearchQuery(TLcdDataType type) {
        super(type);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_count property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_count property in this object.
     */
    public Long getCount() {
        return (Long) getValue(COUNT_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_count property in this object.
     *
     * @param count The new value of the OpenSearchDescription_Query_count property in this object.
     */
    public void setCount(Long count) {
        setValue(COUNT_PROPERTY,
                 count);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_inputEncoding property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_inputEncoding property in this object.
     */
    public String getInputEncoding() {
        // Falls back to "UTF-8" when unset, matching the model default.
        String value =
                (String) getValue(
                        INPUT_ENCODING_PROPERTY);
        if (value == null) {
            return "UTF-8";
        } else {
            return value;
        }
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_inputEncoding property in this object.
     *
     * @param inputEncoding The new value of the OpenSearchDescription_Query_inputEncoding property in this object.
     */
    public void setInputEncoding(String inputEncoding) {
        setValue(
                INPUT_ENCODING_PROPERTY,
                inputEncoding);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_language property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_language property in this object.
     */
    public String getLanguage() {
        // Falls back to "*" when unset, matching the model default.
        String value =
                (String) getValue(
                        LANGUAGE_PROPERTY);
        if (value == null) {
            return "*";
        } else {
            return value;
        }
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_language property in this object.
     *
     * @param language The new value of the OpenSearchDescription_Query_language property in this object.
     */
    public void setLanguage(String language) {
        setValue(LANGUAGE_PROPERTY,
                 language);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_outputEncoding property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_outputEncoding property in this object.
     */
    public String getOutputEncoding() {
        return (String) getValue(OUTPUT_ENCODING_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_outputEncoding property in this object.
     *
     * @param outputEncoding The new value of the OpenSearchDescription_Query_outputEncoding property in this object.
     */
    public void setOutputEncoding(String outputEncoding) {
        setValue(
                OUTPUT_ENCODING_PROPERTY,
                outputEncoding);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_role property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_role property in this object.
     */
    public QueryRole getRole() {
        // The role property is declared non-nullable, but this getter can still return null for an
        // object whose role was never set.
        return (QueryRole) getValue(ROLE_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_role property in this object.
     *
     * @param role The new value of the OpenSearchDescription_Query_role property in this object.
     */
    public void setRole(QueryRole role) {
        setValue(ROLE_PROPERTY,
                 role);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_searchTerms property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_searchTerms property in this object.
     */
    public String getSearchTerms() {
        return (String) getValue(SEARCH_TERMS_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_searchTerms property in this object.
     *
     * @param searchTerms The new value of the OpenSearchDescription_Query_searchTerms property in this object.
     */
    public void setSearchTerms(String searchTerms) {
        setValue(
                SEARCH_TERMS_PROPERTY,
                searchTerms);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_startIndex property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_startIndex property in this object.
     */
    public Long getStartIndex() {
        return (Long) getValue(START_INDEX_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_startIndex property in this object.
     *
     * @param startIndex The new value of the OpenSearchDescription_Query_startIndex property in this object.
     */
    public void setStartIndex(Long startIndex) {
        setValue(START_INDEX_PROPERTY,
                 startIndex);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_startPage property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_startPage property in this object.
     */
    public Long getStartPage() {
        return (Long) getValue(START_PAGE_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_startPage property in this object.
     *
     * @param startPage The new value of the OpenSearchDescription_Query_startPage property in this object.
     */
    public void setStartPage(Long startPage) {
        setValue(START_PAGE_PROPERTY,
                 startPage);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_title property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_title property in this object.
     */
    public String getTitle() {
        return (String) getValue(TITLE_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_title property in this object.
     *
     * @param title The new value of the OpenSearchDescription_Query_title property in this object.
     */
    public void setTitle(String title) {
        setValue(TITLE_PROPERTY,
                 title);
    }

    /**
     * Returns the value of the OpenSearchDescription_Query_totalResults property in this object.
     *
     * @return The value of the OpenSearchDescription_Query_totalResults property in this object.
     */
    public Long getTotalResults() {
        return (Long) getValue(TOTAL_RESULTS_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Query_totalResults property in this object.
     *
     * @param totalResults The new value of the OpenSearchDescription_Query_totalResults property in this object.
     */
    public void setTotalResults(Long totalResults) {
        setValue(TOTAL_RESULTS_PROPERTY,
                 totalResults);
    }
}

package com.luciad.ogc.filter.model;

/**
 * Defines the sorting to be done on the features resulting from a query. Similar to the OGC's
 * <code>ogc:SortByType</code> XML element.
 */
public interface ILcdOGCSortBy {

}

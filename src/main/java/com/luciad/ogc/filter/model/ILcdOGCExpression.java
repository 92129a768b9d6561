package com.luciad.ogc.filter.model;

/**
 * <p>Marker interface for an OGC expression: a value that is computed for a domain object, such as
 * a literal or the value of a property. Similar to the OGC's <code>ogc:expression</code> XML
 * element.</p>
 */
public interface ILcdOGCExpression {

}

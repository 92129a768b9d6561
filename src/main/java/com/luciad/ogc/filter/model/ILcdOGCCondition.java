package com.luciad.ogc.filter.model;

/**
 * <p>Top level marker interface for an OGC condition. Similar to the OGC's
 * <code>ogc:AbstractConditionType</code> XML element. Concrete subclass instances are
 * responsible for selecting the wanted domain objects out of collections from expressions or
 * another domain object.</p>
 */
public interface ILcdOGCCondition {

}

/*
 * Marker for fields that decode to one plain value; it adds no methods.
 */
package com.luciad.internal.format.asterix.datafield;

public interface ValueDataField extends DataField {

}

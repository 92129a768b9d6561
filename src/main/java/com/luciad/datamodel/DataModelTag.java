package com.luciad.datamodel;

/**
 * A marker interface without methods.
 */
interface DataModelTag {
}

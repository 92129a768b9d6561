package com.luciad.lucy.addons.oracle.locator;

/**
 * Empty marker interface for the Oracle locator format.
 */
interface OracleLocatorFormatMarker {
}

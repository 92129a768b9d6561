package com.luciad.lucy.addons.oracle.locator.lightspeed;

/**
 * Empty marker interface for the LightSpeed format.
 */
interface LspOracleLocatorFormatMarker {
}

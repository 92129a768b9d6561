package com.luciad.format.s101.display;

/**
 * A marker interface.
 */
interface DisplaySettingsMarker {
}

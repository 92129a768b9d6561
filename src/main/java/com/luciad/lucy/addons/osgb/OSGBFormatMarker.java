package com.luciad.lucy.addons.osgb;

/**
 * Empty marker interface for the OSGB format.
 */
interface OSGBFormatMarker {
}

package com.luciad.lucy.addons.osgb.lightspeed;

/**
 * Empty marker interface for the LightSpeed OSGB format.
 */
interface LspOSGBFormatMarker {
}

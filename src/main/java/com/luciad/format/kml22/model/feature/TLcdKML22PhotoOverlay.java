package com.luciad.format.kml22.model.feature;

/**
 * A KML PhotoOverlay: a photo taken at a point of view; it is listed, not painted on the map.
 */
public class TLcdKML22PhotoOverlay extends TLcdKML22AbstractOverlay {
}

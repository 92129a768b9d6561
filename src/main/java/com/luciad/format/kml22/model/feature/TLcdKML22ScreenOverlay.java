package com.luciad.format.kml22.model.feature;

/**
 * A KML ScreenOverlay: an image fixed on the screen (a legend or logo); it is listed, not painted on
 * the map.
 */
public class TLcdKML22ScreenOverlay extends TLcdKML22AbstractOverlay {
}

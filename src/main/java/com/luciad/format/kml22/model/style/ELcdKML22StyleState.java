/*
 * Names the two keys a TLcdKML22StyleMap maps to style URLs.
 */
package com.luciad.format.kml22.model.style;

/**
 * The two states of a KML StyleMap: the normal style and the highlight style (selected objects).
 */
public enum ELcdKML22StyleState {
  NORMAL,
  HIGHLIGHT
}

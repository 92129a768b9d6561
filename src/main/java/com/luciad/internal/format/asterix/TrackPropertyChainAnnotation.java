/*
 * Annotation that carries a list of track data properties. The list is stored as given, and the
 * getter returns that same list.
 */
package com.luciad.internal.format.asterix;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.List;

public class TrackPropertyChainAnnotation implements ILcdAnnotation {

  private final List<TLcdDataProperty> trackProperties;

  public TrackPropertyChainAnnotation(List<TLcdDataProperty> aTrackPropertyChain) {
    trackProperties = aTrackPropertyChain;
  }

  public List<TLcdDataProperty> getTrackProperties() {
    return trackProperties;
  }
}

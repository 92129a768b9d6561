/*
 * Describes a model whose elements are all of one track data type.
 */
package com.luciad.internal.samples.decoder.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdDataModelDescriptor;

import java.util.Collections;

/**
 * The descriptor of a model of simulated tracks: its elements are of the given track type.
 */
public class TrackModelDescriptor extends TLcdDataModelDescriptor {

  public TrackModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, TLcdDataType aTrackType) {
    // The data model comes from the track type itself, which is the only element type; the last
    // set passed is empty.
    super(aSourceName, aTypeName, aDisplayName, aTrackType.getDataModel(), Collections.singleton(aTrackType), Collections.emptySet());
  }
}

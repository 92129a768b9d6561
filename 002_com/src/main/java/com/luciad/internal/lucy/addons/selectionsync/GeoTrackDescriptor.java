/*
 * Track model descriptor recognized by its type: SelectionSynchronizer.isTrackModel accepts any
 * model whose descriptor is a GeoTrackDescriptor. All constructor arguments go unchanged to
 * ModelDescriptorBase, whose ASDI descriptor category decides isGeoModel.
 */
package com.luciad.internal.lucy.addons.selectionsync;

import com.luciad.bitmask.TypeBitMaskProvider;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asdi.AsdiModelDescriptor;

/**
 * <p>Model descriptor that {@link SelectionSynchronizer} recognizes as a track model.</p>
 */
public class GeoTrackDescriptor extends ModelDescriptorBase {

  public GeoTrackDescriptor(String aType, String aName, String aDescription, AsdiModelDescriptor aDefaultTrackPointDescriptor,
                            TypeBitMaskProvider aTypeBitMaskProvider, TLcdDataType aTrackPointDataLOV) {
    super(aType, aName, aDescription, aDefaultTrackPointDescriptor, aTypeBitMaskProvider, aTrackPointDataLOV);
  }
}

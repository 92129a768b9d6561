/*
 * Marks a simulated ASDI model as holding tracks; it adds nothing to its parent descriptor, and
 * AsdiLayerMediator and AsdiModelFilters recognise track models by testing for this type.
 */
package com.luciad.internal.lucy.addons.asdi;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asdi.ALcdASDIModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;

public class AsdiTrackModelDescriptor extends AsdiSimulatedModelDescriptor {

  public AsdiTrackModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, ALcdASDIModelDescriptor aStaticDataDescriptor, ILcdSimulatorModel aSimulatorModel, TLcdDataType aDataType) {
    super(aSourceName, aTypeName, aDisplayName, aStaticDataDescriptor, aSimulatorModel, aDataType);
  }

}

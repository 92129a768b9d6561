package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.internal.ogc.wfs.common.model.WfsDataModel;

/**
 * Schema binding based on the WFS data model.
 */
public class ElementBinding extends com.luciad.format.xml.bind.schema.binding.DataModelBinding {

  /**
   * Built on WfsDataModel.getDataModel(), like the encoder and decoder bindings.
   */
  public ElementBinding() {
    super(WfsDataModel.getDataModel());
  }
}

/*
 * Registers the S101 symbolizer data model with the SLD data model services. It hands the model
 * back as a one-element list from Collections.singletonList, which callers cannot modify.
 */
package com.luciad.internal.format.s101.sld;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.s101.symbolizer.S101SymbolizerModel;
import com.luciad.internal.ogc.sld.model.ILinSLDDataModelProvider;
import com.luciad.util.service.LcdService;

import java.util.Collections;
import java.util.List;

@LcdService(
    service = ILinSLDDataModelProvider.class,
    priority = 20000
)
public class TLinS101SLDDataModelProvider implements ILinSLDDataModelProvider {

  @Override
  public List<TLcdDataModel> getDataModels() {
    return Collections.<TLcdDataModel>singletonList(S101SymbolizerModel.getDataModel());
  }
}

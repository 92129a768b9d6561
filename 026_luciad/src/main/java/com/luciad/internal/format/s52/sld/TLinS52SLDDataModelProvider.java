/*
 * Registered as an SLD data model provider service, it contributes the single S52SymbolizerModel
 * data model to the SLD support.
 */
package com.luciad.internal.format.s52.sld;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.s52.sld.S52SymbolizerModel;
import com.luciad.internal.ogc.sld.model.ILinSLDDataModelProvider;
import com.luciad.util.service.LcdService;

import java.util.Collections;
import java.util.List;

/**
 * Provides the {@link com.luciad.format.s52.sld.S52SymbolizerModel} data model.
 */
@LcdService(service = ILinSLDDataModelProvider.class, priority = 20000)
public class TLinS52SLDDataModelProvider implements ILinSLDDataModelProvider {

  /**
   * Returns an immutable one-element list, so callers cannot add to it.
   */
  public List<TLcdDataModel> getDataModels() {
    return Collections.singletonList(S52SymbolizerModel.getDataModel());
  }
}

package com.luciad.lucy.addons.map;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * This class determines the content type of a model: models with the
 * "Overview" type name get a different type than all other models.
 */
class OverviewModelContentTypeProvider implements ILcyModelContentTypeProvider {
  final TLcyMapOverviewAddOn overviewAddOn;

  OverviewModelContentTypeProvider(TLcyMapOverviewAddOn overviewAddOn) {
    this.overviewAddOn = overviewAddOn;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    // Throws NullPointerException if the descriptor or its type name is null; the match is exact
    // and case-sensitive.
    if (aModel.getModelDescriptor().getTypeName().equals("Overview")) {
      return 3;
    }
    return 8;
  }
}

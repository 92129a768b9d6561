/*
 * Model filter that accepts exactly the models TLcyWMSEcdisUtil reports as S-52 or AML. The add-on
 * keeps it as s52ModelFilter, registers it as a ModelFilter service and hands it to a
 * FilteredModelListener on WMS models.
 */
package com.luciad.lucy.addons.wmsclient.ecdis;

import com.luciad.internal.lucy.addons.wmsclient.ecdis.TLcyWMSEcdisUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.AbstractFilter;

class EcdisModelFilter extends AbstractFilter<ILcdModel> {
  final TLcyWMSEcdisAddOn addOn;

  EcdisModelFilter(TLcyWMSEcdisAddOn aAddOn) {
    this.addOn = aAddOn;
  }

  @Override
  public boolean accept(ILcdModel aModel) {
    return TLcyWMSEcdisUtil.isS52OrAmlModel(aModel);
  }
}

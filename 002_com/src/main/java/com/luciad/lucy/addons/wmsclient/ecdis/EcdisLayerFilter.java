/*
 * Model filter that accepts exactly the models TLcyWMSEcdisUtil reports as S-101. The add-on keeps
 * it as s101ModelFilter, registers it through a ModelFilterHolder service and hands it to a
 * FilteredModelListener on WMS models.
 */
package com.luciad.lucy.addons.wmsclient.ecdis;

import com.luciad.internal.lucy.addons.wmsclient.ecdis.TLcyWMSEcdisUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.AbstractFilter;

class EcdisLayerFilter extends AbstractFilter<ILcdModel> {
  final TLcyWMSEcdisAddOn addOn;

  EcdisLayerFilter(TLcyWMSEcdisAddOn aAddOn) {
    this.addOn = aAddOn;
  }

  @Override
  public boolean accept(ILcdModel aModel) {
    return TLcyWMSEcdisUtil.isS101Model(aModel);
  }
}

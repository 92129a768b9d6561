/*
 * Registers a Lightspeed vector format for CSV models. The base format accepts only models whose
 * descriptor type name is "CSV", and that format is then wrapped in a safeguard wrapper.
 */
package com.luciad.lucy.addons.csv.lightspeed;

import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.Serializable;

public class TLcyLspCSVFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspCSVFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspCSVFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspCSVFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspVectorFormat(
        getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences(),
        (ILcdFilter<ILcdModel> & Serializable) (ILcdModel aModel) -> "CSV".equals(aModel.getModelDescriptor().getTypeName())
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }
}

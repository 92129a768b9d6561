/*
 * Adds CSV support to Lucy by building a CSV vector format whose model filter accepts only models
 * whose descriptor type name is "CSV", and wrapping that format in a safeguard wrapper.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.Serializable;

/**
 * Add-on that configures Lucy to support the CSV format.
 */
public class TLcyCSVAddOn extends ALcyFormatAddOn {

  public TLcyCSVAddOn() {
    super(ALcyTool.getLongPrefix(TLcyCSVAddOn.class), ALcyTool.getShortPrefix(TLcyCSVAddOn.class));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // The intersection cast makes the lambda serializable as well as a filter.
    return new CsvGXYVectorFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), (ILcdFilter<ILcdModel> & Serializable) (model) -> "CSV".equals(model.getModelDescriptor().getTypeName()));
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Final, so subclasses cannot replace the safeguard wrapper.
    return new TLcySafeGuardFormatWrapper(aBaseFormat);
  }
}

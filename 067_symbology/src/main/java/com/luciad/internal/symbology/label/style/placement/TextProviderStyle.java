/*
 * Supplies label text at draw time from the owning LabelStyle's formatter for one label part. It
 * is the same call LabelStyle uses to decide whether to submit the part.
 */
package com.luciad.internal.symbology.label.style.placement;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.label.text.LabelCountMode;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Provides the text of one part of a {@link LabelStyle label style}, formatted from the model data.
 */
public class TextProviderStyle extends com.luciad.view.lightspeed.g.c.b.a {
  private final LabelCountMode labelPart;
  final LabelStyle owner;

  public TextProviderStyle(LabelStyle owner, LabelCountMode labelPart) {
    this.owner = owner;
    this.labelPart = labelPart;
  }

  @Override
  public String[] getText(Object object, Object geometry, TLspContext renderingInfo) {
    // An object that is not an ILcdDataObject, or a geometry that is not a String, yields an empty
    // array rather than an error.
    if (!(object instanceof ILcdDataObject)
            || !(geometry instanceof String)) {
      return new String[]{};
    }
    return owner.getLabelFormatter().format(
            (ILcdDataObject) object, labelPart);
  }

  @Override
  public String toString() {
    return "TLspMGCPLabelStyleProvider:PropertiesTextProviderStyle";
  }
}

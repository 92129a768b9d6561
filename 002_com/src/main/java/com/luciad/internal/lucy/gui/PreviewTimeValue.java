/*
 * Represents the preview add-on's current time as a combo entry. The date is read from the add-on
 * on each call, and the label is always the localized preview-time text, whatever format is
 * passed.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.language.Language;

import java.text.Format;
import java.util.Date;

class PreviewTimeValue implements LabeledValue {

  private TLcyPreviewAddOn fPreviewAddOn;

  public PreviewTimeValue(TLcyPreviewAddOn aPreviewAddOn) {
    fPreviewAddOn = aPreviewAddOn;
  }

  @Override
  public Date getDate() {
    return fPreviewAddOn.getDate();
  }

  @Override
  public String getLabel(Format aFormat) {
    return Language.getString("Preview time");
  }

  @Override
  public boolean equals(Object aObject) {
    // Two values are equal only when they wrap the same add-on instance, which agrees with
    // hashCode.
    if (!(aObject instanceof PreviewTimeValue)) {
      return false;
    }
    PreviewTimeValue value = (PreviewTimeValue) aObject;
    return value.fPreviewAddOn == fPreviewAddOn;
  }

  @Override
  public int hashCode() {
    return fPreviewAddOn.hashCode();
  }

}

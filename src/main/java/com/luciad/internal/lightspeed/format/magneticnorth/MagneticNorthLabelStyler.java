/*
 * Labels magnetic north lines with their declination. The value is read from each data object
 * under a fixed property key and shown with a degree sign. A single customizable text style can be
 * switched off to hide every label, and any change to it is reported as a style change of this
 * styler.
 */
package com.luciad.internal.lightspeed.format.magneticnorth;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Collection;
import java.util.Collections;

class MagneticNorthLabelStyler extends ALspLabelStyler implements ILspCustomizableStyler {

  private static final String styleKey = "MagneticNorthDeclination";
  private static final ALspLabelTextProviderStyle labelPaintStyle = new DeclinationLabelStyle();

  private final TLspCustomizableStyle labelStyle;

  public MagneticNorthLabelStyler() {
    labelStyle = new TLspCustomizableStyle(TLspTextStyle.newBuilder().build(), true, null, "Label Text Style");
    // Any property change on the customizable style, such as toggling it or setting a new text
    // style, is passed on as this styler's style change event.
    labelStyle.addPropertyChangeListener(event -> fireStyleChangeEvent());
  }

  @Override
  public void style(Collection<?> aObjects, ALspLabelStyleCollector aBuilder, TLspContext aModelRef) {
    // When the style is disabled nothing is submitted, so none of these objects get a label.
    if (labelStyle.isEnabled()) {
      aBuilder.objects(aObjects).styles(labelStyle.getStyle(), labelPaintStyle).submit();
    }
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // The single entry is the same instance used for styling, so edits made through this list take
    // effect in style().
    return Collections.singletonList(labelStyle);
  }

  /**
   * The label text of a magnetic north line: its declination in degrees.
   */
  private static class DeclinationLabelStyle extends ALspLabelTextProviderStyle {
    @Override
    public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
      // Objects that are not data objects, or that have no value under the key, get an empty array
      // and so no label; a Double value of 12.5 becomes "12.5°".
      if (aDomainObject instanceof ILcdDataObject) {
        Object value = ((ILcdDataObject) aDomainObject).getValue(styleKey);
        if (value != null) {
          return new String[]{value + "\u00b0"};
        }
      }
      return new String[0];
    }
  }
}

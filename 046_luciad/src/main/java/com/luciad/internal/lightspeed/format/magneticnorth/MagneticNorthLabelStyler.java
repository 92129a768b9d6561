package com.luciad.internal.lightspeed.format.magneticnorth;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.render.label.cache.LabelTextProvider;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.composite.AbstractStyler;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.style.composite.StylesProvider;

import java.util.Collection;
import java.util.Collections;

/**
 * Emits one declination label per object while its single label style is enabled.
 */
class MagneticNorthLabelStyler extends AbstractStyler implements StylesProvider {

  private static final String styleKey = "MagneticNorthDeclination";
  private static final LabelTextProvider labelPaintStyle = new DeclinationLabelStyle();

  private final EnableableStyle labelStyle;

  public MagneticNorthLabelStyler() {
    labelStyle = new EnableableStyle(TLspTextStyle.newBuilder().build(), true, null, "Label Text Style");
    // Edits to the label style are passed on as style change events of this styler.
    labelStyle.addPropertyChangeListener(event -> fireStyleChangeEvent());
  }

  @Override
  public void style(Collection<?> aObjects, AbstractLabelBuilder aBuilder, TLspContext aModelRef) {
    // When disabled, nothing is submitted, so no labels appear at all.
    if (labelStyle.isEnabled()) {
      aBuilder.withObjects(aObjects).withStyles(labelStyle.getStyle(), labelPaintStyle).submit();
    }
  }

  @Override
  public Collection<EnableableStyle> getStyles() {
    return Collections.singletonList(labelStyle);
  }
}

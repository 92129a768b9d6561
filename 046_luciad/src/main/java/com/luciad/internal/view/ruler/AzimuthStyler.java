package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController.MeasureMode;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.Collection;

/**
 * Styler wrapper that restyles lines while azimuth display is on. The property listener holds this
 * styler only weakly.
 */
class AzimuthStyler extends StyleBase {

  private RulerController owner;

  public AzimuthStyler(RulerController aLspRulerManager, ILspStyler aDelegateStyler) {
    this.owner = aLspRulerManager;
    delegateStyler = aDelegateStyler;

    // Forward the style changes of the delegate styler.
    delegateStyler.addStyleChangeListener(new StyleChangeForwarder(this));

    // If the "displayAzimuth" property changes, styling will change, so
    // this styler must fire a style change event.
    aLspRulerManager.addPropertyChangeListener("displayAzimuth", new WeakAzimuthListener(this));
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleBuilder, TLspContext aView) {

    // The delegate's output is used unchanged when azimuth display is off or in cartesian mode.
    // Otherwise it passes through MeasureStyleSubmitter, which adds a dashed copy of each line
    // style.
    if (!owner.isDisplayAzimuth() || owner.getMeasureMode() == MeasureMode.MEASURE_CARTESIAN) {
      // Pass direct submitter
      delegateStyler.style(aObjects, aStyleBuilder, aView);
    }
    else {
      // Pass submitter that styles like line
      delegateStyler.style(aObjects, new MeasureStyleSubmitter(aStyleBuilder), aView);
    }
  }

  private final ILspStyler delegateStyler;
}

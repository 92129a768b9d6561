/*
 * Contract shared by the stylers here. style submits per-batch styling to a collector, and the
 * listener methods let others learn when the styling of objects changes.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;

/**
 * Decides how objects are painted: for a batch of objects it submits, through a style collector,
 * which geometry of which objects gets which styles. Listeners hear when that changes.
 */
public interface ILspStyler {

  /**
   * Submits the styles of the given objects to the collector. Every object should be submitted,
   * with styles or hidden.
   *
   * @param aObjects        the objects to style
   * @param aStyleCollector collects the styles, one submit per group of objects
   * @param aContext        the view and layer the objects are painted in
   */
  void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext);

  /**
   * Listeners added here receive the events this styler fires, as the toggle styler's forwarder
   * does.
   */
  void addStyleChangeListener(ILspStyleChangeListener aListener);

  void removeStyleChangeListener(ILspStyleChangeListener aListener);
}

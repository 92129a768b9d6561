package com.luciad.view.lightspeed.k.c;

import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;

/**
 * <p>
 * An <code>Styler</code> is an object that can be used to customize the visual appearance objects in a <code>r</code>.
 * </p>
 * <p>
 * The styler hands its styling instructions to a {@link StyleCollector}; each call to
 * {@link StyleCollector#submit} passes one set of instructions on.
 * </p>
 */
public interface Styler {

  /**
   * Styles the given objects.
   * Note that different styles can be applied to different objects by submitting several sets of instructions to the collector.
   *
   * @param objects    the objects associated with the calculated style
   * @param collector  the style collector that collects all the styling instructions.
   * @param mapContext the view in which the objects are styled.
   * @see StyleCollector
   */
  void style(Collection<?> objects, StyleCollector collector, TLspContext mapContext);

  /**
   * <p>
   * Add a <code>StyleChangeListener</code> that will be notified when this styler changes.
   * </p>
   *
   * @param changeListener the change listener to add.
   */
  void addStyleChangeListener(StyleChangeListener changeListener);

  /**
   * Remove the <code>StyleChangeListener</code>.
   *
   * @param changeListener the change listener to remove.
   */
  void removeStyleChangeListener(StyleChangeListener changeListener);
}

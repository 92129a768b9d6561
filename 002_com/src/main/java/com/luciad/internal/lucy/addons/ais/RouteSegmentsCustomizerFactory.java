/*
 * Supplies route segment customizer panels to the property editor, passing a RouteSegmentsFilter
 * to the superclass.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.FilteredCustomizerPanelFactory;
import com.luciad.util.ILcdFilter;

/**
 * Factory that creates a {@link RouteSegmentsCustomizer}.
 */
public class RouteSegmentsCustomizerFactory extends FilteredCustomizerPanelFactory {

  /**
   * A single filter instance is shared by every factory and handed to the superclass constructor.
   */
  private static final ILcdFilter segmentDescriptor = new RouteSegmentsFilter();

  /**
   * Creates a new {@link com.luciad.internal.lucy.addons.ais.RouteSegmentsCustomizerFactory}.
   */
  public RouteSegmentsCustomizerFactory() {
    super(segmentDescriptor);
  }

  /**
   * @see FilteredCustomizerPanelFactory#createCustomizerPanelImpl(Object)
   */
  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aTarget) {
    // The target is not passed in; the panel reads its object from its domain object context when
    // it is updated.
    RouteSegmentsCustomizer customizer = new RouteSegmentsCustomizer();
    return customizer;
  }

}

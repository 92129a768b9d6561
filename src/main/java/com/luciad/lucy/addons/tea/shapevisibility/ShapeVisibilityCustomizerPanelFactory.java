/*
 * Offers a customizer panel for each domain object that ObserverCustomizerPanel's observableFilter
 * accepts.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

/**
 * This class creates customizer panels for any observable object
 * within the shape visibility feature.
 *
 */
class ShapeVisibilityCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  final ShapeVisibilityFormat format;

  ShapeVisibilityCustomizerPanelFactory(ShapeVisibilityFormat aFormat) {
    this.format = aFormat;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aDomainObject) {
    // Whether a panel is offered depends only on that shared filter.
    return ObserverCustomizerPanel.observableFilter.accept(aDomainObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aDomainObject) {
    // A new panel is returned on each call, and the domain object is not handed to it here.
    return new ObserverCustomizerPanel();
  }
}

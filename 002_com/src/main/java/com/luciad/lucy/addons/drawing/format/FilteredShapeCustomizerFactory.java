/*
 * Base for the buffer style customizer factories. canCreateCustomizerPanel delegates to the filter
 * given at construction. createPanel wraps a StyleCustomizer supplied by a subclass in a
 * FilteredShapeCustomizerPanel, together with this factory, the owning BufferFormat, the same
 * filter and the owner's Lucy environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.gui.style.StyleCustomizer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

abstract class FilteredShapeCustomizerFactory
    implements ILcyCustomizerPanelFactory {
  /**
   * Package-visible so subclasses can reach owner.fLucyEnv when they build their style
   * customizers.
   */
  final BufferFormat owner;
  private com.luciad.util.ILcdFilter filter;

  FilteredShapeCustomizerFactory( BufferFormat owner, com.luciad.util.ILcdFilter aSupportingShapeFactory ) {
    this.owner = owner;
    filter = aSupportingShapeFactory;
  }

  @Override
  public boolean canCreateCustomizerPanel( Object anObject ) {
    return filter.accept( anObject );
  }

  protected ILcyCustomizerPanel createPanel( StyleCustomizer styleCustomizer ) {
    return new FilteredShapeCustomizerPanel( this, styleCustomizer,
                                             owner, filter,
                                             owner.fLucyEnv );
  }
}

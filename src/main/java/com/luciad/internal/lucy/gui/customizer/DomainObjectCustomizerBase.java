package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.util.ILcdFilter;

/**
 * Base class for panels that allow to customize a domain object.
 *
 * @see ALcyDomainObjectCustomizerPanel
 */
public abstract class DomainObjectCustomizerBase extends ALcyDomainObjectCustomizerPanel {

  /**
   * Instantiates a panel to customize domain objects.
   *
   * @param aName                       The name of this panel
   * @param aDomainObjectInfoFilter     A filter that indicates what domain-objects this panel can
   *                                    visualize.
   */
  public DomainObjectCustomizerBase(String aName, ILcdFilter aDomainObjectInfoFilter) {
    // The superclass takes the filter first and the name second, the reverse of this constructor's
    // parameter order.
    super(aDomainObjectInfoFilter, aName);
  }

  /**
   * There is nothing to apply here; applying always succeeds.
   *
   * @return {@code true}
   */
  @Override
  protected boolean applyChangesImpl() {
    return true;
  }
}

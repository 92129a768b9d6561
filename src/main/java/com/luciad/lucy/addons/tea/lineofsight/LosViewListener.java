package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.view.TLcdDomainObjectContext;

/**
 * Told when a line-of-sight coverage is added for a domain object, or removed from it.
 */
interface LosViewListener {

  /**
   * @param aShapeContext the domain object that got a coverage
   */
  void onContextAdded(TLcdDomainObjectContext aShapeContext);

  /**
   * @param aShapeContext the domain object whose coverage was removed
   */
  void onContextRemoved(TLcdDomainObjectContext aShapeContext);
}

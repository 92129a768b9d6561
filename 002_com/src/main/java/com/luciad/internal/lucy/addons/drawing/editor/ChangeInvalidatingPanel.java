/*
 * Filtered customizer panel that, after an apply that reports a change, calls invalidateObject on
 * the edited domain object when that object is an ILcdInvalidateable.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.util.function.Predicate;

class ChangeInvalidatingPanel extends FilteredCustomizerPanel {
  final CompositeCustomizerFactory owner;

  ChangeInvalidatingPanel(CompositeCustomizerFactory aOwner, Predicate filter, ILcyCustomizerPanel panel, ILcdMorphingFunction morpher) {
    super(filter, panel, morpher);
    owner = aOwner;
  }

  @Override
  public boolean applyChanges() {
    boolean changed = super.applyChanges();

    TLcyDomainObjectContext entry = (TLcyDomainObjectContext) getObject();
    // Invalidation follows only a successful change; an apply returning false leaves the object
    // alone, and the superclass result is returned as is.
    if (changed && entry.getDomainObject() instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) entry.getDomainObject()).invalidateObject();
    }
    return changed;
  }
}

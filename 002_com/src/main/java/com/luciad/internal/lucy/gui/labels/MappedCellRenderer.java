/*
 * Produces each list value's icon by applying a supplied function, for example the one that
 * IconSizeSettings.configureCombo passes in.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.gui.SizedIcon;
import com.luciad.internal.lucy.gui.style.panels.renderers.DelegatingRenderer;

import java.util.function.Function;

import javax.swing.ListCellRenderer;

class MappedCellRenderer extends DelegatingRenderer {

  final Function mapper;

  MappedCellRenderer(ListCellRenderer delegate, Function function) {
    super(delegate);
    mapper = function;
  }

  @Override
  public SizedIcon toIcon(Object obj) {
    // Values must be Integers, and the function must return a SizedIcon, or the casts fail.
    return (SizedIcon) mapper.apply((Integer) obj);
  }
}

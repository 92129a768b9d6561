/*
 * Single-column Swing table model that lists the domain-object contexts a shape observer watches.
 * It takes its own copy of the observer's observed shapes when it is built, so removing rows
 * changes only this list. ObserverCustomizerPanel later compares the list with the observer to
 * decide which shapes to stop observing.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityLabels;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ObservedObjectsTableModel extends AbstractTableModel {

  /**
   * The format has two placeholders: the object label and the layer label, for example "Tower in
   * layer Buildings".
   */
  private static final String rowFormat = Language.getString("{0} in layer {1}");

  private final List<TLcdDomainObjectContext> observedContexts = new ArrayList<>();

  ObservedObjectsTableModel(ShapeObserver aShapeObserver) {
    // Rows keep the order in which getObservedShapes returns the contexts.
    observedContexts.addAll(aShapeObserver.getObservedShapes());
  }

  @Override
  public Class<?> getColumnClass(int aI) {
    return String.class;
  }

  @Override
  public int getRowCount() {
    return observedContexts.size();
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public Object getValueAt(int aI, int aI1) {
    // The column index is ignored because there is only one column. The casts require the
    // context's layer to be an ILspInteractivePaintableLayer and its view to be an ILspView;
    // otherwise they throw ClassCastException.
    TLcdDomainObjectContext context = observedContexts.get(aI);
    return MessageFormat.format(rowFormat, ShapeVisibilityLabels.getLabel(context.getDomainObject(),
                                                                          (ILspInteractivePaintableLayer) context.getLayer(),
                                                                          (ILspView)context.getView()),
                                context.getLayer().getLabel());
  }

  /**
   * Listeners attached by the customizer panel treat any table event as pending changes.
   */
  void removeRow(int aRowIndex) {
    observedContexts.remove(aRowIndex);
    fireTableRowsDeleted(-1, -1);
  }

  List<TLcdDomainObjectContext> getObservedContexts() {
    // Callers get a read-only view that still reflects later removeRow calls.
    return Collections.unmodifiableList(observedContexts);
  }
}

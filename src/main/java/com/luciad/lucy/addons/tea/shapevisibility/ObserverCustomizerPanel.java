/*
 * Customizer panel that shows the objects watched by the selected shape observer and lets the user
 * drop entries. When the customized object changes, the table receives a fresh
 * ObservedObjectsTableModel, and a listener on that model marks changes as pending. Rows are
 * removed through a right-click popup that holds StopObservingAction. On apply, each shape that
 * the observer still observes but that is missing from the table is stopped under the model's
 * write lock. When no observer is set, the table falls back to an empty DefaultTableModel.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * Add-on customizer panel for shape observers.
 */
final class ObserverCustomizerPanel extends ALcyDomainObjectCustomizerPanel {

  final JXTable table;

  private final TableModelListener modelListener;
  final StopObservingAction stopAction;

  /**
   * The filter accepts only contexts whose object is a ShapeObserver in an observers model, shown
   * in a Lightspeed interactive paintable layer and view. The intersection cast makes the lambda
   * Serializable.
   */
  static final ILcdFilter observableFilter = (ILcdFilter & Serializable) d -> d instanceof TLcdDomainObjectContext &&
      ((TLcdDomainObjectContext) d).getDomainObject() instanceof ShapeObserver &&
      ShapeVisibilityModels.isObserversModel(((TLcdDomainObjectContext) d).getModel()) &&
      ((TLcdDomainObjectContext) d).getLayer() instanceof ILspInteractivePaintableLayer &&
      ((TLcdDomainObjectContext) d).getView() instanceof ILspView;

  ObserverCustomizerPanel() {
    super(observableFilter, Language.getString("Observer"));

    table = new JXTable();
    // The listener is a field so that the same instance can later be removed from the old table
    // model.
    modelListener = aTableModelEvent -> setChangesPending(true);

    // The table gets a model before layout, so the table is never without one.
    resetTableModel();

    TLcyTwoColumnLayoutBuilder.newBuilder()
                              .row().spanBothColumns(new JLabel(Language.getString("Observed objects"))).build()
                              .row().spanBothColumns(new JScrollPane(table)).growVertically(true).build()
                              .populate(this);

    table.setTableHeader(null);
    table.setHighlighters(new HighlighterFactory.UIColorHighlighter(HighlightPredicate.ODD));
    // With single selection, the stop action works on exactly one row at a time.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JPopupMenu popup = new JPopupMenu();
    // The action follows the table's model and selection to decide whether it is enabled.
    stopAction = new StopObservingAction(table);
    popup.add(stopAction);
    table.addMouseListener(new PopupMouseListener(this, popup));
  }

  @Override
  protected boolean applyChangesImpl() {
    TableModel model = table.getModel();
    ShapeObserver domainObject = getObserver();

    if (domainObject != null && model instanceof ObservedObjectsTableModel) {
      ObservedObjectsTableModel observedObjectsTableModel = (ObservedObjectsTableModel) model;

      Set<TLcdDomainObjectContext> toStop = new HashSet<>();
      // The write lock covers both reading the observed shapes and changing them, so the set
      // cannot change between the comparison and the stopping.
      try (TLcdLockUtil.Lock changes = TLcdLockUtil.writeLock(getModel())) {
        domainObject.getObservedShapes().stream()
                    .filter(o -> !observedObjectsTableModel.getObservedContexts().contains(o))
                    .forEach(toStop::add);

        // If no rows were removed, the observer is not marked as changed.
        if (!toStop.isEmpty()) {
          toStop.forEach(domainObject::stopObserving);
          getModel().elementChanged(domainObject, 1);
        }
      } finally {
        // Collected changes are fired in finally, after the lock is released, even if stopping
        // fails.
        getModel().fireCollectedModelChanges();
      }
    }

    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean b) {
    ShapeObserver shapeObserver = getObserver();
    detachModelListener();
    if (shapeObserver == null) {
      // Without an observer, the listener is not reattached, so the empty model cannot mark
      // changes pending.
      resetTableModel();
      return;
    }

    ObservedObjectsTableModel model = new ObservedObjectsTableModel(shapeObserver);
    table.setModel(model);
    table.getModel().addTableModelListener(modelListener);
    // The renderer adds the cell text as a tooltip for the String cells of the new model.
    table.setDefaultRenderer(String.class, new TooltipCellRenderer(this));
  }

  private void resetTableModel() {
    table.setModel(new DefaultTableModel());
  }

  private void detachModelListener() {
    TableModel model = table.getModel();
    if (model != null) {
      model.removeTableModelListener(modelListener);
    }
  }

  private ShapeObserver getObserver() {
    // This cast relies on observableFilter, which lets only ShapeObserver domain objects reach
    // this panel.
    return (ShapeObserver) getDomainObject();
  }
}

/*
 * Edits a layer's query filter as a row of per-condition editors, each with a delete button,
 * combined by AND. Its object is an immutable container holding a TLcdModelQueryConfiguration;
 * setting it runs updateCustomizerPanelFromObject, which splits the configuration's condition into
 * children and builds one customizer panel and one condition container per child. Edits in those
 * children mark this panel as having pending changes. applyChangesImpl then rebuilds a
 * configuration from all condition containers, stores it in the outer container and fires an
 * undoable. The filterTooComplex and noFiltersInstalled properties report when the filter can't be
 * shown or is empty.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyOGCConditionCustomizerPanelFactories;
import com.luciad.lucy.util.TLcyImmutableObjectContainer;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCBinaryLogicOperator;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.swingx.WrapLayout;

final class ModelQueryFilterPanel extends ALcyCustomizerPanel {

  /**
   * Passed to the superclass as the filter for objects this panel accepts: only containers whose
   * object is a query configuration.
   */
  private static final ILcdFilter queryConfigFilter = new ILcdFilter() {
    public boolean accept(Object aObject) {
      return aObject instanceof TLcyImmutableObjectContainer<?> &&
             ((TLcyImmutableObjectContainer<?>) aObject).getObject() instanceof TLcdModelQueryConfiguration;
    }
  };

  private final ILcyLucyEnv lucyEnv;
  private final ILcdModel model;

  /**
   * Starts true, so the panel reports that it can't show a filter until a configuration has been
   * loaded.
   */
  private boolean filterTooComplex = true;
  private boolean noFiltersInstalled = true;
  /**
   * Turned off while the panel rebuilds or applies its own state, so the resulting change events
   * aren't taken as user edits; each method that clears it restores the previous value in a
   * finally block.
   */
  private boolean listenerActive = true;

  private final List<ILcyCustomizerPanel> conditionPanels = new ArrayList<ILcyCustomizerPanel>();
  /**
   * Holds the condition of every row; applyChangesImpl reads these, not the panels, to build the
   * new configuration.
   */
  private final List<TLcyImmutableObjectContainer<ILcdOGCCondition>> conditionContainers = new ArrayList<TLcyImmutableObjectContainer<ILcdOGCCondition>>();

  private final ILcdChangeListener conditionChangeListener = new ILcdChangeListener() {
    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      if (listenerActive) {
        setChangesPending(true);
      }
    }
  };

  private final PropertyChangeListener panelPropertyListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only a child switching to pending counts; a child going back to no pending changes does
      // not clear this panel's flag.
      if (listenerActive && "changesPending".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
        setChangesPending(true);
      }
    }
  };

  ModelQueryFilterPanel(ILcdModel aModel, ILcyLucyEnv aLucyEnv) {
    super(queryConfigFilter);
    model = aModel;
    lucyEnv = aLucyEnv;

    setLayout(new WrapLayout(FlowLayout.LEFT));
  }

  /**
   * Returns false only when there is no object; otherwise returns true, even when a too-complex
   * filter means nothing was changed.
   */
  protected boolean applyChangesImpl() {
    boolean previousListenerActiveState = listenerActive;
    listenerActive = false;

    try {
      Object object = getObject();
      if (object == null) {
        return false;
      }

      TLcyImmutableObjectContainer<TLcdModelQueryConfiguration> modelQueryConfigurationContainer
          = (TLcyImmutableObjectContainer<TLcdModelQueryConfiguration>) object;
      TLcdModelQueryConfiguration modelQueryConfiguration = modelQueryConfigurationContainer.getObject();

      //applying changes only if filterConditionTooComplex is false
      if (!isFilterTooComplex()) {
        //commit all changes to their corresponding conditions
        conditionPanels.forEach(ILcyCustomizerPanel::applyChanges);

        //build a configuration combining all our conditions in AND relation:
        TLcdModelQueryConfiguration newConfiguration;
        // No rows builds a configuration with a null condition for all scales, which
        // extractConditions later reads as an empty list.
        if (conditionContainers.isEmpty()) {
          newConfiguration = TLcdModelQueryConfiguration.newBuilder().nonDefinedScales(null).build();
        } else if (conditionContainers.size() == 1) {
          // A single row is used directly instead of being wrapped in a one-child AND.
          newConfiguration = TLcdModelQueryConfiguration.newBuilder().nonDefinedScales(conditionContainers.get(0).getObject()).build();
        } else {
          // operator type AND
          TLcdOGCBinaryLogicOperator andCondition = new TLcdOGCBinaryLogicOperator(TLcdOGCBinaryLogicOperator.AND);
          // Example: rows A, B and C become AND(A, B, C), which extractConditions splits back into
          // the same three rows.
          conditionContainers.stream().map(TLcyImmutableObjectContainer::getObject).forEach(andCondition::addCondition);
          newConfiguration = TLcdModelQueryConfiguration.newBuilder().nonDefinedScales(andCondition).build();
        }
        //add undoable
        modelQueryConfigurationContainer.setObject(newConfiguration);
        // The undoable keeps both the previous and the new configuration, so undo and redo just
        // swap the container's object back and forth.
        fireUndoableHappened(new FilterChangeUndoable(
            modelQueryConfigurationContainer,
            modelQueryConfiguration,
            newConfiguration
        ));
      }
      return true;
    } finally {
      listenerActive = previousListenerActiveState;
    }
  }

  /**
   * A null object clears every row without changing either status flag.
   */
  protected void updateCustomizerPanelFromObject() {
    Object object = getObject();

    if (object != null) {
      TLcdModelQueryConfiguration modelQueryConfiguration =
          ((TLcyImmutableObjectContainer<TLcdModelQueryConfiguration>) object).getObject();

      updateConditionPanels(modelQueryConfiguration);
    } else {
      updateConditionPanels(null);
    }
  }

  /**
   * Rebuilds the rows from scratch and settles the two status flags; each early return still
   * revalidates, repaints and restores listenerActive through the finally block.
   */
  private void updateConditionPanels(TLcdModelQueryConfiguration aModelQueryConfiguration) {
    boolean previousListenerActiveState = listenerActive;
    try {
      listenerActive = false;
      clearConditionPanels();
      removeAll();

      if (aModelQueryConfiguration == null) {
        return;
      }
      if (TLcyOGCConditionCustomizerPanelFactories.createDefaultCondition(model.getModelDescriptor()) == null) {
        // the model does not support filtering
        setFilterTooComplex(true);
        return;
      }
      List<ILcdOGCCondition> conditions = extractConditions(aModelQueryConfiguration);
      if (conditions == null) {
        // the filter is too complex to show in the UI
        setFilterTooComplex(true);
        return;
      }
      if (conditions.isEmpty()) {
        // there are no filters
        setNoFiltersInstalled(true);
        // An empty filter can be shown, so filterTooComplex goes false while noFiltersInstalled is
        // set true.
        setFilterTooComplex(false);
        return;
      }
      // add UI to show the filters
      for (ILcdOGCCondition condition : conditions) {
        boolean validCondition = addConditionPanel(this, condition);
        // One unsupported child rejects the whole filter: rows built so far are dropped rather
        // than showing a partial list.
        if (!validCondition) {
          // filter is too complex to show in the UI
          clearConditionPanels();
          removeAll();
          setFilterTooComplex(true);
          return;
        }
      }
      setNoFiltersInstalled(false);
      setFilterTooComplex(false);
    } finally {
      revalidate();
      repaint();

      listenerActive = previousListenerActiveState;
    }
  }

  /**
   * Detaches listeners before dropping rows, so discarded panels and containers no longer mark
   * this panel pending; the Swing components are removed separately with removeAll.
   */
  private void clearConditionPanels() {
    conditionPanels.forEach(panel -> {
      panel.setObject(null);
      panel.removePropertyChangeListener(panelPropertyListener);
    });
    conditionPanels.clear();

    conditionContainers.forEach(container -> container.removeChangeListener(conditionChangeListener));
    conditionContainers.clear();
  }

  /**
   * Registers the container first, then returns false without adding a row if no customizer exists
   * for the condition; on success it adds a row holding the editor and a delete button.
   */
  private boolean addConditionPanel(JPanel conditionsPanel, ILcdOGCCondition condition) {
    final TLcyImmutableObjectContainer<ILcdOGCCondition> container = new TLcyImmutableObjectContainer<ILcdOGCCondition>(condition);
    conditionContainers.add(container);

    if (!TLcyOGCConditionCustomizerPanelFactories.canCreateCustomizerPanel(model.getModelDescriptor(), lucyEnv, container)) {
      return false;
    }


    final JPanel conditionPanel = new JPanel();

    final ILcyCustomizerPanel conditionCustomizerPanel = TLcyOGCConditionCustomizerPanelFactories.createCustomizerPanel(model.getModelDescriptor(), lucyEnv, container);

    conditionCustomizerPanel.setObject(container);

    conditionCustomizerPanel.addPropertyChangeListener(panelPropertyListener);
    conditionPanels.add(conditionCustomizerPanel);

    JButton deleteButton = new JButton(new TLcdSWIcon(TLcdIconFactory.create("delete")));
    // Deleting removes the row and its bookkeeping immediately but only marks changes pending; the
    // configuration is rewritten on the next apply.
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        container.removeChangeListener(conditionChangeListener);
        conditionsPanel.remove(conditionPanel);
        conditionCustomizerPanel.setObject(null);
        conditionCustomizerPanel.removePropertyChangeListener(panelPropertyListener);
        conditionPanels.remove(conditionCustomizerPanel);
        conditionContainers.remove(container);
        setChangesPending(true);
        conditionsPanel.revalidate();
        conditionsPanel.repaint();
        // Removing the last row reports that no filters are installed.
        if (conditionContainers.isEmpty()) {
          setNoFiltersInstalled(true);
        }
      }
    });
    ComponentSizes.makeSquare(deleteButton);
    // Column 1 grows to hold the editor, and column 3 keeps the delete button at its preferred
    // size, with 2px and 10px gaps.
    FormLayout layout = new FormLayout("default:grow, 2px, left:pref:none, 10px", "fill:default:none");
    CellConstraints cc = new CellConstraints();
    conditionPanel.setLayout(layout);
    conditionPanel.add((Component) conditionCustomizerPanel, cc.xy(1, 1));
    conditionPanel.add(deleteButton, cc.xy(3, 1));

    conditionsPanel.add(conditionPanel);
    // Attached last, once the row is fully built, so later edits of this condition mark the panel
    // pending.
    container.addChangeListener(conditionChangeListener);
    return true;
  }

  /**
   * Returns null when the filter can't be shown as rows, which happens for scale-dependent
   * configurations or the load-nothing condition; otherwise a top-level AND yields its children
   * and any other condition becomes one row.
   */
  private List<ILcdOGCCondition> extractConditions(TLcdModelQueryConfiguration aConfiguration) {
    List<Double> scales = aConfiguration.getScales();
    if (!scales.isEmpty()) {
      // unsupported yet
      return null;
    }
    // Read at one fixed scale, which is reached only when the configuration defines no scales.
    ILcdOGCCondition condition = aConfiguration.getCondition(1000d);
    if (condition == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
      // unsupported yet
      return null;
    }
    if (condition == null) {
      return Collections.emptyList();
    }
    // operator type AND
    if (condition instanceof TLcdOGCBinaryLogicOperator && ((TLcdOGCBinaryLogicOperator) condition).getType() == TLcdOGCBinaryLogicOperator.AND) {
      TLcdOGCBinaryLogicOperator andCondition = (TLcdOGCBinaryLogicOperator) condition;
      List<ILcdOGCCondition> childConditions = new ArrayList<ILcdOGCCondition>();
      // Copied into a new list, so the rows don't share the operator's own condition list.
      childConditions.addAll(andCondition.getConditions());
      return childConditions;
    } else {
      return Collections.singletonList(condition);
    }
  }

  /**
   * Appends a row holding the model's default condition and clears noFiltersInstalled; the
   * condition joins the configuration at the next apply.
   */
  void addCondition() { // add a new condition here
    ILcdOGCCondition condition = TLcyOGCConditionCustomizerPanelFactories.createDefaultCondition(model.getModelDescriptor());
    addConditionPanel(this, condition);
    revalidate();
    repaint();
    setNoFiltersInstalled(false);
  }

  public boolean isFilterTooComplex() {
    return filterTooComplex;
  }

  private void setFilterTooComplex(boolean aFilterTooComplex) {
    boolean old = filterTooComplex;
    filterTooComplex = aFilterTooComplex;
    // firePropertyChange fires only when the value actually changes, so setting the same value
    // again is silent.
    firePropertyChange("filterTooComplex", old, filterTooComplex);
  }

  public boolean isNoFiltersInstalled() {
    return noFiltersInstalled;
  }

  private void setNoFiltersInstalled(boolean aNoFiltersInstalled) {
    boolean old = noFiltersInstalled;
    noFiltersInstalled = aNoFiltersInstalled;
    firePropertyChange("noFiltersInstalled", old, noFiltersInstalled);
  }

  /**
   * Holds both configurations from one apply; the container is shared with the panel, so undo and
   * redo replace whatever it holds at that moment.
   */
  private static class FilterChangeUndoable extends ALcdUndoable {

    private final TLcyImmutableObjectContainer<TLcdModelQueryConfiguration> container;
    private final TLcdModelQueryConfiguration oldConfiguration;
    private final TLcdModelQueryConfiguration newConfiguration;

    private FilterChangeUndoable(
        TLcyImmutableObjectContainer<TLcdModelQueryConfiguration> aContainer,
        TLcdModelQueryConfiguration aOldConfiguration,
        TLcdModelQueryConfiguration aNewConfiguration) {
      super(TLcyLang.getString("change filter"));
      container = aContainer;
      oldConfiguration = aOldConfiguration;
      newConfiguration = aNewConfiguration;
    }

    @Override
    protected void undoImpl() throws TLcdCannotUndoRedoException {
      container.setObject(oldConfiguration);
    }

    @Override
    protected void redoImpl() throws TLcdCannotUndoRedoException {
      container.setObject(newConfiguration);
    }
  }
}

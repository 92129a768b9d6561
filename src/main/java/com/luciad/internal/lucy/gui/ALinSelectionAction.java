/*
 * Builds the toolbar representation of a property format action: a label with the action's name
 * followed by a subclass-made selection component, packed into a panel that fits the action bar. A
 * property-change listener keeps the component in step with the action by passing every new
 * "property" value to setSelectedItem. The other direction, from component to action, is left to
 * subclasses, which call apply.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Format action that shows a labeled selection component in a customizable action bar.
 */
public abstract class ALinSelectionAction<R extends ILcdView & ILcdTreeLayered, S extends ILcdLayer, T, U> extends PropertyFormatAction<R, S, T, U> implements ILcyCustomizableRepresentationAction {
  public ALinSelectionAction(R aView, ILcdFilter<S> aLayerFilter, ALcyFormatBar aFormatBar) {
    super(aView, aLayerFilter, aFormatBar);
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // Set first because the label built below reads getName().
    setName((String) aWrapperAction.getValue("Name"));
    final JComponent component = createComponent();
    // Each call registers another listener, one per representation, and none is removed here.
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvt) {
        if ("property".equals(aEvt.getPropertyName())) {
          // Unchecked cast: the value stored under "property" is assumed to be of type T.
          setSelectedItem(component, (T) getValue("property"));
        }
      }
    });
    JPanel result = new JPanel(new FlowLayout());
    // Left non-opaque so the action bar's background shows around the label and component.
    result.setOpaque(false);
    result.add(new JLabel(getName() + ":"));
    result.add(component);
    return TLcyAlwaysFitJToolBar.createToolBarPanel(result);
  }

  /**
   * Creates component for the specified format
   * @return component for specified format
   */
  protected abstract JComponent createComponent();

  @Override
  protected void apply(T aPropertyValue, ActionEvent aEvent) {
    super.apply(aPropertyValue, aEvent);
  }
}

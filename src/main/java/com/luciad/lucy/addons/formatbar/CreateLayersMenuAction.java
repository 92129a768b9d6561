/*
 * Builds the "Create layer" action for a format bar, and hands each execution to a new
 * create-layers action obtained from the settable factory. When more than one default model
 * descriptor factory is registered as a service, the action's toolbar component is replaced by a
 * popup button with one menu item per factory. Each menu item drives its own delegate, preset with
 * that factory. Every delegate reports its undoable edits to the environment's undo manager.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.samples.common.gui.PopupMenuButton;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class CreateLayersMenuAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends ALcdAction implements ILcyCustomizableRepresentationAction {

  private final ILcyLucyEnv lucyEnv;
  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final FormatBarSettable<T, S> activeSettable;
  private final FormatBarSettableFactory settableFactory;

  public CreateLayersMenuAction(ILcyLucyEnv aLucyEnv,
                                ILcyGenericMapComponent<S, T> aMapComponent,
                                FormatBarSettable<T, S> aActiveSettable,
                                FormatBarSettableFactory aSettableFactory) {
    super("Create layer");
    lucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    activeSettable = aActiveSettable;
    settableFactory = aSettableFactory;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A new delegate is built on every invocation, so nothing carries over between clicks; unlike
    // the menu items, no descriptor factory is set on it here.
    createLayersAction().actionPerformed(e);
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    List<ALcyDefaultModelDescriptorFactory> factories = listDescriptorFactories();

    if (factories.size() > 1) {
      // Multiple default model descriptor factories have been registered (as services).
      // Represent the action as a PopupMenuButton, with each possible default model descriptor
      // as a menu item
      JPopupMenu menu = new JPopupMenu();

      // Create a PopupMenuButton and configure it so it looks like a regular button
      PopupMenuButton button = new PopupMenuButton(menu);
      // The popup button takes its tooltip from the wrapper action's "ShortDescription" value, so
      // it reads like the button it replaces.
      button.setToolTipText((String) aWrapperAction.getValue("ShortDescription"));
      // Icons are copied only when the default component is an AbstractButton; for any other
      // component the popup button keeps no icon.
      if (aDefaultComponent instanceof AbstractButton) {
        AbstractButton abstractButton = (AbstractButton) aDefaultComponent;
        button.setDisabledIcon(abstractButton.getDisabledIcon());
        button.setIcon(abstractButton.getIcon());
      }

      // Add a menu item for each default model descriptor factory.
      for (ALcyDefaultModelDescriptorFactory factory : factories) {
        // Each menu item gets its own delegate, so setting the name and factory on one item cannot
        // leak into another.
        ALcyCreateLayersAction<?, ?> action = createLayersAction();
        action.setName(factory.getDisplayName());
        action.setDefaultModelDescriptorFactory(factory);
        menu.add(new JMenuItem(new TLcdSWAction(action)));
      }
      return button;
    }
    // With zero or one registered factory there is nothing to choose between, so the default
    // representation is returned unchanged.
    return aDefaultComponent;
  }

  private List<ALcyDefaultModelDescriptorFactory> listDescriptorFactories() {
    // The services are copied into a new list, so size() and the later loop see the same snapshot.
    return new ArrayList<ALcyDefaultModelDescriptorFactory>(lucyEnv.<ALcyDefaultModelDescriptorFactory>getServices(ALcyDefaultModelDescriptorFactory.class));
  }

  private ALcyCreateLayersAction<?, ?> createLayersAction() {
    ALcyCreateLayersAction<?, ?> action = settableFactory.createLayersAction(mapComponent, activeSettable, lucyEnv);
    // The delegate carries no icon of its own; the only icon shown is the one copied from the
    // default component.
    action.setIcon(null);
    // The undo manager is attached once per delegate, which is why every delegate must come from
    // this method.
    action.addUndoableListener(lucyEnv.getUndoManager());
    return action;
  }
}

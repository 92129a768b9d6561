package com.luciad.lucy.addons.formatbar;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.samples.common.gui.PopupMenuButton;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.lucy.model.ModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Menu action that creates a new layer. When more than one model descriptor
 * is registered, it is represented by a button with a popup menu that holds
 * one create layer action per model descriptor.
 */
class CreateLayerMenuAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends ALcdAction
    implements ILcyCustomizableRepresentationAction {

  private final ILcyLucyEnv lucyEnv;
  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final FormatBarAction<T, S> formatBarAction;
  private final FormatBarActionFactory actionFactory;

  /**
   * Create a new menuaction
   * @param aLucyEnv The environment for which the action is created
   * @param aMapComponent The mapcomponent for which this menu should create a new layer
   * @param aFormatBarAction The formatbar for which to perform an action.
   * @param aActionFactory The factory that creates the create layer actions.
   */
	public CreateLayerMenuAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<S, T> aMapComponent, FormatBarAction<T, S> aFormatBarAction, FormatBarActionFactory aActionFactory) {
		super("Create layer");
		this.lucyEnv = aLucyEnv;
    this.mapComponent = aMapComponent;
    this.formatBarAction = aFormatBarAction;
    this.actionFactory = aActionFactory;
  }

  @Override
	public void actionPerformed(ActionEvent e) {
    // Each click builds a new create layer action registered with the undo manager.
    createLayerAction().actionPerformed(e);
	}

	@Override
	public Component customizeRepresentation(Component aDefault, ILcdAction aMenuAction, ILcyActionBar aBar) {
		List<ModelDescriptor> aModels = getModels();
		// With zero or one model descriptor the default representation is kept, and a click goes
		// through actionPerformed.
		if (aModels.size() > 1) {
			JPopupMenu aPopupMenu = new JPopupMenu();
			PopupMenuButton aButton = new PopupMenuButton(aPopupMenu);
			// Copies the tooltip and icons so the popup button looks like the default one.
			aButton.setToolTipText((String) aMenuAction.getValue(Action.SHORT_DESCRIPTION));
			if (aDefault instanceof AbstractButton) {
				aButton.setDisabledIcon(((AbstractButton) aDefault).getDisabledIcon());
				aButton.setIcon(((AbstractButton) aDefault).getIcon());
			}

			for (ModelDescriptor aModelDescriptor : aModels) {
				// One separate action per descriptor, so each keeps its own name and default
				// factory.
				AbstractCreateLayerAction<?, ?> aCreateLayerAction = createLayerAction();
				aCreateLayerAction.setName(aModelDescriptor.getDisplayName());
				aCreateLayerAction.setDefaultFactory(aModelDescriptor);
				aPopupMenu.add(new JMenuItem(new TLcdSWAction(aCreateLayerAction)));
			}
			return aButton;
		}
		return aDefault;
	}

  private List<ModelDescriptor> getModels() {
    // A copy made when the representation is built; descriptors registered later do not appear in
    // an existing popup.
    return new ArrayList<ModelDescriptor>(lucyEnv.getServices(ModelDescriptor.class));
	}

  private AbstractCreateLayerAction<?, ?> createLayerAction() {
    AbstractCreateLayerAction<?, ?> action = actionFactory.createLayersAction(mapComponent, formatBarAction, lucyEnv);
    // No icon, so popup items show only the descriptor name.
    action.setIcon(null);
    // Registered so layers created from the menu can be undone.
    action.addUndoableListener(lucyEnv.getUndoManager());
    return action;
  }
}

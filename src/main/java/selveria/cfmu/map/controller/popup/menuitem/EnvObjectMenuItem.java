package selveria.cfmu.map.controller.popup.menuitem;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.map.controller.LayeredUtil;
import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.util.LayerUtil;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;

/**
 * Menu item for environment objects, contains the object stored within the menu item.<br/>
 * This menu item will handle a mouse pressed event to transfer the object to the dossier panel or to show its details.
 */
public class EnvObjectMenuItem extends ObjectMenuItem {
  private static final Logger LOG = new Logger(EnvObjectMenuItem.class);

  /** Map information provider. */
  private MapInformation mapInformation;

  /** Layered type. */
  protected int layeredType;

  /** Flag that indicates if the object may be transferred to the dossier panel. */
  protected boolean allowTransferToDossier = true;

  /** Object's model type. */
  protected Enum modelType;

  /** Object's layer type. */
  protected Enum layerType;

  /**
   * Creates a new EnvObjectMenuItem for objects from a {@link ILcdGXYLayer}.
   * 
   * @param aObject Env.Object to store.
   * @param aGXYLayer Layer of the Env.Object.
   * @param aModelType Type used for converting to iem data.
   * @param aLayerType Type of the layer of the Env.Object.
   * @param aLayeredType Layer type.
   * @param aGXYView GXYView on which this env.object is situated.
   * @param aInformationProvider Map information provider.
   * @param aPopulater Menu builder that created the menu.
   */
  public EnvObjectMenuItem(Object aObject, ILcdGXYLayer aGXYLayer, Enum aModelType, Enum aLayerType, int aLayeredType,
      ILcdGXYView aGXYView, MapInformation aInformationProvider, PopupBuilder aPopulater) {
    super(aObject, aGXYLayer, aGXYView, aPopulater);
    this.mapInformation = aInformationProvider;
    this.layeredType = aLayeredType;
    this.modelType = aModelType;
    this.layerType = aLayerType;
  }

  /**
   * Sets whether the object may be transferred to the dossier panel.
   * 
   * @param aValue true when the object may be transferred.
   */
  public void setAllowTransferToDossier(boolean aValue) {
    this.allowTransferToDossier = aValue;
  }

  protected void selectElementUsingSelectAction() {
    // The layer type is used only when the item belongs to a layer and has one; otherwise the
    // model type is passed to the select action.
    if ((gxyLayer != null) && (layerType != null)) {
      mapInformation.getSelectAction().select(getStoredObject(), layerType, layeredType);
    } else {
      mapInformation.getSelectAction().select(getStoredObject(), modelType, layeredType);
    }
    menuItemSelected = true;
  }

  protected void deSelectElementUsingSelectAction() {
    if ((gxyLayer != null) && (layerType != null)) {
      mapInformation.getSelectAction().deSelect(getStoredObject(), layerType, layeredType);
    } else {
      mapInformation.getSelectAction().deSelect(getStoredObject(), modelType, layeredType);
    }
    menuItemSelected = false;
  }

  /**
   * Processes the transfers of the objects.<br/>
   * Without a layered type, the object is added to the dossier panel.<br/>
   * Otherwise, it is removed from the dossier panel.
   * 
   * @param aEnvironmentObject Object to transfer.
   * @param e Event that called the transfer.
   * @param aModelType Object's model type.
   */
  protected void handleTransfer(Object aEnvironmentObject, EventObject e, Enum aModelType) {
    // no layered type: add to the dossier
    if (layeredType == 0) {
      addObjectToDossier(aEnvironmentObject, aModelType);
    } else { // otherwise remove it and clear the layer's selection
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("MouseEvent: removing [" + aEnvironmentObject + "] from layer[" + gxyLayer.getLabel() + "] ["
            + aModelType + "]");
      }
      removeObjectFromDossier(aEnvironmentObject, aModelType);
      // Clearing the layer's selection and invalidating it removes the highlight of the removed
      // object.
      gxyLayer.clearSelection(0);
      LayerUtil.invalidate(gxyLayer);
    }
  }

  public void deSelectedPermanently() {
    // stateChanged toggles the flag and may deselect; toggling back leaves the flag as it was
    // before the call.
    stateChanged(null);
    menuItemSelected = !menuItemSelected;
  }

  public void stateChanged(ChangeEvent e) {
    menuItemSelected = !menuItemSelected;
    if (!menuItemSelected) {
      deSelectElement();
    }
  }

  public void mousePressed(MouseEvent e) {
    // if not in atfcm layer
    if (!LayeredUtil.isAtfcmGroup(layeredType)) {
      // shift pressed: transfer to the dossier panel
      if (allowTransferToDossier && (e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
        actionPerformed = true; // flag for overall menu
        handleTransfer(getStoredObject(), e, modelType);
      } else {
        final Object object = getStoredObject();
        // show details, except for basic trajectories
        if (!TypeUtil.isBasicTrajectoryObjectType(((ITyped) object).getType())) {
          actionPerformed = true; // flag for overall menu
          mapInformation.getShowDetailAction().perform(new Object[] {object});
        }
      }
      // Once an action ran, the popup and this menu are hidden so the menu closes after the press.
      if (actionPerformed) {
        final JMenu source = (JMenu) e.getSource();
        source.getPopupMenu().setVisible(false);
        source.setVisible(false);
      }
    }
  }

  /**
   * Adds an object to the dossier panel using the dossier manager.
   * 
   * @param aEnvironmentObject Object to add.
   * @param aModelType Type of the object.
   */
  private void addObjectToDossier(Object aEnvironmentObject, Enum aModelType) {
    mapInformation.getDossierManager().addObject(aEnvironmentObject, aModelType);
  }

  /**
   * Removes an object from the dossier panel using the dossier manager.
   * 
   * @param aEnvironmentObject Object to remove.
   * @param aModelType Type of the object.
   */
  private void removeObjectFromDossier(Object aEnvironmentObject, Enum aModelType) {
    // For a basic trajectory, its associated flights are removed first, then the trajectory
    // itself.
    if (aEnvironmentObject instanceof BasicTrajectory) {
      final Collection<BasicTrajectory> associatedFlights = ((BasicTrajectory) aEnvironmentObject).getAssociatedFlights();

      for (BasicTrajectory associatedFlight : associatedFlights) {
        mapInformation.getDossierManager().removeObject(associatedFlight, aModelType);
      }
    }
    mapInformation.getDossierManager().removeObject(aEnvironmentObject, aModelType);
  }
}

package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.AbstractMenu;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

/**
 * An action that creates a {@link LocationDialogPanel} for locating and opening a particular resource.
 * <p/>
 * The panel uses a {@link ServiceConnector} to connect with the server endpoint which provides
 * the resource, and a {@link ModelProvider} for the model associated with the resource.
 * <p/>
 * The panel is either used standalone, or shown in a modal dialog.
 */
class ConnectionAction extends BaseAction {

  private final String title;
  private final String name;
  private final ModelProvider<?, ? extends ILcdModel> modelProvider;
  private final boolean standalone;
  private final String description;
  private final ServiceConnector<?> serviceConnector;
  private final ILcyCustomizerPanelFactory panelFactory;
  private final String key;
  private final ILcyGenericMapComponent<?, ?> view;
  private final ILcyLucyEnv context;
  private final String helpId;
  private final AbstractMenu helpManager;
  private final boolean useDialog;

  private String target;

  ConnectionAction(String aName, String aTitle, String aElementName, boolean aStandalone, String aDescription,
                   ServiceConnector<?> aServiceConnector, ModelProvider<?, ? extends ILcdModel> aModelProvider,
                   ILcyCustomizerPanelFactory aPanelFactory, String aKey, ILcyGenericMapComponent<?, ?> aUI, ILcyLucyEnv aContext,
                   String aHelpId, AbstractMenu aHelpManager, boolean aUseDialog) {
    super(aName);
    title = aTitle;
    name = aElementName;
    standalone = aStandalone;
    description = aDescription;
    serviceConnector = aServiceConnector;
    modelProvider = aModelProvider;
    panelFactory = aPanelFactory;
    key = aKey;
    view = aUI;
    context = aContext;
    helpId = aHelpId;
    helpManager = aHelpManager;
    useDialog = aUseDialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // If the LocationManager will be used in a dialog, create it
    final JDialog dialog = useDialog ? new JDialog(TLcdAWTUtil.findParentWindow(e.getSource()), title, true) : null;

    // Create the panel.
    final LocationDialogPanel panel = new LocationDialogPanel(name, dialog,
                                                              standalone, description, serviceConnector,
                                                              modelProvider, panelFactory,
                                                              key, view, helpId, helpManager, dialog == null, context
    );

    // When not standalone, the target location is already known.
    if (!standalone) {
      // setTarget must be called before this; an unset target passes null to addLocation.
      panel.addLocation(target);
    }

    // If a dialog is used, show it.
    if (dialog != null) {
      // On close, release the panel.
      dialog.addWindowListener(new DialogCloseListener(this, panel));

      // Create and show the dialog.
      dialog.setContentPane(panel);
      // The cancel action sends a closing event instead of hiding the dialog, so the release
      // listener above runs on that path too.
      ComponentLabels.bindCancelAction(dialog, new DialogCloseAction(this, dialog));
      dialog.pack();
      // Packed first so centering uses the final size.
      dialog.setLocationRelativeTo(dialog.getParent());

      FileDialogs.getInstance(context).showDialog(dialog);
    }
  }

  /**
   * Sets the source that is added to the panel when this action is not standalone.
   *
   * @param aPath path/url
   */
  void setTarget(String aPath) {
    target = aPath;
  }

}

/*
 * Application pane tool that links its panel to one TEA layer. A LinkController follows the
 * selected layer while the pane exists and calls linkLayer. The linked layer is stored in the
 * preferences under the short prefix plus "gui.linkedLayer". Its TEA properties are copied into
 * the panel's preferences on the layer's paint thread, and its label fills the pane title. When
 * content is built with no linked layer, the default action runs if it is enabled.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;
import java.text.MessageFormat;

public abstract class AbstractTeaPanel extends ApplicationPaneTool {

  private CreateLayerAction defaultAction;

  final PreferencesPlugin preferences;

  private final ALcyFormat format;
  private final ALcyGUIFactory<Component> guiFactory;

  LinkController linkController;
  private ILcdGXYLayer linkedLayer = null;

  private LinkedLayerLabelListener layerLabelListener = new LinkedLayerLabelListener(this);

  public AbstractTeaPanel(PreferencesPlugin pref,
                          String id, String prefix,
                          ALcyFormat format,
                          ALcyGUIFactory<Component> guiFactory) {
    super(pref.getAllPreferences(), id, prefix);
    this.preferences = pref;
    this.format = format;
    this.guiFactory = guiFactory;
    this.addPropertyChangeListener(new PanelPropertyListener(this));
    // Listens on the shared preferences, so it reacts to the stored linked layer changing from
    // anywhere, not only through this panel.
    this.preferences.getAllPreferences().addPropertyChangeListener(this.getShortPrefix() + "gui.linkedLayer", new LinkedLayerListener(this));
  }

  protected abstract CreateLayerAction createDefaultAction();

  @Override
  protected Component createContent() {
    // The controller is created and plugged into the Lucy environment only once; later calls just
    // reactivate it.
    if (linkController == null) {
      this.linkController = new LinkController(this, format);
      this.linkController.plugInto(getLucyEnv());
    }
    linkController.setActive(true);

    if (linkedLayer == null) {
      // The default action is created lazily and kept, and it runs only while enabled.
      if (defaultAction == null) {
        defaultAction = createDefaultAction();
      }
      if (defaultAction.isEnabled()) {
        defaultAction.actionPerformed(null);
      }
    }

    if (linkedLayer != null) {
      this.linkLayer(linkedLayer);
    }
    return guiFactory.createGUI(preferences.getAllPreferences());
  }

  public PreferencesPlugin getPreferencesTool() {
    return this.preferences;
  }

  @Override
  protected void applicationPaneDisposing() {
    if (linkController != null) {
      linkController.setActive(false);
    }
  }

  @Override
  protected ApplicationPane createApplicationPane() {
    // The title is set as soon as the pane exists, using whatever layer is linked at that moment.
    ApplicationPane ap = super.createApplicationPane();
    updateAppTitle(ap, linkedLayer);
    return ap;
  }

  final void linkLayer(ILcdGXYLayer layer) {
    this.setLinkedLayer(layer, true);
  }

  private void setLinkedLayer(ILcdGXYLayer layer,
                              boolean storePreference) {
    // Relinking the same layer does nothing, so repeated selection events cause no extra work.
    if (linkedLayer != layer) {
      if (storePreference) {
        // The stored link is cleared before the switch and written back afterward with the new
        // layer, which may be null.
        preferences.getAllPreferences().remove(this.getShortPrefix() + "gui.linkedLayer");
      }
      if (linkedLayer != null) {
        linkedLayer.removePropertyChangeListener(layerLabelListener);
      }
      linkedLayer = layer;
      if (linkedLayer != null) {
        // Runs PanelLayerInitializer on the new layer's paint thread without waiting, copying its
        // properties into this panel's preferences.
        this.getLucyEnv().getMapManager().getAsynchronousPaintFacade().execute(linkedLayer,
                                                                     new PanelLayerInitializer(this));
        // Removing first keeps the label listener registered only once on the layer.
        linkedLayer.removePropertyChangeListener(layerLabelListener);
        linkedLayer.addPropertyChangeListener(layerLabelListener);
      }
      if (storePreference) {
        preferences.getAllPreferences().put(this.getShortPrefix() + "gui.linkedLayer",
                                                  linkedLayer, Object.class);
      }
      this.refreshAppTitle();
    }
  }

  final void refreshAppTitle() {
    // Before the pane exists there is nothing to update; createApplicationPane sets the title when
    // it is created.
    ApplicationPane ap = this.getApplicationPane();
    if (ap != null) {
      updateAppTitle(ap, linkedLayer);
    }
  }

  protected void updateAppTitle(ApplicationPane ap,
                                ILcdGXYLayer layer) {
    // The title template is read from the properties and localized, then the layer label fills
    // {0}; for example the template "Terrain: {0}" and the label "Roads" give "Terrain: Roads".
    String title = Language.getString(getProperties().getString(this.getShortPrefix() + "applicationPane.appTitle",
                                                                "Title"));
    String layerLabel = (layer == null ? Language.getString("No layer available") : layer.getLabel());
    ap.setAppTitle(MessageFormat.format(title, layerLabel));
  }

}

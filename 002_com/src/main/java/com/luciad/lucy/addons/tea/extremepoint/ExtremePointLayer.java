/*
 * Preferences panel for the extreme point tool that owns an ExtremePointActionProvider and
 * switches it with its applicationPane property through ApplicationPaneListener. plugInto plugs in
 * the panel first, then the controller, and leaves the controller inactive until a pane is set.
 * createDefaultAction builds the layer-creation action from the current preferences.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.AbstractTeaPanel;
import com.luciad.internal.lucy.addons.tea.CreateLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.PreferencesPlugin;

class ExtremePointLayer extends AbstractTeaPanel {
    final ExtremePointActionProvider activeController;
    private final TLcyExtremePointAddOn addOn;

    public ExtremePointLayer(PreferencesPlugin aPreferencesPlugin, String aShortPrefix, String aLongPrefix, TLcyExtremePointAddOn anAddOn) {
        super(aPreferencesPlugin, aShortPrefix, aLongPrefix, anAddOn.getFormat(), anAddOn.getSettings());
        addOn = anAddOn;
        activeController = new ExtremePointActionProvider(anAddOn);
        addPropertyChangeListener(new ApplicationPaneListener(this));
    }

    void setControllerActive(boolean aIsActive) {
        if (activeController != null) {
            activeController.setActive(aIsActive);
        }
    }

    @Override
    protected CreateLayerAction createDefaultAction() {
        return ExtremePointLayerBuilder.create(getLucyEnv(),
                                               getPreferencesTool().getAllPreferences(),
                                               addOn);
    }

    @Override
    public void plugInto(ILcyLucyEnv aLucyEnv) {
        super.plugInto(aLucyEnv);
        activeController.plugInto(getLucyEnv());
        // Starts inactive; ApplicationPaneListener activates it once the applicationPane property
        // gets a non-null value.
        activeController.setActive(false);
    }
}

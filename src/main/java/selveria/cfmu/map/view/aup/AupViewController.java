/*
 * Creates the AUP/UUP panel on the map the first time the AUP manager reports a change. That panel
 * is wired to the same manager. The isShown flag makes later manager events do nothing here, so
 * only one panel is ever registered.
 */
package selveria.cfmu.map.view.aup;

import selveria.cfmu.map.model.aup.AupManager;
import selveria.cfmu.map.model.aup.AupManagerEvent;
import selveria.cfmu.map.model.aup.AupManagerListener;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.aup.tree.AupView;

public class AupViewController {

    private Map map;

    private AupManager aupManager;

    private boolean isShown = false;

    private AupView panel;

    public AupViewController(AupManager aupManager, Map map) {

        this.map = map;
        this.aupManager = aupManager;

        aupManager.addListener(new AupManagerListener() {
            @Override
            public void managerChanged(AupManagerEvent event) {
                // Fires on every manager event, but only the first one builds the panel.
                showPanel();
            }
        });
    }

    private void showPanel() {
        if (!isShown) {
            panel = new AupView(map);
            panel.setAupManager(aupManager);
            map.registerComponent("AUP/UUP", panel);
            isShown = true;
        }
    }

}

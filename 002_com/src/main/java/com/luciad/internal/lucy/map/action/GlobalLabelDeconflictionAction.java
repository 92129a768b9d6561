/*
 * Toggles global label decluttering. The constructor installs a LucyLabelPlacer on the view with
 * plain labeling on, and that flag is the action's active state. setActive changes the flag only
 * when it differs, then invalidates the view and fires an "active" property change.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.StandardIcon;
import com.luciad.internal.lucy.map.labeling.LucyLabelPlacer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * The action to enable global label decluttering.
 */
public class GlobalLabelDeconflictionAction extends ViewLayerAction {

  private static Logger sLogger = LoggerFactory.getLogger(GlobalLabelDeconflictionAction.class.getName());

  private LucyLabelPlacer labeler;

  public GlobalLabelDeconflictionAction(ILcdGXYView aView, ILcyLucyEnv aEnv) {
    super(aView);

    labeler = new LucyLabelPlacer(aEnv);
    labeler.setPlainLabeling(true);
    aView.setLabelPlacer(labeler);
    setEnabled(labeler != null);

    String id = "com.luciad.lucy.map.globallabeldeconfliction";
    putValue("HelpID", id);

    setIcon(new StandardIcon((short) 0x6D));
    String name = com.luciad.lucy.util.language.Language.getString("Global label decluttering");
    setName(name);
    setShortDescription(name);
  }

  @Override
  public boolean isActive() {
    return labeler.isPlainLabeling();
  }

  @Override
  public void setActive(boolean active) {
    // Skipping equal states avoids a needless view invalidation and a property event whose old and
    // new values match.
    if (isActive() != active) {
      labeler.setPlainLabeling(active);
      String events = (active ? "Enable" : "Disable") + " global label decluttering";
      getView().invalidate(true, this, events);
      // The old value is the negation because the state is known to have flipped.
      firePropertyChange("active", !active, active);
    }
  }
}

/*
 * Switches global label deconfliction on a GXY view through a LabelPlacer. The placer is installed
 * once, in the constructor, and never replaced. Toggling only flips the placer's deconfliction
 * flag and then invalidates the view so labels are laid out again. The placer's flag is the only
 * record of the active state. Views other than the two Swing panel types get no placer, only a
 * logged warning.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.lucy.map.labeling.LabelPlacer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;

/**
 * <code>Action</code> that enables/disables global label deconfliction for all
 * layers in a <code>ILcdGXYView</code> that support labeling.
 */
public class GlobalLabelPlacerAction extends ViewAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GlobalLabelPlacerAction.class.getName());

  private LabelPlacer labelPlacer;

  public GlobalLabelPlacerAction(ILcdGXYView aView, ILcyLucyEnv aLucyEnv) {
    super(aView);

    labelPlacer = new LabelPlacer(aLucyEnv);
    // Deconfliction is on before installation, so a new action starts out active.
    labelPlacer.setDeconflictionActive(true);
    installLabelPlacer(aView, labelPlacer);

    setEnabled(labelPlacer != null);

    putValue("HelpID", "com.luciad.lucy.map.globallabeldeconfliction");
    setIcon(new TLcdGUIIcon((short) 109));
    String name = TLcyLang.getString("Global label decluttering");
    setName(name);
    setShortDescription(name);
  }

  private void installLabelPlacer(ILcdGXYView aGXYView, LabelPlacer aLabelPlacer) {
    if (aGXYView instanceof TLcdGXYViewJPanel) {
      TLcdGXYViewJPanel view = (TLcdGXYViewJPanel) aGXYView;
      view.setGXYViewLabelPlacer(aLabelPlacer);
    } else if (aGXYView instanceof TLcdGXYViewJPanelLightWeight) {
      TLcdGXYViewJPanelLightWeight view = (TLcdGXYViewJPanelLightWeight) aGXYView;
      view.setGXYViewLabelPlacer(aLabelPlacer);
   } else {
      sLogger.warn("Could not find a valid view. Labeling will not work correctly.");
   }
  }

  @Override
  public boolean isActive() {
    // The state is read straight from the placer rather than kept in a field, so it cannot drift
    // from what the placer does.
    return labelPlacer.isDeconflictionActive();
  }

  @Override
  public void setActive(boolean aActive) {
    // apply active to painter.
    // refresh view
    if (isActive() != aActive) {
      labelPlacer.setDeconflictionActive(aActive);
      String message = (aActive ? "Enable" : "Disable") + " global label decluttering";
      // The view is invalidated so that labels are placed again under the new setting; the message
      // describes the change.
      getView().invalidateAndWait(true, this, message);
      firePropertyChange("active", !aActive, aActive);
    }
  }
}

/*
 * Toggles one shared label declutterer on a GXY view. The constructor builds the declutterer once
 * from the map manager's factory with a default labeling style. setActive then installs it on the
 * view, or removes it by installing null. The action is enabled only when the view is a
 * LabelDeclutteringView or LabelDeclutteringComponent, and it starts active when such a view
 * already has a declutterer.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.GuiIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.LabelDeclutterer;
import com.luciad.view.gxy.LabelDeclutteringComponent;
import com.luciad.view.gxy.LabelDeclutteringView;
import com.luciad.view.gxy.LabelingStyle;

/**
 * <p>Toggle action that enables global label decluttering.
 * This action is enabled only if the supplied view supports label decluttering.</p>
 */
public class GlobalLabelDeclutterAction extends ViewLayerAction {

  private LabelDeclutterer labelingFilter;
  private boolean active;

  /**
   * Creates a <code>GlobalLabelDeclutterAction</code> associated with the given map view.
   *
   * @param aMapView A map view associated with this action.
   */
  public GlobalLabelDeclutterAction(ILcyLucyEnv aEnv, ILcdGXYView aMapView) {
    super(aMapView);
    setEnabled(isLabelingSupported(aMapView));
    // isLabelingSupported is checked first, so a view of neither supported type always starts
    // inactive.
    active = isLabelingSupported(aMapView) && aMapView.getLabelDeclutterer() != null;
    putValue("HelpID", "com.luciad.lucy.map.globallabeldeconfliction");
    setIcon(new GuiIcon((short) 109));
    String name = Language.getString("Global label decluttering");
    setName(name);
    setShortDescription(name);

    // The default style labels selected objects and ranks labels through a LabelPriorityDelegate.
    LabelingStyle defaultStyle = new LabelingStyle();
    defaultStyle.setSelectionLabeled(true);
    defaultStyle.setLabelPriorityDelegate(new LabelPriorityDelegate());
    labelingFilter = aEnv.getMapManager().getLabelDecluttererFactory().createLabelDeclutterer(aMapView, defaultStyle);
  }

  private boolean isLabelingSupported(ILcdGXYView aMapView) {
    return aMapView instanceof LabelDeclutteringView || aMapView instanceof LabelDeclutteringComponent;
  }

  /**
   * A view of neither type is left unchanged.
   */
  private void applyLabelingFilter(ILcdGXYView aMapView, LabelDeclutterer aFilter) {
    if (aMapView instanceof LabelDeclutteringView) {
      ((LabelDeclutteringView) aMapView).setLabelDeclutterer(aFilter);
    } else if (aMapView instanceof LabelDeclutteringComponent) {
      ((LabelDeclutteringComponent) aMapView).setLabelDeclutterer(aFilter);
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean active) {
    // Skipping an unchanged value means repeated calls neither reinstall the declutterer nor fire
    // a property change whose old and new values are equal.
    if (this.active != active) {
      this.active = active;
      applyLabelingFilter(getView(), active ? labelingFilter : null);
      firePropertyChange("active", !active, active);
    }
  }

}

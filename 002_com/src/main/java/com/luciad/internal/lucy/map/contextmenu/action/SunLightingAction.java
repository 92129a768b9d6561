/*
 * Offers a dialog action for the sun-lighting settings that is visible only while the view's world
 * reference is geocentric. A ViewChangeListener re-evaluates that visibility whenever the view's
 * world reference or world transformation changes. Each request for the dialog content builds a
 * new LightingSettingsPanel from the map environment.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.map.lightingpanel.LightingSettingsPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.LightspeedEnv;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.lightspeed.LightspeedView;

import java.awt.Container;

import javax.swing.Icon;

public class SunLightingAction extends ViewDialogAction {

  private static final Icon sunIcon = new TLcdSWIcon(TLcdIconFactory.icon("sun"));

  public SunLightingAction(String aText, ILcdIcon aIcon, LightspeedEnv aLightspeedEnv, ILcyLucyEnv aLucyEnv, LightspeedView aView, String aGroupId) {
    super(aText, aIcon, aLightspeedEnv, aLucyEnv, aView, aGroupId);

    aView.addPropertyChangeListener(new ViewChangeListener(aView, this));

    // Sets the initial visibility, because the listener only reacts to later changes.
    updateVisible(aView);
  }

  final void updateVisible(LightspeedView aView) {
    putValue("Visible", aView.getXYZWorldReference() instanceof ILcdGeocentricReference ? Boolean.TRUE : Boolean.FALSE);
  }

  @Override
  protected Icon createIcon() {
    return sunIcon;
  }

  @Override
  protected Container getComponent() {
    return new LightingSettingsPanel(super.getMapEnv());
  }
}

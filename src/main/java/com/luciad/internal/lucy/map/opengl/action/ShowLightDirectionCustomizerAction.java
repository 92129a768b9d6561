/*
 * Shows a light direction customizer for a GL map component's main view. The panel is built once
 * in the constructor and reused, and each invocation binds it to a view and opens it through the
 * shared apply-immediately helper.
 */
package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.map.opengl.customizers.LightPropertiesCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;

import java.awt.event.ActionEvent;

/**
 * This action shows the light direction customizer panel for the main view
 * of an ILcyGLMapComponent.
 *
 */
public class ShowLightDirectionCustomizerAction extends ALcdAction {

  private LightPropertiesCustomizerPanel lightDirectionCustomizer;
  private ILcyGLMapComponent mapComponent;


  public ShowLightDirectionCustomizerAction(ILcyGLMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    super("Show GL light direction customizer");
    mapComponent = aMapComponent;
    lightDirectionCustomizer = new LightPropertiesCustomizerPanel(aLucyEnv);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The main view is looked up on each invocation rather than stored, so the panel edits
    // whichever view the map component reports at that moment.
    lightDirectionCustomizer.setObject(mapComponent.getMainView());
    ALinGUIUtil.showCustomizerPanelApplyImmediatelyPanel(lightDirectionCustomizer, e);
  }
}

/*
 * Shows a fog customizer panel for one GL view: the panel is built once in the constructor, and
 * each invocation points it at the stored view and shows it through the shared apply-immediately
 * helper, passing the triggering event along.
 */
package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.map.opengl.customizers.FogCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.ActionEvent;

/**
 * Actions that shows the fog customizer panel
 *
 */
public class ShowFogCustomizerAction extends ALcdAction {

  private FogCustomizerPanel fogCustomizer;
  private ILcdGLView glView;

  public ShowFogCustomizerAction(ILcyLucyEnv aLucyEnv, ILcdGLView aGLView) {
    super("Show GL fog customizer");
    fogCustomizer = new FogCustomizerPanel(aLucyEnv);
    glView = aGLView;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    fogCustomizer.setObject(glView);
    ALinGUIUtil.showCustomizerPanelApplyImmediatelyPanel(fogCustomizer, e);
  }
}

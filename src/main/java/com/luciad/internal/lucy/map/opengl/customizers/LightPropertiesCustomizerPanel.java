/*
 * Combines two customizers for an ILcdGLView: a lighting toggle at the top and a sun-direction
 * panel at the bottom. The sun panel works on a light taken from the view by a morphing function,
 * not on the view itself. The sun panel is enabled only when lighting is on and
 * sunPanel.canBeEnabled() holds. That state is recomputed in three places: when the object is set,
 * when the view fires "lightingEnabled", and as soon as the user toggles the lighting checkbox.
 */
package com.luciad.internal.lucy.map.opengl.customizers;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.collections.ILcdList;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.opengl.ALcdGLLight;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLDirectionalLight;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * Compound Customizer panel for setting light properties. The <code>ILcdGLView</code>
 * object to be customized is set via a call to {@link #setObject(Object)}
 */
public class LightPropertiesCustomizerPanel extends TLcyCompositeCustomizerPanel {

  private ILcyLucyEnv fLucyEnv;
  private SunDirectionCustomizerPanel sunPanel;

  public LightPropertiesCustomizerPanel(ILcyLucyEnv aLucyEnv) {
    super(TLcyLang.getString("Light properties"), new BorderLayout());
    fLucyEnv = aLucyEnv;

    // create a customizer panel to set sun direction
    sunPanel = new SunDirectionCustomizerPanel(null, aLucyEnv);
    // add change listener to enable/disable sun direction panel
    lightingEnabledListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equalsIgnoreCase("lightingEnabled")) {
          // The new value is unboxed to a boolean. Lighting being on is not enough: the view's
          // light setup must also pass canBeEnabled.
          sunPanel.setEnabled((Boolean) evt.getNewValue() && sunPanel.canBeEnabled());
        }
      }
    };

    // set up a morphing panel that extracts the directional light in the gl view
    ILcdMorphingFunction<ILcdGLView, TLcdGLDirectionalLight> morphingFuction = new ILcdMorphingFunction<ILcdGLView, TLcdGLDirectionalLight>() {
      @Override
      public TLcdGLDirectionalLight morph(ILcdGLView aView) {
        // Keeps only stationary TLcdGLDirectionalLight instances in list order and returns the
        // first one, or null if there are none. For example, a non-stationary directional light
        // followed by two stationary ones yields the first stationary one.
        ILcdList<ALcdGLLight> lightList = aView.getLights();
        List<TLcdGLDirectionalLight> directionLights = new ArrayList<TLcdGLDirectionalLight>();
        for (int i = 0; i < lightList.size(); i++) {
          ALcdGLLight light = lightList.get(i);
          if (light instanceof TLcdGLDirectionalLight && light.getLightType() == ALcdGLLight.LightType.STATIONARY) {
            directionLights.add((TLcdGLDirectionalLight) light);
          }
        }

        return !directionLights.isEmpty() ? directionLights.get(0) : null;
      }
    };

    // Pairs sunPanel with the light-extracting function, so sunPanel customizes the extracted
    // light.
    MorphingCustomizerPanel morphingPanel = new MorphingCustomizerPanel(null, sunPanel, morphingFuction);
    morphingPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    addCustomizerPanel(morphingPanel, BorderLayout.SOUTH);

    // create a panel to toggle lighting on and off
    lightingTogglePanel = new LightingCustomizerPanel();
    // Reacts to the checkbox right away, before any apply, so the sun panel follows the user's
    // unapplied choice.
    lightingTogglePanel.getCheckBox().addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e1) {
        // Source check so that only this checkbox's events change the sun panel.
        if (e1.getSource() == lightingTogglePanel.getCheckBox()) {
          boolean selected = lightingTogglePanel.getCheckBox().isSelected();
          sunPanel.setEnabled(selected && sunPanel.canBeEnabled());
        }
      }
    });

    addCustomizerPanel(lightingTogglePanel, BorderLayout.NORTH);

  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Both fields are assigned in the constructor, even though they are declared after it.
   */
  private PropertyChangeListener lightingEnabledListener;
  private LightingCustomizerPanel lightingTogglePanel;

  public void setObject(Object aObject) {
    // Detaches the listener from the previous view, so that a replaced view no longer changes the
    // enabled state of sunPanel.
    if (getObject() instanceof ILcdGLView) {
      ((ILcdGLView) getObject()).removePropertyChangeListener(lightingEnabledListener);
    }
    super.setObject(aObject);
    if (getObject() instanceof ILcdGLView) {
      ILcdGLView view = (ILcdGLView) getObject();
      // Lets sunPanel track the light list of the new view.
      sunPanel.setGLView(view);
      // Sets the initial enabled state now, because the listener added next only reacts to later
      // "lightingEnabled" changes.
      sunPanel.setEnabled(view.isLightingEnabled() && sunPanel.canBeEnabled());
      view.addPropertyChangeListener(lightingEnabledListener);
    }
  }

}

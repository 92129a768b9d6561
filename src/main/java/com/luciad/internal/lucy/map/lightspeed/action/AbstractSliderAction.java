/*
 * Base for actions that edit a double value with a slider. Both the action bar representation and
 * the execution are delegated to a SliderAction helper, which gets the view as its target during
 * construction.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Base action for actions that manipulate some double value using a slider
 *
 * @param <View> The type of the view
 */
public abstract class AbstractSliderAction<View> extends ALcdAction implements ILcyCustomizableRepresentationAction {

  /**
   * Dialog title used by AltitudeExaggerationAction when it builds its slider helper.
   */
  protected static final String altitudeTitle = TLcyLang.getString("Set altitude exaggeration factor");
  public static final double maxFactor = 20.0;
  public static final double minFactor = 1.0;

  private final SliderAction<View> sliderSupport;

  protected AbstractSliderAction(View aView, SliderAction<View> aSliderSupport) {
    sliderSupport = aSliderSupport;
    // The target is bound once here; the view is not stored in this class itself.
    sliderSupport.setTarget(aView);
  }

  @Override
  public Component customizeRepresentation(Component aDefaultRepresentation, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // isEnabled() is read when the representation is created and passed to the helper.
    return sliderSupport.createSliderRepresentation(aDefaultRepresentation, aWrapperAction, aActionBar, isEnabled());
  }

  @Override
  public final void actionPerformed(ActionEvent aEvent) {
    sliderSupport.actionPerformed(aEvent);
  }
}

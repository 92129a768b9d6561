package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Action toggling the light of an <code>ILcdGLView</code>.
 * It notifies its listeners when the light of the <code>ILcdGLView</code>
 * has been enabled/disabled.
 *
 */
public class LightToggleAction extends ALcyActiveSettable implements PropertyChangeListener {

  private static final String NAME = TLcyLang.getString("Light");
  private static final String SHORT_DESCRIPTION = TLcyLang.getString("Toggle the light on or off");

  private ILcdGLView glView;
  /**
   * False only while setActive changes the lighting, so the view's own event does not fire
   * "active" a second time.
   */
  private boolean listening = true;

  /**
   * Constructor for this action. This will set the state of this action
   * according to the settings of the light in the <code>ILcdGLView</code>.
   *
   * @param aGLView the <code>ILcdGLView</code> for which this action should manipulate
   *                the light value. This <code>ILcdGLView</code> can later be replaced by
   *                another <code>ILcdGLView</code> using <code>setGLView</code>
   */
  public LightToggleAction(ILcdGLView aGLView) {
    setName(NAME);
    setShortDescription(SHORT_DESCRIPTION);
    // Called last, after name and description are set.
    setGLView(aGLView);
  }

  /**
   * Sets the <code>ILcdGLView</code> for which this action should manipulate the light.
   *
   * @param aGLView the new <code>ILcdGLView</code> for which this action should manipulate the light
   *                value. The reference to the previous <code>ILcdGLView</code> will automatically be discarded
   *                and replaced with this one.
   */
  public void setGLView(ILcdGLView aGLView) {
    // Unlike FogToggleAction, there is no same-view check, so passing the current view removes and
    // re-adds the listener and re-applies its lighting state.
    if (glView != null) {
      glView.removePropertyChangeListener(this);
    }
    glView = aGLView;
    if (glView != null) {
      glView.addPropertyChangeListener(this);
    }
    // Writes the view's current lighting back to it, firing "active" with an unchanged value.
    setActive(glView != null && glView.isLightingEnabled());
    setEnabled(glView != null);
  }

  @Override
  public boolean isActive() {
    return (glView != null) && glView.isLightingEnabled();
  }

  @Override
  public void setActive(boolean aActive) {
    // Read before the change so the event carries the old state; with no view nothing is fired.
    boolean oldValue = isActive();
    if (glView != null) {
      // Temporarily stop listening to property changes while we're changing the light enabling.
      listening = false;
      glView.setLightingEnabled(aActive);
      listening = true;
      firePropertyChange("active", oldValue, aActive);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // If the light enabled state of the GL view has changed, change the state variable of this action.
    if (listening && evt.getSource() instanceof ILcdGLView &&
        "lightingEnabled".equalsIgnoreCase(evt.getPropertyName())) {
      firePropertyChange("active", evt.getOldValue(), evt.getNewValue());
    }
  }
}

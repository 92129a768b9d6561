package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLFog;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Action toggling an <code>ILcdGLFog</code> of an <code>ILcdGLView</code>.
 * It is fully aware of fog replacements on the view.
 * It notifies its listeners when the concerned fog has been enabled/disabled.
 *
 */
public class FogToggleAction extends ALcyActiveSettable implements PropertyChangeListener {

  private static final String NAME = TLcyLang.getString("Fog");
  private static final String SHORT_DESCRIPTION = TLcyLang.getString("Toggle the fog on or off");

  private ILcdGLFog fog;
  private ILcdGLView glView;
  /**
   * False only while setActive changes the fog, so the fog's own "enabled" event does not fire
   * "active" a second time.
   */
  private boolean listening = true;

  /**
   * Constructor for this action. This will set the state of this action
   * according to the settings of the <code>ILcdGLFog</code> contained by the <code>ILcdGLView</code>.
   *
   * @param aGLView the <code>ILcdGLView</code> for which this action should manipulate
   *                the <code>ILcdGLFog</code>. This <code>ILcdGLView</code> can later be replaced by
   *                another <code>ILcdGLView</code> using <code>setGLView</code>
   */
  public FogToggleAction(ILcdGLView aGLView) {
    // Called first so the fog, listeners and enabled state are set before name and description.
    setGLView(aGLView);
    setName(NAME);
    setShortDescription(SHORT_DESCRIPTION);
  }

  /**
   * Sets the <code>ILcdGLView</code> for which this action should manipulate the <code>ILcdGLFog</code>.
   *
   * @param aGLView the new <code>ILcdGLView</code> for which this action should manipulate the <code>ILcdGLFog</code>.
   *                The reference to the previous <code>ILcdGLView</code> will automatically be discarded
   *                and replaced with the provideds <code>ILcdGLView</code>
   */
  public void setGLView(ILcdGLView aGLView) {
    // Same view again does nothing, so listeners are never added twice.
    if (aGLView != glView) {
      if (this.glView != null) {
        this.glView.removePropertyChangeListener(this);
      }
      glView = aGLView;
      if (this.glView != null) {
        this.glView.addPropertyChangeListener(this);
      }
      // A null view leaves no fog and so disables the action.
      setFog(glView != null ? glView.getFog() : null);
    }
  }

  /**
   * Returns the <code>ILcdGLFog</code> that is being manipulated by this action.
   *
   * @return the <code>ILcdGLFog</code> that is being manipulated by this action
   */
  public ILcdGLFog getFog() {
    return fog;
  }

  /**
   * Sets the <code>ILcdGLFog</code> that is being manipulated by this action.
   *
   * @param aFog the <code>ILcdGLFog</code> that is being manipulated by this action
   */
  public void setFog(ILcdGLFog aFog) {
    // The listener moves to the new fog, so events from a replaced fog are no longer forwarded.
    if (fog != null) {
      fog.removePropertyChangeListener(this);
    }
    fog = aFog;
    if (fog != null) {
      fog.addPropertyChangeListener(this);
    }
    // Enabled exactly while there is a fog to toggle.
    setEnabled(fog != null);
  }

  @Override
  public boolean isActive() {
    return fog != null && fog.isEnabled();
  }

  @Override
  public void setActive(boolean aActive) {
    // Without a fog the call does nothing and fires no event.
    if (fog != null) {
      boolean oldValue = fog.isEnabled();
      // Temporarily stop listening to property changes while we're changing the fog.
      listening = false;
      fog.setEnabled(aActive);
      listening = true;
      firePropertyChange("active", oldValue, aActive);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // If the fog on this GL view has changed, change the fog property of this action.
    if (evt.getSource() instanceof ILcdGLView &&
        "fog".equalsIgnoreCase(evt.getPropertyName())) {
      // The view's fog was replaced; the action follows the new one, which may be null and then
      // disables the action.
      setFog((ILcdGLFog) evt.getNewValue());
    } else if (listening && evt.getSource() instanceof ILcdGLFog &&
               "enabled".equalsIgnoreCase(evt.getPropertyName())) {
      firePropertyChange("active", evt.getOldValue(), evt.getNewValue());
    }
  }
}

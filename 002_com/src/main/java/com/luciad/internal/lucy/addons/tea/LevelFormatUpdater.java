package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.swing.l;
import com.luciad.internal.lucy.util.y;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

// this class updates the level format according to the user's altitude preferences
class LevelFormatUpdater
    extends y {

  /**
   * Creates an updater that sets the level format of the given panel and listens to the environment.
   */
  public LevelFormatUpdater(
      ILcyLucyEnv env,
      l object) {
    super(env, object);

    // Apply the current format once before listening, so the panel is right even if no relevant
    // property ever changes.
    object.setLevelFormat(getLucyEnv().getDefaultAltitudeFormat());
    env.addPropertyChangeListener(this);
  }

  /**
   * Updates the level format to use.
   *
   * @param lcdUI l to set the level format for
   * @param evt   PropertyChangeEvent that occurred
   */
  public void updateLevelFormat(l lcdUI, PropertyChangeEvent evt) {
    // Names are compared ignoring case. Any other environment property change leaves the format as
    // it is.
    if ("defaultUserAltitudeUnit".equalsIgnoreCase(evt.getPropertyName()) ||
        "defaultAltitudeFormat".equalsIgnoreCase(evt.getPropertyName())) {
      lcdUI.setLevelFormat(getLucyEnv().getDefaultAltitudeFormat());
    }
  }

  /**
   * Updates the level format to use on the specified l.
   *
   * @param object             an l object to set the level format for
   * @param propertyChangeEvent a PropertyChangeEvent that occurred
   */
  @Override
  public void propertyChangeImpl(Object object, PropertyChangeEvent propertyChangeEvent) {
    updateLevelFormat((l) object, propertyChangeEvent);
  }
}

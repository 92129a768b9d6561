/*
 * Holds a weak reference to a level format editor. On every property change of the application it
 * listens to, it replaces the editor's level format with one recomputed from that application,
 * whichever property changed.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.gui.swing.LevelFormatEditor;
import com.luciad.internal.lucy.gui.binding.ColorMapEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class LevelFormatUpdater extends ALcdWeakPropertyChangeListener {

  private final ILcyLucyEnv application;

  public LevelFormatUpdater(LevelFormatEditor target,
                            ILcyLucyEnv application) {
    super(target);
    this.application = application;
  }

  protected void updateLevelFormat(LevelFormatEditor aTarget, PropertyChangeEvent aPropertyChangeEvent) {
    aTarget.setLevelFormat(ColorMapEditor.createLevelFormat(application));
  }

  protected void propertyChangeImpl(Object aObject, PropertyChangeEvent aPropertyChangeEvent) {
    // aObject is cast to LevelFormatEditor, the type handed to the constructor as the weak target.
    updateLevelFormat((LevelFormatEditor) aObject, aPropertyChangeEvent);
  }

}

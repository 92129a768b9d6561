/*
 * Color map editor panel bound to one property of an ALcyProperties object. M loads the stored map
 * and registers a weak listener that reloads the panel when the property changes.
 * ContentChangeListener writes the panel's edits back, and LevelFormatUpdater keeps the panel's
 * level format in line with the environment's altitude format.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.swing.l;
import com.luciad.internal.lucy.gui.c.D;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdColorMap;

import java.awt.Dimension;

public class ObjectPropertyPanel
    extends l
    implements D {

  /**
   * Properties class to contact.
   */
  ALcyProperties properties;

  /**
   * Name of the property to configure.
   */
  String propertyName;

  TLcdColorMap defaultValue;

  WeakPanelListener propertyListener = new WeakPanelListener(this);
  ContentChangeListener contentListener = new ContentChangeListener(this);

  public ObjectPropertyPanel(ILcyLucyEnv env,
                             ALcyProperties properties, String propertyName,
                             TLcdColorMap defaultValue) {
    this.properties = properties;
    this.defaultValue = defaultValue;
    d(TLcyLang.getStringTranslator());
    fd(false);

    // The panel is first initialised with defaultValue, and M then replaces it with the stored
    // map.
    a(defaultValue);
    fe(true);

    // M reads properties and defaultValue, so they must be assigned before this call.
    M(propertyName);

    // Registered only after the initial load in M.
    addPropertyChangeListener(contentListener);

    // The updater sets the level format right away and then registers itself on env.
    new LevelFormatUpdater(env, this);
  }

  @Override
  public void M(String propertyName) {

    // Removing the listener from the previous name keeps the panel from following two properties
    // at once.
    if (this.propertyName != null) { // then we first remove the weak listener
      properties.removePropertyChangeListener(this.propertyName, propertyListener);
    }

    this.propertyName = propertyName;

    if (this.propertyName != null) {
      // read the property
      setObject(properties.get(this.propertyName, defaultValue, TLcdColorMap.class));

      // Removing before adding keeps a single registration when M is called again with the same
      // name.
      properties.removePropertyChangeListener(this.propertyName, propertyListener);
      properties.addPropertyChangeListener(this.propertyName, propertyListener);
    }

  }

  @Override
  public String getPropertyName() {
    return propertyName;
  }

  @Override
  public void setObject(Object newObject) {
    // Any value that is not a TLcdColorMap, including null, is ignored and the panel keeps its
    // current map.
    if (newObject instanceof TLcdColorMap) {
      // A clone is shown, so editing it does not change the map held by the caller or the
      // properties.
      super.setObject(((TLcdColorMap) newObject).clone());

      Dimension min = getMinimumSize();
      Dimension pref = getPreferredSize();

      // When the minimum and preferred heights differ, both sizes are set to the minimum height
      // plus 120; for example, a minimum height of 200 gives 320 for both.
      if (min.height != pref.height) {
        setPreferredSize(new Dimension(min.width, min.height + 120));
        setMinimumSize(new Dimension(min.width, min.height + 120));
      }
    }
  }
}

/*
 * Color map editor whose edited map is kept in sync with one TLcdColorMap entry of an
 * ALcyProperties store. Store changes arrive through a weakly held listener that reloads the map,
 * and edits leave through a listener on the customizer's own change events that writes a clone
 * back; each path removes the other's listener while it acts to avoid an echo. A third helper
 * keeps the level format equal to the environment's default altitude format. Maps are cloned both
 * when loaded and when stored, so the stored instance and the edited one are separate objects.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.swing.TLcdColorMapCustomizer;
import com.luciad.internal.lucy.gui.properties.PropertyNameHolder;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * A color legend editor that binds to an {@link ALcyProperties} instance.
 */
public class PropertyColorMapCustomizer extends TLcdColorMapCustomizer implements PropertyNameHolder {

  private ALcyProperties properties;
  private String propertyName;
  private TLcdColorMap defaultColorMap;

  /**
   * Only this weak wrapper is registered with the store, so the store does not keep the customizer
   * reachable.
   */
  private WeakColorMapPropertyListener propertyListener = new WeakColorMapPropertyListener(this);
  private ColorMapWriteBackListener colorMapListener = new ColorMapWriteBackListener();

  public PropertyColorMapCustomizer(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName, TLcdColorMap aDefaultValue) {
    super();

    properties = aProperties;
    defaultColorMap = aDefaultValue;

    setTranslator(TLcyLang.getStringTranslator());

    setGradientToggleable(false);
    setDefaultColorMap(aDefaultValue);
    setMasterTransparencyVisible(true);

    // Binding happens before the write-back listener is attached, so loading the initial map does
    // not store it again.
    setPropertyName(aPropertyName);
    addPropertyChangeListener(colorMapListener);

    // The updater registers itself with the environment in its constructor, so no field needs to
    // hold it.
    new AltitudeFormatUpdater(aLucyEnv, this);
  }

  @Override
  public void setPropertyName(String aPropertyName) {
    if (propertyName != null) {
      properties.removePropertyChangeListener(propertyName, propertyListener);
    }

    propertyName = aPropertyName;

    // Unlike the combo box, a null name leaves the current map and enabled state untouched.
    if (propertyName != null) {
      setObject(properties.get(propertyName,
                               defaultColorMap,
                               TLcdColorMap.class));
      // Removing first keeps repeated binds to the same name from adding the listener twice.
      properties.removePropertyChangeListener(propertyName, propertyListener);
      properties.addPropertyChangeListener(propertyName, propertyListener);
    }
  }

  @Override
  public String getPropertyName() {
    return propertyName;
  }

  @Override
  public void setObject(Object aBean) {
    // Anything other than a color map, including null, is ignored.
    if (aBean instanceof TLcdColorMap) {
      super.setObject(((TLcdColorMap) aBean).clone());
      Dimension min_size = getMinimumSize();
      Dimension pref_size = getPreferredSize();
      // When minimum and preferred heights differ, both become the minimum height plus 120, e.g.
      // 200 gives 320; they are then equal, so later loads do not grow the component again.
      if (min_size.height != pref_size.height) {
        setPreferredSize(new Dimension(min_size.width, min_size.height + 120));
        setMinimumSize(new Dimension(min_size.width, min_size.height + 120));
      }
    }
  }

  private class ColorMapWriteBackListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Only events without a property name are treated as map edits, and only while bound and
      // holding a map.
      if (propertyName != null &&
          aEvent.getPropertyName() == null &&
          getColorMap() != null) {
        // Detaching during put stops the resulting store event from reloading the map being
        // edited.
        properties.removePropertyChangeListener(propertyName, propertyListener);
        properties.put(propertyName, getColorMap().clone(), TLcdColorMap.class);
        properties.addPropertyChangeListener(propertyName, propertyListener);
      }
    }
  }

  /**
   * Listener that uses a weak ref to a target object.
   */
  private static class WeakColorMapPropertyListener implements PropertyChangeListener {
    private WeakReference<PropertyColorMapCustomizer> owner = null;

    public WeakColorMapPropertyListener(PropertyColorMapCustomizer aObject) {
      owner = new WeakReference<PropertyColorMapCustomizer>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      PropertyColorMapCustomizer object = owner.get();
      // Once the customizer has been collected, the listener removes itself from the event source.
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // The write-back listener is detached so loading the store's value does not immediately
        // store it again.
        object.removePropertyChangeListener(object.colorMapListener);
        object.setObject(object.properties.get(aEvent.getPropertyName(), object.defaultColorMap, TLcdColorMap.class));
        object.addPropertyChangeListener(object.colorMapListener);
      }
    }
  }

  /**
   * Passes the environment and the customizer to WeakPropertyChangeListener, and casts the object
   * handed to propertyChangeImpl back to the customizer.
   */
  private static class AltitudeFormatUpdater extends WeakPropertyChangeListener {
    public AltitudeFormatUpdater(ILcyLucyEnv aLucyEnv, TLcdColorMapCustomizer aColorMapCustomizer) {
      super(aLucyEnv, aColorMapCustomizer);
      // Sets the format once at creation, before any environment change is observed.
      aColorMapCustomizer.setLevelFormat(getLucyEnv().getDefaultAltitudeFormat());
      aLucyEnv.addPropertyChangeListener(this);
    }

    public void updateLevelFormat(TLcdColorMapCustomizer aToModify, PropertyChangeEvent aEvent) {
      // Matches either environment property name case-insensitively; all other events leave the
      // format alone.
      if ("defaultUserAltitudeUnit".equalsIgnoreCase(aEvent.getPropertyName()) || "defaultAltitudeFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setLevelFormat(getLucyEnv().getDefaultAltitudeFormat());
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      updateLevelFormat((TLcdColorMapCustomizer) o, event);
    }
  }
}

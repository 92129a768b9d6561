/*
 * Keeps an elevation color map in a style repository and its encoded form in an ALcyProperties in
 * step, in both directions. The constructor loads the properties into the repository once, and
 * install then listens to both objects. The filter given to the base class lets through names
 * under the color map prefix and the repository's "elevationColorMap". Each sync direction
 * unregisters this listener from the object it writes to, so its own write does not come back as a
 * new event.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;

import java.beans.PropertyChangeEvent;
import java.util.Map;

final class ElevationColorMapSynchronizer extends com.luciad.internal.lucy.gui.properties.FilteredPropertyListener {
  private final ALcyProperties properties;
  private final ALcyLspStyleRepository styleRepository;
  private final String colorMapPrefix;

  ElevationColorMapSynchronizer(ALcyLspStyleRepository aStyleRepository, ALcyProperties aProperties, String aColorMapPropertyPrefix) {
    super(false, name -> name.startsWith(aColorMapPropertyPrefix) || "elevationColorMap".equals(name));
    this.properties = aProperties;
    this.styleRepository = aStyleRepository;
    this.colorMapPrefix = aColorMapPropertyPrefix;
    syncRepositoryFromProperties();
  }

  public void install() {
    styleRepository.addPropertyChangeListener(this);
    properties.addPropertyChangeListener(this);
  }

  @Override
  protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent, Map<String, Object> aPropertyNamesAndNewValuesMap) {
    // The event source picks the direction: property edits flow into the repository, and
    // repository edits flow into the properties.
    Object source = aLastReceivedPropertyChangeEvent.getSource();
    if (source == properties) {
      // The filter also admits "elevationColorMap", so this recheck keeps only keys under the
      // color map prefix before scheduling a repository update.
      if (aPropertyNamesAndNewValuesMap.keySet().stream().anyMatch(key -> key.startsWith(colorMapPrefix))) {
        TLcdAWTUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            syncRepositoryFromProperties();
          }
        });
      }
    } else if (source == styleRepository) {
      if (aPropertyNamesAndNewValuesMap.containsKey("elevationColorMap")) {
        syncPropertiesFromRepository();
      }
    }
  }

  private void syncRepositoryFromProperties() {
    styleRepository.removePropertyChangeListener(this);
    try {
      applyPropertiesToColorMap();
    } finally {
      styleRepository.addPropertyChangeListener(this);
    }
  }

  private void applyPropertiesToColorMap() {
    // Decoding into a copy leaves the repository's current map untouched. The repository gets a
    // new map object whose entries start from the old ones and are overridden by whatever the
    // properties hold under the prefix.
    TLcdColorMap colorMap = copyColorMap(styleRepository.getElevationColorMap());
    com.luciad.internal.lucy.style.codec.ColorMapCodec.decodeColorMap(colorMap, colorMapPrefix, properties);
    styleRepository.setElevationColorMap(colorMap);
  }

  private TLcdColorMap copyColorMap(TLcdColorMap aOriginal) {
    TLcyProperties properties = new TLcyProperties();
    // Round-trips through a scratch TLcyProperties with an empty prefix, so the copy carries
    // exactly what the codec encodes.
    com.luciad.internal.lucy.style.codec.ColorMapCodec.encodeColorMap(aOriginal, "", properties);
    TLcdColorMap result = new TLcdColorMap();
    com.luciad.internal.lucy.style.codec.ColorMapCodec.decodeColorMap(result, "", properties);
    return result;
  }

  private void syncPropertiesFromRepository() {
    properties.removePropertyChangeListener(this);
    try {
      writeColorMapToProperties();
    } finally {
      properties.addPropertyChangeListener(this);
    }
  }

  private void writeColorMapToProperties() {
    TLcdColorMap elevationColorMap = styleRepository.getElevationColorMap();
    com.luciad.internal.lucy.style.codec.ColorMapCodec.encodeColorMap(elevationColorMap, colorMapPrefix, properties);
  }
}

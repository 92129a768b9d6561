package com.luciad.internal.lucy.addons.mapcomponent;

import com.luciad.lucy.gui.ApplicationPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

/**
 * Listens to changes in the map name and updates the title of the application pane of such a mapcomponent
 *
 */
public class MapNameTitleListener implements PropertyChangeListener {

  private final ApplicationPane frame;
  private final String titlePattern;

  public MapNameTitleListener(ApplicationPane aFrame, String aTitlePattern) {
    this.frame = aFrame;
    this.titlePattern = aTitlePattern;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // The property name is matched ignoring case.
    if ("mapName".equalsIgnoreCase(aPropertyChangeEvent.getPropertyName())) {
      // A null new value becomes the text "null" in the title.
      frame.setAppTitle(formatTitle("" + aPropertyChangeEvent.getNewValue(), titlePattern));
    }
  }

  /**
   * {0} receives the map name, e.g. "Map - {0}" with "Roads" gives "Map - Roads".
   */
  public static String formatTitle(String aMapName, String aTitlePattern) {
    return new MessageFormat(aTitlePattern).format(new Object[]{aMapName});
  }

}

/*
 * Keeps an application pane's title in step with a map's name. Registered as a property change
 * listener, it reacts only to "mapName" events, whatever their letter case, and writes the new
 * value through the MessageFormat pattern it was given.
 */
package com.luciad.internal.lucy.addons.lspmap;

import com.luciad.lucy.gui.ILcyApplicationPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

public class ApplicationPaneTitleUpdater implements PropertyChangeListener {

  private final ILcyApplicationPane applicationPane;
  private final String pattern;

  public ApplicationPaneTitleUpdater(ILcyApplicationPane aApplicationPane, String aPattern) {
    this.applicationPane = aApplicationPane;
    this.pattern = aPattern;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    String property_name = aPropertyChangeEvent.getPropertyName();
    if ("mapName".equalsIgnoreCase(property_name)) {
      // The concatenation turns a null new value into the text "null" instead of failing.
      applicationPane.setAppTitle(formatTitle("" + aPropertyChangeEvent.getNewValue(), pattern));
    }
  }

  /**
   * The name fills argument {0}, so "Map - {0}" with "Europe" gives "Map - Europe".
   */
  public static String formatTitle(String aMapComponentName, String aPattern) {
    MessageFormat format = new MessageFormat(aPattern);
    return format.format(new Object[]{aMapComponentName});
  }

}

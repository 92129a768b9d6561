/*
 * Wraps another workspace properties handler so hypsometry properties pass through a properties
 * mapping around every workspace save and load. On store the mapping rewrites the properties
 * before the delegate writes them. On restore the delegate reads them first and the mapping then
 * converts them back, so the two steps mirror each other.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.util.workspace.properties.WorkspacePropertiesHandler;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.mapping.PropertiesMapping;
import com.luciad.lucy.workspace.WorkspaceCodecContext;

class HypsometryChangeListener implements WorkspacePropertiesHandler {
  final PropertiesMapping propertyHandler;
  final WorkspacePropertiesHandler delegate;
  final HypsometryFormat format;

  HypsometryChangeListener(HypsometryFormat aFormat, PropertiesMapping aPropertyHandler, WorkspacePropertiesHandler aDelegate) {
    format = aFormat;
    propertyHandler = aPropertyHandler;
    delegate = aDelegate;
  }

  @Override
  public void storeProperties(WorkspaceCodecContext aWorkspaceCodecCreator, ALcyProperties aProperties) {
    // The mapping runs first so the delegate stores the converted keys.
    propertyHandler.mapForStorage(aProperties);
    delegate.storeProperties(aWorkspaceCodecCreator, aProperties);
  }

  @Override
  public void restoreProperties(WorkspaceCodecContext aWorkspaceCodecCreator, ALcyProperties aProperties) {
    delegate.restoreProperties(aWorkspaceCodecCreator, aProperties);
    propertyHandler.mapFromStorage(aProperties);
  }
}

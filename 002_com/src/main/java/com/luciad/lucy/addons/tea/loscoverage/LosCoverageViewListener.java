/*
 * Forwards additions and removals of property sets to the format's properties listener;
 * LosCoverageFormat registers it as a preference filter.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.listener.PropertiesListener;

class LosCoverageViewListener implements PropertiesListener {
  final LosCoverageFormat format;

  LosCoverageViewListener( LosCoverageFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public void propertiesAdded( ALcyProperties aProperties ) {
    // The listener is fetched on each call, so it follows whatever the format returns at that
    // moment.
    format.getPropertiesListener().propertiesAdded(aProperties );
  }

  @Override
  public void propertiesRemoved( ALcyProperties aProperties ) {
    format.getPropertiesListener().propertiesRemoved(aProperties );
  }
}

/*
 * Listens on label-type grid styles. When one changes, it takes the event source as an
 * EnableableStyle and asks GridLabelStyles to refresh its wrapped style as a label element.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.atmosphere.painter.labeling.config.GridLabelStyles;
import com.luciad.internal.view.grid.placement.GridElementType;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SourceRefreshListener implements PropertyChangeListener {
  final XYGridLayerBuilder grid;

  SourceRefreshListener(XYGridLayerBuilder pGrid) {
    grid = pGrid;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The cast assumes this listener is registered only on EnableableStyle instances; any other
    // source throws ClassCastException.
    EnableableStyle style = (EnableableStyle) evt.getSource();
    GridLabelStyles.refresh(
        style.getStyle(),
        GridElementType.LABEL
    );
  }
}

/*
 * Forwards each store and load call to every registered child handler in turn, with the same
 * layer, style, prefix and properties, so several handlers can persist one label style together.
 * Children run in the order they were added, and a handler added twice runs twice.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows to combine multiple {@link StyleHandler StyleHandlers}.
 */
public class CompositeStyleHandler implements StyleHandler {
  private List<StyleHandler> handlers = new ArrayList<StyleHandler>();

  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    for (StyleHandler styleHandler : handlers) {
      styleHandler.store(aLayer, aStyle, aPrefix, aProperties);
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    for (StyleHandler styleHandler : handlers) {
      styleHandler.load(aLayer, aStyle, aPrefix, aProperties);
    }
  }

  /**
   * Returns a read-only view of the live list, so later adds and removes show through it, but all
   * changes must go through addHandler and removeHandler.
   */
  public List<StyleHandler> getHandlers() {
    return Collections.unmodifiableList(handlers);
  }

  public void addHandler(StyleHandler aStyleHandler) {
    handlers.add(aStyleHandler);
  }

  public void removeHandler(StyleHandler aStyleHandler) {
    handlers.remove(aStyleHandler);
  }
}

/*
 * Wraps a styler so that selected objects are painted with colors read from the repository's
 * ALcyProperties under the repository's prefix. When a key is absent, the getters fall back to the
 * base class defaults. Each getter reads the properties on every call instead of keeping its own
 * copy. A listener registered in the constructor calls the matching invalidate method when one of
 * the four color keys changes. Complex stroked lines share the line selection color.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import static com.luciad.lucy.addons.stylerepository.lightspeed.ColorPropertiesStyleRepository.FILL_COLOR_KEY;
import static com.luciad.lucy.addons.stylerepository.lightspeed.ColorPropertiesStyleRepository.ICON_COLOR_KEY;
import static com.luciad.lucy.addons.stylerepository.lightspeed.ColorPropertiesStyleRepository.LINE_COLOR_KEY;
import static com.luciad.lucy.addons.stylerepository.lightspeed.ColorPropertiesStyleRepository.TEXT_COLOR_KEY;

import com.luciad.internal.view.lightspeed.style.TLinSelectionStyler;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

final class ColorPropertiesSelectionStyler extends TLinSelectionStyler {

  /**
   * Shared with the repository that created this styler; it is the same object the listener below
   * is attached to.
   */
  private final ALcyProperties styleProperties;
  private final String keyPrefix;

  public ColorPropertiesSelectionStyler(ILspStyler aLspStyler, ColorPropertiesStyleRepository aStyleRepository) {
    super(aLspStyler);
    keyPrefix = aStyleRepository.getPrefix();
    styleProperties = aStyleRepository.getStyleProperties();
    // The listener keeps its own copy of the prefix so it can build the same full keys as the
    // getters. With prefix "p.", a change to "p.selection.lineColor" reaches
    // invalidateLineStyleCache.
    styleProperties.addPropertyChangeListener(new SelectionStylerPropertyChangeListener(this, keyPrefix));
  }

  @Override
  public Color getFillSelectionColor() {
    return styleProperties.getColor(keyPrefix + FILL_COLOR_KEY, TLinSelectionStyler.DEFAULT_FILL_COLOR);
  }

  @Override
  public Color getLineSelectionColor() {
    return styleProperties.getColor(keyPrefix + LINE_COLOR_KEY, TLinSelectionStyler.DEFAULT_LINE_COLOR);
  }

  @Override
  public Color getComplexStrokedLineStyleColor() {
    return getLineSelectionColor();
  }

  @Override
  public Color getTextSelectionColor() {
    return styleProperties.getColor(keyPrefix + TEXT_COLOR_KEY, TLinSelectionStyler.DEFAULT_TEXT_COLOR);
  }

  @Override
  public Color getIconSelectionColor() {
    return styleProperties.getColor(keyPrefix + ICON_COLOR_KEY, TLinSelectionStyler.DEFAULT_ICON_COLOR);
  }

  private static class SelectionStylerPropertyChangeListener extends ALcdWeakPropertyChangeListener<ColorPropertiesSelectionStyler> {

    private final String keyPrefix;

    public SelectionStylerPropertyChangeListener(ColorPropertiesSelectionStyler aSelectionStyler, String aColorKeyPrefix) {
      super(aSelectionStyler);
      keyPrefix = aColorKeyPrefix;
    }

    @Override
    protected void propertyChangeImpl(ColorPropertiesSelectionStyler aSelectionStyler, PropertyChangeEvent aPropertyChangeEvent) {
      String name = aPropertyChangeEvent.getPropertyName();

      // Only exact full-key matches act; any other property name, including a color key under a
      // different prefix, is ignored.
      if ((keyPrefix + FILL_COLOR_KEY).equals(name)) {
        aSelectionStyler.invalidateFillStyleCache();
      } else if ((keyPrefix + LINE_COLOR_KEY).equals(name)) {
        aSelectionStyler.invalidateLineStyleCache();
      } else if ((keyPrefix + TEXT_COLOR_KEY).equals(name)) {
        aSelectionStyler.invalidateTextStyleCache();
      } else if ((keyPrefix + ICON_COLOR_KEY).equals(name)) {
        // The icon color feeds both the 2D and the 3D icon caches, so both are invalidated
        // together.
        aSelectionStyler.invalidateIconStyleCache();
        aSelectionStyler.invalidate3DIconStyleCache();
      }
    }
  }
}

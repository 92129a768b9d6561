/*
 * Translates AWT cursors into JavaFX cursors: predefined AWT types map to a matching FX constant,
 * custom cursors are resolved by name and memoised in a static map, and any other type falls back
 * to the default cursor with a warning. A null input yields null rather than a cursor.
 */
package com.luciad.internal.view.event.common;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspFXView;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.Cursor;
import javafx.scene.ImageCursor;
import javafx.scene.image.Image;

public class CursorConverter {

  private final static Logger logger = LoggerFactory.getLogger(TLspFXView.class);

  /**
   * Keyed by AWT cursor name; results, including the DEFAULT fallback for unknown names, stay for
   * the life of the class, so each name is resolved and warned about once.
   */
  private final static Map<String, Cursor> cursorCache = new HashMap<>();

  public static Cursor toFxCursor(java.awt.Cursor cursor) {
    if (cursor == null) return null;
    switch (cursor.getType()) {
    case java.awt.Cursor.DEFAULT_CURSOR:
      return Cursor.DEFAULT;
    case java.awt.Cursor.CUSTOM_CURSOR:
      return loadCustomCursor(cursor.getName());
    case java.awt.Cursor.CROSSHAIR_CURSOR:
      return Cursor.CROSSHAIR;
    case java.awt.Cursor.SW_RESIZE_CURSOR:
      return Cursor.SW_RESIZE;
    case java.awt.Cursor.SE_RESIZE_CURSOR:
      return Cursor.SE_RESIZE;
    case java.awt.Cursor.NW_RESIZE_CURSOR:
      return Cursor.NW_RESIZE;
    case java.awt.Cursor.NE_RESIZE_CURSOR:
      return Cursor.NE_RESIZE;
    case java.awt.Cursor.N_RESIZE_CURSOR:
      return Cursor.N_RESIZE;
    case java.awt.Cursor.S_RESIZE_CURSOR:
      return Cursor.S_RESIZE;
    case java.awt.Cursor.W_RESIZE_CURSOR:
      return Cursor.W_RESIZE;
    case java.awt.Cursor.E_RESIZE_CURSOR:
      return Cursor.E_RESIZE;
    case java.awt.Cursor.HAND_CURSOR:
      // AWT's hand cursor becomes the FX open hand; the closed hand is used for the custom
      // pan_drag cursor.
      return Cursor.OPEN_HAND;
    case java.awt.Cursor.MOVE_CURSOR:
      return Cursor.MOVE;
    default:
      // Types with no case here, such as TEXT_CURSOR or WAIT_CURSOR, end up as the default cursor.
      logger.warn(() -> "Failed to convert AWT cursor: " + cursor);
      return Cursor.DEFAULT;
    }
  }

  private static Cursor loadCustomCursor(String name) {
    return cursorCache.computeIfAbsent(name, s -> {
      if ("pan_drag".equals(name)) {
        return Cursor.CLOSED_HAND;
      } else if ("move_cursor".equals(name)) {
        // The icon is loaded from the classpath path given, with its hotspot at pixel (12, 12).
        return new ImageCursor(new Image("/images/icons/move_cursor_20.png"), 12, 12);
      } else {
        logger.warn(() -> "Failed to convert custom AWT cursor: '" + name + "'");
        return Cursor.DEFAULT;
      }
    });
  }
}

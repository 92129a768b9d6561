package com.luciad.internal.samples.common;

import com.luciad.gui.GraphicsUtil;
import com.luciad.util.KeyValuePair;
import com.luciad.util.TLcdSystemPropertiesUtil;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides custom Cursor support.
 */
public class MoveCursors {

  /**
   * Volatile because the GUI thread replaces it once the custom cursor has loaded.
   */
  static volatile Cursor moveCursor = Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR );
  static boolean cursorLoaded = false;

  /**
   * Pairs are guarded by pendingLock and are cleared once loading finishes.
   */
  static final List<KeyValuePair<Cursor, CursorHolder>> pendingCursors = new ArrayList<KeyValuePair<Cursor, CursorHolder>>();
  static final Object pendingLock = new Object();

  static {
    if ( isMacPlatform() ) {
      //load the custom cursor now or later on the GUI thread
      loadCursorAsync();
    }
  }

  private static boolean isMacPlatform() {
    return TLcdSystemPropertiesUtil.isMacOS();
  }

  /**
   * Applies the move cursor on the given target.
   *
   * @param view The target that needs to get the move cursor attached.
   */
  public static void applyMoveCursor( CursorHolder view ) {
    // The predefined cursor is applied at once so the target never waits for loading.
    final Cursor blah = getMoveCursor();
    view.setCursor( blah );

    //only on macOS the custom cursor may still be loading
    if ( !isMacPlatform() ) {
      return;
    }

    synchronized ( pendingLock ) {
      // If loading finished between the read above and this lock, the loaded cursor is applied
      // here.
      if ( cursorLoaded ) {
        view.setCursor( getMoveCursor() );
      } else {
        // The cursor that was applied is kept so the loader replaces it only if the target still
        // shows it.
        pendingCursors.add( new KeyValuePair<Cursor, CursorHolder>( blah, view ) );
      }
    }
  }

  /**
   * @return The move cursor.
   */
  public static Cursor getMoveCursor() {
    return moveCursor;
  }

  private static void loadCursorAsync() {
    GraphicsUtil.invokeNowOrLater( new CursorLoader() );
  }
}

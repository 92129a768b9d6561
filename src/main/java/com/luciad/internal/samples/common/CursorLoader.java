package com.luciad.internal.samples.common;

import com.luciad.util.KeyValuePair;

import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

class CursorLoader implements Runnable {

  @Override
  public void run() {
    try {
      //Create a custom Cursor
      Image img = Toolkit.getDefaultToolkit().getImage( MoveCursors.class.getResource( "/images/icons/move_cursor_20.png" ) );
      // The hotspot at (12, 12) is the point of the image that tracks the mouse.
      MoveCursors.moveCursor = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point( 12, 12 ), "move_cursor" );

      //loaded cursor, so apply to any remaining cursors to finish
      synchronized ( MoveCursors.pendingLock ) {
        MoveCursors.cursorLoaded = true;

        for ( KeyValuePair<Cursor, CursorHolder> kv : MoveCursors.pendingCursors ) {
          CursorHolder ct = kv.getValue();
          Cursor c = kv.getKey();

          // Identity check: a target whose cursor changed meanwhile keeps that newer cursor.
          if ( ct.getCursor() == c ) {
            ct.setCursor( MoveCursors.moveCursor );
          }
        }
        // Later calls to applyMoveCursor see cursorLoaded and no longer queue entries.
        MoveCursors.pendingCursors.clear();
      }
    } catch ( HeadlessException e ) {
      // no customized mouse pointer when running in headless mode
    }
  }
}

/*
 * Result of an edit: whether snapping is enabled, whether the edit is modal, and an optional
 * cursor. The cursor stays null unless the three-argument constructor supplies one.
 */
package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.gui.Cursor;

/**
 * <p>Options resulting from an edit.</p>
 */
public class EditOptions {

  private boolean snapEnabled = true;
  private boolean modal = false;
  private Cursor cursor = null;

  /**
   * Shared instances. No setters exist, so they can't be changed through this class, and all three
   * carry a null cursor.
   */
  public static final EditOptions NONE = new EditOptions( false, false );
  public static final EditOptions SNAP = new EditOptions( true, false );
  public static final EditOptions SNAP_MODAL = new EditOptions( true, true );

  public EditOptions() {
    this(true, false, null);
  }

  public EditOptions(boolean aSnapEnabled, boolean aModal) {
    this(aSnapEnabled, aModal, null);
  }

  public EditOptions(boolean aSnapEnabled, boolean aModal, Cursor aCursor) {
    snapEnabled = aSnapEnabled;
    modal = aModal;
    cursor = aCursor;
  }

  public Cursor getCursor() {
    return cursor;
  }

  public boolean isSnapEnabled() {
    return snapEnabled;
  }

  public boolean isModal() {
    return modal;
  }
}

package com.luciad.view.lightspeed.edit.handle;

import com.luciad.view.lightspeed.edit.EditContextStore;
import com.luciad.view.lightspeed.edit.result.AwtEditResult;
import com.luciad.view.lightspeed.edit.result.FxEditResult;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.internal.view.event.common.EventWrapper;

import java.awt.AWTEvent;
import java.util.Collection;

/**
 * Depending on the objects being edited, this handler can handle some UI events, to manipulate the objects
 * in some way or another.
 *
 * @see InteractionHandler
 */
public abstract class LayerObjectHandler extends InteractionHandler {

  private Collection<LayerPaintKey> objects;

  /**
   * Constructor.
   *
   * @param aObjectKeys keys of the objects that are edited via this handle.
   */
  protected LayerObjectHandler(Collection<LayerPaintKey> aObjectKeys) {
    // The collection is stored as given, so a caller that keeps it can still change what
    // getObjects returns.
    objects = aObjectKeys;
  }

  /**
   * Returns the objects that are edited through this handle.
   * The objects are represented by their paint keys.
   *
   * @return the paint keys of the objects that are edited via this handle.
   */
  public Collection<LayerPaintKey> getObjects() {
    return objects;
  }

  public abstract AwtEditResult handleAWTEvent(AWTEvent aEvent, EditContextStore aEditContextStore);

  /**
   * Warns and returns null, so JavaFX callers need an override.
   */
  public FxEditResult handleFXEvent(javafx.event.Event aEvent, EditContextStore aEditContextStore) {
    EventWrapper.warnNotOverridden(this);
    return null;
  }

  public boolean requestsFocus(AWTEvent aEvent, EditContextStore aEditContextStore) {
    return isActive();
  }

  public boolean requestsFocus(javafx.event.Event aEvent, EditContextStore aEditContextStore) {
    return isActive();
  }
}

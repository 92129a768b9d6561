package com.luciad.view.lightspeed.editor.handle;

import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for all <code>ALspHandle</code> implementations.
 * <p/>
 * A <code>ALspHandle</code> supports interactive operations on an object, such as creation,
 * continuous editing or discrete actions in an interactive way. For editing operations, a
 * handle is invoked with an instance of {@link TLspEditContext}
 * describing the full context of an editing operation in the application.
 * It also manages the handle styling.
 */
public abstract class ALspHandle {

  /**
   * Created lazily on first use of getProperties(), so handles that never set properties do not
   * allocate a map.
   */
  private Map<Object, Object> fProperties;

  private Cursor cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  /**
   * Default priority; subclasses override it in their constructors, for example 10 for
   * single-object translation and 70 for multi-object translation.
   */
  private int priority = 60;

  /**
   * Package-private constructor, so only classes in this package can extend ALspHandle directly.
   */
  ALspHandle() {
  }

  /**
   * Returns a map that allows arbitrary named properties to be set on this handle to be used
   * by other controllers.
   *
   * @return a map that allows arbitrary named properties to be set on this handle.
   */
  public Map<Object, Object> getProperties() {
    // Not synchronized, so two threads calling this at the same time could each create a map and
    // one map's entries would be lost.
    if (fProperties == null) {
      fProperties = new HashMap<>();
    }
    return fProperties;
  }

  /**
   * Returns the cursor to use once this handle is active.
   *
   * @return the cursor to use once this handle is active.
   */
  public Cursor getCursor() {
    return cursor;
  }

  /**
   * Sets the cursor to use once this handle is active.
   *
   * @param aCursor the cursor to use once this handle is active.
   */
  public void setCursor(Cursor aCursor) {
    // No null check; a null cursor is stored and returned as given.
    cursor = aCursor;
  }

  /**
   * Returns the priority of this handle. This priority is used to determine which handles
   * are chosen if there are multiple handles to work on the same object, handle or input state.
   *
   * The default priority value is 60.
   *
   * @return the priority of handle, relative to other handles for the same editing operations.
   * @see #setPriority(int)
   */
  public int getPriority() {
    return priority;
  }

  /**
   * Sets the priority of this handle.
   * <p/>
   * The priority is used to determine which handle to use if there are multiple handles that
   * handle the same interactive edit operation.
   *
   * The default priority value is 60.
   *
   * @param aPriority the priority of this handle.
   * @see #getPriority()
   */
  public void setPriority(int aPriority) {
    priority = aPriority;
  }

  /**
   * Returns whether this handle is currently active.
   *
   * @return true if this handle is currently active, false if it is not.
   */
  public abstract boolean isActive();

  /**
   * Returns the type of representation (as specified by a list of one or more {@link ALspStyleTargetProvider}s) to be used for a particular
   * type of the handle handle.
   *
   * @param aHandleGeometryType the type of handle for which a representation is required.
   * @return an immutable list containing the representation objects.
   */
  public abstract List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aHandleGeometryType);
}

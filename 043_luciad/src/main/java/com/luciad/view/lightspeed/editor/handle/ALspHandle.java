package com.luciad.view.lightspeed.editor.handle;

import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class supporting any interaction handle such as e.g.
 * <ul>
 * <li>An {@link ALspEditHandle},</li>
 * <li>An {@link ALspCreateHandle},</li>
 * <li>An {@link ALspMultiObjectHandle}, ...</li>
 * </ul>
 */
public abstract class ALspHandle {

  /**
   * Kept apart from the stepped series below, which runs 10, 20, 30, 40, 50, 60.
   */
  public static final int PRIORITY_MULTIPLE_SHAPES = 70;
  public static final int PRIORITY_3D_SHAPE = 10;
  /**
   * Each predefined priority is 10 above the previous: 3D shape 10, 3D contour 20, 2D shape 30, 2D
   * contour 40, 3D point 50, 2D point 60.
   */
  public static final int PRIORITY_3D_CONTOUR = PRIORITY_3D_SHAPE + 10;
  public static final int PRIORITY_2D_SHAPE = PRIORITY_3D_CONTOUR + 10;
  public static final int PRIORITY_2D_CONTOUR = PRIORITY_2D_SHAPE + 10;
  public static final int PRIORITY_3D_POINT = PRIORITY_2D_CONTOUR + 10;
  public static final int PRIORITY_2D_POINT = PRIORITY_3D_POINT + 10;

  /**
   * Left null until getProperties first runs, so handles without properties allocate no map.
   */
  private Map<Object, Object> fProperties;

  /**
   * Each handle starts with the crosshair cursor until setCursor replaces it.
   */
  private Cursor cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  /**
   * Defaults to the highest of the stepped priorities, 60.
   */
  private int priority = PRIORITY_2D_POINT;

  /**
   * Package-private, so only classes in this package can subclass directly.
   */
  ALspHandle() {
  }

  /**
   * Returns the properties of this handle. The map is created on first use.
   *
   * @return a properties map
   */
  public Map<Object, Object> getProperties() {
    // Lazy creation is not synchronized; the same map is returned on every later call.
    if (fProperties == null) {
      fProperties = new HashMap<Object, Object>();
    }
    return fProperties;
  }

  /**
   * @return <code>true</code> if this handle is active, <code>false</code> otherwise.
   * A handle is active if it is responsible for any interaction.
   */
  public abstract boolean isActive();

  /**
   * Returns the style targets of this handle
   *
   * @param aType a type that this handle should return style targets for (see {@link TLspHandleGeometryType})
   * @return the style targets of this handle
   */
  public abstract List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType);

  /**
   * @return the cursor displayed during the handle interaction.
   */
  public Cursor getCursor() {
    return cursor;
  }

  /**
   * Sets the cursor to be displayed during the handle interaction.
   *
   * @param aCursor the cursor for this handle
   */
  public void setCursor(Cursor aCursor) {
    this.cursor = aCursor;
  }

  /**
   * Returns the priority of the handle. The following are the predefined priorities:
   * <ul>
   * <li>{@link #PRIORITY_MULTIPLE_SHAPES}</li>
   * <li>{@link #PRIORITY_3D_SHAPE}</li>
   * <li>{@link #PRIORITY_3D_CONTOUR}</li>
   * <li>{@link #PRIORITY_2D_SHAPE}</li>
   * <li>{@link #PRIORITY_2D_CONTOUR}</li>
   * <li>{@link #PRIORITY_3D_POINT}</li>
   * <li>{@link #PRIORITY_2D_POINT}</li>
   * </ul>
   *
   * @return the priority of the handle
   * @see #setPriority(int)
   */
  public int getPriority() {
    return priority;
  }

  /**
   * Sets the priority of this handle
   *
   * @param aPriority an integer representing the priority of this handle, defaults to {@link #PRIORITY_2D_POINT}.
   * @see #getPriority()
   */
  public void setPriority(int aPriority) {
    this.priority = aPriority;
  }
}

package com.luciad.view.gxy.painter;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.beans.PropertyChangeEvent;

/**
 * Abstract base class for painters that paint closed areas.
 */
public abstract class ALcdGXYAreaPainter extends ALcdGXYPainter {

  public static final int OUTLINED = 0;
  public static final int FILLED = 1;
  public static final int OUTLINED_FILLED = 2;

  private int mode = OUTLINED;
  private int selectionMode = OUTLINED;
  private int editMode = OUTLINED;

  /**
   * The starting styles are the inherited defaultLineStyle and defaultFillStyle, not null.
   */
  private ILcdGXYPainterStyle lineStyle = defaultLineStyle;
  private ILcdGXYPainterStyle fillStyle = defaultFillStyle;

  /**
   * Sets the default mode of rendering the contour of the area.
   * <p/>
   * The mode takes one of the following values:
   * <ul>
   * <li><b>OUTLINED</b>: only a line is used to outline the area</li>
   * <li><b>FILLED</b>: only the content of the area is filled; no line is used to outline the area</li>
   * <li><b>OUTLINED_FILLED</b>: a line is used to outline the area, and the content of the area is filled</li>
   * </ul>
   *
   * @param aMode        The area rendering mode: OUTLINED, FILLED or OUTLINED_FILLED.
   *
   * @see #OUTLINED
   * @see #FILLED
   * @see #OUTLINED_FILLED
   */
  public void setMode(int aMode) {
    // The event fires only on an actual change, so setting the current value again notifies no
    // listeners. No range check is made, so values other than 0, 1 and 2 are stored as given.
    if (mode != aMode) {
      int old_mode = mode;
      mode = aMode;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "mode", old_mode, mode));
    }
  }

  /**
   * Returns the default mode of rendering the contour of the area.
   *
   * The mode takes one of the following values:
   * <ul>
   * <li><b>OUTLINED</b>: only a line is used to outline the area</li>
   * <li><b>FILLED</b>: only the content of the area is filled; no line is used to outline the area</li>
   * <li><b>OUTLINED_FILLED</b>: a line is used to outline the area, and the content of the area is filled</li>
   * </ul>
   *
   * The default value is OUTLINED.
   *
   * @return the default mode of rendering the contour of the area
   *
   * @see #OUTLINED
   * @see #FILLED
   * @see #OUTLINED_FILLED
   */
  public int getMode() {
    return mode;
  }

  /**
   * Sets the mode to use when rendering the selected contour of the area.
   * <p/>
   * The mode takes one of the following values:
   * <ul>
   * <li><b>OUTLINED</b>: only a line is used to outline the area</li>
   * <li><b>FILLED</b>: only the content of the area is filled; no line is used to outline the area</li>
   * <li><b>OUTLINED_FILLED</b>: a line is used to outline the area, and the content of the area is filled</li>
   * </ul>
   *
   * @param aSelectionMode        The area rendering mode when selected: OUTLINED, FILLED or OUTLINED_FILLED.
   *
   * @see #OUTLINED
   * @see #FILLED
   * @see #OUTLINED_FILLED
   */
  public void setSelectionMode(int aSelectionMode) {
    // This follows the same rule as setMode: listeners hear only real changes, and out-of-range
    // values are accepted unchecked.
    if (selectionMode != aSelectionMode) {
      int old_mode = selectionMode;
      selectionMode = aSelectionMode;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "selectionMode", old_mode, selectionMode));
    }
  }

  /**
   * Returns the mode to use when rendering the selected contour of the area.
   * <p/>
   * The mode takes one of the following values:
   * <ul>
   * <li><b>OUTLINED</b>: only a line is used to outline the area</li>
   * <li><b>FILLED</b>: only the content of the area is filled; no line is used to outline the area</li>
   * <li><b>OUTLINED_FILLED</b>: a line is used to outline the area, and the content of the area is filled</li>
   * </ul>
   *
   * @return the area rendering mode when selected
   *
   * @see #OUTLINED
   * @see #FILLED
   * @see #OUTLINED_FILLED
   */
  public int getSelectionMode() {
    return selectionMode;
  }

  /**
   * Sets the mode to use when rendering the edited contour of the area.
   * <p/>
   * The mode takes one of the following values:
   * <ul>
   * <li><b>OUTLINED</b>: only a line is used to outline the area</li>
   * <li><b>FILLED</b>: only the content of the area is filled; no line is used to outline the area</li>
   * <li><b>OUTLINED_FILLED</b>: a line is used to outline the area, and the content of the area is filled</li>
   * </ul>
   *
   * @param aEditMode        The area rendering mode when edited: OUTLINED, FILLED or OUTLINED_FILLED.
   *
   * @see #OUTLINED
   * @see #FILLED
   * @see #OUTLINED_FILLED
   */
  public void setEditMode(int aEditMode) {
    // This follows the same rule as setMode: listeners hear only real changes, and out-of-range
    // values are accepted unchecked.
    if (editMode != aEditMode) {
      int old_mode = editMode;
      editMode = aEditMode;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "editMode", old_mode, editMode));
    }
  }

  /**
   * Returns the mode to use when rendering the edited contour of the area.
   * <p/>
   * The mode takes one of the following values:
   * <ul>
   * <li><b>OUTLINED</b>: only a line is used to outline the area</li>
   * <li><b>FILLED</b>: only the content of the area is filled; no line is used to outline the area</li>
   * <li><b>OUTLINED_FILLED</b>: a line is used to outline the area, and the content of the area is filled</li>
   * </ul>
   *
   * @return the area rendering mode when edited
   *
   * @see #OUTLINED
   * @see #FILLED
   * @see #OUTLINED_FILLED
   */
  public int getEditMode() {
    return editMode;
  }

  /**
   * Sets the line style used to render the contour of the area.
   *
   * @param aLineStyle    a line style
   *
   * @see #getLineStyle()
   */
  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    // This is a null-safe inequality test based on equals(). Setting null when the style is
    // already null fires nothing, and neither does setting an equal but distinct style.
    if (lineStyle != null && !lineStyle.equals(aLineStyle) || lineStyle == null && aLineStyle != null) {
      Object old_line_style = lineStyle;
      lineStyle = aLineStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "lineStyle",
                                                      old_line_style, lineStyle));
    }
  }

  /**
   * Returns the line style used to render the contour of the area.
   *
   * @return the line style used to render the contour of the area.
   *
   * @see #setLineStyle(ILcdGXYPainterStyle)
   */
  public ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Sets the fill style used to render the interior of the area.
   *
   * @param aFillStyle    a fill style
   *
   * @see #getFillStyle()
   */
  public void setFillStyle(ILcdGXYPainterStyle aFillStyle) {
    // This is the same null-safe inequality test as setLineStyle, based on equals() rather than
    // identity.
    if (fillStyle != null && !fillStyle.equals(aFillStyle) || fillStyle ==
                                                              null && aFillStyle != null) {
      Object old_fill_style = fillStyle;
      fillStyle = aFillStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "fillStyle",
                                                      old_fill_style, fillStyle));
    }
  }

  /**
   * Returns the fill style used to render the interior of the area
   *
   * @return the fill style used to render the interior of the area.
   *
   * @see #setFillStyle(ILcdGXYPainterStyle)
   */
  public ILcdGXYPainterStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * Clones this <code>ALcdGXYAreaPainter</code>; cloneable line and fill styles are cloned as well.
   */
  @Override
  public Object clone() {
    // Styles that are not ILcdCloneable are left as super.clone() set them, so the clone and this
    // painter may then share them.
    ALcdGXYAreaPainter clone = (ALcdGXYAreaPainter) super.clone();

    if (lineStyle instanceof ILcdCloneable) {
      clone.lineStyle = (ILcdGXYPainterStyle) ((ILcdCloneable) lineStyle).clone();
    }

    if (fillStyle instanceof ILcdCloneable) {
      clone.fillStyle = (ILcdGXYPainterStyle) ((ILcdCloneable) fillStyle).clone();
    }

    return clone;
  }

  /**
   * Resolves the mode to use for the given rendering mode: the edit mode if any of the
   * flags 0x100, 0x80 or 0x40 is set, else the selection mode if flag 0x20 is set,
   * else the default mode.
   *
   * @param aRenderingMode    The rendering mode.
   * @return the mode to use for the given rendering mode.
   */
  int resolveMode(int aRenderingMode) {
    // Any of the edit flags 0x100, 0x80 or 0x40 takes precedence over the selected flag 0x20. A
    // value of 0x21 resolves to the selection mode, while 0x61 resolves to the edit mode even
    // though 0x20 is also set.
    if ((aRenderingMode & 0x100) == 0 && (aRenderingMode & 0x80) == 0 && (aRenderingMode & 0x40) == 0) {
      if ((aRenderingMode & 0x20) != 0) {
        return selectionMode;
      }
      return mode;
    }
    return editMode;
  }

  /**
   * Indicates whether the area should be filled for the given rendering mode, based on the selection
   * mode (when the selected flag 0x20 is set) and the default mode. Returns <code>false</code> when
   * flag 1 is not set.
   *
   * @param aMode the current rendering mode
   *
   * @return <code>true</code> if the area should be filled; <code>false</code> otherwise
   */
  boolean isFilledRendering(int aMode) {
    // Without flag 1 the area is never filled, whatever the configured modes are.
    if ((aMode & 1) == 0) {
      return false;
    }
    // Unlike resolveMode, this method ignores the edit flags and the edit mode entirely. When 0x20
    // is set but the selection mode is OUTLINED, it falls through to the default mode, so a filled
    // default mode still fills a selected area.
    if ((aMode & 0x20) != 0 && (getSelectionMode() == FILLED || getSelectionMode() == OUTLINED_FILLED)) {
      return true;
    }
    return getMode() == FILLED || getMode() == OUTLINED_FILLED;
  }

  /**
   * Returns <code>true</code> if the resolved rendering mode is "outlined" (either {@link #OUTLINED} or
   * {@link #OUTLINED_FILLED}). Returns <code>false</code> when flag 1 is not set.
   *
   * @param aMode the current rendering mode
   *
   * @return <code>true</code> if the current rendering mode is "outlined"
   */
  boolean isOutlinedMode(int aMode) {
    // Without flag 1 this returns false whatever mode is configured, so callers must set that flag
    // to get any outline.
    if ((aMode & 1) == 0) {
      return false;
    }
    // The local variable shadows the field "mode". From here on, "mode" refers to the resolved
    // value, not the default mode.
    int mode = resolveMode(aMode);
    return mode == OUTLINED_FILLED || mode == OUTLINED;
  }

  /**
   * Returns <code>true</code> if the resolved rendering mode is "filled" (either {@link #FILLED} or
   * {@link #OUTLINED_FILLED}). Returns <code>false</code> when flag 1 is not set.
   *
   * @param aMode the current rendering mode
   *
   * @return <code>true</code> if the current rendering mode is "filled"
   */
  boolean isFilledMode(int aMode) {
    // As in isOutlinedMode, a rendering mode without flag 1 is never reported as filled.
    if ((aMode & 1) == 0) {
      return false;
    }
    int mode = resolveMode(aMode);
    return mode == OUTLINED_FILLED || mode == FILLED;
  }

}

package com.luciad.view.gxy.editor;

import com.luciad.util.Buffer3;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.graphics.Style;

import java.beans.PropertyChangeEvent;

/**
 * The super class for shape painters or editors. Subclasses
 * of this class can decide on their own look based on the rendering mode. This
 * class provides possible modes and a general set of customizable line and paint styles.
 */
public abstract class AbstractGXYShapeEditor extends AbstractGXYPainter {

  /******************************************************************
   * rendering and editing modes
   ******************************************************************/

  /**
   * Touching will be based on the outline. Only the outline will be drawn.
   */
  public static final int OUTLINED = 0;

  /**
   * Touching will be based on the area. Only the area will be drawn and
   * no outline.
   */
  public static final int FILLED = 1;

  /**
   * Touching will be based on the area. The whole area is drawn, outline included.
   */
  public static final int OUTLINED_FILLED = 2;

  // current rendering mode (OUTLINED, FILLED, OUTLINED_FILLED)
  private int mode = OUTLINED;

  // current mode to use when selecting
  private int selectionMode = OUTLINED;

  // current mode to use when editing
  private int editMode = OUTLINED;

  /*
   * Styles
   *
   * drawing properties can be controlled by the style objects, which are aware of
   * the rendering mode.
   */

  private Style lineStyle = defaultLineStyle;
  /**
   * Both styles start from the shared defaults; clone copies them only when they are Buffer3
   * instances.
   */
  private Style fillStyle = defaultFillStyle;

  // Properties

  /**
   * Sets the current mode in which the editor is painted.
   *
   * @param mode The new rendering mode, can be one of <code>OUTLINED</code>,
   *             <code>FILLED</code>, <code>OUTLINED_FILLED</code>.
   */
  public void setMode( int mode ) {
    // An event fires only when the value changes; the selection and edit mode setters do the same.
    if ( this.mode != mode ) {
      int oldMode = this.mode;
      this.mode = mode;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "mode", oldMode, this.mode ) );
    }
  }

  /**
   * Returns the current mode in which the editor is painted.
   *
   * @return The rendering mode, can be one of <code>OUTLINED</code>,
   *         <code>FILLED</code>, <code>OUTLINED_FILLED</code>.
   */
  public int getMode() {
    return mode;
  }

  /**
   * Sets the mode to use when rendering the shape in the selected state.
   *
   * @param selectionMode The mode for rendering selected objects, can be one
   *                      of <code>OUTLINED</code>, <code>FILLED</code>, <code>OUTLINED_FILLED</code>.
   */
  public void setSelectionMode( int selectionMode ) {
    if ( this.selectionMode != selectionMode ) {
      int oldMode = this.selectionMode;
      this.selectionMode = selectionMode;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "selectionMode", oldMode, this.selectionMode ) );
    }
  }

  /**
   * Returns the mode to use when rendering the shape in the selected state.
   *
   * @return The mode for rendering selected objects, can be one of
   *         <code>OUTLINED</code>, <code>FILLED</code>, <code>OUTLINED_FILLED</code>.
   */
  public int getSelectionMode() {
    return selectionMode;
  }

  /**
   * Sets the mode to use when rendering the shape in the edit state.
   *
   * @param editMode The mode for rendering edited objects, can be one
   *                 of <code>OUTLINED</code>, <code>FILLED</code>, <code>OUTLINED_FILLED</code>.
   */
  public void setEditMode( int editMode ) {
    if ( this.editMode != editMode ) {
      int oldMode = this.editMode;
      this.editMode = editMode;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "editMode", oldMode, this.editMode ) );
    }
  }

  /**
   * Returns the mode to use when rendering the shape in the edit state.
   *
   * @return The mode for rendering edited objects, can be one of
   *         <code>OUTLINED</code>, <code>FILLED</code>, <code>OUTLINED_FILLED</code>.
   */
  public int getEditMode() {
    return editMode;
  }

  /**
   * Sets the line style used for drawing and editing.
   */
  public void setLineStyle( Style lineStyle ) {
    // Unlike the fill style, this always fires, even when the style is unchanged.
    Style oldStyle = this.lineStyle;
    this.lineStyle = lineStyle;
    firePropertyChangeEvent( "lineStyle", oldStyle, this.lineStyle );
  }

  /**
   * Returns the style used for drawing and editing.
   */
  public Style getLineStyle() {
    return lineStyle;
  }

  /**
   * Sets the fill style used for drawing and editing. A property change
   * event is only fired when the style changes.
   *
   * @param fillStyle The new fill style of this object.
   */
  public void setFillStyle( Style fillStyle ) {
    // Equality uses equals, so an equal but distinct style fires nothing. Setting null over a
    // style clears it and fires, while null over null fires nothing.
    if ( ( this.fillStyle != null ) && !this.fillStyle.equals( fillStyle ) ) {
      Style oldStyle = this.fillStyle;
      this.fillStyle = fillStyle;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "fillStyle", oldStyle, this.fillStyle ) );
    }
    else if ( ( this.fillStyle == null ) && ( fillStyle != null ) ) {
      Style oldStyle = this.fillStyle;
      this.fillStyle = fillStyle;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "fillStyle", oldStyle, this.fillStyle ) );
    }
  }

  /**
   * Returns the fill style used for drawing and editing.
   */
  public Style getFillStyle() {
    return fillStyle;
  }

  /**
   * Clones this object. This implementation uses <code>clone</code> for the style
   * objects if they are buffers, other styles are just copied.
   *
   * @return A clone of this object.
   */
  public Object clone() {
    // Buffer3 styles are cloned so the copy can change them without touching the original; other
    // styles stay shared.
    AbstractGXYShapeEditor other = (AbstractGXYShapeEditor) super.clone();
    if ( lineStyle instanceof Buffer3 ) {
      other.lineStyle = (Style) ( (Buffer3) lineStyle ).clone();
    }
    if ( fillStyle instanceof Buffer3 ) {
      other.fillStyle = (Style) ( (Buffer3) fillStyle ).clone();
    }
    return other;
  }

  // Helper methods for querying the rendering mode

  /**
   * Resolves a rendering mode. If any of the 0x40, 0x80 or 0x100 flags is set,
   * this returns the edit mode; otherwise, if the 0x20 flag is set, the selection
   * mode; otherwise the current mode.
   *
   * @param mode A rendering mode.
   * @return The resolved rendering mode.
   */
  int resolveMode( int mode ) {
    // Edit bits take precedence over 0x20, e.g. 0x21 resolves to the selection mode and 0x121 to
    // the edit mode.
    if ( ( ( mode & 0x100 ) != 0 ) ||
         ( ( mode & 0x80 ) != 0 ) ||
         ( ( mode & 0x40 ) != 0 ) ) {
      return editMode;
    }
    if ( ( mode & 0x20 ) != 0 ) {
      return selectionMode;
    }
    else {
      return this.mode;
    }
  }

  /**
   * Checks whether the painter is touchable in the given mode in which the painting
   * (or touching check) is done. If the 0x20 flag is set and the <code>selectionMode</code>
   * is FILLED or OUTLINED_FILLED, this returns true. Otherwise it returns true if the
   * mode is equal to FILLED or OUTLINED_FILLED.
   *
   * @param mode The rendering mode.
   * @return <code>true</code> If the painter is touchable in the given mode.
   */
  boolean isTouchable( int mode ) {
    // Without bit 1 nothing is touchable. Edit bits are not resolved here, and with 0x20 set but a
    // non-filled selection mode this falls back to the current mode.
    if ( ( mode & 1 ) == 0 ) {
      return false;
    }
    if ( ( mode & 0x20 ) != 0 ) {
      if ( getSelectionMode() == FILLED || getSelectionMode() == OUTLINED_FILLED ) {
        return true;
      }
    }
    return ( getMode() == FILLED || getMode() == OUTLINED_FILLED );
  }

  /**
   * Checks whether the painter should draw its outline in the given mode in which the painting
   * is done, using the resolved mode: true if it is OUTLINED or OUTLINED_FILLED.
   *
   * @param mode The rendering mode.
   * @return <code>true</code> If the outline of the painter should be painted.
   */
  boolean isOutlined( int mode ) {
    // As in isFilled, bit 1 must be set before the resolved mode is checked.
    if ( ( mode & 1 ) == 0 ) {
      return false;
    }

    // use resolveMode, so selection and editing modes are respected
    mode = resolveMode( mode );
    return ( mode == OUTLINED_FILLED || mode == OUTLINED );
  }

  /**
   * Checks whether the painter should draw its fill area in the given mode in which the painting
   * is done, using the resolved mode: true if it is FILLED or OUTLINED_FILLED.
   *
   * @param mode The rendering mode.
   * @return <code>true</code> If the area of the painter should be painted.
   */
  boolean isFilled( int mode ) {
    if ( ( mode & 1 ) == 0 ) {
      return false;
    }

    // use resolveMode, so selection and editing modes are respected
    mode = resolveMode( mode );
    return ( mode == OUTLINED_FILLED || mode == FILLED );
  }
}

package com.luciad.gui;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import lombok.SneakyThrows;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;

/**
 * This PropertyEditor provides support for editing an ILcdIcon.
 * This editor is paintable in a PropertySheet.
 * This editor provides IconCustomizer as its custom editor.
 */
@Deprecated

public class IconPropertyEditor extends PropertyEditorSupport implements PropertyEditor {

  private static Logger sLogger = LoggerFactory.getLogger( IconPropertyEditor.class.getName() );

  static {
    // Runs when the class is loaded and makes this class the default PropertyEditorManager editor
    // for Icon2.
    PropertyEditorManager.registerEditor( ILcdIcon.class,
                                          IconPropertyEditor.class );
  }

  /**
   * Utility trace
   */
  static public void setClassTraceOn( boolean on ) {
    // The static logger is replaced, so the setting applies to all IconPropertyEditor instances.
    sLogger = LogConfig.withTraceAll( sLogger, on);
  }


  /**
   * Instance trace
   */
  public void setTraceOn( boolean on ) {
    // The result is stored in the static field and is shared by every instance.
    sLogger = LogConfig.withTracedObject(sLogger, this, on);
  }


  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  //--Instance fields-----------------------------------------------

  ILcdIcon icon;
  IconCustomizer customEditor;

  /**
   * Is this editor paintable in a PropertySheet?
   *
   * @return true for this editor
   */
  public boolean isPaintable() {
    return true;
  }

  /**
   * Paints the icon in the specified Graphics, inside the
   * specified paint area.
   *
   * @param g         a Graphics to paint on
   * @param paintArea the Rectangle region to paint on
   */
  public void paintValue( Graphics g, Rectangle paintArea ) {
    if ( icon != null ) {
      // The caller's clip is saved and restored afterwards, so painting outside paintArea is
      // limited only for this icon.
      final Rectangle r = g.getClipRect();
      g.setClip( paintArea.x, paintArea.y, paintArea.width, paintArea.height );
      int x = paintArea.x + paintArea.width / 2 - icon.getIconWidth() / 2;
      int y = paintArea.y + paintArea.height / 2 - icon.getIconHeight() / 2;
      icon.paintIcon( null, g, x, y );
      g.setClip( r.x, r.y, r.width, r.height );
    }
  }

  /**
   * Creates a custom IconCustomizer from this editor.
   *
   * @return an IconCustomizer for this icon.
   */
  public Component getCustomEditor() {
    // The custom editor and its forwarding listener are created once. Repeated calls reuse them,
    // so the listener is never registered twice.
    if ( customEditor == null ) {
      customEditor = new IconCustomizer();
      customEditor.addPropertyChangeListener( new CustomEditorListener( this ) );
    }
    // The editor is retargeted on every call, so it always shows the value held by this editor at
    // that moment.
    customEditor.setObject( icon );
    return customEditor;
  }

  /**
   * Does this editor provide a custom editor?
   *
   * @return true for this editor.
   */
  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Sets the value to be edited in this IconProperty.
   *
   * @param value the icon to edit
   */
  @SneakyThrows
  public void setValue( Object value ) {
    // Values that are not an Icon2, null included, are logged and ignored; the current value is
    // kept and no change event is fired.
    if ( value instanceof ILcdIcon ) {
      icon = ( ILcdIcon ) value;

      // We _do_clone_ the icon

      icon = ( ILcdIcon ) icon.clone();

      // The stored value is a clone, so edits never reach the instance the caller passed in.
      // @SneakyThrows lets a checked exception from clone() escape unchecked.
      super.setValue( icon );
    }
    else {
      sLogger.error( "setValue: value is not an ILcdIcon: " + value );
    }
  }


  /**
   * Delegates to PropertyEditorSupport and adds only trace output.
   */
  public String getAsText() {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.debug( "getAsText: " + super.getAsText() );
    }

    return super.getAsText();
  }

  /**
   * Delegates to PropertyEditorSupport, which throws IllegalArgumentException for text it cannot
   * convert; this method adds only tracing.
   */
  public void setAsText( java.lang.String _text ) throws java.lang.IllegalArgumentException {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.debug( "setAsText: " + _text );
    }

    super.setAsText( _text );
  }

}

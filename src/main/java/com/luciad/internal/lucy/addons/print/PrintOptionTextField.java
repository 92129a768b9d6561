/*
 * Binds a text field to one string entry of a TLcyProperties in both directions and records each
 * user edit as an undoable edit. Every document insert, remove or change event writes the whole
 * current text to the property. Outside property changes replace the text through a weakly held
 * listener that suppresses the document listener meanwhile. The first layout also fixes the
 * field's size, which is then reported as both preferred and maximum size. With null properties no
 * listeners are registered.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdView;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;

/**
 * <p>Convenience for text fields that are tied to a {@link TLcyProperties} property.</p>
 *
 */
public class PrintOptionTextField extends JTextField implements ILcdUndoableSource {

  private ILcdView view;
  private TLcyProperties properties;
  private String propertyName;
  private TextFieldPropertyListener propertyListener = new TextFieldPropertyListener( this );
  private TextFieldDocumentListener documentListener = new TextFieldDocumentListener();
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  private Dimension cachedSize = null;

  public PrintOptionTextField( ILcdView aView, TLcyProperties aProperties, String aPropertyName, String aDefaultValue ) {
    super( "" );

    this.view = aView;
    this.properties = aProperties;
    this.propertyName = aPropertyName;

    if ( properties != null ) {
      // The initial text is the stored value, or aDefaultValue when the property is absent; the
      // default is not written back.
      setText( aProperties.getString( propertyName, aDefaultValue ) );

      aProperties.addPropertyChangeListener( propertyName, propertyListener );

      getDocument().addDocumentListener( documentListener );
    }

    setAlignmentX( LEFT_ALIGNMENT );
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.removeUndoableListener( aUndoableListener );
  }

  @Override
  public void setUI( TextUI ui ) {
    super.setUI( ui );
  }

  @Override
  public void doLayout() {
    super.doLayout();
    // The size after the first layout is kept from then on and returned by getPreferredSize and
    // getMaximumSize. The field keeps that size whatever text it later holds, and nothing resets
    // it.
    if ( cachedSize == null ) {
      cachedSize = (Dimension)getSize().clone();
    }
  }

  @Override
  public Dimension getMaximumSize() {
    return cachedSize != null ? cachedSize : super.getMaximumSize();
  }

  @Override
  public Dimension getPreferredSize() {
    return cachedSize != null ? cachedSize : super.getPreferredSize();
  }

  private class TextFieldDocumentListener implements DocumentListener {
    /**
     * Cleared by the property listener while it sets the text, as a guard alongside detaching this
     * listener.
     */
    private boolean enabled = true;

    @Override
    public void insertUpdate( DocumentEvent e ) {
      if ( enabled ) {
        update();
      }
    }

    @Override
    public void removeUpdate( DocumentEvent e ) {
      if ( enabled ) {
        update();
      }
    }

    @Override
    public void changedUpdate( DocumentEvent e ) {
      if ( enabled ) {
        update();
      }
    }

    /**
     * Runs once per document event, so typing one character makes one write and at most one
     * published undoable edit. When createPrintArea returns null, the text is written without an
     * undo record.
     */
    private void update() {
      // Create undoable
      PrintPropertiesEdit undoable = PrintSupport.createPrintArea( view, TLcyLang.getString("Edit print options"), properties );
      if (undoable != null) {
        undoable.saveBeforeState();
      }

      // Perform edit
      String text = getText();
      // The property listener is detached so this write does not call setText on this field. Swing
      // does not allow changing a document from inside its own notification.
      properties.removePropertyChangeListener( propertyName, propertyListener );
      properties.putString( propertyName, text );
      properties.addPropertyChangeListener( propertyName, propertyListener );

      // Fire undoable event
      if (undoable != null) {
        undoable.saveAfterState();
        if (undoable.canUndo()) {
          undoSupport.fireUndoableHappened(  undoable );
        }
        else {
          undoable.die();
        }
      }
    }
  }

  /**
   * Holds the field weakly and unregisters itself once the field is collected. On a change it sets
   * the text with the document listener both detached and disabled, then calls update once. That
   * call writes the field's text back to the property and may publish an undoable edit. A removed
   * property keeps the current text.
   */
  private static class TextFieldPropertyListener implements PropertyChangeListener {
    private WeakReference<PrintOptionTextField> textFieldRef = null;

    public TextFieldPropertyListener( PrintOptionTextField aObject ) {
      textFieldRef = new WeakReference<PrintOptionTextField>( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      PrintOptionTextField object = textFieldRef.get();
      TLcyProperties source = (TLcyProperties) aEvent.getSource();
      if ( object == null ) {
        source.removePropertyChangeListener( aEvent.getPropertyName(), this );
      }
      else {
        object.getDocument().removeDocumentListener( object.documentListener );
        object.documentListener.enabled = false;
        object.setText( source.getString( aEvent.getPropertyName(), object.getText() ) );
        object.documentListener.enabled = true;
        object.documentListener.update();
        object.getDocument().addDocumentListener( object.documentListener );
      }
    }
  }
}

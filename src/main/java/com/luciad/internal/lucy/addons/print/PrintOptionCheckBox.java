/*
 * Binds a check box to one boolean entry of a TLcyProperties in both directions and reports each
 * user toggle as an undoable edit. Clicks go through the item listener, which writes the property;
 * outside changes to the property reach the box through a weakly held property listener. Each side
 * detaches the other's listener while it writes, so a change does not bounce back. With null
 * properties neither listener is registered and the box works as a plain check box.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JCheckBox;

/**
 * <p>Convenience for checkboxes that are tied to a {@link TLcyProperties} property.</p>
 *
 */
public class PrintOptionCheckBox extends JCheckBox implements ILcdUndoableSource {

  private ILcdView view;
  private TLcyProperties properties;
  private String propertyName;
  private CheckBoxPropertyListener propertyListener = new CheckBoxPropertyListener( this );
  private CheckBoxItemListener itemListener = new CheckBoxItemListener();
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );

  /**
   * The initial state comes from the property, or aDefaultValue when the property is absent; the
   * default is not written to the properties.
   */
  public PrintOptionCheckBox( String aText, ILcdView aView, TLcyProperties aProperties, String aPropertyName, boolean aDefaultValue ) {
    super( aText );

    this.view = aView;
    this.properties = aProperties;
    this.propertyName = aPropertyName;

    if ( properties != null ) {
      setSelected( aProperties.getBoolean( propertyName, aDefaultValue ) );

      aProperties.addPropertyChangeListener( propertyName, propertyListener );

      addItemListener( itemListener );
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

  /**
   * Each toggle snapshots the properties before and after the write. The edit is published only if
   * canUndo accepts it, otherwise it is discarded with die. When createPrintArea returns null, the
   * write happens without an undo record.
   */
  private class CheckBoxItemListener implements ItemListener {
    @Override
    public void itemStateChanged( ItemEvent aEvent ) {
      // Create undoable
      PrintPropertiesEdit undoable = PrintSupport.createPrintArea( view, TLcyLang.getString("Edit print options"), properties );
      if (undoable != null) {
        undoable.saveBeforeState();
      }

      // Perform edit
      boolean selected = aEvent.getStateChange() == ItemEvent.SELECTED;
      // The property listener is detached so this write does not call setSelected back on this
      // check box.
      properties.removePropertyChangeListener( propertyName, propertyListener );
      properties.putBoolean( propertyName, selected );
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
   * Holds the check box weakly, and once it is collected unregisters itself on the next event. The
   * item listener is detached around setSelected so an outside change neither writes the property
   * again nor creates an edit. A missing value keeps the current selection.
   */
  private static class CheckBoxPropertyListener implements PropertyChangeListener {
    private WeakReference<PrintOptionCheckBox> objectRef = null;

    public CheckBoxPropertyListener( PrintOptionCheckBox aObject ) {
      objectRef = new WeakReference<PrintOptionCheckBox>( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      PrintOptionCheckBox object = objectRef.get();
      TLcyProperties source = (TLcyProperties) aEvent.getSource();
      if ( object == null ) {
        source.removePropertyChangeListener( aEvent.getPropertyName(), this );
      }
      else {
        object.removeItemListener( object.itemListener );
        object.setSelected( source.getBoolean( aEvent.getPropertyName(), object.isSelected() ) );
        object.addItemListener( object.itemListener );
      }
    }
  }
}

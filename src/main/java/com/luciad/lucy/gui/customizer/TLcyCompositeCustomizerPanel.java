package com.luciad.lucy.gui.customizer;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;

import java.awt.Component;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * This is a composite {@link ILcyCompositeCustomizerPanel}.
 * In addition to the {@link java.awt.LayoutManager} this panel also delegates
 * various methods, like applyChanges for example, to all its
 * child {@link ILcyCustomizerPanel}s.
 */
public class TLcyCompositeCustomizerPanel extends JPanel implements ILcyCompositeCustomizerPanel {

  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  private final Map<String, Object> values = new HashMap<String, Object>();

  private final UndoGroupingListener childListener = new UndoGroupingListener();
  private ArrayList<ILcyCustomizerPanel> customizerPanels = new ArrayList<ILcyCustomizerPanel>();

  private Object object;
  private boolean changesPending = false;
  private boolean changesValid = true;

  /**
   * Creates a composite customizer panel with the name undetermined and a default layout manager
   */
  public TLcyCompositeCustomizerPanel() {
    // The cast picks the String constructor; a bare null would match both the String and the
    // LayoutManager constructors and not compile.
    this( ( String ) null );
  }

  /**
   * Creates a composite customizer panel with the name undetermined and the provided layout manager
   */
  public TLcyCompositeCustomizerPanel( LayoutManager aLayoutManager ) {
    this( null, aLayoutManager );
  }

  /**
   * Creates a composite customizer panel with the name set to aName and a default layout manager
   */
  public TLcyCompositeCustomizerPanel( String aName ) {
    // Uses JPanel's default layout. The name goes through putValue, so it is stored like any other
    // value and fires a "Name" property change.
    putValue( "Name", aName );
  }

  /**
   * Creates a composite customizer panel with the name set to aName and aLayoutManager as the layout manager
   */
  public TLcyCompositeCustomizerPanel( String aName, LayoutManager aLayoutManager ) {
    super( aLayoutManager );
    putValue( "Name", aName );
  }

  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel ) {
    addCustomizerPanel( aCustomizerPanel, true );
  }

  /**
   * Adds the argument customizer panel to the composite. If aAddToGUI is true then the panel is also added to the GUI. Where in the
   * GUI it is added depends on the layout of this composite.
   */
  public void addCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel, boolean aAddToGUI ) {
    addPanel( aCustomizerPanel, null, -1, aAddToGUI );
  }

  /**
   * Adds the argument customizer panel to the composite. If aAddToGUI is true then the panel is also added to the GUI. Where in the
   * GUI it is added depends on the layout of this composite.
   */
  public void addCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel, int aIndex, boolean aAddToGUI ) {
    addPanel( aCustomizerPanel, null, aIndex, aAddToGUI );
  }

  /**
   * Adds the argument customizer panel to the composite. Where in the GUI it is added depends on the layout of this composite.
   */
  public void addCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel, Object aLayoutConstraints ) {
    addCustomizerPanel( aCustomizerPanel, aLayoutConstraints, -1 );
  }

  /**
   * Adds the argument customizer panel to the composite. Where in the GUI it is added depends on the layout of this composite.
   */
  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel, int aIndex ) {
    addCustomizerPanel( aCustomizerPanel, null, aIndex );
  }

  /**
   * Adds the argument customizer panel to the composite. Where in the GUI it is added depends on the layout of this composite.
   */
  public void addCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel, Object aLayoutConstraints, int aIndex ) {
    addPanel( aCustomizerPanel, aLayoutConstraints, aIndex, true );
  }

  private void addPanel( ILcyCustomizerPanel aCustomizerPanel, Object aLayoutConstraints, int aIndex, boolean aAddToGUI ) {
    // A first panel takes over the cached flags outright rather than combining with them, so
    // values left from panels added and removed earlier do not carry over. Later panels combine:
    // any pending child makes the composite pending, and any invalid child makes it invalid.
    if ( customizerPanels.isEmpty() ) {
      changesPending = aCustomizerPanel.isChangesPending();
      changesValid = aCustomizerPanel.isChangesValid();
    }
    else {
      changesPending |= aCustomizerPanel.isChangesPending();
      changesValid &= aCustomizerPanel.isChangesValid();
    }
    // Adding a panel twice registers the listeners and the list entry only once. The GUI add below
    // still runs.
    if ( !customizerPanels.contains( aCustomizerPanel ) ) {
      aCustomizerPanel.addPropertyChangeListener( childListener );
      aCustomizerPanel.addUndoableListener( childListener );
      // An index of -1 appends. Any other index must lie in 0..size, or the list throws
      // IndexOutOfBoundsException.
      customizerPanels.add( aIndex == -1 ? getCustomizerPanels().size() : aIndex, aCustomizerPanel );
    }
    if(aAddToGUI) {
      // The panel must be a Component, or the cast fails. Swing also treats -1 as "append at the
      // end".
      add( (Component) aCustomizerPanel, aLayoutConstraints, aIndex );
    }
  }

  @Override
  public void removeCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel ) {
    aCustomizerPanel.removePropertyChangeListener( childListener );
    aCustomizerPanel.removeUndoableListener( childListener );
    customizerPanels.remove( aCustomizerPanel );
    remove( (Component) aCustomizerPanel );
  }

  @Override
  public List<ILcyCustomizerPanel> getCustomizerPanels() {
    // Read-only view that reflects later adds and removes.
    return Collections.unmodifiableList( customizerPanels );
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.removeUndoableListener( aUndoableListener );
  }

  protected void fireUndoableHappened( ILcdUndoable aUndoable ) {
    undoSupport.fireUndoableHappened( aUndoable );
  }

  @Override
  public Object getValue( String aKey ) {
    return values.get( aKey );
  }

  @Override
  public void putValue( String aKey, Object aValue ) {
    Object old = values.get( aKey );
    values.put( aKey, aValue );
    // PropertyChangeSupport fires nothing when the old and new values are equal and non-null.
    firePropertyChange( aKey, old, aValue );
  }

  @Override
  public boolean isChangesPending() {
    // With no children there are no pending changes. canSetObject and isChangesValid likewise
    // return true when empty.
    for ( ILcyCustomizerPanel customizer_panel : customizerPanels ) {
      if ( customizer_panel.isChangesPending() ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean canSetObject( Object aObject ) {
    for ( ILcyCustomizerPanel customizer_panel : customizerPanels ) {
      if ( !customizer_panel.canSetObject( aObject ) ) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void setObject( Object aObject ) {
    // The old object is captured before it is overwritten, so the event carries it. Children
    // receive the object before the event fires, so listeners see them already updated.
    Object oldObject = getObject();
    object = aObject;
    for ( ILcyCustomizerPanel customizer_panel : customizerPanels ) {
      customizer_panel.setObject( aObject );
    }
    firePropertyChange( "object", oldObject, aObject );
    updateUI();
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public boolean isChangesValid() {
    for ( ILcyCustomizerPanel customizer_panel : customizerPanels ) {
      if ( !customizer_panel.isChangesValid() ) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean applyChanges() {
    // While grouping is on, every undoable a child fires during apply is collected into one
    // composite, which is fired once after the loop.
    childListener.beginGrouping();
    boolean result = true; 
    for ( ILcyCustomizerPanel customizer_panel : customizerPanels ) {
      if ( customizer_panel.isChangesValid() ) //do not apply invalid changes
      {
        // The call comes before "&& result", so a failed child does not stop the remaining valid
        // children from being applied. Invalid children are skipped without lowering the result.
        result = customizer_panel.applyChanges() && result;
      }
    }
    childListener.endGrouping();
    return result;
  }

  @Override
  public void cancelChanges() {
    for ( ILcyCustomizerPanel customizer_panel : customizerPanels ) {
      customizer_panel.cancelChanges();
    }
  }

  private class UndoGroupingListener implements ILcdUndoableListener, PropertyChangeListener {

    private TLcdCompositeUndoable groupedUndoable;
    // true: child undoables are passed on at once; false: they are collected into groupedUndoable
    private boolean fireDirectly = true;

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // The aggregate is recomputed from all children, because one child's new value does not
      // decide it. The cached value serves as the old value of the event.
      if ( "changesPending".equals( evt.getPropertyName() ) ) {
        boolean pending = isChangesPending();
        boolean was_pending = changesPending;
        changesPending = pending;
        firePropertyChange( evt.getPropertyName(), was_pending, pending );
      } else if ( "changesValid".equals( evt.getPropertyName() ) ) {
        boolean valid = isChangesValid();
        boolean was_valid = changesValid;
        changesValid = valid;
        firePropertyChange( evt.getPropertyName(), was_valid, valid );
      }
    }

    @Override
    public void undoableHappened( TLcdUndoableEvent aEvent ) {
      if ( fireDirectly ) {
        fireUndoableHappened( aEvent.getUndoable() );
      } else {
        if ( groupedUndoable == null ) {
          // The grouped undoable takes the display name of the first undoable collected.
          groupedUndoable = new TLcdCompositeUndoable( aEvent.getUndoable().getDisplayName() );
        }
        groupedUndoable.addUndoable( aEvent.getUndoable() );
      }
    }

    public void beginGrouping() {
      fireDirectly = false;
    }

    /**
     * If no child fired an undoable, nothing is fired. The composite is finished before it is
     * passed on.
     */
    public void endGrouping() {
      fireDirectly = true;
      if ( groupedUndoable != null ) {
        groupedUndoable.finish();
        fireUndoableHappened( groupedUndoable );
        groupedUndoable = null;
      }
    }
  }
}

/*
 * Shows child customizer panels as tabs, while a hidden inner TLcyCompositeCustomizerPanel holds
 * the child list and does all customizer work. Each child is registered with the inner panel
 * without joining its GUI, then added here as a tab at the same index. The inner panel's
 * "changesPending", "changesValid" and "object" events and its undoables are fired again from this
 * pane. Each tab's title, icon and tooltip follow the child's "Name", "SmallIcon" and
 * "ShortDescription" values.
 */
package com.luciad.lucy.gui.customizer;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

/**
 * This is a composite {@link ILcyCompositeCustomizerPanel} as well as a {@link javax.swing.JTabbedPane}.
 * Like {@link TLcyCompositeCustomizerPanel} it delegates to its child panels, but it
 * lays them out in tabs.
 */
public class TLcyCompositeCustomizerTabbedPane extends JTabbedPane implements ILcyCompositeCustomizerPanel {

  /**
   * Holds the children, combines their pending and valid state and groups their undoables while
   * applying changes; it is never shown on screen.
   */
  private final TLcyCompositeCustomizerPanel panel = new TLcyCompositeCustomizerPanel();
  /**
   * One listener is shared by all children and kept in a field, so removeCustomizerPanel can
   * detach the same instance it attached.
   */
  private final PanelPropertyListener panelListener = new PanelPropertyListener();
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  private final Map<String, Object> values = new HashMap<String, Object>();

  /**
   * Creates a new composite without name
   */
  public TLcyCompositeCustomizerTabbedPane() {
    this( null );
  }

  /**
   * Creates a new composite with the specified name
   */
  public TLcyCompositeCustomizerTabbedPane( String aName ) {
    putValue( "Name", aName );
    // The listener goes on the inner panel rather than on each child, because the inner panel
    // already combines the children's state.
    EventRedispatcher redispatcher = new EventRedispatcher();
    panel.addPropertyChangeListener( redispatcher );
    panel.addUndoableListener( redispatcher );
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
    firePropertyChange( aKey, old, aValue );
  }

  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel ) {
    // The current size is the next free index, so the panel is appended as the last tab.
    addCustomizerPanel( aCustomizerPanel, getCustomizerPanels().size() );
  }

  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel, int aIndex ) {
    aCustomizerPanel.addPropertyChangeListener( panelListener );
    // With false, the inner panel does not add the component to its own container; a Swing
    // component has one parent, so adding it there would take it out of this tabbed pane.
    panel.addCustomizerPanel( aCustomizerPanel, aIndex, false );
    assert aCustomizerPanel instanceof Component : "Every ILcyCustomizerPanel must extend from (a subclass of) java.awt.Component";
    add( (Component) aCustomizerPanel, aIndex );
    // Sets the first title, icon and tooltip; later changes arrive through panelListener.
    updateTab( aCustomizerPanel );
  }

  private void updateTab( ILcyCustomizerPanel aPanel ) {
    int index = indexOfComponent( (Component) aPanel );
    // indexOfComponent gives -1 when the panel is not a tab here, and then nothing is changed.
    if ( index != -1 ) {
      setTitleAt( index, (String) aPanel.getValue( "Name" ) );
      ILcdIcon icon = ((ILcdIcon) aPanel.getValue( "SmallIcon" ));
      // The icon is wrapped in a Swing icon, and a null icon clears the tab's icon.
      setIconAt( index, icon == null ? null : new TLcdSWIcon( icon ) );
      setToolTipTextAt( index, (String) aPanel.getValue( "ShortDescription" ) );
    }
  }

  @Override
  public void removeCustomizerPanel( ILcyCustomizerPanel aCustomizerPanel ) {
    aCustomizerPanel.removePropertyChangeListener( panelListener );
    panel.removeCustomizerPanel( aCustomizerPanel );
    assert aCustomizerPanel instanceof Component : "Every ILcyCustomizerPanel must extend from (a subclass of) java.awt.Component";
    remove( (Component) aCustomizerPanel );
  }

  @Override
  public List<ILcyCustomizerPanel> getCustomizerPanels() {
    return panel.getCustomizerPanels();
  }

  @Override
  public boolean isChangesPending() {
    return panel.isChangesPending();
  }

  @Override
  public boolean canSetObject( Object aObject ) {
    return panel.canSetObject( aObject );
  }

  @Override
  public void setObject( Object aObject ) {
    panel.setObject( aObject );
  }

  @Override
  public Object getObject() {
    return panel.getObject();
  }

  @Override
  public boolean isChangesValid() {
    return panel.isChangesValid();
  }

  @Override
  public boolean applyChanges() {
    // The inner panel collects the children's undoables into one composite, which reaches this
    // pane's listeners through EventRedispatcher.
    return panel.applyChanges();
  }

  @Override
  public void cancelChanges() {
    panel.cancelChanges();
  }

  private class EventRedispatcher implements ILcdUndoableListener, PropertyChangeListener {

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Other properties of the inner panel, such as its null "Name", are not passed on, because
      // this pane keeps its own values.
      if ( "changesPending".equals( evt.getPropertyName() ) ||
           "changesValid".equals( evt.getPropertyName() ) ||
           "object".equals( evt.getPropertyName() ) ) {
        firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
      }
    }

    @Override
    public void undoableHappened( TLcdUndoableEvent aEvent ) {
      fireUndoableHappened( aEvent.getUndoable() );
    }
  }

  private class PanelPropertyListener implements PropertyChangeListener {

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      String prop = evt.getPropertyName();
      if ( "Name".equals( prop ) || "SmallIcon".equals( prop ) || "ShortDescription".equals( prop ) ) {
        // The source is the child itself, since this listener is attached to each child directly.
        updateTab( (ILcyCustomizerPanel) evt.getSource() );
      }
    }
  }
}

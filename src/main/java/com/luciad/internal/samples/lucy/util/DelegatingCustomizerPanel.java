/*
 * Wraps another customizer panel and edits the same domain object through it, while keeping the
 * model's locks and change events around the delegate. The constructor places the delegate in the
 * centre of this panel. It passes the delegate's property changes and undoables up to this panel's
 * listeners. Each undoable is rebuilt with the delegate's object, model and layer. Reading the
 * object into the delegate takes the model's read lock, and applying changes takes its write lock.
 */
package com.luciad.internal.samples.lucy.util;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.samples.lucy.undo.ElementUndoableFactory;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer panel wrapper for a given customizer panel. The model is locked while the
 * delegate panel is updated from the object and while its changes are applied.
 */
public class DelegatingCustomizerPanel extends ALcyDomainObjectCustomizerPanel
{
  private final ILcyCustomizerPanel delegatePanel;

  /**
   * Construct a new panel wrapping the given customizer panel.
   *
   * @param aDomainObjectContextFilter the filter for the objects this panel can edit, should be non-null
   * @param aDelegateCustomizerPanel   the panel to be delegated to
   */
  public DelegatingCustomizerPanel( ILcdFilter aDomainObjectContextFilter, ILcyCustomizerPanel aDelegateCustomizerPanel )
  {
    // The panel's name is the delegate's "Name" value, cast to String.
    super( aDomainObjectContextFilter, (String) aDelegateCustomizerPanel.getValue( "Name" ) );
    delegatePanel = aDelegateCustomizerPanel;
    setLayout( new BorderLayout() );
    add( (Component) aDelegateCustomizerPanel, BorderLayout.CENTER );
    // Only a change to true is passed on, so a later false from the delegate does not clear this
    // panel's pending flag.
    delegatePanel.addPropertyChangeListener( "changesPending", new PropertyChangeListener()
    {
      @Override
      public void propertyChange( PropertyChangeEvent evt )
      {
        if ( Boolean.TRUE.equals( evt.getNewValue() ) )
        {
          setChangesPending( true );
        }
      }
    } );
    // Covers every other property; "changesPending" is excluded so the filtered listener above
    // stays its only path.
    delegatePanel.addPropertyChangeListener( new PropertyChangeListener()
    {
      @Override
      public void propertyChange( PropertyChangeEvent evt )
      {
        if ( !"changesPending".equals( evt.getPropertyName() ) )
        {
          firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
        }
      }
    } );
    delegatePanel.addUndoableListener( new ILcdUndoableListener()
    {
      @Override
      public void undoableHappened( TLcdUndoableEvent event )
      {
        // Assumes the delegate currently holds a TLcyDomainObjectContext, since its domain object,
        // model and layer build the wrapped undoable.
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) delegatePanel.getObject();
        fireUndoableHappened( ElementUndoableFactory.create( event.getUndoable(), context.getDomainObject(), context.getModel(), context.getLayer() ) );
      }
    } );
  }

  @Override
  public boolean canSetObject( Object aObject )
  {
    // Both this panel's context filter and the delegate must accept the object.
    return super.canSetObject( aObject ) && delegatePanel.canSetObject( aObject );
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable )
  {
    ILcdModel model = getModel();
    // Without a model there is nothing to lock, and the delegate is cleared with null instead of
    // given the object.
    if ( model != null )
    {
      try ( TLcdLockUtil.Lock readLock = TLcdLockUtil.readLock( model ) )
      {
        delegatePanel.setObject( getObject() );
      }
    }
    else
    {
      delegatePanel.setObject( null );
    }
  }

  @Override
  protected boolean applyChangesImpl()
  {
    // Read before applyChanges, so the check below reflects whether the delegate had pending edits
    // before applying.
    boolean changesPending = delegatePanel.isChangesPending();
    ILcdModel model = getModel();
    boolean success;
    try ( TLcdLockUtil.Lock writeLock = TLcdLockUtil.writeLock( model ) )
    {
      success = delegatePanel.applyChanges();
    }
    // The model gets elementChanged only after the write lock is released, and only when there
    // were pending changes and applying them succeeded.
    if ( changesPending && success )
    {
      model.elementChanged( getDomainObject(), 0 );
    }
    return success;
  }

}

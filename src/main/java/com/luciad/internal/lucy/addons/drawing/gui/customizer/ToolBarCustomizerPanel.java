/*
 * Wraps another customizer panel, placing it in the centre, and adds a vertical toolbar on the
 * left holding one action that fits the view on the edited object. Almost every customizer call is
 * passed straight to the delegate. The delegate's property changes and undoable events are
 * re-fired from this panel, so listeners only need to register here. setObject also points the
 * toolbar action at the domain object, layer, model and view of a shape context.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.map.FitOnObjectAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Class which extends the Customizer panel with a toolbar panel.
 */
public final class ToolBarCustomizerPanel extends JPanel implements ILcyCustomizerPanel {
  private final ILcyCustomizerPanel fDelegate;
  /**
   * Created with this panel as its source; it holds the undoable listeners registered on the
   * wrapper.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  /**
   * Starts with no object context; setObject updates it each time an object is set.
   */
  private final FitOnObjectAction contextAction;

  /**
   * Creates a toolbar panel on the left hand side.
   * @param aDelegate The delegated customizer panel.
   * @param aLucyEnv The Lucy environment.
   */
  public ToolBarCustomizerPanel( ILcyCustomizerPanel aDelegate, ILcyLucyEnv aLucyEnv ) {
    super( new BorderLayout( 0, 5 ) );

    fDelegate = aDelegate;
    add( (Component) fDelegate, BorderLayout.CENTER );

    // Toolbar
    contextAction = new FitOnObjectAction( null, aLucyEnv);

    TLcyAlwaysFitJToolBar tb = new TLcyAlwaysFitJToolBar();
    // A non-floating vertical toolbar with one group that holds the fit action.
    tb.setFloatable( false );
    tb.setOrientation( JToolBar.VERTICAL );
    TLcyToolBar toolBar = new TLcyToolBar( tb );
    TLcyGroupDescriptor groupDescriptor = new TLcyGroupDescriptor( "DefaultGroup" );
    toolBar.insertAction( contextAction, groupDescriptor );

    add( toolBar.getComponent(), BorderLayout.WEST );

    fDelegate.addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        // Re-fires with the same name and values; as with any JComponent, a change whose old and
        // new values are equal and non-null is not passed on.
        firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
      }
    } );

    fDelegate.addUndoableListener(new ILcdUndoableListener() {
      @Override
      public void undoableHappened(TLcdUndoableEvent aEvent) {
        // Only the undoable is relayed, so listeners here receive a new event created by
        // undoSupport rather than the delegate's event.
        undoSupport.fireUndoableHappened(aEvent.getUndoable());
      }
    });
  }

  public Object getValue( String aKey ) {
    return fDelegate.getValue( aKey );
  }

  public void putValue( String aKey, Object aValue ) {
    fDelegate.putValue( aKey, aValue );
  }

  public boolean isChangesPending() {
    return fDelegate.isChangesPending();
  }

  public boolean isChangesValid() {
    return fDelegate.isChangesValid();
  }

  public boolean canSetObject( Object aObject ) {
    return fDelegate.canSetObject( aObject );
  }

  public void setObject( Object aObject ) {
    // The delegate gets the object first; the fit action is updated afterwards.
    fDelegate.setObject( aObject );
    if (aObject instanceof TLcyShapeContext) {
      Object domainObject = ((TLcyShapeContext)aObject).getDomainObject();
      // Builds the context from the shape context's domain object, the layer's model, the layer
      // and the view; without a domain object the action gets null.
      contextAction.setDomainObjectContext(domainObject != null ? new TLcyDomainObjectContext(
          domainObject,
          ((TLcyShapeContext)aObject).getLayer().getModel(),
          ((TLcyShapeContext)aObject).getLayer(),
          ((TLcyShapeContext)aObject).getView()) : null);
    } else {
      // Any other kind of object clears the action's context.
      contextAction.setDomainObjectContext(null);
    }
  }

  public Object getObject() {
    return fDelegate.getObject();
  }

  public boolean applyChanges() {
    return fDelegate.applyChanges();
  }

  public void cancelChanges() {
    fDelegate.cancelChanges();
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    // Listeners attach to this wrapper's own support, not to the delegate; they still see the
    // delegate's undoables through the relay set up in the constructor.
    undoSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }
}

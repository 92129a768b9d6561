/*
 * Decorates another GXY layer by forwarding each ILcdGXYLayer call to the delegate, except
 * property-listener registration. Property listeners are kept in the wrapper's own
 * PropertyChangeSupport, and a relay registered on the delegate in the constructor re-fires the
 * delegate's property events there. Listeners therefore see the wrapper as the event source.
 * Subclasses override single methods to change behaviour and leave the rest forwarded.
 */
package com.luciad.internal.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * This class implements the {@link ILcdGXYLayer} interface as a wrapper for other {@code ILcdGXYLayer}s. Subclasses
 * can easily override selected methods to implement layer-specific functionality. The default implementations of each
 * method simply forward to the wrapped layer, making it straightforward to implement decorators of other
 * implementations of the {@link ILcdGXYLayer} interface.
 */
public abstract class ALinGXYLayerWrapper implements ILcdGXYLayer {

  /**
   * Fixed at construction and required to be non-null, since the constructor registers the relay
   * on it at once. Selection, painting, model, labels and editing state all live here, not in the
   * wrapper.
   */
  private final ILcdGXYLayer delegate;

  /**
   * Created with the wrapper as source bean, so each relayed event reaches the wrapper's listeners
   * with the wrapper as its source, not the delegate.
   */
  private final PropertyChangeSupport fPropertyChangeSupport;

  /**
   * Creates a new wrapper for the given delegate layer.
   * @param aDelegate the delegate layer.
   */
  public ALinGXYLayerWrapper( ILcdGXYLayer aDelegate ) {
    delegate = aDelegate;
    fPropertyChangeSupport = new PropertyChangeSupport( this );
    // The delegate holds the relay strongly, but the relay holds this support only through a weak
    // reference. As a result, a delegate that outlives the wrapper does not keep the wrapper
    // reachable.
    delegate.addPropertyChangeListener( new WeakPropertyChangeRelay( fPropertyChangeSupport ) );
  }

  /**
   * Returns the delegate of this layer wrapper.
   *
   * @return the delegate.
   */
  public ILcdGXYLayer getDelegate() {
    return delegate;
  }

  @Override
  public int getSelectionCount() {
    return delegate.getSelectionCount();
  }

  @Override
  public Enumeration selectedObjects() {
    return delegate.selectedObjects();
  }

  @Override
  public boolean isSelected( Object aObject ) {
    return delegate.isSelected( aObject );
  }

  /**
   * Unlike property listeners, selection listeners are registered directly on the delegate, and
   * the wrapper does not re-fire selection events.
   */
  @Override
  public void addSelectionListener( ILcdSelectionListener aSelectionListener ) {
    delegate.addSelectionListener( aSelectionListener );
  }

  @Override
  public void removeSelectionListener( ILcdSelectionListener aSelectionListener ) {
    delegate.removeSelectionListener( aSelectionListener );
  }

  @Override
  public ILcdModel getModel() {
    return delegate.getModel();
  }

  @Override
  public boolean isVisible() {
    return delegate.isVisible();
  }

  @Override
  public void setVisible( boolean aVisible ) {
    delegate.setVisible( aVisible );
  }

  @Override
  public boolean isSelectableSupported() {
    return delegate.isSelectableSupported();
  }

  @Override
  public boolean isSelectable() {
    return delegate.isSelectable();
  }

  @Override
  public void setSelectable( boolean aSelectable ) {
    delegate.setSelectable( aSelectable );
  }

  @Override
  public boolean isEditableSupported() {
    return delegate.isEditableSupported();
  }

  @Override
  public boolean isEditable() {
    return delegate.isEditable();
  }

  @Override
  public void setEditable( boolean aEditable ) {
    delegate.setEditable( aEditable );
  }

  @Override
  public void selectObject( Object aObject, boolean aSelection, int aDispatchEventMode ) {
    delegate.selectObject( aObject, aSelection, aDispatchEventMode );
  }

  /**
   * Painting goes entirely through the delegate with the same graphics, mode and view; a
   * decorating subclass overrides this to paint before or after it.
   */
  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYView aView ) {
    delegate.paint( aGraphics, aMode, aView );
  }

  @Override
  public void fireCollectedSelectionChanges() {
    delegate.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection( int aDispatchEventMode ) {
    delegate.clearSelection( aDispatchEventMode );
  }

  /**
   * The listener is added to the wrapper's support, not to the delegate; it learns of delegate
   * changes only through the relay.
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * This never touches the delegate's listener list: the relay stays registered there until it
   * removes itself.
   */
  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public String getLabel() {
    return delegate.getLabel();
  }

  @Override
  public void setLabel( String aLabel ) {
    delegate.setLabel( aLabel );
  }

  @Override
  public ILcdIcon getIcon() {
    return delegate.getIcon();
  }

  @Override
  public void setIcon( ILcdIcon aIcon ) {
    delegate.setIcon( aIcon );
  }

  @Override
  public int applyOnInteract( ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aView ) {
    return delegate.applyOnInteract( aFunction, aBounds, aStrictInteract, aView );
  }

  @Override
  public int applyOnInteract( ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aView ) {
    return delegate.applyOnInteract( aFunction, aGraphics, aPaintMode, aView );
  }

  /**
   * A TLcdNoBoundsException from the delegate propagates to the caller unchanged.
   */
  @Override
  public ILcdBounds getBounds( int aMode, ILcdGXYView aView ) throws TLcdNoBoundsException {
    return delegate.getBounds( aMode, aView );
  }

  @Override
  public void stopPainting() {
    delegate.stopPainting();
  }

  @Override
  public ILcdInterval getScaleRange() {
    return delegate.getScaleRange();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return delegate.getLabelScaleRange();
  }

  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    return delegate.getGXYPainter( aObject );
  }

  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    return delegate.getGXYEditor( aObject );
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter( Object aObject ) {
    return delegate.getGXYLabelPainter( aObject );
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    return delegate.getGXYPen();
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return delegate.getModelXYWorldTransfoClass();
  }

  @Override
  public boolean isLabeledSupported() {
    return delegate.isLabeledSupported();
  }

  @Override
  public boolean isLabeled() {
    return delegate.isLabeled();
  }

  @Override
  public void setLabeled( boolean aLabeled ) {
    delegate.setLabeled( aLabeled );
  }

  /**
   * Forwards property change events of the delegate layer to the wrapper's listeners, holding the wrapper's
   * property change support only weakly. Once that support is collected, the relay removes itself from the layer.
   */
  private static class WeakPropertyChangeRelay implements PropertyChangeListener {

    /**
     * Weak so the relay, pinned by the delegate's listener list, does not pin the support and,
     * through the support's source bean, the wrapper.
     */
    private final WeakReference<PropertyChangeSupport> supportRef;

    public WeakPropertyChangeRelay( PropertyChangeSupport aPropertyChangeSupport ) {
      supportRef = new WeakReference<PropertyChangeSupport>( aPropertyChangeSupport );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // Read into a local once, so the referent cannot be cleared between the null check and the
      // fire calls.
      PropertyChangeSupport propertyChangeSupport = supportRef.get();
      if (propertyChangeSupport != null) {
        // Indexed events are re-fired as indexed events so listeners still receive the index,
        // which a plain firePropertyChange would drop.
        if (aEvent instanceof IndexedPropertyChangeEvent) {
          IndexedPropertyChangeEvent indexedEvent = (IndexedPropertyChangeEvent) aEvent;
          propertyChangeSupport.fireIndexedPropertyChange(
              indexedEvent.getPropertyName(),
              indexedEvent.getIndex(),
              indexedEvent.getOldValue(),
              indexedEvent.getNewValue()
          );
        } else {
          // PropertyChangeSupport builds a new event with the wrapper as source; it fires nothing
          // when old and new values are equal and non-null.
          propertyChangeSupport.firePropertyChange(
              aEvent.getPropertyName(),
              aEvent.getOldValue(),
              aEvent.getNewValue()
          );
        }
      } else {
        // The support has been collected, so the wrapper is gone. Cleanup is lazy: it happens on
        // the first delegate event after collection, and only if that event's source is a layer.
        Object source = aEvent.getSource();
        if (source instanceof ILcdGXYLayer) {
          ILcdGXYLayer layer = (ILcdGXYLayer) source;
          // Unregistering lets the relay itself be collected instead of lingering on the delegate.
          layer.removePropertyChangeListener( this );
        }
      }
    }
  }
}

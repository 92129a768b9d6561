/*
 * Keeps one coverage's location properties in step with a point taken from the domain object
 * context stored in the same properties. When the context property changes, switchContext moves
 * the model, layer and view listeners from the old context to the new one. applyContext then
 * either copies the context's point and model reference into the location properties, or removes
 * the coverage's properties under both prefixes. When the location property changes on an editable
 * layer, PointMoveListener moves the domain object's point in place and notifies the model. Model,
 * layer-removal and editable events re-apply or release the context; the two property listeners
 * hold the binder weakly and remove themselves once it is collected.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.PropertyUtil;
import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class CoverageBinder {

  /**
   * Shared store holding both the context under listPrefix and the location under guiPrefix, each
   * keyed per coverage.
   */
  private ALcyProperties properties;
  private String coverage;
  private String listPrefix;
  private String guiPrefix;

  /**
   * Kept as fields so the exact instances added to properties, model, layer and view can later be
   * removed again.
   */
  private ContextChangeListener contextListener;
  private PointMoveListener pointListener;
  private ModelChangeListener modelListener;
  private LayeredStateListener layeredListener;
  private EditableListener editableListener;

  public CoverageBinder(ALcyProperties aProperties, String aCoverageListPrefix, String aCoverageGuiPrefix, String aCoverage) {
    contextListener = new ContextChangeListener( this );
    pointListener = new PointMoveListener( this );
    modelListener = new ModelChangeListener();
    layeredListener = new LayeredStateListener();
    editableListener = new EditableListener();

    properties = aProperties;
    coverage = aCoverage;
    listPrefix = aCoverageListPrefix;
    guiPrefix = aCoverageGuiPrefix;
    // applyContext registers the property listeners only after writing the location, so that
    // write does not feed back through pointListener.
    switchContext( null, currentContext() );
  }

  /**
   * Detaches every model, layer and view listener and the property listeners, and clears this
   * coverage's properties.
   */
  public void unregister() {
    switchContext( currentContext(), null );
    properties.removePropertyChangeListener( listKey(), contextListener );
    properties.removePropertyChangeListener( guiKey(), pointListener );
  }

  /**
   * Order matters: detach from the old context, write the new state, then attach to the new
   * context, so no listener sees the intermediate writes.
   */
  private void switchContext( TLcyDomainObjectContext aOldContext, TLcyDomainObjectContext aNewContext ) {
    if ( aOldContext != null ) {
      ILcdModel model = aOldContext.getModel();
      model.removeModelListener( modelListener );
      ILcdLayer layer = aOldContext.getLayer();
      if ( layer != null ) {
        layer.removePropertyChangeListener( editableListener );
      }
      // The view must be an ILcdGXYView; any other non-null view makes this cast throw
      // ClassCastException.
      ILcdGXYView view = (ILcdGXYView)aOldContext.getView();
      if ( view != null ) {
        view.removeLayeredListener( layeredListener );
      }
    }
    applyContext( aNewContext );
    if ( aNewContext != null ) {
      ILcdModel model = aNewContext.getModel();
      // Removing before adding keeps a listener from being registered twice when the new context
      // shares its model, layer or view with the old one.
      model.removeModelListener( modelListener );
      model.addModelListener( modelListener );

      ILcdLayer layer = aNewContext.getLayer();
      if ( layer != null ) {
        layer.removePropertyChangeListener( editableListener );
        layer.addPropertyChangeListener( editableListener );
      }

      ILcdGXYView view = (ILcdGXYView)aNewContext.getView();
      if ( view != null ) {
        view.removeLayeredListener( layeredListener );
        view.addLayeredListener( layeredListener );
      }
    }
  }

  /**
   * Returns null when no context is stored for this coverage, which makes every listener below
   * return early.
   */
  private TLcyDomainObjectContext currentContext() {
    return ShapeListProperties.getDomainObjectContext( properties, listPrefix, coverage );
  }

  private String listKey() {
    return ShapeListProperties.getDomainObjectContextKey( listPrefix, coverage );
  }

  private String guiKey() {
    return CoverageDefaultProperties.locationKey( guiPrefix, coverage );
  }

  /**
   * With a null context, or a context without a point, every property under both prefixes for this
   * coverage is removed.
   */
  private void applyContext( TLcyDomainObjectContext aContext ) {
    // Both property listeners stay off while this method writes properties; otherwise its own
    // writes would re-enter switchContext and move the point.
    properties.removePropertyChangeListener( listKey(), contextListener );
    properties.removePropertyChangeListener( guiKey(), pointListener );

    if ( aContext != null ) {
      ILcdPoint point = DomainObjectShapes.getPoint2( aContext );
      if ( point != null ) {
        ILcdPoint location;
        // An editable copy is stored only when the point is 2D-editable and the context has a
        // layer that is editable; otherwise a fixed CoveragePoint copy of x, y and z is stored.
        if ( point instanceof ILcd2DEditablePoint && aContext.getLayer() != null && aContext.getLayer().isEditable() ) {
          location = point.cloneAs2DEditablePoint();
        }
        else {
          location = new CoveragePoint( point.getX(), point.getY(), point.getZ() );
        }
        CoverageDefaultProperties.setLocation( properties, guiPrefix, coverage, location );
        // Assumes the model reference is an ILcdGeoReference; a different reference type makes
        // this cast throw.
        CoverageDefaultProperties.setLocationReference( properties, guiPrefix, coverage, (ILcdGeoReference)aContext.getModel().getModelReference() );
      }
      else {
        // For example, listPrefix "a." and coverage "c1" remove every key starting with "a.c1.".
        PropertyUtil.removePropertiesWithPrefix( properties, listPrefix + coverage + "." );
        PropertyUtil.removePropertiesWithPrefix( properties, guiPrefix + coverage + "." );
      }
    }
    else {
      PropertyUtil.removePropertiesWithPrefix( properties, listPrefix + coverage + "." );
      PropertyUtil.removePropertiesWithPrefix( properties, guiPrefix + coverage + "." );
    }
    // Listeners are re-added on every path, including after clearing, so unregister must remove
    // them again afterwards.
    properties.addPropertyChangeListener( listKey(), contextListener );
    properties.addPropertyChangeListener( guiKey(), pointListener );
  }

  /**
   * Drops the context: detaches its listeners and, through applyContext(null), clears this
   * coverage's properties.
   */
  private void releaseContext( TLcyDomainObjectContext aContext ) {
    switchContext( aContext, null );
  }

  /**
   * Holds the binder weakly so the properties object does not keep it alive.
   */
  private static class ContextChangeListener implements PropertyChangeListener {

    private WeakReference owner = null;

    public ContextChangeListener( CoverageBinder aObject ) {
      this.owner = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      CoverageBinder object = (CoverageBinder)owner.get();
      // The binder has been collected, so the listener removes itself using the event's source and
      // property name.
      if ( object == null ) {
        ( (ALcyProperties)aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
      }
      else {
        // The event's old and new values are cast to contexts, so only TLcyDomainObjectContext
        // values or null may be stored under this key.
        object.switchContext( (TLcyDomainObjectContext)aEvent.getOldValue(), (TLcyDomainObjectContext)aEvent.getNewValue() );
      }
    }
  }

  // Moves the domain object's point when the location property changes; holds its owner weakly.
  private static class PointMoveListener implements PropertyChangeListener {

    private WeakReference owner = null;

    public PointMoveListener( CoverageBinder aObject ) {
      this.owner = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      CoverageBinder object = (CoverageBinder)owner.get();
      if ( object == null ) {
        ( (ALcyProperties)aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
      }
      else {
        // Reads the context again rather than trusting the event, since the context property may
        // have changed since the location was written.
        TLcyDomainObjectContext context = object.currentContext();
        // A null new value, as produced when applyContext clears properties, leaves the point
        // untouched.
        if ( aEvent.getNewValue() != null && context != null ) {
          if ( context.getLayer() != null && context.getLayer().isEditable() ) {
            ILcdPoint point = DomainObjectShapes.getPoint2( context );
            if ( point instanceof ILcd2DEditablePoint ) {
              ( (ILcd2DEditablePoint)point ).move2D( (ILcdPoint)aEvent.getNewValue() );
              context.getModel().elementChanged( context.getDomainObject(), 0 );
            }
          }
        }
      }
    }
  }

  /**
   * Tests each bit of the event code separately, so one event can trigger several of the branches
   * below.
   */
  private class ModelChangeListener implements ILcdModelListener {
    @Override
    public void modelChanged( TLcdModelChangedEvent aEvent ) {
      TLcyDomainObjectContext context = currentContext();
      if ( context == null ) return;

      // With bit 8 set the context is released regardless of which elements the event names.
      if ( ( aEvent.getCode() & 8 ) != 0 ) {
        releaseContext( context );
      }
      if ( ( aEvent.getCode() & 4 ) != 0 ) {
        // Releases only when the change recorded for this context's domain object equals 3.
        int change = aEvent.retrieveChange( context.getDomainObject() );
        if ( change == 3 ) {
          releaseContext( context );
        }
      }
      // With bit 0x10 set the location is rewritten from the current point and model reference.
      if ( ( aEvent.getCode() & 0x10 ) != 0 ) {
        applyContext( context );
      }
      if ( ( aEvent.getCode() & 1 ) != 0 ) {
        // Rewrites the location only when the change recorded for this domain object equals 1.
        int change = aEvent.retrieveChange( context.getDomainObject() );
        if ( change == 1 ) {
          applyContext( context );
        }
      }
    }
  }

  private class LayeredStateListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
      TLcyDomainObjectContext context = currentContext();
      if ( context == null ) return;

      // Reacts only to LAYER_REMOVED, and only for the context's own layer.
      if ( aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED ) {
        // Compares by identity, so only the exact layer instance held by the context releases it.
        if ( aEvent.getLayer() == context.getLayer() ) {
          releaseContext( context );
        }
      }
    }
  }

  /**
   * Re-applies the context when the layer's "editable" property changes, so the stored location
   * switches between an editable copy and a CoveragePoint.
   */
  private class EditableListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( "editable".equals( evt.getPropertyName() ) ) {
        TLcyDomainObjectContext context = currentContext();
        if ( context == null ) return;

        applyContext( context );
      }
    }
  }

  /**
   * Fixed x, y, z point; its clone methods return new TLcdXYZPoint or zero-size TLcdXYZBounds at
   * the same coordinates.
   */
  private static class CoveragePoint extends ALcdPoint {
    private final double coordX;
    private final double coordY;
    private final double coordZ;

    public CoveragePoint( double aX, double aY, double aZ ) {
      this.coordX = aX;
      this.coordY = aY;
      this.coordZ = aZ;
    }

    public double getX() {
      return coordX;
    }

    public double getY() {
      return coordY;
    }

    public double getZ() {
      return coordZ;
    }

    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return new TLcdXYZPoint( coordX, coordY, coordZ );
    }

    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdXYZPoint( coordX, coordY, coordZ );
    }

    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return new TLcdXYZBounds( coordX, coordY, coordZ, 0, 0, 0 );
    }

    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdXYZBounds( coordX, coordY, coordZ, 0, 0, 0 );
    }

  }
}

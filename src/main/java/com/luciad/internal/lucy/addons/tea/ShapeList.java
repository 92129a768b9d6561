/*
 * Shows the shape list property as a single-selection list box whose selection is bound to a
 * separate selected-shape key, rendering each key through its stored context. For each map view
 * referenced by the stored contexts it keeps one ShapeListSynchronizer in a map keyed by view. A
 * weakly bound listener on the items property drops and rebuilds all synchronizers whenever the
 * list changes, and they are switched off while the list items are replaced. The popup handler
 * reaches them through getMediator to act on the selected shape.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.text.TLinFeaturedDomainObjectContextFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ListSelectionModel;

class ShapeList extends PropertyListBox {

  private final ILcyLucyEnv fLucyEnv;
  private final String shapeListPrefix;
  private final String selectedShapePrefix;
  /**
   * Keyed by view, not by shape key, so shapes sharing a view share one synchronizer.
   */
  private Map mediators = new HashMap();
  private ShapeListRefreshListener listener = new ShapeListRefreshListener( this );


  public ShapeList( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aShapeListPrefix, String aSelectedShapePrefix, String[] aFeatureNames ) {
    super( aProperties,
           ShapeListProperties.getShapeListKey( aShapeListPrefix ), null,
           ShapeListProperties.getSelectedShapeKey( aSelectedShapePrefix ), null,
           new ShapeNameFormat( aProperties, aShapeListPrefix, aFeatureNames ),
           String.class );

    // The popup actions read only getSelectedValue, so they act on one selected shape at a time.
    setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    fLucyEnv = aLucyEnv;
    shapeListPrefix = aShapeListPrefix;
    selectedShapePrefix = aSelectedShapePrefix;
    aProperties.addPropertyChangeListener( getItemsPropertyName(), listener );

    addMouseListener( new ShapeListPopupHandler( this ) );
  }

  @Override
  protected void replaceItems( Object[] objects ) {
    // Synchronizers are inactive while the base class swaps the items, and active again
    // afterwards.
    setMediatorsActive( false );
    super.replaceItems( objects );
    setMediatorsActive( true );
  }

  public ShapeListSynchronizer getMediator( String aShapeString ) {
    // Null when the key has no stored context or no synchronizer exists yet for its view.
    TLcyDomainObjectContext context = ShapeListProperties.getDomainObjectContext( getProperties(), shapeListPrefix, aShapeString );

    if ( context != null ) {
      return (ShapeListSynchronizer) mediators.get( context.getView() );
    }

    return null;
  }

  private void setMediatorsActive( boolean aEnable ) {
    if ( mediators != null ) {
      Iterator it = mediators.keySet().iterator();

      while ( it.hasNext() ) {
        ShapeListSynchronizer mediator = (ShapeListSynchronizer) mediators.get( it.next() );

        if ( mediator != null ) {
          mediator.setActive( aEnable );
        }
      }
    }
  }

  private void clearMediators() {
    if ( mediators != null ) {
      mediators.clear();
    }
  }

  /**
   * Adds a synchronizer for each view not yet in the map; e.g. Shape1 and Shape2 on view A plus
   * Shape3 on view B give two synchronizers. Keys without a stored context are skipped.
   */
  private void createMediators( String[] aShapeList ) {
    if ( mediators != null ) {
      for ( int i = 0; i < aShapeList.length; i++ ) {
        TLcyDomainObjectContext context = ShapeListProperties.getDomainObjectContext( getProperties(), shapeListPrefix, aShapeList[ i ] );

        if ( context != null ) {
          ShapeListSynchronizer mediator = (ShapeListSynchronizer) mediators.get( context.getView() );
          if ( mediator == null ) {
            // The context's view is cast to ILcdGXYView, so a view of any other type throws
            // ClassCastException here.
            mediator = new ShapeListSynchronizer( fLucyEnv, (ILcdGXYView) context.getView(), getProperties(), shapeListPrefix, selectedShapePrefix );
            mediators.put( context.getView(), mediator );
          }
        }
      }
    }
  }

  // ------------------------------------- inner classes -----------------------------------------

  private static class ShapeListRefreshListener implements PropertyChangeListener {

    private WeakReference shapeListRef = null;

    public ShapeListRefreshListener( ShapeList aObject ) {
      // Held weakly so the registration on the properties object does not keep the list reachable.
      shapeListRef = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      ShapeList object = (ShapeList) shapeListRef.get();

      if ( object == null ) {
        ( (ALcyProperties) aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
      }
      else {
        // Old synchronizers are switched off before being dropped from the map, then a fresh set
        // is built for the new array and switched on.
        object.setMediatorsActive( false );
        object.clearMediators();
        ALcyProperties properties = (ALcyProperties) aEvent.getSource();
        if (properties != null) {
          // The array is read again from the source under the event's property name rather than
          // taken from the event's value.
          String[] list = properties.getStringArray(aEvent.getPropertyName(), new String[0]);
          object.createMediators(list);
        object.setMediatorsActive( true );
        }
      }
    }
  }

  private static class ShapeNameFormat extends Format {

    private ALcyProperties properties;
    private String shapeListPrefix;
    private TLinFeaturedDomainObjectContextFormat contextFormat;

    public ShapeNameFormat( ALcyProperties aProperties, String aShapeListPrefix, String[] aFeatureNames ) {
      properties = aProperties;
      shapeListPrefix = aShapeListPrefix;
      contextFormat = new TLinFeaturedDomainObjectContextFormat( aFeatureNames );
    }

    @Override
    public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos ) {
      // The list holds keys; each is resolved to its stored context to show that context's feature
      // values.
      TLcyDomainObjectContext context = ShapeListProperties.getDomainObjectContext( properties, shapeListPrefix, (String) obj );
      // Keys without a stored context show as their own text in a new buffer.
      return context != null ? contextFormat.format( context, toAppendTo, pos )
                             : new StringBuffer( obj.toString() );
    }

    @Override
    public Object parseObject( String source, ParsePosition pos ) {
      // The list only displays keys, so text is never parsed back.
      throw new UnsupportedOperationException( "Not supported !!" );
    }
  }
}

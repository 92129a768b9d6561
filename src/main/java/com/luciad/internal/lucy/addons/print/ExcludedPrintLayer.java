/*
 * Keeps a vector model of print areas on a map's main GXY view and ties each area's print-context
 * properties to one shared TLcyProperties. Model events with bit 2 set wire each listed area to a
 * repaint listener and two sync mediators. Events with bit 4 or 8 set detach those listeners and
 * dispose the area's print context. A property listener on the view moves every area into the new
 * world reference when the view's reference changes. The layer's visibility and model events
 * switch the shared printAreaChoice between printArea and viewExtents, and collected model changes
 * are flushed later on the event dispatch thread.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.addons.print.TLcyPrintContext;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ALcdWeakChangeListener;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * <p>The layer containing the print areas of a map.</p>
 *
 */
public class ExcludedPrintLayer extends TLcdGXYLayer {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ExcludedPrintLayer.class.getName() );

  public static final String DISPLAY_NAME = "Print Area";

  /**
   * Created once per layer so the same instance can be removed again. The remove-then-add step in
   * the model listener relies on this identity.
   */
  private final RepaintChangeListener repaintListener = new RepaintChangeListener( this );
  private final WorldReferenceListener worldReferenceListener = new WorldReferenceListener( this );

  /**
   * Shared properties written by setVisible, the layered listener, the choice listener and the
   * sync mediators. PrintAreaChoiceModelListener assigns it again with the same object.
   */
  private TLcyProperties properties;


  public ExcludedPrintLayer( ILcyMapComponent aMap, TLcyPrintContext aPrintContext, TLcyProperties aProperties ) {
    properties = aProperties;

    ILcdGXYView view = aMap.getMainGXYView();
    // Checked up front because the world reference is cast to the model reference below. A null
    // reference fails here with a message instead of deeper in model setup.
    if ( view.getXYWorldReference() == null ) {
      throw new NullPointerException( "World reference should not be null." );
    }

    view.addPropertyChangeListener( worldReferenceListener );

    // The view holds this listener, which keeps only the properties and not the layer.
    view.addLayeredListener( new LayeredViewListener( properties ) );

    // The model starts in the view's world reference; setXYWorldReference keeps the two in step
    // afterwards.
    TLcdVectorModel model = new TLcdVectorModel( (ILcdModelReference) view.getXYWorldReference(),
        new TLcdModelDescriptor( DISPLAY_NAME, DISPLAY_NAME, TLcyLang.getString("Print Area") ) );

    model.addModelListener( new PrintAreaSyncListener( properties ) );
    model.addModelListener( new PrintAreaChoiceModelListener( properties ) );
    model.addModelListener(
      new ILcdModelListener() {
        @Override
        public void modelChanged( TLcdModelChangedEvent aEvent ) {
          // Bits 4 and 8 are tested separately, so either one alone unhooks the repaint listener
          // from each listed area's print context and disposes that context. Elements are cast to
          // PrintingAreaBounds, so the model must hold only such objects.
          if ( ( aEvent.getCode() & 4 ) != 0 ||
               ( aEvent.getCode() & 8 ) != 0 ) {
            Enumeration e = aEvent.elements();
            while ( e.hasMoreElements() ) {
              PrintingAreaBounds print_area = (PrintingAreaBounds) e.nextElement();

              TLcyPrintContext print_context = print_area.getPrintContext();
              print_context.removeChangeListener( repaintListener );

              print_context.dispose();
            }
          }

          // For bit 2, removing before adding leaves the listener registered once even if the same
          // area is reported again. An event with several bits set runs both blocks, cleanup
          // first.
          if ( ( aEvent.getCode() & 2 ) != 0 ) {
            Enumeration e = aEvent.elements();
            while ( e.hasMoreElements() ) {
              PrintingAreaBounds print_area = (PrintingAreaBounds) e.nextElement();

              TLcyPrintContext print_context = print_area.getPrintContext();
              print_context.removeChangeListener( repaintListener );
              print_context.addChangeListener( repaintListener );
            }
          }
        }
      });

    setModel( model );
    setGXYPen( GXYPenFactory.createPen( model.getModelReference(), ALcdGXYPen.Quality.FASTEST ) );
    setLabel( TLcyLang.getString("Print Area") );
    setLabeled( false );
    setVisible( true );
    setEditable( true );

    // One painter instance serves as both painter and editor provider, so painting and editing
    // share it and the given print context.
    PrintAreaPainter print_area_painter = new PrintAreaPainter( aPrintContext );
    setGXYPainterProvider( print_area_painter );
    setGXYEditorProvider( print_area_painter );
  }

  /**
   * Besides the visibility flag, updates the shared printAreaChoice. It becomes printArea only
   * when the layer is visible and holds at least one area, otherwise viewExtents. For example,
   * hiding a layer with two areas selects viewExtents.
   */
  @Override
  public void setVisible( boolean aVisible ) {
    super.setVisible( aVisible );
    properties.putString( "TLcyPrintAddOn.printingArea.printAreaChoice", aVisible && getModel().elements().hasMoreElements() ? "printArea" : "viewExtents" );
  }

  /**
   * The transformation runs from the current model reference to the new one. The model reference
   * is therefore swapped only after the loop; swapping it first would transform from the new
   * reference instead of the old one.
   */
  private void setXYWorldReference( ILcdXYWorldReference aWorldReference ) {
    if ( aWorldReference == null ) {
      throw new NullPointerException( "World reference should not be null." );
    }

    TLcdVectorModel model = (TLcdVectorModel) getModel();

    Enumeration e = model.elements();
    while ( e.hasMoreElements() ) {
      PrintingAreaBounds print_area = (PrintingAreaBounds) e.nextElement();
      if ( print_area != null ) {
        try {
          // Set new world reference
          TLcdGeoReference2GeoReference geo2geo = new TLcdGeoReference2GeoReference(
              (ILcdGeoReference) model.getModelReference(), (ILcdGeoReference) aWorldReference );
          // The location is cloned as an editable 3D point so the transformation can write into
          // the copy before move3D applies it to the area.
          ILcdPoint old_location = print_area.getLocation();
          ILcd3DEditablePoint new_location = old_location.cloneAs3DEditablePoint();
          geo2geo.sourcePoint2destinationSFCT( old_location, new_location );
          print_area.move3D( new_location );

          // Copy to properties
          TLcyProperties properties = print_area.getPrintContext().getProperties();
          String property_name = "TLcyPrintAddOn.printingArea.printArea.printArea";
          properties.put( property_name, print_area.clone() );

          // The change is flushed by the fireCollectedModelChanges call at the end of the method.
          model.elementChanged( print_area, 1 );
        }
        catch ( TLcdOutOfBoundsException aException ) {
          // An area the transformation cannot reach empties the whole model, not just that area,
          // and a warning is logged.
          model.removeAllElements( 1 );
          sLogger.warn( "Print area out of bounds, area removed." );
        }
      }
    }
    model.setModelReference( (ILcdModelReference) aWorldReference );

    // Flush change
    fireCollectedModelChanges();
  }

  /**
   * Runs for every change event on a print context that holds the repaint listener. Each area is
   * marked changed, and the collected changes are flushed later on the event dispatch thread.
   */
  private void repaint() {
    ILcdModel model = getModel();
    Enumeration e = model.elements();
    while ( e.hasMoreElements() ) {
      model.elementChanged( e.nextElement(), 1 );
    }
    fireCollectedModelChanges();
  }

  /**
   * Deferred with invokeLater even when already on the event dispatch thread. The flush therefore
   * runs after the current event and picks up every change marked before it runs.
   */
  private void fireCollectedModelChanges() {
    // Fire the collected changes later on the event dispatch thread.
    SwingUtilities.invokeLater( new Runnable () {
      @Override
      public void run() {
        getModel().fireCollectedModelChanges();
      }
    } );
  }

  //
  // Listeners
  //

  private static class WorldReferenceListener extends ALcdWeakPropertyChangeListener<ExcludedPrintLayer> {

    public WorldReferenceListener( ExcludedPrintLayer aObject ) {
      super( aObject );
    }

    /**
     * Reacts only to the xyWorldReference property, matched case-insensitively. The new value is
     * passed on, so a null new value raises the NullPointerException in setXYWorldReference.
     */
    protected void onXYWorldReferenceChanged( ExcludedPrintLayer aToModify, PropertyChangeEvent aPropertyChangeEvent ) {
      if ( "xyWorldReference".equalsIgnoreCase( aPropertyChangeEvent.getPropertyName() ) ) {
        aToModify.setXYWorldReference( (ILcdXYWorldReference) aPropertyChangeEvent.getNewValue() );
      }
    }

    @Override
    protected void propertyChangeImpl( ExcludedPrintLayer o, PropertyChangeEvent event ) {
      onXYWorldReferenceChanged( o, event );
    }
  }

  /**
   * Calls the layer's repaint for every change event of a print context it is attached to; the
   * event contents are ignored.
   */
  private static class RepaintChangeListener extends ALcdWeakChangeListener<ExcludedPrintLayer> {

    public RepaintChangeListener( ExcludedPrintLayer aObject ) {
      super( aObject );
    }

    protected void onRepaintChange( ExcludedPrintLayer aToModify, TLcdChangeEvent aChangeEvent ) {
      aToModify.repaint();
    }

    @Override
    protected void stateChangedImpl( ExcludedPrintLayer o, TLcdChangeEvent event ) {
      onRepaintChange( o, event );
    }
  }

  /**
   * Syncs each area's print-context properties with the shared properties through two mediators
   * per area. The maps keep the exact mediator instances so they can be unregistered when an event
   * with bit 4 or 8 lists the area.
   */
  private static class PrintAreaSyncListener implements ILcdModelListener {
    private final TLcyProperties properties;
    private final HashMap<PrintingAreaBounds, MapNodeToPrintAreaMediator> mapNodeMediators = new HashMap<PrintingAreaBounds, MapNodeToPrintAreaMediator>();
    private final HashMap<PrintingAreaBounds, PrintAreaToMapNodeMediator> printAreaMediators = new HashMap<PrintingAreaBounds, PrintAreaToMapNodeMediator>();

    public PrintAreaSyncListener( TLcyProperties aProperties ) {
      properties = aProperties;
    }

    @Override
    public void modelChanged( TLcdModelChangedEvent aEvent ) {
      // Both mediators of each listed area are taken out of the maps and unregistered from the
      // properties they listen to.
      if ( ( aEvent.getCode() & 4 ) != 0 ||
           ( aEvent.getCode() & 8 ) != 0 ) {
        Enumeration e = aEvent.elements();
        while ( e.hasMoreElements() ) {
          PrintingAreaBounds print_area = (PrintingAreaBounds) e.nextElement();
          MapNodeToPrintAreaMediator mediator_mapnode2printarea = mapNodeMediators.remove( print_area );
          PrintAreaToMapNodeMediator mediator_printarea2mapnode = printAreaMediators.remove( print_area );
          properties.removePropertyChangeListener( mediator_mapnode2printarea );
          print_area.getPrintContext().getProperties().removePropertyChangeListener( mediator_printarea2mapnode );
        }
      }

      if ( ( aEvent.getCode() & 2 ) != 0 ) {
        Enumeration e = aEvent.elements();
        while ( e.hasMoreElements() ) {
          PrintingAreaBounds print_area = (PrintingAreaBounds) e.nextElement();
          // The shared properties are seeded from the area's print-context properties before the
          // mediators are registered, so this initial copy is not echoed back to the area.
          TLcyProperties.copyToSFCT( print_area.getPrintContext().getProperties(), properties );
          MapNodeToPrintAreaMediator mediator_mapnode2printarea = new MapNodeToPrintAreaMediator( print_area,print_area.getPrintContext().getProperties() );
          PrintAreaToMapNodeMediator mediator_printarea2mapnode = new PrintAreaToMapNodeMediator( print_area, properties );
          properties.addPropertyChangeListener( mediator_mapnode2printarea );
          print_area.getPrintContext().getProperties().addPropertyChangeListener( mediator_printarea2mapnode );
          mapNodeMediators.put( print_area, mediator_mapnode2printarea );
          printAreaMediators.put( print_area, mediator_printarea2mapnode );
        }
      }
    }
  }

  /**
   * Listens on the shared properties and forwards changes into one area's print-context
   * properties. The area is held weakly; once it has been collected, the mediator unregisters
   * itself from the event source on the next event.
   */
  private static class MapNodeToPrintAreaMediator implements PropertyChangeListener {

    private WeakReference<PrintingAreaBounds> printAreaRef = null;
    private final TLcyProperties properties;

    public MapNodeToPrintAreaMediator( PrintingAreaBounds aObject, TLcyProperties aProperties ) {
      this.printAreaRef = new WeakReference<PrintingAreaBounds>( aObject );
      properties = aProperties;
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      PrintingAreaBounds object = printAreaRef.get();
      if ( object == null ) {
        ( (TLcyProperties) aEvent.getSource() ).removePropertyChangeListener( this );
      }
      else {
        // Keys under TLcyPrintAddOn.printingArea. are dropped, except those starting with
        // TLcyPrintAddOn.printingArea.printArea. Because printAreaChoice shares that prefix, it
        // needs its own test to stay out, and && binds tighter than ||. For example,
        // TLcyPrintAddOn.printingArea.printArea.printArea is copied,
        // TLcyPrintAddOn.printingArea.printAreaChoice is dropped, and any key outside the
        // printingArea prefix is copied.
        if ( aEvent.getPropertyName().equals( "TLcyPrintAddOn.printingArea.printAreaChoice" ) ||
             aEvent.getPropertyName().startsWith( "TLcyPrintAddOn.printingArea." ) &&
             !aEvent.getPropertyName().startsWith( "TLcyPrintAddOn.printingArea.printArea" )
        ) {
          return;
        }
        copyPropertyChange( properties, this, aEvent );
      }
    }
  }

  /**
   * The opposite direction: listens on one area's print-context properties and copies every
   * change, unfiltered, into the shared properties. It holds the area weakly in the same way.
   */
  private static class PrintAreaToMapNodeMediator implements PropertyChangeListener {

    private WeakReference<PrintingAreaBounds> mapNodeRef = null;
    private final TLcyProperties properties;

    public PrintAreaToMapNodeMediator( PrintingAreaBounds aObject, TLcyProperties aProperties ) {
      mapNodeRef = new WeakReference<PrintingAreaBounds>( aObject );
      properties = aProperties;
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      PrintingAreaBounds object = mapNodeRef.get();
      if ( object == null ) {
        ( (TLcyProperties) aEvent.getSource() ).removePropertyChangeListener( this );
      }
      else {
        copyPropertyChange( properties, this, aEvent );
      }
    }
  }

  /**
   * Copies one change from the event's source into aProperties while aListener is detached from
   * the source. The two mediators form a loop: the write to aProperties triggers the opposite
   * mediator, which writes back into the source, and the detachment stops that echo there. A null
   * new value removes the key instead of storing null.
   */
  private static void copyPropertyChange( TLcyProperties aProperties, PropertyChangeListener aListener, PropertyChangeEvent aEvent ) {
    TLcyProperties properties = (TLcyProperties) aEvent.getSource();
    properties.removePropertyChangeListener( aListener );
    if ( aEvent.getNewValue() != null ) {
      aProperties.put( aEvent.getPropertyName(), aEvent.getNewValue() );
    }
    else {
      aProperties.remove( aEvent.getPropertyName() );
    }
    properties.addPropertyChangeListener( aListener );
  }


  /**
   * Non-static because it reads the layer's visibility. Its constructor writes the layer's
   * properties field with the same object the layer already holds.
   */
  private class PrintAreaChoiceModelListener implements ILcdModelListener {

    public PrintAreaChoiceModelListener( TLcyProperties aProperties ) {
      properties = aProperties;
    }

    @Override
    public void modelChanged( TLcdModelChangedEvent aEvent ) {
      // Bit 4 or 8 always switches back to viewExtents. Bit 2 selects printArea only while the
      // layer is visible, so an area added to a hidden layer leaves the choice unchanged.
      if ( ( aEvent.getCode() & 4 ) != 0 ||
           ( aEvent.getCode() & 8 ) != 0 ) {
        properties.putString( "TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents" );
      }
      if ( ( aEvent.getCode() & 2 ) != 0 ) {
        if ( isVisible() ) {
          properties.putString( "TLcyPrintAddOn.printingArea.printAreaChoice", "printArea" );
        }
      }
    }
  }

  private static class LayeredViewListener implements ILcdLayeredListener {
    private final TLcyProperties properties;

    public LayeredViewListener( TLcyProperties aProperties ) {
      properties = aProperties;
    }

    @Override
    public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
      // && binds tighter than ||: ALL_REMOVED resets the choice for any layer, and LAYER_REMOVED resets it only
      // when the layer is an ExcludedPrintLayer.
      if ( aEvent.getID() == TLcdLayeredEvent.ALL_REMOVED ||
           aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED && aEvent.getLayer() instanceof ExcludedPrintLayer ) {
        properties.putString( "TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents" );
      }
    }
  }
}

package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.addons.tea.TeaLayerFactory;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.ILcdAltitudeMatrixView;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeMatrixViewFactory;
import com.luciad.tea.TLcdCoverageAltitudeMode;

import java.util.List;

/**
 * Utility methods.
 */
public class TeaUtils {

  /**
   * Creates an ILcdReferencedMatrixView on the given <code>object</code>.
   *
   * @param aStatusListener the status listener to listen to status events from the matrix view, maybe <code>null</code>
   * @param aLayerFactory layerFactory which can be used to create a default altitude descriptor etc..
   * @param object the object to create a Matrix view on
   * @param aCoverageReference the Coverage Reference in which the coverage will be internally calculated
   * @param anAltitudeProvider the altitude provider which supplies the altitudes
   * @param targetRef the reference of the target model
   * @param aMaxStepSize the parameter used by the TLcdAltitudeMatrixViewFactory to create the matrix view
   * @param above the Coverage will be calculated above/below the object
   *
   * @return an ILcdReferencedMatrixView on the given <code>object</code>, or <code>null</code> when no matrix view could be created
   */
  public static ILcdReferencedMatrixView createAltitudeMatrixView( com.luciad.util.Z aStatusListener,
                                                                   TeaLayerFactory aLayerFactory,
                                                                   Object object,
                                                                   com.luciad.reference.ILcdGeoReference aCoverageReference,
                                                                   ILcdAltitudeProvider anAltitudeProvider,
                                                                   com.luciad.reference.ILcdGeoReference targetRef,
                                                                   double aMaxStepSize,
                                                                   boolean above ) {
    // A fresh, empty property map is passed to both layer factory calls, so no caller settings
    // affect the factory or descriptor created here.
    PropertyMap properties = new PropertyMap();
    // Delegates to the overload below, which does the type dispatch and the listener handling.
    return createAltitudeMatrixView( aStatusListener,
                                     aLayerFactory.createAltitudeMatrixViewFactory( properties ),
                                     aLayerFactory.createAltitudeDescriptor( properties ),
                                     object,
                                     aCoverageReference,
                                     anAltitudeProvider,
                                     targetRef,
                                     aMaxStepSize,
                                     above );
  }

  /**
   * Creates an ILcdReferencedMatrixView on the given <code>domainObject</code>.
   *
   * @param aStatusListener the status listener to listen to status events from the matrix view, maybe <code>null</code>
   * @param aFactory altitude matrix view factory which can be used to create a MatrixView
   * @param aDescriptor altitude matrix view descriptor used to create the MatrixView
   * @param domainObject the domainObject to create a Matrix view on
   * @param aCoverageReference the Coverage Reference in which the coverage will be internally calculated
   * @param anAltitudeProvider the altitude provider which supplies the altitudes
   * @param targetRef the reference of the target model
   * @param aMaxStepSize the parameter used by the TLcdAltitudeMatrixViewFactory to create the matrix view
   * @param above the Coverage will be calculated above/below the object
   *
   * @return an ILcdReferencedMatrixView on the given <code>domainObject</code>, or <code>null</code> when no matrix view could be created
   */
  public static ILcdReferencedMatrixView createAltitudeMatrixView( com.luciad.util.Z aStatusListener,
                                                                   TLcdAltitudeMatrixViewFactory aFactory,
                                                                   TLcdAltitudeDescriptor aDescriptor,
                                                                   Object domainObject,
                                                                   com.luciad.reference.ILcdGeoReference aCoverageReference,
                                                                   ILcdAltitudeProvider anAltitudeProvider,
                                                                   com.luciad.reference.ILcdGeoReference targetRef,
                                                                   double aMaxStepSize,
                                                                   boolean above ) {
    PropertyMap properties = new PropertyMap();
    // The listener is attached only for this call and detached in the finally block, so the
    // factory does not keep reporting to it afterwards.
    if ( aStatusListener != null ) {
      aFactory.addStatusListener( aStatusListener );
    }
    // Stays null when the object matches none of the shape types below, or when creation throws
    // one of the two caught exceptions.
    ILcdAltitudeMatrixView altitudeMatrixView = null;
    try {
      // The checks run in order, so an object of several of these types is handled by the first
      // branch it matches. For a point with above set, the altitude is 0 in ABOVE_OBJECT mode;
      // otherwise altitude and mode come from the provider at that point, in the coverage
      // reference.
      if ( domainObject instanceof com.luciad.shape.ILcdPoint ) {
        altitudeMatrixView = aFactory.createPointAltitudeMatrixView( (ILcdPoint) (com.luciad.shape.ILcdPoint) domainObject,
                                                                     aCoverageReference,
                                                                     above ? 0 : anAltitudeProvider.retrieveAltitudeAt( (ILcdPoint) (com.luciad.shape.ILcdPoint) domainObject, aCoverageReference ),
                                                                     above ? TLcdCoverageAltitudeMode.ABOVE_OBJECT : anAltitudeProvider.getAltitudeMode(),
                                                                     aDescriptor,
                                                                     targetRef );
      } else if ( domainObject instanceof com.luciad.shape.K ) {
        // Reached for a K that is not a D.
        altitudeMatrixView = aFactory.createAreaAltitudeMatrixView( (com.luciad.shape.K) domainObject,
                                                                    aCoverageReference,
                                                                    anAltitudeProvider,
                                                                    aMaxStepSize,
                                                                    aDescriptor,
                                                                    targetRef );
      } else if ( domainObject instanceof com.luciad.shape.ILcdCurve ) {
        // Reached for an s that is neither a D nor a K.
        altitudeMatrixView = aFactory.createPathAltitudeMatrixView( (com.luciad.shape.ILcdCurve) domainObject,
                                                                    aCoverageReference,
                                                                    anAltitudeProvider,
                                                                    aMaxStepSize,
                                                                    aDescriptor,
                                                                    targetRef );
      } else if ( domainObject instanceof com.luciad.shape.ILcdPolypoint ) {
        // The path coverage mode depends only on whether the coverage reference is a c; every
        // other reference gets the other mode.
        com.luciad.util.aG pathCoverageMode = aCoverageReference instanceof c ? com.luciad.util.aG.VcP : com.luciad.util.aG.VcQ;
        altitudeMatrixView = aFactory.createPathAltitudeMatrixView( (com.luciad.shape.ILcdPolypoint) domainObject,
                                                                    aCoverageReference,
                                                                    anAltitudeProvider,
                                                                    aMaxStepSize,
                                                                    pathCoverageMode,
                                                                    aDescriptor,
                                                                    targetRef );
      } else if ( domainObject instanceof com.luciad.shape.ILcdShape ) {
        // Reached only for an L that matched none of the earlier types.
        altitudeMatrixView = aFactory.createAreaAltitudeMatrixView( (com.luciad.shape.ILcdShape) domainObject,
                                                                    aCoverageReference,
                                                                    anAltitudeProvider,
                                                                    aMaxStepSize,
                                                                    aDescriptor,
                                                                    targetRef );
      }
    } catch ( com.luciad.util.TLcdOutOfBoundsException e ) {
      //ignore
    } catch ( com.luciad.util.TLcdNoBoundsException e ) {
      //ignore
    } finally {
      // Runs even when creation throws, including exceptions not caught above, so the listener is
      // never left registered on the factory.
      if ( aStatusListener != null ) {
        aFactory.removeStatusListener( aStatusListener );
      }
    }
    // Null tells the caller that no matrix view was created; the caught exceptions are not
    // reported any other way.
    return altitudeMatrixView;
  }

  /**
   * Finds the first available layer of the given format.
   */
  public static com.luciad.view.ILcdLayerTreeNode findFormatLayer( ILcyMapComponent mapComponent, ALcyFormat formatContext ) {
    // Only the layers returned by j for the root layer are scanned, and their order decides which
    // match counts as first. The list cast is unchecked.
    for ( com.luciad.view.ILcdLayer layer : (List<com.luciad.view.ILcdLayer>) (List) com.luciad.view.aB.j( mapComponent.getMainGXYView().getRootNode() ) ) {
      // A layer that is not a t is skipped even if it is of the requested format.
      if ( layer instanceof com.luciad.view.ILcdLayerTreeNode && formatContext.isGXYLayerOfFormat( (com.luciad.view.gxy.ILcdGXYLayer) layer ) ) {
        return (com.luciad.view.ILcdLayerTreeNode) layer;
      }
    }
    // No layer matched.
    return null;
  }

  /**
   * Adds all given <code>elements</code> to the given <code>modelContext</code>.
   *
   * @param elements the elements that will be added to the model
   * @param modelContext the modelContext to which the elements will be added
   */
  public static void addElements(Object[] elements, com.luciad.model.ILcdModel modelContext) {
    // The batch is closed by try-with-resources, even when an addElement call throws.
    try ( com.luciad.util.concurrent.TLcdLockUtil.Lock batch = com.luciad.util.concurrent.TLcdLockUtil.writeLock( modelContext ) ) {
      // An empty array adds nothing, but the collected changes are still fired.
      for ( int i = 0; i < elements.length; i++ ) {
        modelContext.addElement( elements[ i ], 1 );
      }
    }
    // Fired only after the batch has closed. If an add throws, this line is skipped.
    modelContext.fireCollectedModelChanges();
  }

  /**
   * Adds all given <code>elements</code> to the given <code>modelContext</code>.
   *
   * @param elements the elements that will be added to the model.
   * @param modelContext the modelContext to which the elements will be added
   */
  public static void addElements(List elements, com.luciad.model.ILcdModel modelContext) {
    // Same batching as the array overload, with indexed access into the list.
    try ( com.luciad.util.concurrent.TLcdLockUtil.Lock batch = com.luciad.util.concurrent.TLcdLockUtil.writeLock( modelContext ) ) {
      for ( int i = 0; i < elements.size(); i++ ) {
        modelContext.addElement( elements.get( i ), 1 );
      }
    }
    // Fired only after the batch has closed. If an add throws, this line is skipped.
    modelContext.fireCollectedModelChanges();
  }

  /**
   * Adds the given <code>element</code> to the given <code>modelContext</code>.
   *
   * @param element the element that will be added to the model
   * @param modelContext the modelContext to which the element will be added
   */
  public static void addElement(Object element, com.luciad.model.ILcdModel modelContext) {
    // A single element still goes through a batch so that changes are fired the same way as in the
    // bulk overloads.
    try ( com.luciad.util.concurrent.TLcdLockUtil.Lock batch = com.luciad.util.concurrent.TLcdLockUtil.writeLock( modelContext ) ) {
      modelContext.addElement( element, 1 );
    }
    modelContext.fireCollectedModelChanges();
  }

  /**
   * Adds the <code>target</code> layer to the <code>targetLayer</code>, and the <code>targetLayer</code>
   * to the root layer of the map, on the event thread.
   *
   * @param map the map whose root layer will contain the target layer
   * @param targetLayer the layer to which the <code>target</code> layer will be added
   * @param target the layer that will be added to the <code>targetLayer</code>
   */
  public static void addLayerOnEventThread(ILcyMapComponent map,
                                      com.luciad.view.ILcdLayerTreeNode targetLayer,
                                      com.luciad.view.gxy.ILcdGXYLayer target) {
    // The task first puts target into targetLayer, then attaches targetLayer to the map's root
    // layer; each step is guarded by a check on that pair.
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(new AddLayerTask(map, targetLayer, target));
  }

  /**
   * Wraps the given status listener in a quiet status listener, which clears the flag of each
   * status event while passing it on and restores it afterwards.
   *
   * @param listener the status listener to mark as quiet
   *
   * @return the quiet status listener
   */
  public static com.luciad.util.Z wrapStatusListener( com.luciad.util.Z listener ) {
    // Each call returns a new wrapper; the given listener is not registered anywhere by this
    // method.
    return new QuietStatusListener( listener );
  }

}

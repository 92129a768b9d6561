package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

/**
 * Base class for LayerLoader implementations.
 */
abstract class AbstractLayerLoader implements LayerLoader {

  private static final Logger logger = LoggerFactory.getLogger( DataSourceOpener.class );

  /**
   * This is set only for the duration of load() and is null otherwise. The queued tasks and
   * subclass callbacks read it during that call.
   */
  ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> layer;
  private final ILcyLucyEnv lucyEnv;

  /**
   * Constructs an abstract layer loader for the given ILcyLucyEnv
   *
   * @param lucyEnv The ILcyLucyEnv to load the layer in
   */
  protected AbstractLayerLoader( ILcyLucyEnv lucyEnv ) {
    this.lucyEnv = lucyEnv;
  }

  /**
   * Invoked by <code>load(ILcyGenericMapComponent)</code> to decode the source for the given map component.
   *
   * @return the decoded object, or <code>null</code> if the source can't be decoded
   * @throws LayerLoadException If the open failed.
   */
  protected abstract Object decodeSource( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent ) throws LayerLoadException;

  protected abstract String getHandlerName( Object aObject );

  protected abstract boolean isModel( Object aObject );

  protected abstract ILcdModel decodeModel( Object aObject ) throws IOException;

  protected abstract void applyNonModel( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent, Object aObject ) throws LayerLoadException;

  @Override
  public final void load( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent ) throws LayerLoadException {
    // The field is cleared in finally, so a failed load does not keep the component.
    this.layer = mapComponent;
    try {
      loadLayer();
    }
    finally {
      this.layer = null;
    }
  }

  private void loadLayer() throws LayerLoadException {
    // Never null, because a null from decodeSource becomes a fatal exception.
    Object lcdNonEmptyLayer = decodeObject();

    // Models get a layer; any other decoded object is handed to the subclass.
    if ( isModel( lcdNonEmptyLayer ) ) {
      createAndAddLayer( lcdNonEmptyLayer );
    }
    else {
      applyNonModel( layer, lcdNonEmptyLayer );
    }
  }

  private Object decodeObject() throws LayerLoadException {
    Object lcdNonEmptyLayer = decodeSource( layer );

    if ( lcdNonEmptyLayer == null ) {
      // The handler was unable to decode the source.
      throw new LayerLoadException( Language.getString( "Don't know how to decode it." ), null, true, this, layer );
    }
    return lcdNonEmptyLayer;
  }

  private void createAndAddLayer( Object lcdNonEmptyLayer ) throws LayerLoadException {
    ILcdModel model = toModel( lcdNonEmptyLayer );
    addModelLayer( model );
  }

  private ILcdModel toModel( Object lcdNonEmptyLayer ) throws LayerLoadException {
    ILcdModel model = decodeModelSafely( lcdNonEmptyLayer );

    // The handler may return no model; this is reported as a non-fatal error.
    if ( model == null ) {
      // A null model is reported as a non-fatal error naming the handler.
      String handlerName = getHandlerName( lcdNonEmptyLayer );
      logger.error( "Error while decoding " + getDescription() + ". Handler [" + handlerName + "] " + "returned null when converting " + getDescription() + " to an ILcdModel" );
      throw new LayerLoadException( MessageFormat.format( Language.getString( "Error while decoding {0}." ), getDescription() ), null, false, this, layer );
    }
    return model;
  }

  private ILcdModel decodeModelSafely( Object lcdNonEmptyLayer ) throws LayerLoadException {
    try {
      return decodeModel( lcdNonEmptyLayer );
    }
    catch ( InterruptedIOException e ) {
      logger.debug( "Interrupted exception during loading of model", e );
      // The interrupt flag is restored so that callers still see the interruption.
      Thread.currentThread().interrupt();
      // Subclasses of InterruptedIOException are reported as decoding errors
      if ( !InterruptedIOException.class.getName().equals( e.getClass().getName() ) ) {
        throw new LayerLoadException( MessageFormat.format( Language.getString( "Error while decoding {0}." ), getDescription() ), e, false, this, layer );
      }
      // An exact InterruptedIOException, as opposed to a subclass such as SocketTimeoutException,
      // becomes a non-fatal exception without message for which isFromNullSource is true.
      throw LayerLoadException.forSource( this, layer );
    }
    catch ( IOException | RuntimeException e ) {
      // IO and runtime failures are non-fatal and keep their cause.
      logger.error( "Error while decoding " + getDescription() + ". ", e );
      throw new LayerLoadException( MessageFormat.format( Language.getString( "Error while decoding {0}." ), getDescription() ), e, false, this, layer );
    }
  }

  private void addModelLayer( ILcdModel model ) throws LayerLoadException {
    // For ILcyMapComponent the layer is built here and only added on the event thread. Other
    // components let the view create the layer from the model.
    if ( layer instanceof ILcyMapComponent ) {
      addLayerInEdt( model );
    }
    else {
      addModelToView( model );
    }
  }

  /**
   * Creates a layer for the model and adds it to the map component by using
   * <code>TLcdAWTUtil#invokeAndWait(Runnable)</code>.
   *
   * @param aModel The model to be added in the <code>view</code>.
   * @throws LayerLoadException if no layer can be created for the model.
   */
  private void addLayerInEdt( ILcdModel aModel ) throws LayerLoadException {
    // Layer creation runs on the calling thread; only the change to the component is queued.
    ILcdGXYLayer lcdLayer = createLayer( aModel );

    TLcdAWTUtil.invokeAndWait( new LayerAddTask( this, lcdLayer ) );
  }

  private ILcdGXYLayer createLayer( ILcdModel aModel ) {
    ILcdGXYLayer lcdLayer = new TLcyCompositeGXYLayerFactory( lucyEnv ).createGXYLayer( aModel );
    // If no factory can create a layer for the model, the failure is fatal.
    if ( lcdLayer == null ) {
      logger.error( "Cannot create layer for aModel " + aModel.getModelDescriptor().getDisplayName() + "." );
      String userMessage = MessageFormat.format( Language.getString( "Cannot create layer for model {0}." ), aModel.getModelDescriptor().getDisplayName() );
      throw new LayerLoadException( userMessage, null, true, this, layer );
    }
    return lcdLayer;
  }

  /**
   * Adds the model to the ILcyGenericMapComponent's view and waits until it is done.
   *
   * @param aModel The model to be added to the view.
   * @throws LayerLoadException if the view cannot create a layer for the model, or does not support it
   */
  private void addModelToView( ILcdModel aModel ) throws LayerLoadException {
    try {
      // This waits for the view to add the model. Exceptions thrown there come back wrapped in
      // InvocationTargetException.
      TLcdAWTUtil.invokeAndWaitWithExc( new ModelAddTask( this, aModel ) );
    }
    catch ( InterruptedException e ) {
      // After an interruption the flag is restored and the method returns normally.
      Thread.currentThread().interrupt();
    }
    catch ( InvocationTargetException e ) {
      Throwable cause = e.getTargetException();
      // The view throws IllegalArgumentException when it cannot make a layer for the model, and
      // that failure is fatal. UnsupportedOperationException is also fatal, and anything else is
      // rethrown unchecked.
      if ( cause instanceof IllegalArgumentException ) {
        logger.error( "Cannot create layer for model " + aModel.getModelDescriptor().getDisplayName() + ".", cause );
        String userMessage = MessageFormat.format( Language.getString( "Cannot create layer for model {0}." ), aModel.getModelDescriptor().getDisplayName() );
        throw new LayerLoadException( userMessage, null, true, this, layer );
      }
      else if ( cause instanceof UnsupportedOperationException ) {
        // The message is taken from the cause.
        throw new LayerLoadException( cause, true, this, layer );
      }
      else {
        throw new RuntimeException( e );
      }
    }
  }

  /**
   * The ILcyLucyEnv that is needed to load the layer.
   *
   * @return The lucyEnv
   */
  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }
}

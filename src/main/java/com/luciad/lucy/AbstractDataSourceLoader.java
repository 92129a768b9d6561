package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

/**
 * Provides common functionality for data source loading.
 */
abstract class
AbstractDataSourceLoader implements DataSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyDataFormatManager.class);
  /**
   * Holds the map passed to load only for the duration of that call and is null otherwise. All
   * private steps below read it, so they must only run from within load, and one instance handles
   * one load at a time.
   */
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  private final ILcyLucyEnv fLucyEnv;

  protected AbstractDataSourceLoader(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Creates a handler for the given map component.
   *
   * @param aMapToUse map component to be used by the handler
   * @return a handler for the given map component, or <code>null</code> if the data cannot be decoded
   * @throws ModelLoadException if unable to create a handler
   */
  protected abstract Object createHandler(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapToUse) throws ModelLoadException;

  /**
   * Returns a human-readable description for the given handler, used in log messages.
   *
   * @param aHandler the handler whose description is sought
   * @return a human-readable description for the given handler
   */
  protected abstract String getHandlerDescription(Object aHandler);

  /**
   * Indicates whether the given handler is able to decode the data.
   *
   * @param aHandler the handler
   * @return <code>true</code> if the handler can decode the data, <code>false</code> otherwise
   * @see #getModelOrFail(Object)
   */
  protected abstract boolean canDecode(Object aHandler);

  /**
   * Reads a model from the given handler. Note that this method should only be called if the given
   * handler can decode its data, that is, if {@link #canDecode(Object)} returns
   * <code>true</code>.
   *
   * @param aHandler the handler from which to read a model
   * @return the resulting model
   * @see #canDecode(Object)
   */
  protected abstract ILcdModel readModel(Object aHandler) throws IOException;

  /**
   * Applies the given handler to load the data into the map. Note that this method should only be
   * called if the given handler cannot decode its data, that is if {@link #canDecode(Object)}
   * returns <code>false</code>.
   *
   * @param aMapToUse map component to be used by the handler
   * @throws ModelLoadException if unable to handle the data
   * @see #canDecode(Object)
   */
  protected abstract void applyHandler(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapToUse,
                                       Object aHandler) throws ModelLoadException;

  //Implementations of DataSource

  @Override
  public final void load(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapToUse) throws ModelLoadException {
    // The field is cleared in the finally block, so a failed load leaves no reference to the map
    // behind.
    mapComponent = aMapToUse;
    try {
      doLoad();
    } finally {
      mapComponent = null;
    }
  }

  /**
   * A handler that can decode yields a model that this class adds to the map. Any other handler
   * puts the data on the map itself through applyHandler.
   */
  private void doLoad() throws ModelLoadException {
    Object handler = resolveHandler();

    if (canDecode(handler)) {
      loadModel(handler);
    } else {
      applyHandler(mapComponent, handler);
    }
  }

  /**
   * A null handler means no way to decode the source, so the exception asks for a retry.
   */
  private Object resolveHandler() throws ModelLoadException {
    Object handler = createHandler(mapComponent);
    if (handler == null) {
      throw new ModelLoadException(TLcyLang.getString("Don't know how to decode it."), null, true, this, mapComponent);
    }
    return handler;
  }

  private void loadModel(Object aHandler) throws ModelLoadException {
    ILcdModel model = getModelOrFail(aHandler);

    addModelToMap(model);
  }

  /**
   * A handler that returns null instead of a model is treated as a decoding error that is not
   * retried.
   */
  private ILcdModel getModelOrFail(Object aHandler) throws ModelLoadException {
    ILcdModel model = readModelSafely(aHandler);

    if (model == null) {
      LOGGER.error(
              "Error while decoding " + getDescription() +
              ". Handler [" + getHandlerDescription(aHandler) + "] returned null when converting " +
              getDescription() + " to an ILcdModel"
      );
      throw new ModelLoadException(MessageFormat.format(TLcyLang.getString("Error while decoding {0}."), getDescription()),
                                          null, false, this, mapComponent);
    }

    return model;
  }

  /**
   * Every failure surfaces as a ModelLoadException. RuntimeExceptions from readModel are wrapped
   * the same way as IOExceptions.
   */
  private ILcdModel readModelSafely(Object aHandler) throws ModelLoadException {
    try {
      return readModel(aHandler);
    } catch (InterruptedIOException e) {
      LOGGER.debug("Interrupted exception during loading of model", e);
      // The interrupt flag is restored in both branches, so callers further up still see the
      // interruption.
      Thread.currentThread().interrupt();
      // Class names are compared, so only an exact InterruptedIOException becomes a causeless
      // exception. Subclasses such as SocketTimeoutException are reported as decoding errors with
      // their cause.
      if (!InterruptedIOException.class.getName().equals(e.getClass().getName())) {
        //a subclass of InterruptedIOException; report it as a decoding error, keeping the original exception
        throw new ModelLoadException(MessageFormat.format(TLcyLang.getString("Error while decoding {0}."), getDescription()), e, false, this, mapComponent);
      }
      throw ModelLoadException.createCauseless(this, mapComponent);
    } catch (IOException | RuntimeException e) {
      LOGGER.error("Error while decoding " + getDescription() + ". ", e);
      throw new ModelLoadException(MessageFormat.format(TLcyLang.getString("Error while decoding {0}."), getDescription()), e, false, this, mapComponent);
    }
  }

  /**
   * Only an ILcyMapComponent gets a GXY layer built here. Any other map component receives the
   * bare model on its main view.
   */
  private void addModelToMap(ILcdModel aModel) throws ModelLoadException {
    if (mapComponent instanceof ILcyMapComponent) {
      insertLayer(aModel);
    } else {
      addModelToView(aModel);
    }
  }

  /**
   * The layer is built on the calling thread, then inserted on the AWT event thread. invokeAndWait
   * blocks until the insertion has run.
   */
  private void insertLayer(ILcdModel aModel) throws ModelLoadException {
    final ILcdGXYLayer layer = createLayer(aModel);

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // This method is only called when the mapComponent is an ILcyMapComponent.
        ((ILcyMapComponent) mapComponent).insertGXYLayer(layer);
      }
    });
  }

  /**
   * A null layer from the factory ends the load with an exception that asks for a retry.
   * ModelLoadException is unchecked, so no throws clause is needed.
   */
  private ILcdGXYLayer createLayer(ILcdModel aModel) {
    TLcyCompositeGXYLayerFactory layerFactory = new TLcyCompositeGXYLayerFactory(fLucyEnv);
    ILcdGXYLayer gxyLayer = layerFactory.createGXYLayer(aModel);
    if (gxyLayer == null) {
      LOGGER.error("Cannot create layer for aModel " + aModel.getModelDescriptor().getDisplayName() + '.');
      String pattern = TLcyLang.getString("Cannot create layer for model {0}.");
      String message = MessageFormat.format(pattern, aModel.getModelDescriptor().getDisplayName());
      throw new ModelLoadException(message, null, true, this, mapComponent);
    }
    return gxyLayer;
  }

  /**
   * An interruption while waiting restores the flag and returns without an exception.
   * IllegalArgumentException and UnsupportedOperationException from addModel become retryable load
   * exceptions. Only the second of these keeps its cause. Every other failure is rethrown
   * unchecked.
   */
  private void addModelToView(final ILcdModel aModel) throws ModelLoadException {
    try {
      TLcdAWTUtil.invokeAndWaitWithExc(new Runnable() {
        @Override
        public void run() {
          mapComponent.getMainView().addModel(aModel);
        }
      });
    } catch (InterruptedException ex) {
      Thread.currentThread().interrupt(); // handle the interruption
    } catch (InvocationTargetException ex) {
      // check for two typical errors we know how to deal with (rethrow otherwise)
      Throwable targetException = ex.getTargetException();
      if (targetException instanceof IllegalArgumentException) {
        LOGGER.error("Cannot create layer for model " + aModel.getModelDescriptor().getDisplayName() + '.', targetException);
        String pattern = TLcyLang.getString("Cannot create layer for model {0}.");
        String message = MessageFormat.format(pattern, aModel.getModelDescriptor().getDisplayName());
        throw new ModelLoadException(message, null, true, this, mapComponent);
      } else if (targetException instanceof UnsupportedOperationException) {
        throw new ModelLoadException(targetException, true, this, mapComponent);
      }
      throw new RuntimeException(ex);
    }
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }
}

/*
 * Wraps an ARINC decoder so that a first decode passes through ArincLoadDialog and then decodes
 * only if the decoder holds handlers for types to decode. decode calls decodeFile with aFirstTime
 * true. decodeFile runs the dialog step, gives the handlers the related models they need through
 * linkDependentHandlers, decodes the main model with progress events and registers airport filters
 * on it. The handlers and the shared ArincHandlerRegistry are cleared after every attempt, so each
 * decode starts with none. Map component events set the multi-source and refresh-pending flags,
 * and the refresh flag is handed to the dialog.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.ILcdARINCDecoder;
import com.luciad.format.arinc.decoder.ILcdARINCHandler;
import com.luciad.format.arinc.decoder.TLcdARINCAerodromeHandler;
import com.luciad.format.arinc.decoder.TLcdARINCAirportCommunicationHandler;
import com.luciad.format.arinc.decoder.TLcdARINCDMEHandler;
import com.luciad.format.arinc.decoder.TLcdARINCDecoder;
import com.luciad.format.arinc.decoder.TLcdARINCEnrouteAirwayHandler;
import com.luciad.format.arinc.decoder.TLcdARINCEnrouteCommunicationHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHeliportCommunicationHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHeliportHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHoldingHandler;
import com.luciad.format.arinc.decoder.TLcdARINCLocalizerGlideSlopeHandler;
import com.luciad.format.arinc.decoder.TLcdARINCMarkerHandler;
import com.luciad.format.arinc.decoder.TLcdARINCMinimumSectorAltitudeHandler;
import com.luciad.format.arinc.decoder.TLcdARINCNDBHandler;
import com.luciad.format.arinc.decoder.TLcdARINCProcedureHandler;
import com.luciad.format.arinc.decoder.TLcdARINCRunwayHandler;
import com.luciad.format.arinc.decoder.TLcdARINCTACANHandler;
import com.luciad.format.arinc.decoder.TLcdARINCVORHandler;
import com.luciad.format.arinc.decoder.TLcdARINCWaypointHandler;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.arinc.ArincHandlerRegistry;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.DataSourcesHandledListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.MapComponentEvent;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusProgress;
import com.luciad.util.StatusSource;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.MessageFormat;

class TLcyConfigurableARINCDecoder implements com.luciad.io.InputStreamFactoryCapable, DataSourcesHandledListener, ILcdModelDecoder, StatusSource {

  /**
   * Progress message templates in which {0} becomes the source name; the pattern text is first
   * passed through Language.getString.
   */
  private static final MessageFormat decodingMessage = new MessageFormat(
      Language.getString("Decoding ARINC file [{0}]"));
  private static final MessageFormat decodedMessage = new MessageFormat(
      Language.getString("Decoding ARINC file [{0}] DONE"));
  private static final MessageFormat decodeErrorMessage = new MessageFormat(
      Language.getString("Error while decoding ARINC file [{0}]"));

  /**
   * Main decoder; its handler list is emptied in the finally block of every decodeFile attempt
   * that had handlers.
   */
  TLcdARINCDecoder arincDecoder;
  /**
   * Parent frame for the load dialog, looked up once in the constructor.
   */
  Frame frame;
  /**
   * Created on the first decode that needs it and reused afterwards.
   */
  ArincLoadDialog decodeHelper;

  private final StatusEventSupport statusListeners;
  /**
   * True after an id 0 event that names more than one source; set back to false on id 1 events.
   */
  private boolean multiSource;
  /**
   * Passed to the load dialog; cleared on id 1 events and set from elsewhere in the package
   * through setRefreshPending.
   */
  private boolean refreshPending;

  /**
   * May be null, in which case decoded models get no airport filters registered.
   */
  private final AirportFilterRegistry modelHandler;

  /**
   * Create an instance using the given {@code ILcyLucyEnv}.
   * @param aLucyEnv The given {@code ILcyLucyEnv}.
   */
  public TLcyConfigurableARINCDecoder(ILcyLucyEnv aLucyEnv, AirportFilterRegistry aAirportFilterRegistry) {
    statusListeners = new StatusEventSupport();
    multiSource = false;
    refreshPending = false;
    arincDecoder = new TLcdARINCDecoder();
    modelHandler = aAirportFilterRegistry;

    // When the environment has no components, component stays null and is passed to
    // findParentFrame as is.
    Component component = null;
    if (aLucyEnv.getComponentCount() > 0) {
      component = aLucyEnv.getComponent(0);
    }

    frame = TLcdAWTUtil.findParentFrame(component);
  }

  /**
   * Sets the {@link ILcdInputStreamFactory}
   *
   * @param aInputStreamFactory the {@link ILcdInputStreamFactory}
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Only the main decoder stores the factory; createDepDecoder copies it onto every dependency
    // decoder, so dependency decodes read through the same factory.
    arincDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return arincDecoder.getInputStreamFactory();
  }

  @Override
  public String getDisplayName() {
    return arincDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    return arincDecoder.canDecodeSource(aSource);
  }

  @Override
  public com.luciad.model.ILcdModel decode(String file) throws IOException {
    // Always runs the dialog step; decodeFile with false skips it and uses whatever handlers the
    // decoder already holds.
    return decodeFile(file, true);
  }

  @Override
  public void dataSourcesHandled(MapComponentEvent event) {
    // For id 0, three names give true, while one name or a null array gives false. Id 1 clears
    // both flags. Other ids change nothing.
    if (event.getID() == 0) {
      setMultiSource(event.getNames() != null && event.getNames().length > 1);
    } else if (event.getID() == 1) {
      setMultiSource(false);
      setRefreshPending(false);
    }
  }

  /**
   * Returns null when no handler is set after the optional dialog step, or when the main decoder
   * returns null.
   */
  com.luciad.model.ILcdModel decodeFile(String aSourceName, boolean aFirstTime) throws IOException {
    if (aFirstTime) {
      decodeWithProgress(arincDecoder, aSourceName);
    }
    com.luciad.model.ILcdModel decoded = null;
    // With zero handlers there is nothing to decode, so no progress is started, no registry reset
    // happens and null is returned.
    if (arincDecoder.getHandlerForTypeToBeDecodedCount() > 0) {
      StatusProgress snmFactory = StatusEvent.startProgress(statusListeners.asListener(), this, decodingMessage.format(new Object[]{aSourceName}));
      try {
        linkDependentHandlers(arincDecoder, aSourceName);
        // Marks half way once the dependency models are decoded; the main decode and the finish
        // message cover the rest.
        snmFactory.setProgress(0.5);
        decoded = arincDecoder.decode(aSourceName);
        snmFactory.finish(decodedMessage.format(new Object[]{aSourceName}));
        // Filters are registered while the main decoder still holds its handlers, before the
        // finally block clears them.
        if (decoded != null && modelHandler != null) {
          modelHandler.registerAirportFilters(arincDecoder, decoded);
        }
      } catch (IOException e) {
        // The progress is closed with the error message before the IOException is rethrown to the
        // caller.
        snmFactory.finish(decodeErrorMessage.format(new Object[]{aSourceName}));
        throw e;
      } finally {
        // Clearing on both success and failure means a later decodeFile with aFirstTime false
        // returns null unless handlers are added again first.
        ArincHandlerRegistry.reset();
        arincDecoder.removeAllHandlersForTypeToBeDecoded();
      }
    }
    return decoded;
  }

  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    statusListeners.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    statusListeners.removeStatusListener(aStatusListener);
  }

  private void decodeWithProgress(ILcdARINCDecoder aDecoder, String aSourceName) throws InterruptedIOException {
    // Built once, with this decoder as its first argument and the parent frame found in the
    // constructor.
    if (decodeHelper == null) {
      decodeHelper = new ArincLoadDialog(this, frame);
    }
    // An InterruptedIOException from the dialog step propagates out of decode before any handler
    // check.
    decodeHelper.applyToDecoder(aDecoder, aSourceName, isRefreshPending());
  }

  /**
   * Package-visible read of the flag kept by dataSourcesHandled.
   */
  final boolean isMultiSource() {
    return multiSource;
  }

  private void setMultiSource(boolean aMultiSource) {
    multiSource = aMultiSource;
  }

  private boolean isRefreshPending() {
    return refreshPending;
  }

  /**
   * Package-visible so other classes can set the flag that the next dialog step receives;
   * dataSourcesHandled clears it on id 1.
   */
  final void setRefreshPending(boolean aRefreshPending) {
    refreshPending = aRefreshPending;
  }

  // Decodes the models that the configured handlers depend on (each at most once) and passes them to those handlers.
  private void linkDependentHandlers(ILcdARINCDecoder aDecoder, String aSourceName) throws IOException {
    // Each dependency model stays null until a handler needs it. Once decoded it is reused for
    // later handlers in this call, so each dependency type is read from the source at most once
    // per call. A null result leaves the slot null, so a later handler tries that decode again.
    com.luciad.model.ILcdModel waypoints = null;
    com.luciad.model.ILcdModel vors = null;
    com.luciad.model.ILcdModel ndbs = null;
    com.luciad.model.ILcdModel dmes = null;
    com.luciad.model.ILcdModel tacans = null;
    com.luciad.model.ILcdModel aerodromes = null;
    com.luciad.model.ILcdModel heliports = null;
    com.luciad.model.ILcdModel runways = null;
    com.luciad.model.ILcdModel loclizerGlideSlopes = null;
    com.luciad.model.ILcdModel markers = null;
    // With an airway handler and then a holding handler, the airway handler triggers waypoint,
    // VOR, NDB, DME and TACAN decodes. The holding handler then adds only aerodromes and runways,
    // because the other slots are already filled.
    int dependCount = aDecoder.getHandlerForTypeToBeDecodedCount();
    for (int i = 0; i < dependCount; i++) {
      ILcdARINCHandler handler = aDecoder.getHandlerForTypeToBeDecoded(i);
      if (handler instanceof TLcdARINCEnrouteAirwayHandler || handler instanceof TLcdARINCProcedureHandler ||
          handler instanceof TLcdARINCHoldingHandler || handler instanceof TLcdARINCMinimumSectorAltitudeHandler) {
        // A fresh decoder is made for each group, even when every slot in the group is already
        // filled. Its single handler is removed after each decode, so every pass over the source
        // reads one record type alone.
        TLcdARINCDecoder depDecoder = createDepDecoder();
        if (waypoints == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCWaypointHandler());
          waypoints = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
      }
      // Airway, procedure, holding, the three communication handlers and minimum sector altitude
      // handlers all trigger the VOR, NDB, DME and TACAN decodes.
      if (handler instanceof TLcdARINCEnrouteAirwayHandler || handler instanceof TLcdARINCProcedureHandler ||
          handler instanceof TLcdARINCHoldingHandler || handler instanceof TLcdARINCAirportCommunicationHandler ||
          handler instanceof TLcdARINCHeliportCommunicationHandler || handler instanceof TLcdARINCEnrouteCommunicationHandler ||
          handler instanceof TLcdARINCMinimumSectorAltitudeHandler) {
        TLcdARINCDecoder depDecoder = createDepDecoder();
        if (vors == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCVORHandler());
          vors = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
        if (ndbs == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCNDBHandler());
          ndbs = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
        if (dmes == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCDMEHandler());
          dmes = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
        if (tacans == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCTACANHandler());
          tacans = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
      }
      // Aerodromes are decoded for procedure, holding, airport communication and minimum sector
      // altitude handlers.
      if (handler instanceof TLcdARINCProcedureHandler || handler instanceof TLcdARINCHoldingHandler ||
          handler instanceof TLcdARINCAirportCommunicationHandler || handler instanceof TLcdARINCMinimumSectorAltitudeHandler) {
        TLcdARINCDecoder depDecoder = createDepDecoder();
        if (aerodromes == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCAerodromeHandler());
          aerodromes = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
      }
      // Heliports are decoded only for heliport communication and minimum sector altitude
      // handlers.
      if (handler instanceof TLcdARINCHeliportCommunicationHandler || handler instanceof TLcdARINCMinimumSectorAltitudeHandler) {
        TLcdARINCDecoder depDecoder = createDepDecoder();
        if (heliports == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCHeliportHandler());
          heliports = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
      }
      // Runways are decoded only for procedure and holding handlers.
      if (handler instanceof TLcdARINCProcedureHandler || handler instanceof TLcdARINCHoldingHandler) {
        TLcdARINCDecoder depDecoder = createDepDecoder();
        if (runways == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCRunwayHandler());
          runways = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
      }
      // Procedures alone also need localizer/glide slope and marker models.
      if (handler instanceof TLcdARINCProcedureHandler) {
        TLcdARINCDecoder depDecoder = createDepDecoder();
        if (loclizerGlideSlopes == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCLocalizerGlideSlopeHandler());
          loclizerGlideSlopes = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
        if (markers == null) {
          depDecoder.addHandlerForTypeToBeDecoded(new TLcdARINCMarkerHandler());
          markers = depDecoder.decode(aSourceName);
          depDecoder.removeAllHandlersForTypeToBeDecoded();
        }
      }

      // Models are set right after this handler's dependencies are ensured. Slots that this
      // handler's own conditions did not cover hold whatever an earlier handler in the loop caused
      // to be decoded, or null.
      if (handler instanceof TLcdARINCEnrouteAirwayHandler) {
        ((TLcdARINCEnrouteAirwayHandler) handler).setWaypointModel(waypoints);
        ((TLcdARINCEnrouteAirwayHandler) handler).setVORModel(vors);
        ((TLcdARINCEnrouteAirwayHandler) handler).setNDBModel(ndbs);
        ((TLcdARINCEnrouteAirwayHandler) handler).setDMEModel(dmes);
        ((TLcdARINCEnrouteAirwayHandler) handler).setTACANModel(tacans);
      } else if (handler instanceof TLcdARINCProcedureHandler) {
        ((TLcdARINCProcedureHandler) handler).setWaypointModel(waypoints);
        ((TLcdARINCProcedureHandler) handler).setVORModel(vors);
        ((TLcdARINCProcedureHandler) handler).setNDBModel(ndbs);
        ((TLcdARINCProcedureHandler) handler).setDMEModel(dmes);
        ((TLcdARINCProcedureHandler) handler).setTACANModel(tacans);
        ((TLcdARINCProcedureHandler) handler).setAerodromeModel(aerodromes);
        ((TLcdARINCProcedureHandler) handler).setRunwayModel(runways);
        ((TLcdARINCProcedureHandler) handler).setLocalizerGlideSlopeModel(loclizerGlideSlopes);
        ((TLcdARINCProcedureHandler) handler).setMarkerModel(markers);
      } else if (handler instanceof TLcdARINCHoldingHandler) {
        ((TLcdARINCHoldingHandler) handler).setWaypointModel(waypoints);
        ((TLcdARINCHoldingHandler) handler).setVORModel(vors);
        ((TLcdARINCHoldingHandler) handler).setNDBModel(ndbs);
        ((TLcdARINCHoldingHandler) handler).setDMEModel(dmes);
        ((TLcdARINCHoldingHandler) handler).setTACANModel(tacans);
        ((TLcdARINCHoldingHandler) handler).setAerodromeModel(aerodromes);
        ((TLcdARINCHoldingHandler) handler).setRunwayModel(runways);
      } else if (handler instanceof TLcdARINCAirportCommunicationHandler) {
        ((TLcdARINCAirportCommunicationHandler) handler).setAirportModel(aerodromes);
        ((TLcdARINCAirportCommunicationHandler) handler).setVORModel(vors);
        ((TLcdARINCAirportCommunicationHandler) handler).setNDBModel(ndbs);
        ((TLcdARINCAirportCommunicationHandler) handler).setDMEModel(dmes);
        ((TLcdARINCAirportCommunicationHandler) handler).setTACANModel(tacans);
      } else if (handler instanceof TLcdARINCHeliportCommunicationHandler) {
        ((TLcdARINCHeliportCommunicationHandler) handler).setHeliportModel(heliports);
        ((TLcdARINCHeliportCommunicationHandler) handler).setVORModel(vors);
        ((TLcdARINCHeliportCommunicationHandler) handler).setNDBModel(ndbs);
        ((TLcdARINCHeliportCommunicationHandler) handler).setDMEModel(dmes);
        ((TLcdARINCHeliportCommunicationHandler) handler).setTACANModel(tacans);
      } else if (handler instanceof TLcdARINCEnrouteCommunicationHandler) {
        ((TLcdARINCEnrouteCommunicationHandler) handler).setAirportModel(aerodromes);
        ((TLcdARINCEnrouteCommunicationHandler) handler).setVORModel(vors);
        ((TLcdARINCEnrouteCommunicationHandler) handler).setNDBModel(ndbs);
        ((TLcdARINCEnrouteCommunicationHandler) handler).setDMEModel(dmes);
        ((TLcdARINCEnrouteCommunicationHandler) handler).setTACANModel(tacans);
      } else if (handler instanceof TLcdARINCMinimumSectorAltitudeHandler) {
        ((TLcdARINCMinimumSectorAltitudeHandler) handler).setAerodromeModel(aerodromes);
        ((TLcdARINCMinimumSectorAltitudeHandler) handler).setHeliportModel(heliports);
        ((TLcdARINCMinimumSectorAltitudeHandler) handler).setVORModel(vors);
        ((TLcdARINCMinimumSectorAltitudeHandler) handler).setNDBModel(ndbs);
        ((TLcdARINCMinimumSectorAltitudeHandler) handler).setDMEModel(dmes);
        ((TLcdARINCMinimumSectorAltitudeHandler) handler).setTACANModel(tacans);
        ((TLcdARINCMinimumSectorAltitudeHandler) handler).setWaypointModel(waypoints);
      }
    }
  }

  private TLcdARINCDecoder createDepDecoder() {
    // No handlers are attached here; callers add one handler per decode and remove it afterwards.
    TLcdARINCDecoder depDecoder = new TLcdARINCDecoder();
    depDecoder.setInputStreamFactory(getInputStreamFactory());
    return depDecoder;
  }
}

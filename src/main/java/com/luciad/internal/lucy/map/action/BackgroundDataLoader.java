package com.luciad.internal.lucy.map.action;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Utility class to help load background data. The intended usage is by
 * calling the static {@link #loadBackgroundDataSources} method.
 * <p/>
 * For each {@link #addSource added source name},
 * the BackgroundDataLoader tries to
 * {@link ILcdModelDecoder#decode decode} an appropriate <code>ILcdModel</code>.
 * This model is then shown in a {@link ILcyMapComponent} with the
 * {@link #setGXYLayerFactory layer factory} to create the appropriate <code>ILcdGXYLayer</code>.
 * <p/>
 * The layers are inserted into the map component on the Swing event thread,
 * so a custom {@link #setGXYLayerFactory factory} is called from that thread.
 *
 */
public class BackgroundDataLoader {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(BackgroundDataLoader.class.getName());

  /**
   * Enables or disables class tracing for debugging purposes of this class.
   *
   * @param aClassTrace the "class trace" status to set.
   * @deprecated Use a {@link com.luciad.util.logging.ILcdLogger} instead.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTrace) {
    // Replaces the shared static logger, so the change affects every instance of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTrace);
  }

  /**
   * Returns the "class trace" status  for debugging purposes of this class.
   *
   * @return <code>true</code> if class tracing for debugging is on; <code>false</code> otherwise.
   * @deprecated Use a {@link com.luciad.util.logging.ILcdLogger} instead.
   */
  @Deprecated
  public static boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }



  /**
   * The list of background names that have been added.
   */
  private List<String> sourceNames = new ArrayList<String>();

  /**
   * The list of ILcdModelDecoder's that will decode the sources that have been added.
   */
  private List<ILcdModelDecoder> decoders = new ArrayList<ILcdModelDecoder>();

  /**
   * Creates a new BackgroundDataLoader.
   * After the creation of the BackgroundDataLoader, sources need to be added with the
   * {@link #addSource} method. They can then be loaded into a map component with
   * {@link #loadInto}.
   */
  public BackgroundDataLoader() {
  }

  /** the factory for creating the actual layers. */
  private ILcdGXYLayerFactory gxyLayerFactory;

  /**
   * Create a {@code BackgroundDataLoader} that uses the supplied layer facotry to create the background-layers.
   *
   * @param aGXYLayerFactory the layer factory to use
   */
  public BackgroundDataLoader(ILcdGXYLayerFactory aGXYLayerFactory) {
    gxyLayerFactory = aGXYLayerFactory;
  }

  /**
   * Answer the layer factory used to create the background-layers added to the map.
   *
   * @return The factory used to create layers based on a model.
   */
  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return gxyLayerFactory;
  }

  /**
   * Set the factory used to create the background-layers used for adding to the map.
   *
   * @param aGXYLayerFactory the factory to use
   */
  public void setGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    gxyLayerFactory = aGXYLayerFactory;
  }

  /**
   * Loads the added background data into a map component.
   *
   * @param aMapComponent the map component into which the loaded data has to be loaded. The layers
   *                      are only added if it is one of the map components of <code>aManager</code>.
   * @param aManager      the mapManager with respect to which the operations must be done
   */
  public void loadInto(final ILcyMapComponent aMapComponent, final ILcyMapManager aManager) {
    MapLoadRunnable myLoadRunnable = new MapLoadRunnable();
    myLoadRunnable.setMapComponent(aMapComponent);
    myLoadRunnable.setMapManager(aManager);
    // Run synchronously on the caller's thread, so decoding blocks the caller. Only the layer
    // insertion is moved to the Swing thread.
    myLoadRunnable.run();
  }

  /**
   * <p> Reads a number of background layers. Those are the layers that are read on every new map.</p>
   *
   * <p> Every background data source that the given model decoder can decode
   * is added to the aDataInitializer.</p>
   *
   * @param aBackgroundDataSources An array of data sources that contain "background data".
   * @param aModelDecoder          The model decoder that is to be used for decoding the datasources
   * @param aSource                The source that will be printed out to the logs as source of the method
   *                               that is calling this method.
   * @param aDataInitializer       The aDataInitializer that will load the background data on every new map.
   */
  public static void loadBackgroundDataSources(String[] aBackgroundDataSources,
                                               ILcdModelDecoder aModelDecoder, Object aSource,
                                               BackgroundDataLoader aDataInitializer) {

    if (aBackgroundDataSources != null) {
      for (String data_source : aBackgroundDataSources) {
        // only accept appropriate sources
        if ((data_source != null) && (!"".equals(data_source))) {
          try {
            if (aModelDecoder.canDecodeSource(data_source)) {
              sLogger.debug("Will load background data [" + data_source + "] on every new map.", aSource);
              aDataInitializer.addSource(data_source, aModelDecoder);
            } else {
              sLogger.warn("No ILcdModelDecoder found that can decode background data [" + data_source + "].", aSource);
              // The stream is opened only to tell an unreadable source apart from an undecodable
              // one; its content is never read.
              try {
                InputStream in = new TLcdInputStreamFactory().createInputStream(data_source);
                in.close();
              } catch (IOException e1) {
                // Report that the source cannot be read.
                sLogger.error("Note that background data[" + data_source + "] cannot be read because: " + e1.getMessage(), aSource);
              }
            }
          } catch (SecurityException se) {
            sLogger.error("decodeWorkSpace: security exception while trying to read [" + data_source + "]", aSource);
          }
        }
      }
    }
  }

  /**
   * This class implements the Runnable interface and wraps around the BackgroundDataLoader it is loading for.
   */
  private class MapLoadRunnable implements Runnable {
    private ILcyMapComponent mapComponent;
    private ILcyMapManager mapManager;


    void setMapComponent(ILcyMapComponent aMapComponent) {
      mapComponent = aMapComponent;
    }

    void setMapManager(ILcyMapManager aMapManager) {
      mapManager = aMapManager;
    }

    @Override
    public void run() {
      // sourceNames and decoders are parallel lists: index i of each belongs to the same source.
      for (int i = 0; i < sourceNames.size(); i++) {
        String sourceName = sourceNames.get(i);
        ILcdModelDecoder model_decoder = decoders.get(i);
        try {
          ILcdModel model = model_decoder != null ? model_decoder.decode(sourceName) : null;
          // The first source that decodes to no model ends the whole load, so any sources after it
          // are never attempted.
          if (model == null) {
            return;
          }
          final ILcyMapComponent map_component = mapComponent;
          // Layer insertion is deferred to the Swing thread; the layer factory is therefore called
          // on that thread.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              // Find the right map component, if it is found add the layers to that map component only.
              boolean found = false;
              int i = 0;
              // The map component is checked again at insertion time, so a component that is no
              // longer in the manager receives no layers.
              while (!found && i < mapManager.getMapComponentCount()) {
                found = (mapManager.getMapComponent(i) == mapComponent);
                i++;
              }
              if (found) {
                map_component.insertGXYLayer(gxyLayerFactory.createGXYLayer(model));
              }
            }
          });

        } catch (NullPointerException npe) {
          sLogger.error(npe.getMessage(), npe);
        } catch (IOException io_exception) {
          // InterruptedIOException is not logged; it is treated as a cancelled load. Other I/O
          // errors are logged, and the loop moves on to the next source.
          if (!(io_exception instanceof InterruptedIOException)) {
            sLogger.error(io_exception.getMessage(), io_exception);
          }
        }
      }
    }
  }  //MapLoadRunnable private class

  /**
   * Adds a source to the list of sources. Will see to it that the source that will be loaded
   * will be mapped to the provided model decoder.
   *
   * @param aSourceName   The name of the source for which the ILcdModelDecoder can produce an ILcdModel.
   * @param aModelDecoder The model decoder that is to be used for decoding the source.
   */
  public void addSource(String aSourceName, ILcdModelDecoder aModelDecoder) {
    // Adding a duplicate name replaces its decoder and keeps its original position in the load
    // order.
    if (sourceNames.contains(aSourceName)) {
      decoders.set(sourceNames.indexOf(aSourceName), aModelDecoder);
    } else {
      sourceNames.add(aSourceName);
      decoders.add(aModelDecoder);
    }
  }
}  //BackgroundDataLoader class

package com.luciad.internal.lucy.map.action;

import com.luciad.internal.util.logging.TraceLoggers;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to load background data.
 * Each background source is decoded with its decoder and added as a layer to a map.
 */
public class BackgroundDataLoader {
  /**
   * Not final so the deprecated trace switch can replace it; ModelDecodeTask also logs through it.
   */
  static Logger sLogger = LoggerFactory.getLogger(BackgroundDataLoader.class.getName());

  /**
   * Turn on (or off) trace logging for this class
   * @param aTraceOn <code>true</code> will enable trace logging, <code>false</code> will disable it.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = TraceLoggers.withTrace(sLogger, aTraceOn);
  }

  /**
   * Returns true if trace logging is on for this class
   * @return <code>true</code> if trace logging is enabled for this class, <code>false</code> otherwise.
   */
  @Deprecated
  public static boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Parallel lists: the decoder at index i belongs to the source at index i, and
   * addBackgroundSource keeps both the same length.
   */
  List<String> backgroundSources = new ArrayList<String>();
  List<ILcdModelDecoder> backgroundDecoders = new ArrayList<ILcdModelDecoder>();
  ILcdGXYLayerFactory layerFactory;

  /**
   * Creates a <code>BackgroundDataLoader</code> without a layer factory.
   */
  public BackgroundDataLoader() {
  }

  public BackgroundDataLoader(ILcdGXYLayerFactory aLayerFactory) {
    layerFactory = aLayerFactory;

  }

  /**
   * Returns the <code>ILcdGXYLayerFactory</code> that will be used to create layers.
   *
   * @return the <code>ILcdGXYLayerFactory</code> that will be used to create layers.
   */
  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory;
  }

  /**
   * Sets the <code>ILcdGXYLayerFactory</code> that will be used to create layers.
   */
  public void setLayerFactory(ILcdGXYLayerFactory aLayerFactory) {
    layerFactory = aLayerFactory;
  }


  /**
   * Decodes all background data and adds the resulting layers to the map on the event dispatch thread.
   * 
   * @param aInMap The map to add the background data to.
   * @param aCWLayers The maps used to verify that <code>aInMap</code> is still open.
   */
  public void loadBackgroundData( ILcyMapComponent aInMap, ILcyMapManager aCWLayers) {
    // run() is called directly, so decoding happens on the calling thread; only adding the layers
    // is handed to the event dispatch thread.
    ModelDecodeTask runner = new ModelDecodeTask(this);
    runner.setMap(aInMap);
    runner.setLayers(aCWLayers);
    runner.run();
  }

  /**
   * Add a series of background sources to the given background loader
   * @param aSources the expected sources in the background
   * @param aDecoder the decoder that might decode these sources
   * @param aObject the object sending the message that should appear in the log statements
   * @param aLoader the <code>BackgroundDataLoader</code> to add the sources to.
   */
  public static void loadSources( String[] aSources, ILcdModelDecoder aDecoder, Object aObject,
                                  BackgroundDataLoader aLoader ) {
    if (aSources != null) {
      for (String s : aSources) {
        // Null and empty entries are skipped without logging.
        if (s != null && !"".equals(s)) {
          try {
            // Every accepted source is registered with this same decoder.
            if (aDecoder.canDecodeSource(s)) {
              sLogger.debug("Will load background data [" + s + "] on every new map." , aObject );
              aLoader.addBackgroundSource(s, aDecoder);
            } else {
              sLogger.warn("No ILcdModelDecoder found that can decode background data [" + s + "]." , aObject );
              try {
                // Opening and closing the source only probes whether it is readable, so the log
                // separates unreadable sources from unsupported formats.
                new TLcdInputStreamFactory().createInputStream(s).close();
              } catch (IOException e) {
                sLogger.error("Note that background data[" + s + "] cannot be read because: " + e.getMessage() , aObject );
              }
            }
          } catch (SecurityException ex) {
            // A security failure skips this source and continues with the next one.
            sLogger.error("decodeWorkSpace: security exception while trying to read [" +
                          s + "]" , aObject );
          }

        }
      }
    }
  }

  public void addBackgroundSource(String aSource, ILcdModelDecoder aModelDecoder) {
    // A source added twice keeps its first position while the new decoder replaces the old one, so
    // each source is decoded once per map.
    if (backgroundSources.contains(aSource)) {
      backgroundDecoders.set(backgroundSources.indexOf(aSource), aModelDecoder);
    } else {
      backgroundSources.add(aSource);
      backgroundDecoders.add(aModelDecoder);
    }
  }


}

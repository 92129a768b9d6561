/*
 * Opens a live ASTERIX source and returns a geodetic model tree node that holds one child model
 * per configured category, which is then filled from the incoming stream. Each decode call copies
 * the current record filter, scaling, transformation, category, reference and history settings
 * into a fresh TLcdASTERIXLiveDecoder, so later setter calls affect only models opened afterwards.
 * Under the DIRECT strategy a background thread decodes the whole stream, and under ON_EDT a Swing
 * timer drains the available blocks every 30 ms and fires the collected model changes. Disposing
 * the returned node closes the stream and stops the timer if there is one.
 */
package com.luciad.format.asterix;

import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.service.LcdService;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Timer;

/**
 * Decodes live ASTERIX streams into a {@link com.luciad.model.ILcdModelContainer}.
 * <p>
 *   Live sources are indicated by their URI scheme, which needs to start with the prefix {@link #ASTERIX_LIVE_SCHEME_PREFIX}.
 *   Example URIs: <ul>
 *     <li>{@code asterixlive+tcp://127.0.0.1:5080}</li>
 *     <li>{@code asterixlive+udp://127.0.0.1:5080}</li>
 *   </ul>
 * </p>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20_000)
public final class TLcdASTERIXLiveModelDecoder extends ALcdASTERIXDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Selects how openLiveModel drives the live decoder; the value is read once per decode call.
   */
  public enum LiveDecodingStrategy {
    /**
     * Decodes all incoming messages of the input stream on a separate thread as soon as they arrive.
     */
    DIRECT,
    /**
     * Decodes the available messages of the input stream periodically on the Event Dispatch Thread.
     */
    ON_EDT
  }

  public static final String ASTERIX_LIVE_SCHEME_PREFIX = "asterixlive+";
  /**
   * Used only to open the live stream in openLiveModel; the setter rejects null.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  private LiveDecodingStrategy liveDecodingStrategy = LiveDecodingStrategy.ON_EDT;

  /**
   * Passed unchanged to each new live decoder, so the default applies Integer.MAX_VALUE seconds of
   * history.
   */
  private int historyLength = Integer.MAX_VALUE;

  /**
   * Returns the strategy used for decoding the incoming live data source.
   */
  public LiveDecodingStrategy getLiveDecodingStrategy() {
    return liveDecodingStrategy;
  }

  /**
   * Sets the strategy used for decoding the incoming live data source.
   * <p>
   * The default strategy is {@link LiveDecodingStrategy#ON_EDT}.
   *
   * @param aLiveDecodingStrategy the new strategy
   */
  public void setLiveDecodingStrategy(LiveDecodingStrategy aLiveDecodingStrategy) {
    liveDecodingStrategy = Objects.requireNonNull(aLiveDecodingStrategy, "The LiveDecodingStrategy should not be null");
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = Objects.requireNonNull(aInputStreamFactory, "InputStreamFactory should not be null");
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the length of the historical data. The default value is {@link Integer#MAX_VALUE}.
   * @param aHistoryLength The new historyLength in seconds
   */
  public void setHistoryLength(int aHistoryLength) {
    // No range check is done here; the value is handed as is to the live decoder at open time.
    historyLength = aHistoryLength;
  }

  /**
   * Returns the length of the data history that is used.
   * @return the length of the historical data in seconds
   */
  public int getHistoryLength() {
    return historyLength;
  }

  @Override
  public String getDisplayName() {
    return "ASTERIX Live";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return isLiveSourceName(aSourceName);
  }

  static boolean isLiveSourceName(String aSourceName) {
    try {
      URI uri = new URI(aSourceName);
      if (uri.getScheme() == null || !uri.getScheme().startsWith(ASTERIX_LIVE_SCHEME_PREFIX)) {
        return false;
      }
    } catch (URISyntaxException e) {
      return false;
    }
    return true;
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    if (aDataSource instanceof TLcdASTERIXDataSource) {
      List<String> sourceNames = ((TLcdASTERIXDataSource) aDataSource).getSourceNames();
      // Only a data source with exactly one live name is accepted, because one stream feeds one
      // model tree; a list of two URIs yields false.
      return sourceNames.size() == 1 && canDecodeSource(sourceNames.get(0));
    } else {
      return ILcdModelDecoder.super.canDecodeSource(aDataSource);
    }
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    if (!canDecodeSource(aDataSource)) {
      throw new IOException(String.format("Cannot decode %s. Call canDecodeSource first.", aDataSource.getDescription()));
    } else if (aDataSource instanceof TLcdASTERIXDataSource) {
      // Index 0 is valid because canDecodeSource already required exactly one source name.
      return openLiveModel(((TLcdASTERIXDataSource) aDataSource).getSourceNames().get(0));
    } else {
      return ILcdModelDecoder.super.decodeSource(aDataSource);
    }
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Wrapping the name lets both entry points share the same checks in decodeSource.
    return decodeSource(new TLcdASTERIXDataSource(Collections.singletonList(aSourceName)));
  }

  private ILcdModel openLiveModel(String aSourceName) throws IOException {
    InputStream inputStream = inputStreamFactory.createInputStream(aSourceName);
    // This holder lets the dispose override, which is created before the timer exists, stop it
    // later; it stays null under DIRECT.
    AtomicReference<Timer> timerReference = new AtomicReference<>(null);
    TLcdASTERIXDataSource dataSource = new TLcdASTERIXDataSource(aSourceName);
    TLcdASTERIXModelListDescriptor modelListDescriptor = new TLcdASTERIXModelListDescriptor(dataSource, "ASTERIX Live");
    TLcdModelTreeNode modelList = new TLcdModelTreeNode(new TLcdGeodeticReference(), modelListDescriptor) {
      @Override
      public void dispose() {
        // The stream is closed before the timer stops; a tick that runs in between gets an
        // IOException and stops its own timer.
        TLinIOUtil.closeQuietly(inputStream);
        Timer timer = timerReference.get();
        if (timer != null) {
          timer.stop();
        }
        super.dispose();
      }
    };

    boolean decodeDirectly = liveDecodingStrategy == LiveDecodingStrategy.DIRECT;

    TLcdASTERIXLiveDecoder liveDecoder = new TLcdASTERIXLiveDecoder();
    liveDecoder.setRecordFilter(getRecordFilter());
    ALcdASTERIXScalingFactorProvider scalingFactorProvider = getScalingFactorProvider();
    if (scalingFactorProvider != null) {
      liveDecoder.setScalingFactorProvider(scalingFactorProvider);
    }
    liveDecoder.setTransformationProvider(getTransformationProvider());
    liveDecoder.setCategories(getCategories());
    liveDecoder.setHistoryLength(historyLength);
    liveDecoder.setReferenceProvider(getReferenceProvider());
    // The cache and feature settings are filled while the category models are added and then
    // reused for decoding, so decoded records reach the models registered here.
    ALcdASTERIXDecoder.ModelCache modelCacheSFCT = new ModelCache();
    HashMap<ALcdASTERIXUserApplicationProfile, FeatureSettings> allFeatureSettingsSFCT = new HashMap<>();
    for (ALcdASTERIXCategory category : getCategories()) {
      liveDecoder.addCategoryModel(modelList, category, modelCacheSFCT, allFeatureSettingsSFCT, dataSource);
    }

    if (decodeDirectly) {
      // decodeStream runs until the stream ends or fails; on an IOException the stream is closed
      // and the thread ends.
      new Thread(() -> {
        try {
          liveDecoder.decodeStream(inputStream, 0, modelList, modelCacheSFCT, allFeatureSettingsSFCT);
        } catch (IOException aE) {
          TLinIOUtil.closeQuietly(inputStream);
        }
      }).start();
    } else {
      // prepareStream must run before the timer's blockAvailable and decodeBlockSFCT calls.
      liveDecoder.prepareStream(inputStream, modelCacheSFCT, allFeatureSettingsSFCT);
      Timer timer = new Timer(30, aActionEvent -> {
        try {
          // Each tick decodes blocks one by one for as long as blockAvailable reports one, so a
          // backlog built up between ticks is cleared in a single tick.
          while (liveDecoder.blockAvailable()) {
            liveDecoder.decodeBlockSFCT(1, modelList);
          }
        } catch (EOFException aE) {
          ((Timer)aActionEvent.getSource()).stop();
        } catch (IOException aE) {
          TLinIOUtil.closeQuietly(inputStream);
          ((Timer)aActionEvent.getSource()).stop();
        } finally {
          // The finally block fires the changes even after an EOF or an error, so blocks decoded
          // before the failure still reach listeners.
          fireChangesRecursively(modelList);
        }
      });
      timer.setRepeats(true);
      // With coalescing, Swing merges queued ticks into one when the EDT falls behind.
      timer.setCoalesce(true);
      timer.start();
      timerReference.set(timer);
    }
    return modelList;
  }


  /**
   * Works depth first: the container fires its own collected changes before recursing into each
   * child, which covers nested containers at any depth.
   */
  private void fireChangesRecursively(ILcdModel aPossibleModelContainer) {
    aPossibleModelContainer.fireCollectedModelChanges();
    if (aPossibleModelContainer instanceof ILcdModelContainer) {
      ILcdModelContainer modelContainer = (ILcdModelContainer) aPossibleModelContainer;
      for (int i = 0; i < modelContainer.modelCount(); i++) {
        fireChangesRecursively(modelContainer.getModel(i));
      }
    }
  }
}

/*
 * Holds the MIME type preferences and the request machinery shared by the GetFeatureInfo click
 * controllers. A subclass gathers the WMS layers and the request geometry and calls
 * requestFeatureInfo. That method sends one request per layer on a background thread, chooses the
 * info format with findInfoFormat and wraps each answer as a response data object. Back on the
 * event dispatch thread, it replaces the contents of the lazily created response model and then
 * hands the responses to the subclass's handler.
 */
package com.luciad.internal.samples.wms.client.common;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.internal.samples.wms.common.PlaybackPanel;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.wms.client.model.ALcdOGCWMSCapabilities;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoContext;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoParameters;

import java.awt.event.MouseAdapter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Mouse listener of a map that sends WMS GetFeatureInfo requests, configured with the MIME types
 * (info formats) it asks the servers for: general ones, and per WMS layer name. The responses
 * are kept as {@link PlaybackPanel#DATA_TYPE response objects} in a model of their own (one per
 * listener), located at the clicked point.
 */
public abstract class MimeTypeListener extends MouseAdapter {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(MimeTypeListener.class.getName());

  /**
   * The maximum number of features a server describes per request.
   */
  protected static final int FEATURE_COUNT = 10;

  /**
   * setMimeTypes replaces this with a copy, so later changes to the caller's collection do not
   * reach it. Empty means there is no general preference.
   */
  private Collection<String> mimeTypes = new ArrayList<>();
  /**
   * Keyed by WMS named layer name in insertion order. findInfoFormat treats an entry with an empty
   * list the same as no entry.
   */
  private final Map<String, Collection<String>> mimeTypesForLayers = new LinkedHashMap<>();
  private ILcdModel responseModel;

  /**
   * Returns whether the object is a GetFeatureInfo response.
   */
  public static boolean acceptsObject(Object aObject) {
    // The identity check works because DATA_TYPE is a single instance, built once by
    // PlaybackPanel's static initializer, and every response is created with it.
    return aObject instanceof ILcdDataObject && ((ILcdDataObject) aObject).getDataType() == PlaybackPanel.DATA_TYPE;
  }

  /**
   * Sets the MIME types asked for, in order of preference, for layers without MIME types of their own.
   */
  public void setMimeTypes(Collection<String> aMimeTypes) {
    mimeTypes = new ArrayList<>(aMimeTypes);
  }

  public Collection<String> getMimeTypes() {
    return Collections.unmodifiableCollection(mimeTypes);
  }

  /**
   * Sets the MIME types asked for, in order of preference, for the WMS layer with the given name.
   */
  public void setMimeTypesForLayer(String aWMSLayerName, Collection<String> aMimeTypes) {
    mimeTypesForLayers.put(aWMSLayerName, new ArrayList<>(aMimeTypes));
  }

  public Map<String, Collection<String>> getMimeTypesForLayers() {
    return Collections.unmodifiableMap(mimeTypesForLayers);
  }

  /**
   * Returns the model that holds this listener's responses (in a geodetic reference); it is made on first use.
   */
  protected ILcdModel getResponseModel() {
    // The descriptor names the response data model, which is how
    // ModelReferenceParser.isReferenceModel recognises this model.
    if (responseModel == null) {
      TLcdDataModelDescriptor descriptor = new TLcdDataModelDescriptor("GetFeatureInfo", PlaybackPanel.DATA_TYPE.getName(), "GetFeatureInfo",
                                                                       PlaybackPanel.DATA_MODEL, Set.of(PlaybackPanel.DATA_TYPE),
                                                                       PlaybackPanel.DATA_MODEL.getTypes());
      responseModel = new TLcdVectorModel(new TLcdGeodeticReference(), descriptor);
    }
    return responseModel;
  }

  /**
   * Returns the WMS proxy that the layer's model holds, or null if it holds none.
   */
  protected static ALcdWMSProxy getWMSProxy(ILcdLayer aLayer) {
    ILcdModel model = aLayer.getModel();
    if (model == null) {
      return null;
    }
    // The read lock is held while the model is enumerated. Only the first element is examined, so
    // a model whose first element is not a proxy counts as having no WMS proxy.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
      Enumeration elements = model.elements();
      Object first = elements.hasMoreElements() ? elements.nextElement() : null;
      return first instanceof ALcdWMSProxy ? (ALcdWMSProxy) first : null;
    }
  }

  /**
   * Sends the GetFeatureInfo request of each given WMS layer in the background. When all are
   * answered, the responses replace the earlier ones in the {@link #getResponseModel() response
   * model} and are handed to the handler, on the event dispatch thread. A layer whose request fails
   * gets no response (the failure is logged).
   *
   * @param aWMSLayers  the layers, each holding a WMS proxy
   * @param aContext    the map the request describes (size, world reference, world bounds)
   * @param aParameters the clicked pixel in that map
   * @param aLocation   the clicked point, in lon/lat
   * @param aHandler    receives the responses
   */
  protected void requestFeatureInfo(List<ILcdLayer> aWMSLayers, TLcdWMSGetFeatureInfoContext aContext,
                                    TLcdWMSGetFeatureInfoParameters aParameters, ILcdPoint aLocation,
                                    Consumer<List<ILcdDataObject>> aHandler) {
    // The copy keeps later changes to the caller's list from affecting the iteration on the
    // background thread.
    List<ILcdLayer> layers = new ArrayList<>(aWMSLayers);
    ILcdPoint location = aLocation;
    // All requests run one after another on this single thread, in list order, so the responses
    // keep the order of the layers.
    Thread thread = new Thread(() -> {
      List<ILcdDataObject> responses = new ArrayList<>();
      for (ILcdLayer layer : layers) {
        ALcdWMSProxy proxy = getWMSProxy(layer);
        if (proxy == null) {
          // A layer whose model no longer holds a proxy is skipped silently, with no response and
          // no log entry.
          continue;
        }
        try {
          responses.add(requestFeatureInfo(proxy, layer.getLabel(), aContext, aParameters, location));
        } catch (IOException | RuntimeException e) {
          LOGGER.warn("GetFeatureInfo request for layer [" + layer.getLabel() + "] failed: " + e.getMessage(), e);
        }
      }
      // Posted only after every request has finished, so the model replacement and the handler
      // call happen together on the event dispatch thread.
      SwingUtilities.invokeLater(() -> {
        ILcdModel model = getResponseModel();
        try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
          // The changes are collected with FIRE_LATER and fired in the finally block. That block
          // runs after try-with-resources has released the write lock, so listeners get the whole
          // replacement at once, without the lock held. With no responses, the model is simply
          // emptied.
          model.removeAllElements(ILcdFireEventMode.FIRE_LATER);
          for (ILcdDataObject response : responses) {
            model.addElement(response, ILcdFireEventMode.FIRE_LATER);
          }
        } finally {
          model.fireCollectedModelChanges();
        }
        aHandler.accept(responses);
      });
    }, "GetFeatureInfo");
    // As a daemon thread, a pending request does not keep the JVM from exiting.
    thread.setDaemon(true);
    thread.start();
  }

  private ILcdDataObject requestFeatureInfo(ALcdWMSProxy aProxy, String aName, TLcdWMSGetFeatureInfoContext aContext,
                                            TLcdWMSGetFeatureInfoParameters aParameters, ILcdPoint aLocation) throws IOException {
    // When no format is found, the proxy keeps whatever feature info format it already had.
    String format = findInfoFormat(aProxy);
    if (format != null) {
      aProxy.setFeatureInfoFormat(format);
    }
    byte[] content;
    // Starts as the requested format, possibly null, and is replaced below by the server's own
    // format when the stream reports one.
    String contentFormat = format;
    try (InputStream in = aProxy.createFeatureInfoInputStream(aContext, aParameters)) {
      // The whole response is read into memory before the stream is closed.
      content = in.readAllBytes();
      if (in instanceof MimeResponseStream) {
        // The format the server answered with (a service exception, for one, is XML).
        String mimeType = ((MimeResponseStream) in).getMimeType();
        int parameters = mimeType.indexOf(';');
        // Parameters after ';' are cut off and whitespace is trimmed, so "text/html;
        // charset=UTF-8" becomes "text/html". An empty result keeps the requested format.
        mimeType = (parameters >= 0 ? mimeType.substring(0, parameters) : mimeType).trim();
        if (!mimeType.isEmpty()) {
          contentFormat = mimeType;
        }
      }
    }
    TLcdDataObject response = new TLcdDataObject(PlaybackPanel.DATA_TYPE);
    response.setValue(PlaybackPanel.NAME_PROPERTY, aName);
    response.setValue(PlaybackPanel.CONTENT_FORMAT_PROPERTY, contentFormat);
    response.setValue(PlaybackPanel.CONTENT_PROPERTY, content);
    response.setValue(PlaybackPanel.LOCATION_PROPERTY, aLocation);
    return response;
  }

  /**
   * The info format to ask the proxy's server for: the MIME types configured for the first of the
   * proxy's layers that has its own, else the general ones; of those the first that the server
   * supports (or the first, if the server names none). Without configured MIME types: the proxy's
   * own info format, else the first the server supports.
   */
  protected String findInfoFormat(ALcdWMSProxy aProxy) {
    // Starts with the general list and is replaced by the list of the first proxy layer, in the
    // proxy's layer order, that has a non-empty list of its own.
    Collection<String> configured = mimeTypes;
    for (int i = 0; i < aProxy.getStyledNamedLayerCount(); i++) {
      Collection<String> forLayer = mimeTypesForLayers.get(aProxy.getStyledNamedLayer(i).getNamedLayer().getNamedLayerName());
      if (forLayer != null && !forLayer.isEmpty()) {
        configured = forLayer;
        break;
      }
    }
    // Stays empty when the proxy has no capabilities or the server lists no formats.
    List<String> supported = new ArrayList<>();
    ALcdOGCWMSCapabilities capabilities = aProxy.getWMSCapabilities();
    for (int i = 0; capabilities != null && i < capabilities.getSupportedFeatureInfoFormatCount(); i++) {
      supported.add(capabilities.getSupportedFeatureInfoFormat(i));
    }
    // For example, configured [application/json, text/html] with supported [text/html, text/plain]
    // gives text/html. With an empty supported list, the first configured type, application/json,
    // is returned without any check.
    for (String mimeType : configured) {
      if (supported.isEmpty() || supported.contains(mimeType)) {
        return mimeType;
      }
    }
    // Reached only when no type is configured or none of the configured types is supported.
    if (aProxy.getFeatureInfoFormat() != null) {
      return aProxy.getFeatureInfoFormat();
    }
    // A null result leaves the proxy's format untouched in requestFeatureInfo.
    return supported.isEmpty() ? null : supported.get(0);
  }

  /**
   * Selects the responses in the layer (and nothing else), so that they show in the customizer.
   */
  protected static void selectResponses(ILcdLayer aLayer, List<ILcdDataObject> aResponses) {
    // Clearing and selecting with FIRE_LATER, then firing once, delivers a single collected
    // selection change that leaves exactly the given responses selected.
    aLayer.clearSelection(ILcdFireEventMode.FIRE_LATER);
    for (ILcdDataObject response : aResponses) {
      aLayer.selectObject(response, true, ILcdFireEventMode.FIRE_LATER);
    }
    aLayer.fireCollectedSelectionChanges();
  }
}

/*
 * Wraps a WMS proxy and forwards the overridden WMS calls to a replaceable delegate, so the
 * delegate can be swapped for a freshly decoded proxy while the wrapper object stays the same.
 * updateFromServer decodes the capabilities again from the delegate's server URL. It uses a model
 * decoder built on the given transport and compares update sequences. On a change it copies the
 * client-side settings, styled layers, dimensions and style descriptor onto the new proxy, then
 * swaps it in. Only updateFromServer is synchronized; the forwarding methods read the delegate
 * field without locking.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.TLcyCompositeOWSTransport;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.ows.model.ILcdOWSTransport;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.wms.client.model.ALcdOGCWMSCapabilities;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdOGCWMSDimensionWrapper;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoContext;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoParameters;
import com.luciad.wms.client.model.TLcdWMSGetMapContext;
import com.luciad.wms.client.model.TLcdWMSStyledNamedLayerWrapper;
import com.luciad.wms.sld.model.TLcdSLDStyledLayerDescriptor;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.NoSuchElementException;

/**
 * ALcdWMSProxy implementation which supports calling updateFromServer.
 *
 */
public class UpdatableWMSProxy extends ALcdWMSProxy {

  /**
   * Created once per wrapper and reused by every updateFromServer call; clone shares it with the
   * copy.
   */
  private final TLcyUpdateableWMSProxyModelDecoder modelDecoder;
  /**
   * Not final because updateFromServer replaces it; each forwarding method reads whatever proxy it
   * holds at the time of the call.
   */
  private ALcdWMSProxy delegate;

  public UpdatableWMSProxy(ALcdWMSProxy aDelegate, ILcyLucyEnv aLucyEnv) {
    // Builds the transport from the Lucy environment and otherwise behaves as the other
    // constructor.
    this(aDelegate, new TLcyCompositeOWSTransport(aLucyEnv));
  }

  public UpdatableWMSProxy(ALcdWMSProxy aDelegate, ILcdOWSTransport aTransport) {
    delegate = aDelegate;
    modelDecoder = new TLcyUpdateableWMSProxyModelDecoder(aTransport);
    // The decoder is set not to validate the capabilities it reads.
    modelDecoder.setValidating(false);
  }

  /**
   * Updates the contents of this WMSProxy from the server. The WMSProxy has to be reloaded if the returned
   * boolean is true.
   * @return true if the WMSProxy has been updated from the server; false if the update sequence of the server did not change.
   */
  public synchronized Boolean updateFromServer() throws IOException {
    // The URL comes from the current delegate, so after a swap the next update asks the server
    // named by the newest capabilities.
    ILcdModel proxyModel = modelDecoder.decode(getWMSCapabilities().getServerURL().toString());
    // Only the first element of the decoded model is used; an empty model would make nextElement
    // throw NoSuchElementException.
    ALcdWMSProxy proxy = (ALcdWMSProxy) proxyModel.elements().nextElement();

    ALcdOGCWMSCapabilities capabilities = proxy.getWMSCapabilities();
    // Any difference in update sequence, including the server starting or ending its sequence,
    // counts as a change. A null sequence on the new capabilities also counts as a change, since it
    // cannot show that nothing changed.
    if (capabilities.getUpdateSequence() == null ||
        !capabilities.getUpdateSequence().equals(getWMSCapabilities().getUpdateSequence())) {
      // transfer over some information
      proxy.setBackgroundImageTransparent(delegate.isBackgroundImageTransparent());
      // The decoded proxy starts with its own settings, so the choices made on the current
      // delegate are copied over to keep rendering and error handling unchanged for callers.
      proxy.setMapFormat(delegate.getMapFormat());
      proxy.setCacheImage(delegate.isCacheImage());
      proxy.setExceptionFormat(delegate.getExceptionFormat());
      proxy.setExceptionHandler(delegate.getExceptionHandler());
      proxy.setFeatureInfoFormat(delegate.getFeatureInfoFormat());
      proxy.setInvertXYForEPSG4326(delegate.isInvertXYForEPSG4326());

      // The same layer wrapper objects are added to the new proxy in the same order, keeping the
      // draw order; the loop reads the old delegate, which is still in place at this point.
      for (int i = 0; i < delegate.getStyledNamedLayerCount(); i++) {
        proxy.addStyledNamedLayer(delegate.getStyledNamedLayer(i));
      }

      // Dimensions are carried over the same way.
      for (int i = 0; i < delegate.getDimensionCount(); i++) {
        proxy.addDimension(delegate.getDimension(i));
      }
      // Both the style descriptor URL and the descriptor object are copied, even when null.
      proxy.setStyledLayerDescriptorURL(delegate.getStyledLayerDescriptorURL());
      proxy.setStyledLayerDescriptor(delegate.getStyledLayerDescriptor());

      // things changed
      delegate = proxy;
      // Returns true only after the swap, so a caller that sees true can reload from this wrapper
      // and get the new layers and capabilities.
      return true;
    }
    // Equal, non-null update sequences leave the delegate and all its state untouched.
    return false;
  }

  @Override
  public Image createImage(int aWidth, int aHeight, ILcdXYWorldReference aXYWorldReference, ILcdBounds aBounds, Color aBackgroundColor) {
    // Image requests go to whichever proxy is current, so a map drawn after a swap uses the new
    // capabilities with the copied settings.
    return delegate.createImage(aWidth, aHeight, aXYWorldReference, aBounds, aBackgroundColor);
  }

  @Override
  public InputStream createImageInputStream(int width, int height, ILcdXYWorldReference aWorldReference, ILcdBounds aILcdBounds, Color aColor) throws IOException {
    return delegate.createImageInputStream(width, height, aWorldReference, aILcdBounds, aColor);
  }

  @Override
  public InputStream createImageInputStream(TLcdWMSGetMapContext aGetMapContext) throws IOException {
    // Same forwarding as the other overload; no state of the wrapper itself is involved.
    return delegate.createImageInputStream(aGetMapContext);
  }

  @Override
  public InputStream createFeatureInfoInputStream(int width, int height, ILcdXYWorldReference aWorldReference, ILcdBounds aILcdBounds, Color aColor, int pixelX, int pixelY, int featureCount) throws IOException {
    return delegate.createFeatureInfoInputStream(width, height, aWorldReference, aILcdBounds, aColor, pixelX, pixelY, featureCount);
  }

  @Override
  public InputStream createFeatureInfoInputStream(TLcdWMSGetFeatureInfoContext aGetFeatureInfoContext, TLcdWMSGetFeatureInfoParameters aGetFeatureInfoParameters) throws IOException {
    // Feature info requests use the delegate's feature info format, which updateFromServer carries
    // over.
    return delegate.createFeatureInfoInputStream(aGetFeatureInfoContext, aGetFeatureInfoParameters);
  }

  @Override
  public String getMapFormat() {
    return delegate.getMapFormat();
  }

  @Override
  public void setMapFormat(String aMapFormat) {
    // Setters change the current delegate; values set here before an update are the ones copied
    // onto the new proxy.
    delegate.setMapFormat(aMapFormat);
  }

  @Override
  public String getFeatureInfoFormat() {
    return delegate.getFeatureInfoFormat();
  }

  @Override
  public void setFeatureInfoFormat(String aFeatureInfoFormat) {
    delegate.setFeatureInfoFormat(aFeatureInfoFormat);
  }

  @Override
  public String getExceptionFormat() {
    return delegate.getExceptionFormat();
  }

  @Override
  public void setExceptionFormat(String aExceptionFormat) {
    delegate.setExceptionFormat(aExceptionFormat);
  }

  @Override
  public int getSupportedMapFormatCount() {
    return delegate.getSupportedMapFormatCount();
  }

  @Override
  public String getSupportedMapFormat(int index) throws IndexOutOfBoundsException {
    return delegate.getSupportedMapFormat(index);
  }

  @Override
  public int getWMSRootNamedLayerCount() {
    return delegate.getWMSRootNamedLayerCount();
  }

  @Override
  public ALcdWMSNamedLayer getWMSRootNamedLayer(int index) throws IndexOutOfBoundsException {
    return delegate.getWMSRootNamedLayer(index);
  }

  @Override
  public void addStyledNamedLayer(TLcdWMSStyledNamedLayerWrapper aTLcdWMSStyledNamedLayerWrapper) {
    // Adding goes straight to the delegate's list; the wrapper keeps no copy, so the list copied
    // by updateFromServer is the only record.
    delegate.addStyledNamedLayer(aTLcdWMSStyledNamedLayerWrapper);
  }

  @Override
  public int getStyledNamedLayerCount() {
    return delegate.getStyledNamedLayerCount();
  }

  @Override
  public TLcdWMSStyledNamedLayerWrapper getStyledNamedLayer(int index) throws IndexOutOfBoundsException {
    return delegate.getStyledNamedLayer(index);
  }

  @Override
  public void moveStyledNamedLayer(TLcdWMSStyledNamedLayerWrapper aTLcdWMSStyledNamedLayerWrapper, int index) throws IndexOutOfBoundsException, NoSuchElementException {
    delegate.moveStyledNamedLayer(aTLcdWMSStyledNamedLayerWrapper, index);
  }

  @Override
  public void removeStyledNamedLayer(int index) throws IndexOutOfBoundsException {
    delegate.removeStyledNamedLayer(index);
  }

  @Override
  public void clearStyledNamedLayers() {
    // Clearing affects only the current delegate; a proxy swapped in later gets whatever the
    // delegate holds at that moment.
    delegate.clearStyledNamedLayers();
  }

  @Override
  public void addDimension(TLcdOGCWMSDimensionWrapper aDimension) {
    delegate.addDimension(aDimension);
  }

  @Override
  public int getDimensionCount() {
    return delegate.getDimensionCount();
  }

  @Override
  public TLcdOGCWMSDimensionWrapper getDimension(int aIndex) throws IndexOutOfBoundsException {
    return delegate.getDimension(aIndex);
  }

  @Override
  public void removeDimension(int aIndex) {
    delegate.removeDimension(aIndex);
  }

  @Override
  public void clearDimensions() {
    delegate.clearDimensions();
  }

  @Override
  public void setBackgroundImageTransparent(boolean aTransparent) {
    delegate.setBackgroundImageTransparent(aTransparent);
  }

  @Override
  public boolean isBackgroundImageTransparent() {
    return delegate.isBackgroundImageTransparent();
  }

  @Override
  public void putAdditionalParameter(String key, String value) throws IllegalArgumentException {
    // Additional parameters are not among the values updateFromServer copies, so they stay on the
    // old delegate after a swap.
    delegate.putAdditionalParameter(key, value);
  }

  @Override
  public void setPixelSize(double aPixelSize) {
    // Pixel size likewise stays on the old delegate when a swap happens.
    delegate.setPixelSize(aPixelSize);
  }

  @Override
  public double getPixelSize() {
    return delegate.getPixelSize();
  }

  @Override
  public void removeAdditionalParameter(String key) {
    delegate.removeAdditionalParameter(key);
  }

  @Override
  public boolean isSupportedXYworldReference(ILcdXYWorldReference aWorldReference, ALcdWMSNamedLayer aALcdWMSNamedLayer) {
    return delegate.isSupportedXYworldReference(aWorldReference, aALcdWMSNamedLayer);
  }

  @Override
  public ALcdOGCWMSCapabilities getWMSCapabilities() {
    // updateFromServer relies on this to find both the server URL and the current update sequence.
    return delegate.getWMSCapabilities();
  }

  @Override
  public boolean isCacheImage() {
    return delegate.isCacheImage();
  }

  @Override
  public void setCacheImage(boolean aCache) {
    delegate.setCacheImage(aCache);
  }

  @Override
  public ILcdExceptionHandler getExceptionHandler() {
    return delegate.getExceptionHandler();
  }

  @Override
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    delegate.setExceptionHandler(aExceptionHandler);
  }

  @Override
  public boolean isInvertXYForEPSG4326() {
    return delegate.isInvertXYForEPSG4326();
  }

  @Override
  public void setInvertXYForEPSG4326(boolean aInvertXYForEPSG4326) {
    delegate.setInvertXYForEPSG4326(aInvertXYForEPSG4326);
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // Cache entries live in the delegate; updateFromServer copies the cache flag but not the
    // entries.
    delegate.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return delegate.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return delegate.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    delegate.clearCache();
  }

  @Override
  public void setStyledLayerDescriptor(TLcdSLDStyledLayerDescriptor aSLD) {
    delegate.setStyledLayerDescriptor(aSLD);
  }

  @Override
  public TLcdSLDStyledLayerDescriptor getStyledLayerDescriptor() {
    return delegate.getStyledLayerDescriptor();
  }

  @Override
  public void setStyledLayerDescriptorURL(URL aURL) {
    delegate.setStyledLayerDescriptorURL(aURL);
  }

  @Override
  public URL getStyledLayerDescriptorURL() {
    return delegate.getStyledLayerDescriptorURL();
  }

  @Override
  public Object clone() {
    // super.clone copies the fields shallowly, so the decoder is shared with the clone.
    UpdatableWMSProxy clone = (UpdatableWMSProxy) super.clone();
    // The delegate is cloned so that settings changed or updates done on one wrapper go to a
    // different proxy object than the other's.
    clone.delegate = (ALcdWMSProxy) delegate.clone();
    return clone;
  }
}

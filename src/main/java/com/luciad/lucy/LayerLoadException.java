package com.luciad.lucy;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * An exception indicating that a problem was encountered during the processing of a loading operation.
 */
class LayerLoadException extends RuntimeException {

  private final boolean fatal;
  private final LayerLoader source;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> layer;
  private final boolean fromNullSource;

  /**
   * This is used only by forSource; message and cause stay null.
   */
  private LayerLoadException(LayerLoader aSource,
                             ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLayer) {
    source = aSource;
    layer = aLayer;
    fatal = false;
    fromNullSource = true;
  }

  /**
   * RuntimeException takes its message from the cause's toString when the cause is not null.
   */
  LayerLoadException(Throwable aCause,
                     boolean aFatal,
                     LayerLoader aSource,
                     ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLayer) {
    super(aCause);
    fatal = aFatal;
    source = aSource;
    layer = aLayer;
    fromNullSource = false;
  }

  LayerLoadException(String aMessage,
                     Throwable aCause,
                     boolean aFatal,
                     LayerLoader aSource,
                     ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLayer) {
    super(aMessage, aCause);
    fatal = aFatal;
    source = aSource;
    layer = aLayer;
    fromNullSource = false;
  }

  /**
   * @return whether to consider the exception fatal
   */
  public final boolean isFatal() {
    return fatal;
  }

  /**
   * @return the source that raised the exception
   */
  public final LayerLoader getSource() {
    return source;
  }

  /**
   * @return the layer that caused the exception
   */
  public final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getLayer() {
    return layer;
  }

  /**
   * True only for exceptions made by forSource, which AbstractLayerLoader throws when decoding is
   * plainly interrupted.
   */
  public final boolean isFromNullSource() {
    return fromNullSource;
  }

  /**
   * Creates a non-fatal exception without message or cause for the given source and layer,
   * for which {@link #isFromNullSource()} returns <code>true</code>.
   *
   * @param aSource the source
   * @param aLayer  the layer that couldn't be loaded
   * @return the error
   */
  static LayerLoadException forSource(LayerLoader aSource,
                                      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLayer) {
    return new LayerLoadException(aSource, aLayer);
  }
}

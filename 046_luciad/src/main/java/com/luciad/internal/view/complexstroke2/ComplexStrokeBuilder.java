package com.luciad.internal.view.complexstroke2;

import com.luciad.internal.InternalProperties;
import com.luciad.util.Alignment;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for creating {@link ComplexStroke} instances.
 */
public final class ComplexStrokeBuilder {

  /**
   * Package-visible: the ComplexStroke constructor reads layers, localAA and enabledOverride.
   */
  List<StrokeLayer> layers = new ArrayList<StrokeLayer>();
  /**
   * Null until the first add call. Once set, every later add call goes to this same layer.
   */
  private StrokeLayer currentLayer;
  /**
   * The default comes from an internal property.
   */
  boolean localAA = InternalProperties.getBoolean( "com.luciad.view.lightspeed.shape.complexStroke.localAA" );
  /**
   * Null lets ComplexStroke derive enabled from localAA.
   */
  Boolean enabledOverride = null;

  ComplexStrokeBuilder() {
  }

  private ComplexStrokeBuilder startLayer() {
    currentLayer = new StrokeLayer();
    layers.add( currentLayer );
    return this;
  }

  /**
   * Adds a new stroke to the current layer, at the given location.
   * The anchor is derived from the location.
   */
  public ComplexStrokeBuilder addLayer(double aRelativeLocation, ALspComplexStroke aStroke) {
    return addLayerAt(aRelativeLocation, null, aStroke);
  }

  /**
   * Adds a new stroke to the current layer, at the given location and the given anchor.
   * When no anchor is given, the start anchor is used for location 0, the end anchor for location 1
   * and the center anchor otherwise.
   */
  public ComplexStrokeBuilder addLayerAt(double aRelativeLocation, Alignment aAnchor, ALspComplexStroke aStroke) {
    // The range check runs before a layer is started, so a rejected call leaves the builder
    // unchanged.
    if (aRelativeLocation < 0.0 || aRelativeLocation > 1.0) {
      throw new IllegalArgumentException("Relative location should lie in the interval [0, 1]");
    }
    if (currentLayer == null) {
      startLayer();
    }
    if (aAnchor == null) {
      // Location 0 gives START, 1 gives END, and 0.5 gives CENTER.
      aAnchor = aRelativeLocation == 0.0 ? Alignment.START : aRelativeLocation == 1.0 ? Alignment.END : Alignment.CENTER;
    }
    currentLayer.addStroke(aRelativeLocation, aAnchor, aStroke);
    return this;
  }

  /**
   * First call to this method starts a new layer. Successive calls with this method extend the previous layer with a new regular
   * stroke.
   *
   * @param aStroke the stroke to append
   * @return the current builder
   */
  public ComplexStrokeBuilder addLayerAtStart(ALspComplexStroke aStroke) {
    // Same as extendCurrentStart at location 0.
    return extendCurrentStart(0.0, aStroke);
  }

  /**
   * First call to this method starts a new layer. Successive calls with this method extend the previous layer with a new regular
   * stroke.
   *
   * @param aRelativeLocation the relative location at which the stroke should be added, should lie between 0 (start) and 1 (end)
   * @param aStroke           the stroke to append
   * @return the current builder
   */
  public ComplexStrokeBuilder extendCurrentStart(double aRelativeLocation, ALspComplexStroke aStroke) {
    if (aRelativeLocation < 0.0 || aRelativeLocation > 1.0) {
      throw new IllegalArgumentException("Relative location should lie in the interval [0, 1]");
    }
    if (currentLayer == null) {
      startLayer();
    }
    currentLayer.addRegular(aRelativeLocation, aStroke);
    return this;
  }

  /**
   * First call to this method starts a new layer. Successive calls with this method set the fallback stroke of the
   * current layer.
   *
   * @param aStroke the stroke to append
   * @return the current builder
   */
  public ComplexStrokeBuilder addLayerAtEnd(ALspComplexStroke aStroke) {
    // Same as extendCurrentEnd at location 0.
    return extendCurrentEnd(0.0, aStroke);
  }

  /**
   * First call to this method starts a new layer. Successive calls with this method set the fallback stroke of the
   * current layer.
   *
   * @param aRelativeLocation the relative location at which the stroke should be added, should lie between 0 (start) and 1 (end)
   * @param aStroke           the stroke to append
   * @return the current builder
   */
  public ComplexStrokeBuilder extendCurrentEnd(double aRelativeLocation, ALspComplexStroke aStroke) {
    if (aRelativeLocation < 0.0 || aRelativeLocation > 1.0) {
      throw new IllegalArgumentException("Relative location should lie in the interval [0, 1]");
    }
    if (currentLayer == null) {
      startLayer();
    }
    currentLayer.setFallback(aRelativeLocation, aStroke);
    return this;
  }

  /**
   * Initializes this builder using the given {@link ComplexStroke}. In essence, the {@link ComplexStroke} will be copied,
   * after which it is possible to update a single property in this duplicate and build a new {@link ComplexStroke}.
   *
   * @param aComplexStroke the {@link ComplexStroke} used to initialize this builder.
   * @return the current builder
   */
  public ComplexStrokeBuilder copyFrom(ComplexStroke aComplexStroke) {
    // Layers are copied, so edits here do not touch the source stroke. The last copy becomes the
    // current layer; with no source layers, currentLayer keeps its previous value.
    layers = new ArrayList<StrokeLayer>();
    int cnt = aComplexStroke.strokeLayers.size();
    for (int i = 0; i < cnt; i++) {
      StrokeLayer layerCopy = aComplexStroke.strokeLayers.get( i );
      layers.add( layerCopy.copy() );
      if ( i == cnt - 1 ) {
        currentLayer = layers.get( cnt - 1 );
      }
    }
    // The actual enabled state becomes an explicit override, so the rebuilt stroke keeps it
    // whatever localAA is.
    enabledOverride = aComplexStroke.enabled;
    localAA = aComplexStroke.localAA;
    return this;
  }

  /**
   * Creates a new {@link ComplexStroke} instance using the current state of this builder.
   *
   * @return a newly created {@link ComplexStroke} instance
   */
  public ComplexStroke build() {
    return new ComplexStroke( this );
  }
}

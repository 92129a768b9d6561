/*
 * Collects a model and an ordered list of SLD locations through chainable setters, then build
 * makes a Lightspeed shape layer labeled with the model's display name. The locations are tried in
 * order, and the first one that decodes without an IOException styles the layer. When none does,
 * or none was set, the bodies are styled by a new TLspAISStyler for the regular paint state. The
 * model must be set before build is called.
 */
package com.luciad.ais.view.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleDecoder;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Lightspeed layer of a model of aeronautical objects: styled by the first SLD file set
 * that decodes, else by a {@link TLspAISStyler}.
 *
 * @param <B> the concrete builder, returned by the setters for chaining
 */
public abstract class ALspAISLayerBuilder<B extends ALspAISLayerBuilder<B>> {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALspAISLayerBuilder.class.getName());

  private ILcdModel fModel;
  private final List<String> fSldLocations = new ArrayList<>();

  /**
   * The cast to B is unchecked. It is correct only when the subclass declares itself as B, so that
   * chained calls return the concrete builder.
   */
  @SuppressWarnings("unchecked")
  public B model(ILcdModel aModel) {
    fModel = aModel;
    return (B) this;
  }

  /**
   * @param aSldLocations the SLD files (feature type styles) to style the layer with, in order of
   *                      preference
   */
  @SuppressWarnings("unchecked")
  public B sldLocations(String... aSldLocations) {
    // Replaces any locations set before rather than adding to them. List.of throws
    // NullPointerException for a null array or a null element.
    fSldLocations.clear();
    fSldLocations.addAll(List.of(aSldLocations));
    return (B) this;
  }

  /**
   * @throws IllegalStateException when no model is set
   */
  public TLspLayer build() {
    if (fModel == null) {
      throw new IllegalStateException("No model set to build a layer for");
    }
    // The label is read from the model descriptor, so the model must have one.
    TLspShapeLayerBuilder builder = TLspShapeLayerBuilder.newBuilder().model(fModel).label(fModel.getModelDescriptor().getDisplayName());
    TLcdSLDFeatureTypeStyle sld = decodeSld();
    if (sld != null) {
      builder.sldStyle(sld);
    } else {
      builder.bodyStyler(TLspPaintState.REGULAR, new TLspAISStyler());
    }
    return builder.build();
  }

  /**
   * Returns the first style that decodes and logs each location that fails. Only an IOException
   * moves on to the next location; any other exception propagates out of build. An empty list, or
   * one where every location fails, gives null.
   */
  private TLcdSLDFeatureTypeStyle decodeSld() {
    TLcdSLDFeatureTypeStyleDecoder decoder = new TLcdSLDFeatureTypeStyleDecoder();
    for (String location : fSldLocations) {
      try {
        return decoder.decodeFeatureTypeStyle(location);
      } catch (IOException e) {
        sLogger.warn("Could not decode the SLD style [" + location + "], the next one is tried", e);
      }
    }
    return null;
  }
}

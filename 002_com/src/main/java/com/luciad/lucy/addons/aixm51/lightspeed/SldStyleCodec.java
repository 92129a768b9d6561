/*
 * Saves and restores the SLD feature type styles of a layer's style repository as a properties
 * file. Encoding serializes each style to an SLD document stored under "layer.SLD." plus its
 * feature type name. Decoding reads the properties back, keeps only keys with that prefix, parses
 * each value and adds it to the target's style set. Both directions apply only when the target is
 * a StyleRepository and the layer's regular body styler is an SldStyler.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.internal.lucy.map.sld.SldStyleSerializer;
import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.style.StyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.LspStyledLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

final class SldStyleCodec implements ILcyLayerStyleCodec {

  private static final Logger LOGGER = LoggerFactory.getLogger(LayerStyleCodec.class);

  /**
   * This must match the prefix tested by SldKeyFilter, or decoding a stored file would find no
   * styles.
   */
  private static final String SLD_PREFIX = "layer.SLD.";

  @Override
  public String getDisplayName() {
    return "SLD layer style codec";
  }

  @Override
  public boolean canDecode(ILcdLayer aLayer, ILcyLayerStyle aTarget) {
    return acceptsTarget(aLayer, aTarget);
  }

  @Override
  public void decode(ILcdLayer aLayer, ILcyLayerStyle aTarget, InputStream aInput) throws IOException, UnsupportedOperationException {
    //Load an entire input stream as properties
    PropertyFileCodec propertyCodec = new PropertyFileCodec();
    ALcyProperties properties = propertyCodec.loadFromStream(aInput);
    // Keys that do not start with the SLD prefix are hidden from the loop below.
    FilteredPropertyView sldProperties = new FilteredPropertyView(properties, new SldKeyFilter(this));

    // Parsed styles are added to the existing set rather than replacing it. The cast relies on
    // canDecode having accepted the target.
    Set<TLcdSLDFeatureTypeStyle> styles = ((StyleRepository) aTarget).getStyles();

    //Parse each of the SLD properties as a feature type style.
    Iterator<String> iterator = sldProperties.keys();
    while (iterator.hasNext()) {
      String property = sldProperties.getString(iterator.next(), null);
      if (property != null) {
        TLcdSLDFeatureTypeStyle sld = SldStyleSerializer.parseStyle(property, LOGGER);
        // A value that fails to parse yields null and is skipped, so one bad entry does not stop
        // the others.
        if (sld != null) {
          styles.add(sld);
        }
      }
    }
  }

  @Override
  public boolean canEncode(ILcdLayer aLayer, ILcyLayerStyle aSource) {
    return acceptsTarget(aLayer, aSource);
  }

  @Override
  public void encode(ILcdLayer aLayer, ILcyLayerStyle aSource, OutputStream aOutput) throws IOException, UnsupportedOperationException {
    //We write each of the feature type styles of the style repository as an SLD document.
    TLcyStringProperties properties = new TLcyStringProperties();
    for (TLcdSLDFeatureTypeStyle style : ((StyleRepository) aSource).getStyles()) {
      String sldDoc = SldStyleSerializer.serialize(style, LOGGER);
      if (sldDoc != null) {
        // Two styles with the same feature type name share one key, so the later one overwrites
        // the earlier.
        properties.setString(SLD_PREFIX + style.getFeatureTypeName(), sldDoc);
      }
    }
    PropertyFileCodec propertyCodec = new PropertyFileCodec();
    propertyCodec.store(properties, aOutput);
  }

  private boolean acceptsTarget(ILcdLayer aLayer, ILcyLayerStyle aTarget) {
    // Only the regular body styler is checked; other paint states are not examined.
    return aTarget instanceof StyleRepository && aLayer instanceof LspStyledLayer && ((LspStyledLayer) aLayer).getStyler(LspPaintState.REGULAR_BODY) instanceof SldStyler;
  }

}

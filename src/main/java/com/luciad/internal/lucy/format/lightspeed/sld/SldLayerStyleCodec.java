/*
 * Reads and writes the single SLD feature type style held by a TLcySLDLayerStyle through the
 * SldStyleManager singleton's readStyle and writeStyle. canDecode and canEncode both delegate to
 * supportsLayerStyle, which reuses SldLayerStyleProvider.getFeatureTypeStyle to judge the layer.
 * Callers are expected to ask canDecode or canEncode before calling decode or encode, because
 * their casts and first-element lookups rely on those checks.
 */
package com.luciad.internal.lucy.format.lightspeed.sld;

import com.luciad.internal.lucy.addons.SldStyleManager;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.sld.TLcySLDLayerStyle;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class that allows you to encode/decode SLD styles on a
 * {@link com.luciad.view.lightspeed.layer.TLspLayer}
 * or {@link com.luciad.view.lightspeed.layer.raster.TLspRasterLayer}
 *
 * Encoding and decoding are only possible when the layer is currently styled by a
 * {@link com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler} and the {@link TLcySLDLayerStyle} holds exactly one style.
 */
public final class SldLayerStyleCodec
    implements ILcyLayerStyleCodec {

  /**
   * The logger is obtained for the ILcyLayerStyleCodec interface rather than this class, so its
   * output appears under that interface's logger name.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcyLayerStyleCodec.class);

  public SldLayerStyleCodec() {
  }

  @Override
  public String getDisplayName() {
    return "SLD layer style codec";
  }

  @Override
  public boolean canDecode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return supportsLayerStyle(aLayer, aLayerStyle);
  }

  @Override
  public void decode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, InputStream aInputStream) throws IOException, UnsupportedOperationException {
    try {
      // The style is read before the set is touched, so a read failure leaves the existing styles
      // in place. On success the set is cleared first so that it again holds exactly this one
      // style.
      TLcdSLDFeatureTypeStyle style = SldStyleManager.getInstance().readStyle(aInputStream);
      ((TLcySLDLayerStyle) aLayerStyle).getStyles().clear();
      ((TLcySLDLayerStyle) aLayerStyle).getStyles().add(style);
    } catch (IOException e) {
      // The IOException is logged at trace level and not rethrown, so decode returns normally and
      // the layer style keeps its previous contents.
      LOGGER.trace("An error occurred during the decoding of a layer style. Most likely the style that is " +
                   "applied is not an SLD style", e);
    }
  }

  @Override
  public boolean canEncode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return supportsLayerStyle(aLayer, aLayerStyle);
  }

  @Override
  public void encode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, OutputStream aOutputStream) throws IOException, UnsupportedOperationException {
    // Takes the first element of the set, which under the one-style rule checked by canEncode is
    // the only style. An empty set would make next() throw NoSuchElementException.
    TLcdSLDFeatureTypeStyle style = ((TLcySLDLayerStyle) aLayerStyle).getStyles().iterator().next();
    SldStyleManager.getInstance().writeStyle(style, aOutputStream);
  }

  private boolean supportsLayerStyle(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    // Accepts only a TLcySLDLayerStyle holding exactly one style, together with an ILspStyledLayer
    // whose current styling yields a feature type style. Any other combination returns false,
    // including a null layer or a null style, since instanceof fails on null.
    if (aLayerStyle instanceof TLcySLDLayerStyle && ((TLcySLDLayerStyle) aLayerStyle).getStyles().size() == 1) {
      if (aLayer instanceof ILspStyledLayer) {
        return SldLayerStyleProvider.getFeatureTypeStyle(aLayer) != null;
      }
    }
    return false;
  }
}

/*
 * Builds GL layers from a model's style properties and writes a layer's properties back out.
 * createLayer checks the model against the target view, has the style codec find style properties
 * for the model using the extensions from getStyleExtensions, and hands them, with the fixed
 * prefix, to the subclass's createLayer2. encodeGLLayer goes the other way: restoreLayer fills a
 * fresh property set under that same prefix, and the codec stores it at the destination. The
 * prefix and the codec are set once in the constructor and shared by both paths.
 */
package com.luciad.internal.lucy.format.opengl;

import com.luciad.internal.lucy.style.codec.layer.LayerPropertiesCodec;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerEncoder;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.io.IOException;

public abstract class AbstractStyledGLLayerFormat implements GLLayerCodec, ILcdGLLayerEncoder, ILcdGLLayerFactory {

  private final String prefix;
  private final LayerPropertiesCodec styleCodec;

  protected AbstractStyledGLLayerFormat(String aPrefix, String aHeader) {
    prefix = aPrefix;
    styleCodec = new GXYLayerStyleCodec(aHeader);
    // The codec starts with an empty property set as its defaults.
    styleCodec.setDefaultProperties(new TLcyStringProperties());
  }

  /**
   * @see #createLayer(ILcdModel, ILcdGLView)
   */
  @Override
  public abstract ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String prefix, ALcyProperties properties);

  /**
   * @see #encodeGLLayer(ILcdGLLayer, String)
   */
  @Override
  public abstract void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties);

  @Override
  public abstract String getDisplayName();

  @Override
  public boolean canEncodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName) {
    // Whether a layer can be encoded depends only on its model; the destination name plays no
    // part.
    return isValidModel(aGLLayer.getModel());
  }

  @Override
  public void encodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    // Passing the same prefix that createLayer hands to createLayer2 keeps the keys written here
    // under the same naming as those used when building a layer.
    restoreLayer(aGLLayer, prefix, properties);
    styleCodec.storeProperties(properties, aDestinationName);
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aTargetView) {
    if (!isValidModel(aModel, aTargetView)) {
      // A null result means this factory makes no layer for that model and view.
      return null;
    }

    ALcyProperties styleProperties = styleCodec.findStyleProperties(aModel, getStyleExtensions());
    return createLayer2(aModel, aTargetView, prefix, styleProperties);
  }

  protected String[] getStyleExtensions() {
    // By default only style files with extension "sty" are searched; subclasses may override this
    // to search for other extensions.
    return new String[]{"sty"};
  }

  public abstract boolean isValidModel(ILcdModel aModel);
}

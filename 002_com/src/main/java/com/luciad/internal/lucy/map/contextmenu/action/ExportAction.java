/*
 * Exports a Lightspeed layer's style through the first registered presentation factory able to
 * write it. findLayerIndex returns that factory's position in the registry list, and
 * getSourceDescriptors and exportLayer look the factory up again at that position, so the list
 * must keep its order between those calls. exportLayer writes the layer's style source into a
 * stream opened under the layer name.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.internal.lucy.map.layeraction.LayerStyleProviderWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LightspeedLayerPresentationFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.PresentationFactoryRegistry;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.StyleSourceProvider;
import com.luciad.lucy.map.StyleWriter;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class ExportAction extends LayerStyleProviderWrapper {

  public ExportAction(ILcyGenericMapComponent aMapComponent, ILcyLucyEnv aLucyEnv, boolean aOnlyWriterCapable) {
    super(aMapComponent, aLucyEnv, aOnlyWriterCapable);
  }

  protected int findLayerIndex(ILspLayer aLayer) {
    List<LightspeedLayerPresentationFactory> loadableFactories = new PresentationFactoryRegistry(getLucyEnv()).getList();
    StyleSourceProvider styleHelper = new StyleSourceProvider(getLucyEnv());
    // A layer without a style source gets -1 at once; otherwise the index is that of the first
    // factory, in registry order, whose writer accepts the layer and source and which has a source
    // descriptor.
    if (styleHelper.hasStyleSource(aLayer)) {
      StyleSource styleSource = styleHelper.getStyleSource(aLayer);
      for (int i = 0; i < loadableFactories.size(); i++) {
        LightspeedLayerPresentationFactory factory = loadableFactories.get(i);
        if (factory.getStyleWriter().canWrite(aLayer, styleSource)) {
          if (factory.getSourceDescriptor() != null) {
            return i;
          }
        }
      }
    }
    return -1;
  }

  @Override
  protected SourceDescriptor[] getSourceDescriptors(int aIndex) {
    List<LightspeedLayerPresentationFactory> loadableFactories = new PresentationFactoryRegistry(getLucyEnv()).getList();
    // aIndex should come from findLayerIndex; -1 or any out-of-range index makes List.get throw
    // IndexOutOfBoundsException.
    SourceDescriptor sourceDescriptor = loadableFactories.get(aIndex).getSourceDescriptor();
    return new SourceDescriptor[]{sourceDescriptor};
  }

  protected void exportLayer(ILspLayer aLayer, String aLayerName, int aLocation) throws IOException {
    PresentationFactoryRegistry styleHelper = new PresentationFactoryRegistry(getLucyEnv());
    StyleSource styleSource = new StyleSourceProvider(getLucyEnv()).getStyleSource(aLayer);
    StyleWriter defaultWriter = styleHelper.getList().get(aLocation).getStyleWriter();
    OutputStream binaryOutputStream = StreamFactories.getOutputStreamFactory(getLucyEnv()).createOutputStream(aLayerName);
    // The stream is closed in finally so it is released even when write throws; the IOException
    // still reaches the caller.
    try {
      defaultWriter.write(aLayer, styleSource, binaryOutputStream);
    } finally {
      binaryOutputStream.close();
    }
  }

  @Override
  protected void exportLayer(com.luciad.view.ILcdLayer aLayer, String aLayerName, int aLocation) throws IOException {
    exportLayer((p) aLayer, aLayerName, aLocation);
  }

  @Override
  protected int findLayerIndex(com.luciad.view.ILcdLayer aLayer) {
    return findLayerIndex((p) aLayer);
  }
}

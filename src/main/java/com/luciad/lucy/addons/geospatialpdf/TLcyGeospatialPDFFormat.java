/*
 * Defines the Geospatial PDF format: how models are decoded, recognised, given layers and saved in
 * a workspace. Every decode goes through a wrapper that records the decoded model by source name
 * in an IndexedModelDecoder. That same memory later lets the workspace codecs tell plain saved
 * models apart from ones restored by re-decoding their source. Layers come from
 * TLcyGeospatialPDFLayerFactory, and every model and layer reports type 1.
 */
package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.format.geospatialpdf.TLcdGeospatialPDFModelDecoder;
import com.luciad.format.geospatialpdf.TLcdGeospatialPDFModelDescriptor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.workspace.IndexedModelDecoder;
import com.luciad.internal.lucy.workspace.ModelSourceCodec;
import com.luciad.internal.lucy.workspace.SourceNameModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TLcyGeospatialPDFFormat extends ALcyFileFormatWithStyle {

  // remembers the models decoded per source name
  private final IndexedModelDecoder modelListMemory;
  // decoder that registers every decoded model in the model list memory
  private final ILcdModelDecoder modelDecoder;

  TLcyGeospatialPDFFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    // create the model list memory with the workspace manager
    modelListMemory = new IndexedModelDecoder(aLucyEnv.getWorkspaceManager());
    // The memory and the decoder refer to each other. So the memory is built first, passed to the
    // wrapping decoder, and only then given that decoder back.
    modelDecoder = new ModelListMemoryModelDecoder(new TLcdGeospatialPDFModelDecoder(), modelListMemory);
    modelListMemory.setModelDecoder(modelDecoder);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // A model matches either by its descriptor class or by a descriptor type name of "Geospatial
    // PDF". Descriptors of other classes that carry that type name therefore also count as this
    // format.
    return (descriptor instanceof TLcdGeospatialPDFModelDescriptor || "Geospatial PDF".equals(descriptor.getTypeName()));
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Every model gets the same content type, whatever its data.
        return 1;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Only the recording decoder is exposed, so each successful decode through this format is
    // registered in the memory.
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] modelWorkspaceCodecs = super.createModelWorkspaceCodecs();
    // Only the first codec the base format returns is kept and wrapped; any others are not used.
    final ALcyWorkspaceObjectCodec modelWorkspaceCodec = modelWorkspaceCodecs[0];
    // Handles plain models that are not tree nodes and not sub models of a registered model (a
    // decoded PDF is registered root-only, and saved here by its source name); sub models and tree
    // nodes are left to the source-based codecs below.
    ALcyWorkspaceObjectCodec singleModelWorkspaceCodec = new ALcyWorkspaceObjectCodec() {
      @Override
      public String getUID() {
        return modelWorkspaceCodec.getUID();
      }

      @Override
      public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
        return modelWorkspaceCodec.canEncodeObject(aWSCodec, aObject, aParent) &&
               aObject instanceof ILcdModel &&
               !(aObject instanceof ILcdModelTreeNode) &&
               !modelListMemory.isIndexed((ILcdModel)aObject);
      }

      // Encoding and decoding are forwarded unchanged; the wrapper only narrows which objects it
      // claims.
      @Override
      public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
        modelWorkspaceCodec.encodeObject(aWSCodec, aObject, aParent, aOut);
      }

      @Override
      public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
        return modelWorkspaceCodec.createObject(aWSCodec, aParent, aIn);
      }

      @Override
      public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
        modelWorkspaceCodec.decodeObject(aWSCodec, aObject, aParent, aIn);
      }
    };

    // Tree nodes go to modelListCodec and other models to modelOfModelListCodec, each with a UID
    // built from the long prefix. Both read the same model list memory that the decoder fills.
    ModelSourceCodec modelOfModelListCodec = new ModelSourceCodec(getLongPrefix() + "ModelCodec", new NonTreeNodeFilter(), getShortPrefix(), modelListMemory);
    SourceNameModelCodec modelListCodec = new SourceNameModelCodec(getLongPrefix() + "ModelTreeNodeCodec", new TreeNodeFilter(), modelListMemory, getShortPrefix());
    return new ALcyWorkspaceObjectCodec[]{singleModelWorkspaceCodec, modelListCodec, modelOfModelListCodec};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aILcdGXYLayer) {
        return 1;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyGeospatialPDFLayerFactory(getShortPrefix());
  }

  /**
   * Raw filter over Object: anything that is not an ILcdModelTreeNode passes, including objects
   * that are not models.
   */
  private static class NonTreeNodeFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      return !(aObject instanceof ILcdModelTreeNode);
    }
  }

  private static class TreeNodeFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdModelTreeNode;
    }
  }

  /**
   * Wraps a decoder so each successful decode is registered with the model list memory under its
   * source name. The display name and canDecodeSource are forwarded unchanged.
   */
  private static class ModelListMemoryModelDecoder implements ILcdModelDecoder {

    private final ILcdModelDecoder delegate;
    private final IndexedModelDecoder modelListMemory;

    private ModelListMemoryModelDecoder(ILcdModelDecoder aDelegate, IndexedModelDecoder aModelListMemory) {
      delegate = aDelegate;
      modelListMemory = aModelListMemory;
    }

    @Override
    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    @Override
    public boolean canDecodeSource(String aSourceName) {
      return delegate.canDecodeSource(aSourceName);
    }

    @Override
    public ILcdModel decode(String aSourceName) throws IOException {
      // If the delegate throws, the exception propagates and nothing is registered. Registration
      // happens before the model is returned, so the memory knows the model before any caller can
      // save it.
      ILcdModel result = delegate.decode(aSourceName);
      modelListMemory.registerSource(aSourceName, result);
      return result;
    }
  }

}

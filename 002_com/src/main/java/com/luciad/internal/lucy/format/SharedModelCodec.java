/*
 * Workspace codec that ties the writing and reading of models to the wrapper's change tracking,
 * reaching the wrapper through the factory's internal field. shouldEncodeModel lets a model be
 * written only when the wrapper's model filter accepts it and the wrapper reports it as modified,
 * and after writing, tracking stops for models the filter accepts. Decoding starts tracking,
 * marked as not a new model, only for decoded models that pass the filter and have an export
 * encoder.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.workspace.ModelEncoderWorkspaceCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class SharedModelCodec extends ModelEncoderWorkspaceCodec {
  final SharedModelCodecFactory factory;

  SharedModelCodec(SharedModelCodecFactory aFactory,
                   ILcyLucyEnv aLucyEnv,
                   ILcdModelEncoder[] aModelEncoders,
                   SourceDescriptor[] aSupportedFiles,
                   ALcyWorkspaceObjectCodec aWorkspaceObjectCodec,
                   boolean aTrackOnDecode) {
    super(aLucyEnv, aModelEncoders, aSupportedFiles, aWorkspaceObjectCodec, aTrackOnDecode);
    factory = aFactory;
  }

  @Override
  protected boolean shouldEncodeModel(ILcdModel aModel) {
    if (!factory.internal.modelFilter.accept(aModel)) {
      return false;
    }

    // Accepted models that are unchanged are skipped.
    return factory.internal.isModified(aModel);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aParent, InputStream aInputStream) throws IOException {
    Object object = super.createObject(aCodec, aParent, aInputStream);

    //Don't try to track the model if it is not the type we'll further encode, and thus do not need to track.
    if (object != null && factory.internal.modelFilter.accept((ILcdModel) object) && factory.internal.findExportEncoderIndex((ILcdModel) object) != -1) {
      factory.internal.startTracking((ILcdModel) object, /* newModel = */ false);
    }
    return object;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext, final OutputStream aOutputStream) throws IOException {
    // Tracking stops only after the superclass has written the object, so a write that throws
    // leaves the model tracked.
    super.encodeObject(aCodec, aObject, aContext, aOutputStream);
    if (factory.internal.modelFilter.accept((ILcdModel) aObject)) {
      factory.internal.stopTracking((ILcdModel) aObject, true);
    }
  }
}

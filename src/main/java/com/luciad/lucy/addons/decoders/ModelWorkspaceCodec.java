/*
 * A model workspace codec that passes its name, model filter, decoder and property prefix on to
 * ModelCodec and keeps a reference to its format. canEncodeObject returns false for every object,
 * so this codec reports nothing as encodable.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

/**
 * Workspace codec for multilevel tiled models; it never encodes objects.
 */
class ModelWorkspaceCodec extends ModelCodec {

  final MultilevelTiledFormat fFormat;

  ModelWorkspaceCodec(MultilevelTiledFormat aMultilevelTiledFormat, String aName, ILcdFilter aModelFilter, ILcdModelDecoder aDecoder, String aPropertyKeyPrefix) {
    super(aName, aModelFilter, aDecoder, aPropertyKeyPrefix);
    fFormat = aMultilevelTiledFormat;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aPreviouslyEncodedObject, Object aObjectToEncode) {
    return false;
  }
}

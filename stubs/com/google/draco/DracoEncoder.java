// Stand-in for the Draco Java binding (com.google.draco), which no registry serves and whose
// native encoder library is not available here: it encodes nothing and reports so in its status,
// so writers fall back to their uncompressed layout.
package com.google.draco;

public class DracoEncoder {

  private static final String NOT_AVAILABLE =
      "Content cannot be Draco-compressed: no Draco encoder library is available";

  public DracoStatus EncodePointCloudToBuffer(DracoMesh aMesh, DracoEncoderBuffer aResult) {
    return new DracoStatus(DracoStatus.Code.DRACO_ERROR, NOT_AVAILABLE);
  }

  public DracoStatus EncodeMeshToBuffer(DracoMesh aMesh, DracoEncoderBuffer aResult) {
    return new DracoStatus(DracoStatus.Code.DRACO_ERROR, NOT_AVAILABLE);
  }
}

// Stand-in for the Draco Java binding (com.google.draco), which no registry serves and whose
// native decoder library is not available here: it decodes nothing and reports so in its status,
// so Draco-compressed content is refused while uncompressed content decodes as usual.
package com.google.draco;

public class DracoDecoder {

  private static final String NOT_AVAILABLE =
      "Draco-compressed content cannot be decoded: no Draco decoder library is available";

  public DracoStatus decodePointCloud(DracoByteBuffer aBuffer, DracoMesh aResult) {
    return new DracoStatus(DracoStatus.Code.DRACO_ERROR, NOT_AVAILABLE);
  }

  public DracoStatus decodeMesh(DracoByteBuffer aBuffer, DracoMesh aResult) {
    return new DracoStatus(DracoStatus.Code.DRACO_ERROR, NOT_AVAILABLE);
  }
}

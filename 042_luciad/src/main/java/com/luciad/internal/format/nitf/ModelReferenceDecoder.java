/*
 * Resolves a NITF file's model reference from a reference id, a default id and an optional
 * previous reference.
 */
package com.luciad.internal.format.nitf;

import com.luciad.internal.format.nitf.file.NitfFile;
import com.luciad.model.ILcdModelReference;

import java.io.IOException;

public interface ModelReferenceDecoder {
  ILcdModelReference decodeModelReference(NitfFile file, String refid, String defaultId, ILcdModelReference previous) throws IOException;
}

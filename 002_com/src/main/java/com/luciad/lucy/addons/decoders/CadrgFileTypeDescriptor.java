package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.FileTypeDescriptor;

/**
 * File type descriptor for CADRG table of contents files that also accepts
 * every source the single level CADRG decoder can decode.
 */
class CadrgFileTypeDescriptor extends FileTypeDescriptor {

  final CadrgFormat cadrgFormat;

  CadrgFileTypeDescriptor(CadrgFormat aCadrgFormat,
                          String aLabel,
                          String[] aUrlExtensions,
                          String aFileExtension) {
    super(aLabel, aUrlExtensions, aFileExtension);
    cadrgFormat = aCadrgFormat;
  }

  @Override
  public boolean matchesSource(String aUrl) {
    // A source matches either by extension or when the single level decoder reports it can decode
    // it, so CADRG sources that are not *.toc are accepted too.
    return super.matchesSource(aUrl) ||
        cadrgFormat.singleLevelDecoder.canDecodeSource(aUrl);
  }
}

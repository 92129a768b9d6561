/*
 * Describes DMED source files and matches a source if its name fits the patterns or, failing that,
 * if either enabled decoder of the owning DMEDFormat reports that it can decode it.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.PatternFileFormat;

class DmedFileTypeDescriptor extends PatternFileFormat {
  final DMEDFormat format;


  DmedFileTypeDescriptor(DMEDFormat _DMEDFormat, String description, String[] names, String extension) {
    super(description, names, extension);
    format = _DMEDFormat;
  }

  @Override
  public boolean matchesSource(String aSource) {
    return super.matchesSource(aSource) ||
           (format.compositeDecoder != null && format.compositeDecoder.canDecodeSource(aSource)) ||
           (format.shadowDecoder != null && format.shadowDecoder.canDecodeSource(aSource));
  }
}

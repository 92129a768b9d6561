package com.luciad.lucy.addons.bingmaps;

import com.luciad.lucy.model.SourceDescriptor;

/**
 * Matches sources by the custom Bing Maps URL check. The source type is null.
 */
class BingMapsFileTypeDescriptor extends SourceDescriptor {

  final BingMapsFileFormat format;

  BingMapsFileTypeDescriptor(BingMapsFileFormat aFormat) {
    format = aFormat;
  }

  @Override
  public boolean matchesSource(String aSourceName) {
    return TLcyBingMapsAddOn.isValidCustomUrl(aSourceName);
  }

  @Override
  public String getDisplayName() {
    return "Bing Maps";
  }

  @Override
  public String getSourceType() {
    return null;
  }
}

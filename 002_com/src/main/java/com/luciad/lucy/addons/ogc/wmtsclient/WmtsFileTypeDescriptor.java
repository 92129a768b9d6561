/*
 * Describes WMTS sources under the localized WMTS display name; a source string matches when the
 * connector's WMTS URL check accepts it.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.addons.wmts.WmtsClientConnector;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;

/**
 * {@link SourceDescriptor} for WMTS data sources.
 */
class WmtsFileTypeDescriptor extends SourceDescriptor {

  final TLcyWMTSFormat format;

  WmtsFileTypeDescriptor(TLcyWMTSFormat aFormat) {
    format = aFormat;
  }

  @Override
  public String getDisplayName() {
    return Language.getString("WMTS");
  }

  @Override
  public boolean matchesSource(String aSource) {
    return WmtsClientConnector.isValidWmtsUrl(aSource);
  }

  @Override
  public String getSourceType() {
    return null;
  }

}

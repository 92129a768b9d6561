/*
 * Saves and restores KML 2.2 models in a workspace by their source name. When a source points
 * inside a KMZ archive, the name is split at the "kmz!" marker. The archive path goes through the
 * inherited source-name handling, the remainder is stored under its own key, and the two are
 * joined again on reading.
 */
package com.luciad.lucy.addons.kml22;

import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22ModelDescriptor;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

import java.util.Properties;

class Kml22ModelCodec extends ModelCodec {
  private static final String extraParametersKey = "extraParameters";
  /**
   * kmz! marker which delimits the end of the file path in a kmz reference
   */
  private static final String kmzMarker = "kmz!";

  public Kml22ModelCodec(String aUID, String aPrefix, ILcdFilter aModelFilter, ILcdModelDecoder aModelDecoder) {
    super(aUID, aModelFilter, aModelDecoder, aPrefix);
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof TLcdKML22Kml && (((TLcdKML22Kml) aObject).getModelDescriptor() instanceof TLcdKML22ModelDescriptor);
  }

  @Override
  protected void writeSourceName(ALcyWorkspaceCodec aWSCodec, String aModelSourceName, ALcyProperties aProperties) {
    // Example: for "maps/a.kmz!doc.kml" the marker is at index 7, so the stripped name is
    // "maps/a.kmz" and the extra part is "!doc.kml". Without a marker the extra part is the empty
    // string, which is still written.
    String strippedSourceName = stripExtraParameters(aModelSourceName);
    String extraParameters = extractExtraParameters(aModelSourceName);
    super.writeSourceName(aWSCodec, strippedSourceName, aProperties);
    aProperties.putString(getPrefix() + extraParametersKey, extraParameters);
  }


  private String extractExtraParameters(String aModelSourceName) {
    int index = aModelSourceName.indexOf(kmzMarker);
    if (index == -1) {
      return "";
    } else {
      // Subtracting one keeps the "!" in the extra part, so both helpers split at the same point
      // and concatenation restores the full name exactly.
      return aModelSourceName.substring(index + kmzMarker.length() - 1, aModelSourceName.length());
    }
  }

  private String stripExtraParameters(String aModelSourceName) {
    int index = aModelSourceName.indexOf(kmzMarker);
    if (index == -1) {
      return aModelSourceName;
    }
    return aModelSourceName.substring(0, index + kmzMarker.length() - 1);
  }

  @Override
  protected String readSourceName(ALcyWorkspaceCodec aWSCodec, Object aParent, Properties aProperties) {
    String extraParameters = (String) aProperties.get(getPrefix() + extraParametersKey);
    String source = super.readSourceName(aWSCodec, aParent, aProperties);
    // Both values must be present; an entry without the extra-parameters key yields null rather
    // than the bare source name.
    if (source != null && extraParameters != null) {
      return source + extraParameters;
    }
    return null;
  }

}

/*
 * Saves Tile Store models into a workspace as string properties and restores them from those
 * properties. encodeObject writes the store URI and, when present, the coverage id, under keys
 * prefixed with the short prefix. createObject reads these back, opens the store through the tile
 * store provider, looks up the coverage metadata and hands a data source to the model decoder.
 * Decoding returns null instead of a model when the URI or coverage id is missing or when loading
 * fails. Failures are reported through the workspace codec's log listener.
 */
package com.luciad.internal.lucy.addons.fusion;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnTileStoreDataSource;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

/**
 * A {@code FusionModelCodec} supports workspace encoding and decoding in the context of Tile Store
 * models. The decoding of Tile Store models is done by supplying a {@code TLfnTileStoreDataSource}
 * to an {@link ILcdModelDecoder}.
 */
public class FusionModelCodec extends ALcyWorkspaceObjectCodec {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(FusionModelCodec.class);

  private static final String URI = "uri";
  /**
   * Read only as a fallback array of ids; encodeObject never writes it.
   */
  private static final String COVERAGES_KEY = "coverages";
  private static final String COVERAGE_KEY = "coverage";

  /**
   * The short prefix starts every property key; the long prefix forms the UID.
   */
  private final String shortPrefix;
  private final String longPrefix;
  private final ILcdModelDecoder modelDecoder;
  private final ALfnTileStoreProvider tileStoreProvider;

  public FusionModelCodec(ILcdModelDecoder aModelDecoder,
                          ALfnTileStoreProvider aTileStoreProvider,
                          String aLongPrefix,
                          String aShortPrefix) {
    modelDecoder = aModelDecoder;
    tileStoreProvider = aTileStoreProvider;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec,
                                 Object aObject,
                                 Object aParent) {
    // Accepts only Tile Store models, which the casts in encodeObject depend on.
    return aObject instanceof ILcdModel && FusionModelUtil.isTileStoreModel((ILcdModel) aObject);
  }

  public void encodeObject(ALcyWorkspaceCodec aCodec,
                           Object aObject,
                           Object aParent,
                           OutputStream aOutput) throws IOException {
    ILcdModel model = (ILcdModel) aObject;
    TLfnTileStoreModelDescriptor modelDescriptor = (TLfnTileStoreModelDescriptor) model.getModelDescriptor();
    URI uri = modelDescriptor.getURI();
    ALfnCoverageMetadata coverageMetadata = modelDescriptor.getCoverageMetadata();

    TLcyStringProperties properties = new TLcyStringProperties();
    // For example, a short prefix "fusion." gives the key "fusion.uri".
    properties.putString(shortPrefix + URI, uri.toString());
    // With no coverage metadata only the URI is written, and createObject will then return null
    // for this entry.
    if (coverageMetadata != null) {
      properties.putString(shortPrefix + COVERAGE_KEY, coverageMetadata.getId());
    }

    new TLcyStringPropertiesCodec().encode(properties, aOutput);
  }

  public Object createObject(ALcyWorkspaceCodec aCodec,
                             Object aParent,
                             InputStream aInput) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    new TLcyStringPropertiesCodec().decodeSFCT(aInput, properties, true);

    URI uri = null;
    try {
      String uriString = properties.getString(shortPrefix + URI, null);
      if (uriString != null) {
        uri = new URI(uriString);
      }
    } catch (URISyntaxException e) {
      // A malformed URI string becomes an IOException carrying the parse message.
      throw new IOException(e.getMessage());
    }

    // A single coverage key takes priority. Otherwise the first entry of the coverages array is
    // used, so an array of two ids loads only the first.
    String coverageId = properties.getString(shortPrefix + COVERAGE_KEY, null);
    if (coverageId == null) {
      String[] coverageIds = properties.getStringArray(shortPrefix + COVERAGES_KEY, null);
      if (coverageIds != null && coverageIds.length > 0) {
        coverageId = coverageIds[0];
      }
    }

    // Unless both the URI and the coverage id are known, no store is opened and null is returned.
    if (uri != null && coverageId != null) {
      try {
        ALfnTileStore tileStore = tileStoreProvider.getTileStore(uri);
        ALfnCoverageMetadata coverageMetadata = (ALfnCoverageMetadata) tileStore.getResourceMetadata(coverageId);
        if (coverageMetadata == null) {
          String rawMessage = TLcyLang.getString("Coverage ({0}) was not present in Tile Store ({1}).");
          String formattedMessage = new MessageFormat(rawMessage).format(new Object[]{coverageId, uri});
          aCodec.getLogListener().warn(formattedMessage);
          // The store opened above is closed before giving up, since no model will hold it.
          tileStore.close();
          return null;
        }

        TLfnTileStoreDataSource dataSource = new TLfnTileStoreDataSource(tileStore, coverageMetadata);
        return modelDecoder.decodeSource(dataSource);
      } catch (Exception e) {
        String rawMessage = TLcyLang.getString("One or more coverages from Tile Store ({0}) could not be loaded.");
        String formattedMessage = new MessageFormat(rawMessage).format(new Object[]{uri});
        aCodec.getLogListener().warn(this, formattedMessage);
        if (LOGGER.isDebugEnabled()) {
          LOGGER.error(formattedMessage, e);
        }

        return null;
      }
    }
    return null;
  }

  /**
   * The long prefix keeps this UID distinct between codecs that use different prefixes.
   */
  public String getUID() {
    return longPrefix + "modelCodec";
  }

}

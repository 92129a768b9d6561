/*
 * Saves and restores raster tile store models in a workspace as a small property file holding the
 * tile store URI and a coverage id, with every key prefixed by keyPrefix. canEncodeObject limits
 * encoding to raster tile store models, and encodeObject writes the two properties. createObject
 * reads them back, opens the store through the provider, looks up the coverage metadata and passes
 * a data source to the decoder. Restore problems are logged as warnings and give null, but a
 * malformed URI becomes an IOException.
 */
package com.luciad.internal.lucy.addons.fusion;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreProvider;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnTileStoreDataSource;
import com.luciad.fusion.tilestore.model.TileStoreRasterModelDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

public class CoverageModelCodec extends ALcyWorkspaceObjectCodec {

  private static final Logger logger = LoggerFactory.getLogger(CoverageModelCodec.class);

  private static final String URI_KEY = "uri";
  private static final String COVERAGES_KEY = "coverages";
  private static final String COVERAGE_KEY = "coverage";

  /**
   * Prepended to every property key, so the prefix "fusion." gives keys such as "fusion.uri" and
   * "fusion.coverage".
   */
  private final String keyPrefix;
  private final String uidPrefix;
  private final ILcdModelDecoder decoder;
  private final TileStoreProvider tileStore;

  public CoverageModelCodec(ILcdModelDecoder aDecoder, TileStoreProvider aTileStore, String aUidPrefix, String aKeyPrefix) {
    decoder = aDecoder;
    tileStore = aTileStore;
    uidPrefix = aUidPrefix;
    keyPrefix = aKeyPrefix;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aBeanDomain) {
    return aObject instanceof ILcdModel && FusionModelUtil.isRasterTileStoreModel((ILcdModel) aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aBeanDomain, OutputStream aOutputStream) throws IOException {
    ILcdModel model = (ILcdModel) aObject;
    // This cast relies on canEncodeObject having accepted only models with a raster tile store
    // descriptor.
    TileStoreRasterModelDescriptor descriptor = (TileStoreRasterModelDescriptor) model.getModelDescriptor();

    URI uri = descriptor.getURI();
    CoverageMetadata metaData = descriptor.getCoverageMetadata();

    TLcyStringProperties properties = new TLcyStringProperties();
    properties.putString(keyPrefix + URI_KEY, uri.toString());
    // The coverage key is written only when metadata exists; without it, createObject later finds
    // no id and returns null.
    if (metaData != null) {
      properties.putString(keyPrefix + COVERAGE_KEY, metaData.getId());
    }
    PropertyFileCodec codec = new PropertyFileCodec();
    codec.store(properties, aOutputStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aBeanDomain, InputStream aInputStream) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    PropertyFileCodec codec = new PropertyFileCodec();
    codec.readFromStream(aInputStream, properties, true);

    URI uri = null;
    try {
      String uriString = properties.getStringFrom(keyPrefix + URI_KEY, null);
      if (uriString != null) {
        uri = new URI(uriString);
      }
    } catch (URISyntaxException ex) {
      throw new IOException(ex.getMessage());
    }

    // If the single coverage key is absent, the first entry of the "coverages" array key is used;
    // encodeObject itself never writes that array.
    String coverageId = properties.getStringFrom(keyPrefix + COVERAGE_KEY, null);
    if (coverageId == null) {
      String[] coverageIds = properties.getStringArray(keyPrefix + COVERAGES_KEY, null);
      if (coverageIds != null && coverageIds.length > 0) {
        coverageId = coverageIds[0];
      }
    }
    // A missing URI or coverage id gives null without any warning.
    if (uri == null || coverageId == null) {
      return null;
    }

    try {
      TileStore store = tileStore.getTileStore(uri);
      // A resource that is not CoverageMetadata throws ClassCastException here, which the catch
      // below turns into a warning.
      CoverageMetadata coverage = ((CoverageMetadata) store.getResourceMetadata(coverageId));
      if (coverage != null) {
        TLfnTileStoreDataSource dataSource = new TLfnTileStoreDataSource(store, coverage);
        return decoder.decodeSource(dataSource);
      } else {
        String message = Language.getString("Coverage ({0}) was not present in Tile Store ({1}).");
        String errorMessage = new MessageFormat(message).format(new Object[]{coverageId, uri});
        aCodec.getLogListener().warn(errorMessage);
        // The store is closed only on this path; when the coverage is found, the store is handed
        // to the data source instead.
        store.close();
      }

    } catch (Exception ex) {
      // Any failure while opening, looking up or decoding is reported as a warning; the stack
      // trace is logged, at error level, only when debug logging is enabled.
      String message = Language.getString("One or more coverages from Tile Store ({0}) could not be loaded.");
      String errorMessage = new MessageFormat(message).format(new Object[]{uri});
      aCodec.getLogListener().warn(this, errorMessage);
      if (logger.isDebugEnabled()) {
        logger.error(errorMessage, ex);
      }
    }
    return null;
  }

  @Override
  public String getUID() {
    // The prefix "fusion." gives the UID "fusion.modelCodec".
    return uidPrefix + "modelCodec";
  }
}

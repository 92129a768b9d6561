package selveria.cfmu.map.service.decoder;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.cache.LoadCacheStatus;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IStatusListener;

import java.io.IOException;

/**
 * Reads and writes the environment objects of one type: from an entry of the map cache file, from
 * the bytes of an online database request, and back to a cache entry.
 */
public interface IDecoder {

    /**
     * Decodes the cache entry at filePath, adds its objects to repositorySFCT and marks the type
     * as finished in loadStatusSFCT.
     */
    void decode(String filePath, Repository repositorySFCT, LoadCacheStatus loadStatusSFCT) throws IOException;

    /**
     * Decodes the result of an online database request; null when the bytes are null.
     */
    IEnvironmentObject[] decode(byte[] byteArray, QueryParameter queryParameters, DecodeContext decodeContext,
                                DataSource dataSource, IStatusListener feedBack) throws IOException;

    /**
     * Writes the objects of model to the cache entry at filePath.
     */
    void encode(String filePath, IEnvironmentModel model) throws IOException;
}

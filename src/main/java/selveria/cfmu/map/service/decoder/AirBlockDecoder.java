package selveria.cfmu.map.service.decoder;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.model.geopoint.GeoPointDataObject;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.cache.LoadCacheStatus;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.decoder.decodecontext.DefaultDecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class decodes airblock objects.
 *
 */
public class AirBlockDecoder extends AbstractDecoder implements IDecoder {

    /**
     * Private inner class used to store the decoded data of an airblock, except those that have
     * to be connected to the Repository.
     */
    private class AirBlockData {
        IUniqueIdentifier uid;
        String bid;
        String[] pointIds;
        GeoPointDataObject[] pointDatas;  // null entries mark points that must be looked up in the repository.
        DateTime start;
        DateTime end;
    }

    private static final Logger LOG =
            new Logger(AirBlockDecoder.class);

    /**
     * Waits until all points have been loaded before decoding the airblocks, because the points
     * are needed before adding this object to the repository.
     */
    @Override
    public void decode(String filename, Repository repositorySFCT, LoadCacheStatus loadStatusSFCT) throws IOException {
        // Give the PointDecoder a chance to finish its work first, or we might not be able to connect the points to this airblock.
        while (!loadStatusSFCT.isFinished(EnvObjectType.POINT)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                LOG.debug(this, "Our sleep was rudely interrupted.");
            }
        }

        ObjectInputStream ois = getObjectStreamFactory().getObjectInputStream(filename);

        IEnvironmentObject[] objectsToAdd = this.decodeInputStream(ois, repositorySFCT);

        // The stream is handed back to the factory only after decoding succeeds; an IOException
        // from decoding leaves this call before it is reached.
        getObjectStreamFactory().finishedWith(ois);
        // The AIRBLOCK load is marked finished only after the objects are in the repository, so a
        // waiter never sees an empty airblock model.
        repositorySFCT.addObjects(objectsToAdd, EnvObjectType.AIRBLOCK, 1);
        loadStatusSFCT.setFinished(EnvObjectType.AIRBLOCK, true);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public IEnvironmentObject[] decode(byte[] bytes, QueryParameter queryParameterSFCT, DecodeContext decodeContextSFCT,
                                       DataSource dataSourceSFCT, IStatusListener statusListenerSFCT) throws IOException {
        // A null array is reported and answered with null rather than an empty array, so callers
        // must check for null.
        if (bytes == null) {
            LOG.error("The byte array received from the server is null.");
            return null;
        }

        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        return this.decodeInputStream(ois, queryParameterSFCT, decodeContextSFCT, dataSourceSFCT, statusListenerSFCT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void encode(String filename, IEnvironmentModel model) throws IOException {
        ObjectOutputStream oos = this.getObjectStreamFactory().getObjectOutputStream(filename);

        oos.writeInt(EnvObjectType.AIRBLOCK.ordinal());
        // The count written is the model size, so the model must hold only IAirblock elements for
        // the records written below to match this count.
        oos.writeInt(model.size());
        for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
            IAirblock ab = (IAirblock) e.nextElement();
            this.encodeAirBlock(ab, oos);
        }

        this.getObjectStreamFactory().finishedWith(oos);
    }

    /**
     * Reads all the data that has been serialized earlier from the stream, converts it to our own internal
     * format, and stores it in a list of AirBlockData objects. This method uses the given data source to
     * retrieve the point data that is referenced by the airblocks.
     *
     * @param ois                 The ObjectInputStream to read the data from.
     * @param queryParameterSFCT  a query parameter that will be asked to retrieve missing data.
     * @param decodeContextSFCT   the decode context that will be shared in the decoding operation.
     * @param dataSourceSFCT      a data source that might be queried for missing data.
     * @param statusListenerSFCT  a status listener that will be notified of the status of the operation.
     *
     * @return IEnvironmentObject[] Array of decoded IEnvironmentObjects
     *
     * @throws IOException If an I/O problem occurs while reading the stream or querying for the missing points.
     */
    private IEnvironmentObject[] decodeInputStream(ObjectInputStream ois, QueryParameter queryParameterSFCT, DecodeContext decodeContextSFCT,
                                                   DataSource dataSourceSFCT, IStatusListener statusListenerSFCT) throws IOException {
        int id = ois.readInt();
        // The stream starts with the AIRBLOCK ordinal written by encode, so reordering the
        // EnvObjectType constants would make existing cache files unreadable.
        if (id != EnvObjectType.AIRBLOCK.ordinal()) {
            throw new IOException("Unexpected stream ID: got " + id + " when expecting the airblock integer " + EnvObjectType.AIRBLOCK.ordinal());
        }

        int total = ois.readInt();
        // An empty stream ends here, before the data source is queried or a context is built.
        if (total == 0) {
            return new IEnvironmentObject[0];
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total AB [" + total + "]");
        }

        List<AirBlockData> abDatas = new ArrayList<AirBlockData>();
        Set<IUniqueIdentifier> allRequiredPointDatas = new HashSet<IUniqueIdentifier>();
        DefaultDecodeContext ddc = new DefaultDecodeContext();

        for (int i = 0; i < total; i++) {
            AirBlockData abData = new AirBlockData();
            try {
                AbstractDecoder.Header header = new Header();
                header = this.readHeader(ois, EnvObjectType.AIRBLOCK.ordinal(), header);
                abData.uid = header.getId();
                abData.start = header.getStart();
                abData.end = header.getEnd();
                // Records whose header is not real data carry nothing beyond the header and add no
                // airblock to the result.
                if (header.isRealData()) {
                    abData.bid = ois.readUTF();
                    int nbPoints = ois.readInt();
                    // A negative count is rejected before any loop runs; a count of zero yields an
                    // airblock with an empty point array.
                    if (nbPoints < 0) {
                        throw new IOException("Invalid number of points: " + nbPoints);
                    }
                    List<String> pointIds = new ArrayList<String>();
                    for (int j = 0; j < nbPoints; j++) {
                        if (ois.readBoolean()) {
                            String pointName = ois.readUTF();
                            IUniqueIdentifier pliUID = new MapUniqueIdentifier(EnvObjectType.POINT, pointName);
                            allRequiredPointDatas.add(pliUID);
                            pointIds.add(pointName);
                        } else {
                            double x = ois.readDouble();
                            double y = ois.readDouble();
                            GeoPointDataObject pdo = new GeoPointDataObject(x, y);
                            // The toString() of the point becomes its lookup key; two inline
                            // points with the same text share one context entry, which is harmless
                            // because they hold the same coordinates.
                            String pointId = pdo.toString();
                            ddc.addDecoded(pointId, pdo);
                            pointIds.add(pointId);
                        }
                    }
                    abData.pointIds = pointIds.toArray(new String[pointIds.size()]);
                    abDatas.add(abData);
                }
            } catch (IOException ioe) {
                if (abData.uid != null) {
                    LOG.error(this, "Could not decode the data of airblock [" + abData.uid + "].");
                } else {
                    LOG.error(this, "Could not decode the data of the airblocks.");
                }
                throw ioe;
            }
        }

        // All named points of every airblock are gathered into one set so the data source is
        // queried once, not once per airblock; duplicates across airblocks collapse in the
        // HashSet.
        if (allRequiredPointDatas.size() > 0) {
            IEnvironmentObject[] eos = dataSourceSFCT.getEnvObjects(allRequiredPointDatas, EnvObjectType.POINT,
                    queryParameterSFCT, decodeContextSFCT,
                    null,
                    statusListenerSFCT);
            // A null result or null entries from the data source are tolerated here; the affected
            // airblocks are skipped in the next loop rather than failing the whole decode.
            if (eos != null) {
                for (int i = 0; i < eos.length; i++) {
                    if (eos[i] != null) {
                        ddc.addDecoded(eos[i].getSystemId().getInternalId(), eos[i]);
                    }
                }
            }
        }

        List<IAirblock> answer = new ArrayList<IAirblock>();
        for (int i = 0; i < abDatas.size(); i++) {
            AirBlockData abData = abDatas.get(i);
            try {
                // An airblock with any unresolved point is skipped silently, without a log entry,
                // so the result can hold fewer objects than the stream's total.
                boolean skip = false;
                ILcdPoint[] pliPoints = new ILcdPoint[abData.pointIds.length];
                for (int j = 0; j < pliPoints.length && skip == false; j++) {
                    // Both named points and inline coordinates are resolved through the same
                    // context: inline ones were keyed by their toString() while reading, named
                    // ones by the internal id of the fetched object. A point name must therefore
                    // match that internal id, or the airblock is dropped.
                    ILcdPoint pliPoint = (ILcdPoint) ddc.getDecoded(abData.pointIds[j]);
                    if (pliPoint == null) {
                        skip = true;
                    } else {
                        pliPoints[j] = pliPoint;
                    }
                }
                if (skip == false) {
                    IAirblock ab = DomainObjectFactory.createAirblock(abData.uid, abData.bid, pliPoints, abData.start, abData.end);
                    if (ab != null) {
                        answer.add(ab);
                    }
                }
            } catch (IllegalArgumentException iae) {
                LOG.error(this, "Could not create airblock [" + abData.uid + "]. " + iae.getMessage());
            }
        }

        IEnvironmentObject[] returnValue = new IEnvironmentObject[answer.size()];
        answer.toArray(returnValue);
        return returnValue;
    }

    /**
     * Reads all the data that has been serialized earlier from the stream, converts it to our own internal
     * format, and stores it in a list of AirBlockData objects. This method uses the repository to find
     * already existing points of this airblock.
     *
     * @param ois          The ObjectInputStream to read the data from.
     * @param repositorySFCT The repository to access already existing environment points and airblocks.
     *
     * @return IEnvironmentObject[] Array of decoded IEnvironmentObjects
     *
     * @throws IOException If an I/O problem occurs while reading the stream.
     */
    private IEnvironmentObject[] decodeInputStream(ObjectInputStream ois, Repository repositorySFCT) throws IOException {
        int id = ois.readInt();
        if (id != EnvObjectType.AIRBLOCK.ordinal()) {
            throw new IOException("Unexpected stream ID: got " + id + " when expecting the airblock integer " + EnvObjectType.AIRBLOCK.ordinal());
        }

        int total = ois.readInt();
        if (total == 0) {
            return new IEnvironmentObject[0];
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total AB [" + total + "]");
        }

        List<AirBlockData> abDatas = new ArrayList<AirBlockData>();

        for (int i = 0; i < total; i++) {
            AirBlockData abData = new AirBlockData();
            try {
                AbstractDecoder.Header header = new Header();
                header = this.readHeader(ois, EnvObjectType.AIRBLOCK.ordinal(), header);
                abData.uid = header.getId();
                abData.start = header.getStart();
                abData.end = header.getEnd();
                if (header.isRealData()) {
                    abData.bid = ois.readUTF();
                    int nbPoints = ois.readInt();
                    if (nbPoints < 0) {
                        throw new IOException("Invalid number of points: " + nbPoints);
                    }
                    List<String> pointIds = new ArrayList<String>();
                    // Kept in step with pointIds: index j of both lists describes the same point.
                    List<GeoPointDataObject> pointDatas = new ArrayList<GeoPointDataObject>();
                    for (int j = 0; j < nbPoints; j++) {
                        if (ois.readBoolean()) {
                            String pointName = ois.readUTF();
                            pointIds.add(pointName);
                            pointDatas.add(null);
                        } else {
                            double x = ois.readDouble();
                            double y = ois.readDouble();
                            GeoPointDataObject pdo = new GeoPointDataObject(x, y);
                            String pointId = pdo.toString();
                            pointIds.add(pointId);
                            pointDatas.add(pdo);
                        }
                    }
                    abData.pointIds = pointIds.toArray(new String[pointIds.size()]);
                    abData.pointDatas = pointDatas.toArray(new GeoPointDataObject[pointDatas.size()]);
                    abDatas.add(abData);
                }
            } catch (IOException ioe) {
                if (abData.uid != null) {
                    LOG.error(this, "Could not decode the data of airblock [" + abData.uid + "].");
                } else {
                    LOG.error(this, "Could not decode the data of the airblocks.");
                }
                throw ioe;
            }
        }

        IEnvironmentModel pointModel = repositorySFCT.getModel(EnvObjectType.POINT);
        List<IAirblock> answer = new ArrayList<IAirblock>();
        for (int i = 0; i < abDatas.size(); i++) {
            AirBlockData abData = abDatas.get(i);
            try {
                boolean skip = false;
                ILcdPoint[] pliPoints = new ILcdPoint[abData.pointIds.length];
                for (int j = 0; j < pliPoints.length && skip == false; j++) {
                    // Inline coordinates were decoded directly; a null entry marks a point given
                    // by name.
                    ILcdPoint pliPoint = abData.pointDatas[j];
                    if (pliPoint == null) {
                        // A named point is resolved against the point model already in the
                        // repository, which is why decode(String, ...) waits for the POINT load to
                        // finish before calling this method.
                        pliPoint = (ILcdPoint) pointModel.getOneOfStates(new MapUniqueIdentifier(EnvObjectType.POINT, abData.pointIds[j]));
                        if (pliPoint == null) {
                            skip = true;
                        }
                    }
                    pliPoints[j] = pliPoint;
                }
                if (skip == false) {
                    IAirblock ab = DomainObjectFactory.createAirblock(abData.uid, abData.bid, pliPoints, abData.start, abData.end);
                    if (ab != null) {
                        answer.add(ab);
                    }
                }
            } catch (IllegalArgumentException iae) {
                LOG.error(this, "Could not create airblock [" + abData.uid + "]. " + iae.getMessage());
            }
        }

        IEnvironmentObject[] returnValue = new IEnvironmentObject[answer.size()];
        answer.toArray(returnValue);
        return returnValue;

    }

    /**
     * This internal method encodes a single airblock object to the objectstream.
     *
     * @param airblock           The object to encode.
     * @param objectOutputStream The objectstream to encode the object on.
     */
    private void encodeAirBlock(IAirblock airblock, ObjectOutputStream objectOutputStream) throws IOException {
        this.encodeHeader(airblock, objectOutputStream);
        String businessId = airblock.getBusinessId();
        objectOutputStream.writeUTF(businessId);
        int total = airblock.getPointCount();
        objectOutputStream.writeInt(total);
        for (int i = 0; i < total; i++) {
            ILcdPoint pliPoint = airblock.getPoint(i);
            // The flag written here is true for anything that is not a GeoPointDataObject, and
            // such points are then cast to ISignificantPoint and written by internal id only; both
            // decoders rely on this flag to choose between a name lookup and two raw doubles.
            boolean isPliPoint = !(pliPoint instanceof GeoPointDataObject);
            objectOutputStream.writeBoolean(isPliPoint);
            if (isPliPoint) {
                ISignificantPoint pliSigPoint = (ISignificantPoint) pliPoint;
                objectOutputStream.writeUTF((String) pliSigPoint.getSystemId().getInternalId());
            } else {
                GeoPointDataObject pdo = (GeoPointDataObject) pliPoint;
                objectOutputStream.writeDouble(pdo.getX());
                objectOutputStream.writeDouble(pdo.getY());
            }
        }
    }

}

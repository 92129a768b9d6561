/*
 * Reads and writes significant points in one binary layout: an int type id equal to the POINT
 * ordinal, an int count, then for each point a header followed by three UTF strings, two doubles,
 * two ints and a boolean. The file-based decode and the byte-array decode both go through
 * decode(ObjectInputStream), which checks the type id and builds the points from the records. The
 * file-based decode also adds the result to the repository and marks POINT as loaded. encode and
 * encodePoint write the same layout, so any change to field order must be made on both sides.
 */
package selveria.cfmu.map.service.decoder;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.model.sigpoint.SigPoint;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.cache.LoadCacheStatus;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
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
import java.util.List;

/**
 * Decodes points.
 */
public class PointDecoder extends AbstractDecoder implements IDecoder
{
    /** Logger. */
    private static final Logger LOG = new Logger(PointDecoder.class);


    // ************************************************************************************************
    // IDecoder Interface
    // ************************************************************************************************


    //========================================= Decode cache entries ========================================= 

    /** 
     * @see IDecoder#decode(String, Repository, LoadCacheStatus)
     */
    public void decode(String filePath, Repository repositorySFCT, LoadCacheStatus loadStatusSFCT) throws IOException
    {
        ObjectInputStream objectInputStream = getObjectStreamFactory().getObjectInputStream(filePath);
        
        IEnvironmentObject[] pointsToAdd = decode(objectInputStream);
        
        getObjectStreamFactory().finishedWith(objectInputStream);
        
        repositorySFCT.addObjects(pointsToAdd, EnvObjectType.POINT, 1);
        // The finished flag is set only after addObjects, so a caller that sees POINT as finished
        // also finds the points already in the repository.
        loadStatusSFCT.setFinished(EnvObjectType.POINT, true);
    }


    //========================================= IDecoder: Decode online DB server requests ========================================= 


    /** 
     * @see IDecoder#decode(byte[], QueryParameter, DecodeContext, DataSource,  IStatusListener)
     */
    public IEnvironmentObject[] decode(byte[] byteArray, QueryParameter queryParameters, DecodeContext decodeContext, DataSource dataSource, IStatusListener feedBack) throws IOException
    {
        // Null input returns null rather than an empty array, so callers have to handle both
        // results.
        if (byteArray == null)
        {
            LOG.error("The byte array received from the server is null.");
            return null;
        }

        // The ObjectInputStream constructor reads the serialization stream header at once, so a
        // truncated or non-serialized byte array fails here with an IOException.
        ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));

        return decode(inputStream);
    }



    // ************************************************************************************************
    // Decode Methods
    // ************************************************************************************************


    public IEnvironmentObject[] decode(ObjectInputStream inputStream) throws IOException
    {
        int total;
        
        /* Read type of streamed environment data. */
        int streamId = inputStream.readInt();
        
        // The id is compared with the enum ordinal written by encode, so reordering the
        // EnvObjectType constants makes existing cache files fail this check.
        if(streamId != EnvObjectType.POINT.ordinal())
        {
            throw new IOException("Unexpected stream ID: got " + streamId + " when expecting the point integer " + EnvObjectType.POINT.ordinal());
        }

        /* Total amount of points in binary representation. */
        total = inputStream.readInt();
        
        // A negative total also yields an empty array, because the loop below never runs and the
        // empty list is returned.
        if (total == 0)
        {
            return new IEnvironmentObject[0];
        }
        
        if(LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Total PT [" + total + "]");
        }
        
        /* Temporary list for holding the decoded objects. */
        List<ISignificantPoint> pointList = new ArrayList<ISignificantPoint>();

        //this is reused by readHeader
        Header localHeader = new AbstractDecoder.Header();
        
        for (int pointNumber = 0; pointNumber < total; pointNumber++)
        {
            // hdr is reset on each pass so that the catch block can tell a failed header read
            // (still null) from a failure in the point's own fields.
            Header hdr = null;
            
            try
            {
                /* Header. */
                hdr = readHeader(inputStream, EnvObjectType.POINT.ordinal(), localHeader);

                // No body fields are read for a dummy record, so in the stream it consists of its
                // header alone, yet it still counts towards total.
                if (!hdr.isRealData())
                {
                    continue;
                }

                // The read order must match encodePoint exactly; one field out of place misaligns
                // this point and every later one.
                String bid = inputStream.readUTF();
                String oldDbeId = inputStream.readUTF();
                String name = inputStream.readUTF();
                double longitude = inputStream.readDouble();
                double latitude = inputStream.readDouble();
                // Both ints are enum ordinals written by encodePoint and are mapped back through
                // the factory.
                PointType ptType = DomainObjectFactory.createPointType(inputStream.readInt());
                PointNvaType navPtType =DomainObjectFactory.createPointNvaType(inputStream.readInt()); 
                boolean oceanicEntryExit = inputStream.readBoolean();

                // The id and the validity start and end come from the header, not from the body.
                ISignificantPoint point = DomainObjectFactory.createPoint(hdr.getId(), bid, oldDbeId, name, longitude, latitude, ptType, navPtType, hdr.getStart(), hdr.getEnd(), oceanicEntryExit);          

                pointList.add(point);
            }
            catch (IOException ioException)
            {
                // Either way the exception is rethrown, so one bad record aborts the whole decode
                // and the points already read are discarded.
                if (hdr != null)
                {
                    LOG.error(this, "Could not decode the data of point [" + hdr.getId() + "].");
                }
                else
                {
                    LOG.error(this, "Could not decode the data of the points.");
                }

                throw ioException;
            }
            
        }
        
        // The array is sized from the list, so dummy records leave no null slots. For example, a
        // total of 5 with 2 dummies yields an array of 3.
        IEnvironmentObject[] pointArray = new IEnvironmentObject[pointList.size()];
        
        pointList.toArray(pointArray);
        
        return pointArray;
    }
    
    
    //============================================= Encode ==============================================


    public void encode(String filePath, IEnvironmentModel model) throws IOException
    {
        /* Open object output stream. */
        ObjectOutputStream objectOutputStream = getObjectStreamFactory().getObjectOutputStream(filePath);
        
        /* Write type of environment data that will be streamed. */
        objectOutputStream.writeInt(EnvObjectType.POINT.ordinal());
        
        /* Write total amount of points. */
        objectOutputStream.writeInt(model.size());
        
        /* Write points. */
        Enumeration elements = model.elements();
        
        // The count was written from model.size() before this loop, so the enumeration must yield
        // exactly that many elements, and each must be a SigPoint or the cast throws.
        while (elements.hasMoreElements()) 
        {
            encodePoint(((SigPoint)elements.nextElement()), objectOutputStream);
        }

        /* This object output stream is no longer used. */
        getObjectStreamFactory().finishedWith(objectOutputStream);
    }


    //------------------------------------------ Encode Utils ------------------------------------------



    private void encodePoint(SigPoint point, ObjectOutputStream objectOutputStream) throws IOException
    {
        // The order matches the reads in decode(ObjectInputStream).
        encodeHeader(point, objectOutputStream);
        objectOutputStream.writeUTF(point.getBusinessId());
        objectOutputStream.writeUTF(point.getOldDBEPointId());
        objectOutputStream.writeUTF(point.getName());
        
        // X is read back as longitude and Y as latitude.
        objectOutputStream.writeDouble(point.getX());
        objectOutputStream.writeDouble(point.getY());
        
        // The type and subtype are stored as ordinals and turned back into enum values by
        // createPointType and createPointNvaType.
        objectOutputStream.writeInt(point.getType().ordinal());

        objectOutputStream.writeInt(point.getSubtype().ordinal());
        
        objectOutputStream.writeBoolean(point.isOceanicEntryExit());
    }


}

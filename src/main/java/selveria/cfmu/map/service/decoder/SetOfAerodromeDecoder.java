package selveria.cfmu.map.service.decoder;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.az.SetOfAerodrome;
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
import java.util.StringTokenizer;

/**
 * This decodes setofaerodromes. For the offline decoding the referenced aerodromes are taken from
 * the aerodrome model of the repository, so the aerodromes have to be loaded first. For the online
 * decoding the referenced aerodromes are obtained from the DataSource.
 * <p>
 * This implementation is used for both the online and the offline decoding.
 */
public class SetOfAerodromeDecoder extends AbstractDecoder implements IDecoder
{
    /** Logger. */
    private static final Logger LOG = new Logger(SetOfAerodromeDecoder.class);

    
    // ************************************************************************************************
    // IDecoder Interface
    // ************************************************************************************************


    //========================================= Decode cache entries ========================================= 

    /** 
     * @see IDecoder#decode(String, Repository, LoadCacheStatus)
     */
    public void decode(String filePath, Repository repositorySFCT, LoadCacheStatus loadStatusSFCT) throws IOException
    {
        /* Wait until the aerodromes have been loaded. */
        while(!loadStatusSFCT.isFinished(EnvObjectType.AERODROME))
        {
            // Offline sets reference aerodromes already in the repository, so this polls every 100
            // ms until the aerodrome load is marked finished; it blocks indefinitely if that never
            // happens.
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException ex)
            {
                // An interrupt is only logged and the wait continues; the thread's interrupt flag
                // is not restored.
                LOG.debug(this, "Our sleep was rudely interrupted.");
            }
        }

        ObjectInputStream objectInputStream = getObjectStreamFactory().getObjectInputStream(filePath);
        
        IEnvironmentObject[] setOfAerodromesToAdd = decodeInputStream(objectInputStream, repositorySFCT);
        
        getObjectStreamFactory().finishedWith(objectInputStream);
        
        // Sets are only added once the whole file has decoded; unresolved aerodrome references
        // were already dropped during decoding.
        repositorySFCT.addObjects(setOfAerodromesToAdd, EnvObjectType.SETOFAERODROME, 1);
        loadStatusSFCT.setFinished(EnvObjectType.SETOFAERODROME, true);
    }


    //========================================= IDecoder: Decode online DB server requests ========================================= 


    /** 
     * @see IDecoder#decode(byte[], QueryParameter, DecodeContext, DataSource,  IStatusListener)
     */
    public IEnvironmentObject[] decode(byte[] byteArray, QueryParameter queryParameters, DecodeContext decodeContext, DataSource dataSource, IStatusListener feedBack) throws IOException
    {
        // A null payload gives null, not an empty array.
        if (byteArray == null)
        {
            LOG.error("The byte array received from the server is null.");
            return null;
        }

        ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));

        return decodeInputStream(inputStream, queryParameters, decodeContext, dataSource, feedBack);
    }


    //-------------------------------------------------- Encode --------------------------------------------------


    /** 
     * @see IDecoder#encode(String, IEnvironmentModel)
     */
    public void encode(String filePath, IEnvironmentModel model) throws IOException
    {
        /* Open object output stream. */
        ObjectOutputStream objectOutputStream = getObjectStreamFactory().getObjectOutputStream(filePath);
        
        /* Write type of environment data that will be streamed. */
        objectOutputStream.writeInt(EnvObjectType.SETOFAERODROME.ordinal());
        
        /* Write total amount of setofaerodromes. */
        objectOutputStream.writeInt(model.size());
        
        /* Write setofaerodromes. */
        Enumeration elements = model.elements();
        
        while (elements.hasMoreElements()) 
        {
            encodeSetOfAerodrome(((SetOfAerodrome)elements.nextElement()), objectOutputStream);
        }
        
        /* This object output stream is no longer used. */
        getObjectStreamFactory().finishedWith(objectOutputStream);
    }

    
    // ************************************************************************************************
    // Decode Methods
    // ************************************************************************************************


    //========================================= Decode points for online server ========================================= 


    /**
     * The next step after reading header data is to retrieve the ids of the aerodromes.
     * The entire lot of aerodrome uniqueIds is then passed to the data source to retrieve the aerodromes.
     *
     * @param inputStream  ObjectInputStream in which the data that needs to be decoded is located.
     * @param queryParameters QueryParameters used when retrieving the aerodromes.
     * @param decodeContext DecodeContext that passes on useful hints for decoding.
     * @param dataSource DataSource from which the aerodromes are retrieved.
     * @param statusListener Listener(s) on the current status.
     *
     * @return IEnvironmentObject[] containing the decoded setofaerodromes.
     *
     * @throws IOException when an I/O error occurs.
     */
    private IEnvironmentObject[] decodeInputStream(ObjectInputStream inputStream, QueryParameter queryParameters, DecodeContext decodeContext, DataSource dataSource, IStatusListener statusListener) throws IOException
    {
        // Online variant: reads all entries first while gathering aerodrome ids, fetches every
        // referenced aerodrome in one data source call, then builds the sets.
        int total;
        
        /* Read type of streamed environment data. */
        int streamId = inputStream.readInt();
        
        if(streamId != EnvObjectType.SETOFAERODROME.ordinal())
        {
            throw new IOException("Unexpected stream ID: got " + streamId + " when expecting the setofaerodrome integer " + EnvObjectType.SETOFAERODROME.ordinal());
        }

        /* Total amount of setofaerodromes in binary representation. */
        total = inputStream.readInt();
        
        if (total == 0)
        {
            return new IEnvironmentObject[0];
        }

        /* Put some light on how many objects arrive. */
        if(LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Total AZ [" + total + "]");
        }

        /* Accumulate setofaerodrome data in list. */
        List<SetOfAerodromeData> setOfAerodromeDataList = new ArrayList<SetOfAerodromeData>();

        // A set removes duplicate references across entries so each aerodrome is requested once.
        Set<IUniqueIdentifier> aerodromesToRetrieveIds = new HashSet<IUniqueIdentifier>();
        
        SetOfAerodromeData setOfAerodromeData = null;
        
        /* Holds the retrieved aerodromes by internal id. */
        DefaultDecodeContext pointsDecodeContext = new DefaultDecodeContext();
        
        for (int pointNumber = 0; pointNumber < total; pointNumber++)
        {
            setOfAerodromeData = new SetOfAerodromeData();
            
            try
            {
                // Unlike the point decoder, a fresh header is made per entry, and its id, start
                // and end are copied before the real-data check so the error message can name the
                // entry.
                Header localHeader = new AbstractDecoder.Header();
                
                localHeader = readHeader(inputStream, EnvObjectType.SETOFAERODROME.ordinal(), localHeader);
                
                setOfAerodromeData.uid = localHeader.getId();   
                setOfAerodromeData.start = (localHeader.getStart());
                setOfAerodromeData.end = (localHeader.getEnd());
                
                // Entries without real data are skipped and have no field block in the stream.
                if (!localHeader.isRealData())
                {
                    continue;
                }

                /* ---------------- Here SETOFAERODROME data is read. ----------------- */
                
                setOfAerodromeData.bid = inputStream.readUTF();

                String implicitAerodromesString = inputStream.readUTF();

                List<String> mapImplicitAdArrayList = new ArrayList<String>();
                
                // Implicit aerodromes travel as one string joined with '|'; StringTokenizer drops
                // empty tokens, so an empty string gives an empty array. Codes are upper-cased on
                // read.
                StringTokenizer tokenizer = new StringTokenizer(implicitAerodromesString, "|");
                
                while (tokenizer.hasMoreTokens())
                {
                    mapImplicitAdArrayList.add(tokenizer.nextToken().toUpperCase());
                }

                setOfAerodromeData.mapImplicitAds = new String[mapImplicitAdArrayList.size()];
                
                mapImplicitAdArrayList.toArray(setOfAerodromeData.mapImplicitAds);

                /* Read in aerodrome IDs. */
                int pointCount = inputStream.readInt(); 
                
                // A negative aerodrome count means a corrupt stream and aborts the decode; zero is
                // valid and yields a set with no explicit aerodromes.
                if (pointCount < 0)
                {
                    throw new IOException("Invalid aerodrome count: " + pointCount);
                }
                
                List<String> aerodromeIdList = new ArrayList<String>();
                List<IUniqueIdentifier> aerodromeUidList = new ArrayList<IUniqueIdentifier>();
                
                for (int i = 0; i < pointCount; i++)
                {
                    String id = inputStream.readUTF();

                    IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.AERODROME);
                    
                    aerodromesToRetrieveIds.add(uid);
                    
                    aerodromeIdList.add(id);
                    aerodromeUidList.add(uid);
                }
                
                // Ids and uids are parallel arrays: index i of one matches index i of the other.
                setOfAerodromeData.aerodromeIds = aerodromeIdList.toArray(new String[aerodromeIdList.size()]);
                setOfAerodromeData.aerodromeUids = aerodromeUidList.toArray(new IUniqueIdentifier[aerodromeUidList.size()]);
                
                /* Complete instantiation of setofaerodrome. */
                setOfAerodromeDataList.add(setOfAerodromeData);
            }
            catch (IOException ioException)
            {
                // uid is null only if the header could not be read, so the message names the entry
                // whenever it can.
                if (setOfAerodromeData.uid != null)
                {
                    LOG.error(this, "Could not decode the data of setofaerodrome [" + setOfAerodromeData.uid + "].");
                }
                else
                {
                    LOG.error(this, "Could not decode the data of the setofaerodromes.");
                }

                throw ioException;
            }
        }

        /* Retrieve all the required aerodromes for this decode session. */        
        if (aerodromesToRetrieveIds.size() > 0)
        {
            // A single bulk request for all sets; the results are indexed by internal id so each
            // set below can look up its members by the id string read from the stream.
            IEnvironmentObject[] aerodromes = dataSource.getEnvObjects(aerodromesToRetrieveIds, EnvObjectType.AERODROME, queryParameters, decodeContext, null, statusListener);
            
            if (aerodromes != null)
            {
                for (int i = 0; i < aerodromes.length; i++)
                {
                    // Null entries or a null array mean those aerodromes were not found; the sets
                    // referencing them just leave them out.
                    if (aerodromes[i] != null)
                    {
                        pointsDecodeContext.addDecoded(aerodromes[i].getSystemId().getInternalId(), aerodromes[i]);
                    }
                }
            }
        }

        /* Temporary list for holding the decoded azs. */
        List<ISetOfAerodrome> setOfAerodromeList = new ArrayList<ISetOfAerodrome>();

        // Sets are built only after all aerodromes are fetched. An aerodrome that cannot be
        // resolved is dropped together with its uid, keeping both arrays the same length.
        for (int i = 0; i < setOfAerodromeDataList.size(); i++)
        {
            /* Get next setofaerodrome from list. */
            setOfAerodromeData = setOfAerodromeDataList.get(i);

            try 
            {
                /* Create an aerodrome list. */
                List<IAerodrome> aerodromes = new ArrayList<IAerodrome>(); 
                List<IUniqueIdentifier> aerodromeUids = new ArrayList<IUniqueIdentifier>();
                
                /* Decode each aerodrome. */
                for(int pointIndex = 0; pointIndex < setOfAerodromeData.aerodromeIds.length; pointIndex++)
                {
                    /* Look up the retrieved aerodrome. */ 
                    IAerodrome aerodrome = (IAerodrome) pointsDecodeContext.getDecoded(setOfAerodromeData.aerodromeIds[pointIndex]);

                    /* Accumulate aerodrome. */
                    if (aerodrome != null)
                    {
                        aerodromes.add(aerodrome);
                        // The uid is added only alongside a resolved aerodrome, so mapAds[i] and
                        // mapAdUids[i] always refer to the same aerodrome.
                        aerodromeUids.add(setOfAerodromeData.aerodromeUids[pointIndex]);
                    }
                }

                /* Create the set of aerodromes array. */
                IAerodrome[] mapAds = new IAerodrome[aerodromes.size()];
                aerodromes.toArray(mapAds);
                
                // Sized from the aerodrome list, which is valid because both lists grow together.
                IUniqueIdentifier[] mapAdUids = new IUniqueIdentifier[aerodromes.size()];
                aerodromeUids.toArray(mapAdUids);

                /* Instantiate the set of aerodromes. */
                ISetOfAerodrome setOfAerodrome = DomainObjectFactory.createSetOfAerodrome(
                        setOfAerodromeData.uid, 
                        setOfAerodromeData.start, 
                        setOfAerodromeData.end, 
                        mapAds,
                        mapAdUids,
                        setOfAerodromeData.mapImplicitAds, 
                        setOfAerodromeData.bid); 

                /* Accumulate the set of aerodromes. */
                if (setOfAerodrome != null)
                {
                    // The factory may return null; such sets are silently left out.
                    setOfAerodromeList.add(setOfAerodrome);
                }
            }
            catch (IllegalArgumentException iae)
            {
                // A rejected set is logged and skipped so the others still decode; unlike a read
                // failure, this does not abort the whole decode.
                LOG.error(this, "Could not create setofaerodrome [" + setOfAerodromeData.uid + "]. " + iae.getMessage());
            }
        }

        /* Allocate SetOfAerodromes array. */
        IEnvironmentObject[] setOfAerodromeArray = new IEnvironmentObject[setOfAerodromeList.size()];
        
        /* Transfer. */
        setOfAerodromeList.toArray(setOfAerodromeArray);
        
        return setOfAerodromeArray;
    }


    //========================================= Decode points for cached data ========================================= 


    /**
     * The next step after reading header data is to retrieve the ids of the aerodromes.
     * Decoding of this data is easy because all the aerodromes are expected to have been cached.
     *
     * @param inputStream  ObjectInputStream in which the data that needs to be decoded is located.
     * @param repositorySFCT the repository holding the cached aerodromes
     *
     * @return IEnvironmentObject[] containing the decoded setofaerodromes.
     *
     * @throws IOException when an I/O error occurs.
     */
    private IEnvironmentObject[] decodeInputStream(ObjectInputStream inputStream, Repository repositorySFCT) throws IOException
    {
        // Cached variant: the stream layout is the same as the online one, but members are
        // resolved from the repository's aerodrome model, which the wait in decode(String, ...)
        // has already filled.
        int total;
        
        /* Read type of streamed environment data. */
        int streamId = inputStream.readInt();
        
        if(streamId != EnvObjectType.SETOFAERODROME.ordinal())
        {
            throw new IOException("Unexpected stream ID: got " + streamId + " when expecting the setofaerodrome integer " + EnvObjectType.SETOFAERODROME.ordinal());
        }

        /* Total amount of setofaerodromes in binary representation. */
        total = inputStream.readInt();
        
        // Zero sets returns an empty array; a negative count also yields an empty result.
        if (total == 0)
        {
            /* We are done. */
            return new IEnvironmentObject[0];
        }

        /* Put some light on how many objects arrive. */
        if(LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Total AZ [" + total + "]");
        }

        /* Accumulate setofaerodrome data in list. */
        List<SetOfAerodromeData> setOfAerodromeDataList = new ArrayList<SetOfAerodromeData>();

        SetOfAerodromeData setOfAerodromeData = null;
        
        /* Decode read in aerodromeIds. */
        for (int pointNumber = 0; pointNumber < total; pointNumber++)
        {
            setOfAerodromeData = new SetOfAerodromeData();
            
            try
            {

                /* Local header instance. */
                AbstractDecoder.Header localHeader = new AbstractDecoder.Header();
                
                /* Read header, needed for  time handling. */
                localHeader = readHeader(inputStream, EnvObjectType.SETOFAERODROME.ordinal(), localHeader);

                setOfAerodromeData.uid = localHeader.getId();   
                setOfAerodromeData.start = (localHeader.getStart());
                setOfAerodromeData.end = (localHeader.getEnd());

                /* Did we read in real or dummy data. */
                if (!localHeader.isRealData())
                {
                    // Skipped entries have no data block in the stream.
                    continue;
                }

                /* ---------------- Here SETOFAERODROME data is read. ----------------- */
                
                setOfAerodromeData.bid = inputStream.readUTF();

                String implicitAerodromesString = inputStream.readUTF();

                List<String> mapImplicitAdArrayList = new ArrayList<String>();

                /* We expect the ICAO codes to be separated with | chars. */
                StringTokenizer tokenizer = new StringTokenizer(implicitAerodromesString, "|");

                while (tokenizer.hasMoreTokens())
                {
                    mapImplicitAdArrayList.add(tokenizer.nextToken().toUpperCase());
                }

                setOfAerodromeData.mapImplicitAds = new String[mapImplicitAdArrayList.size()];
                mapImplicitAdArrayList.toArray(setOfAerodromeData.mapImplicitAds);

                int pointCount = inputStream.readInt(); 
                
                // A negative count aborts the decode and no sets are returned.
                if (pointCount < 0)
                {
                    throw new IOException("Invalid aerodrome count: " + pointCount);
                }
                
                List<String> aerodromeIdList = new ArrayList<String>();
                List<IUniqueIdentifier> aerodromeUidList = new ArrayList<IUniqueIdentifier>();
                
                for (int i = 0; i < pointCount; i++)
                {
                    String id = inputStream.readUTF();

                    IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.AERODROME);
                    
                    aerodromeIdList.add(id);
                    aerodromeUidList.add(uid);
                }
                
                setOfAerodromeData.aerodromeIds = aerodromeIdList.toArray(new String[aerodromeIdList.size()]);
                setOfAerodromeData.aerodromeUids = aerodromeUidList.toArray(new IUniqueIdentifier[aerodromeUidList.size()]);
                
                /* Complete instantiation of setofaerodrome. */
                setOfAerodromeDataList.add(setOfAerodromeData);
            }
            catch (IOException ioException)
            {
                if (setOfAerodromeData.uid != null)
                {
                    LOG.error(this, "Could not decode the data of setofaerodrome [" + setOfAerodromeData.uid + "].");
                }
                else
                {
                    LOG.error(this, "Could not decode the data of the setofaerodromes.");
                }

                throw ioException;
            }
        }

        /* Obtain live aerodrome model. */
        IEnvironmentModel aerodromeModel = repositorySFCT.getModel(EnvObjectType.AERODROME);

        /* Accumulate the set of aerodromes in list, since we do not know beforehand how many errors are caused. */
        List<ISetOfAerodrome> setOfAerodromeList = new ArrayList<ISetOfAerodrome>();

        // The sets are built after the whole stream is read, so a read error anywhere means none
        // of them are created.
        for (int i = 0; i < setOfAerodromeDataList.size(); i++)
        {
            /* Get next set of aerodrome from list. */
            setOfAerodromeData = setOfAerodromeDataList.get(i);

            try 
            {
                /* Create an aerodrome list. */
                List<IAerodrome> aerodromes = new ArrayList<IAerodrome>(); 
                List<IUniqueIdentifier> aerodromeUids = new ArrayList<IUniqueIdentifier>();
                
                /* Decode each aerodrome. */
                for(int pointIndex = 0; pointIndex < setOfAerodromeData.aerodromeIds.length; pointIndex++)
                {
                    /* Get the cached aerodrome. */ 
                    IAerodrome aerodrome = (IAerodrome) aerodromeModel.getOneOfStates(setOfAerodromeData.aerodromeUids[pointIndex]);

                    /* Accumulate aerodrome. */
                    if (aerodrome != null)
                    {
                        // Members missing from the cached model are dropped; their uids are
                        // dropped too so both arrays stay aligned.
                        aerodromes.add(aerodrome);
                        aerodromeUids.add(setOfAerodromeData.aerodromeUids[pointIndex]);
                    }
                }

                /* Create the set of aerodromes array. */
                IAerodrome[] mapAds = new IAerodrome[aerodromes.size()];
                aerodromes.toArray(mapAds);
                
                IUniqueIdentifier[] mapAdUids = new IUniqueIdentifier[aerodromes.size()];
                aerodromeUids.toArray(mapAdUids);
                
                
                /* Instantiate the set of aerodromes. */
                ISetOfAerodrome setOfAerodrome = DomainObjectFactory.createSetOfAerodrome(
                        setOfAerodromeData.uid, 
                        setOfAerodromeData.start, 
                        setOfAerodromeData.end, 
                        mapAds,
                        mapAdUids,
                        setOfAerodromeData.mapImplicitAds, 
                        setOfAerodromeData.bid);

                /* Accumulate the set of aerodromes. */
                if (setOfAerodrome != null)
                {
                    // A null result from the factory is not added.
                    setOfAerodromeList.add(setOfAerodrome);
                }
            }
            catch (IllegalArgumentException iae)
            {
                // A set the factory rejects is logged and skipped, and the rest continue.
                LOG.error(this, "Could not create setofaerodrome [" + setOfAerodromeData.uid + "]. " + iae.getMessage());
            }
        }

        /* Allocate SetOfAerodromes array. */
        IEnvironmentObject[] setOfAerodromeArray = new IEnvironmentObject[setOfAerodromeList.size()];
        
        /* Transfer. */
        setOfAerodromeList.toArray(setOfAerodromeArray);
        
        return setOfAerodromeArray;
    }


    //-------------------------------------------- Encode Utils --------------------------------------------

    private void encodeSetOfAerodrome(SetOfAerodrome setofaerodrome, ObjectOutputStream objectOutputStream) throws IOException
    {
    	
        // The write order must match both decodeInputStream variants: header, business id,
        // implicit string, count, then the id strings.
        encodeHeader(setofaerodrome, objectOutputStream);
        objectOutputStream.writeUTF(setofaerodrome.getBusinessId());
        
        StringBuffer implicitAerodromesString = new StringBuffer();
        int implicitAerodromeCount=setofaerodrome.getImplicitAerodromeCount();
        for(int i=0; i<implicitAerodromeCount; i++)
        {
            // Joined with '|', with no separator after the last item. A code that itself contains
            // '|' would be split into two on read.
            implicitAerodromesString.append(setofaerodrome.getImplicitAerodrome(i));
            if (i < implicitAerodromeCount-1)
            {
                implicitAerodromesString.append('|');
            }
        }
        objectOutputStream.writeUTF(implicitAerodromesString.toString());
        
        /* Write amount of aerodrome ids and these aerodromes' ids. */
        int explicitAerodromeCount = setofaerodrome.getExplicitAerodromeUIDCount();
        objectOutputStream.writeInt(explicitAerodromeCount);

        for (int i = 0; i < explicitAerodromeCount; i++)
        {
            // Writes the internal id as the lookup key, and the cast requires it to be a String.
            // Decoding rebuilds the uid from this string.
            objectOutputStream.writeUTF((String)setofaerodrome.getExplicitAerodromeUID(i).getInternalId());
        }


    }
    
    /**
     * Holds one entry as read from the stream until its aerodromes can be resolved. aerodromeIds
     * and aerodromeUids are parallel arrays.
     */
    private class SetOfAerodromeData
    {
        IUniqueIdentifier uid;
        String bid;
        DateTime start;
        DateTime end;
        String[] mapImplicitAds;
        String[] aerodromeIds;
        IUniqueIdentifier[] aerodromeUids;
    }



}

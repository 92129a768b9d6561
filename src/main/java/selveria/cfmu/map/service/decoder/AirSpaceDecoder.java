/*
 * Reads and writes airspace environment objects in a binary object-stream layout and rebuilds them
 * as airspace domain objects. Each decode runs in two passes: the stream is first read into plain
 * AirSpaceData holders, and those holders are then turned into elementary, composed or
 * configurable airspaces once their parts can be found. The byte-array path finds parts in a
 * DecodeContext, after first passing the ids of parts it has not yet decoded to retrieveElements.
 * The file path finds airblocks in the repository's airblock model and airspaces in a local map
 * that it fills in dependency order. encodeAirSpace writes exactly the layout that both
 * decodeInputStream methods read, so the type branches in all of them must change together.
 */
package selveria.cfmu.map.service.decoder;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.SectorType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.model.airspace.Configuration;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IAirSpaceBlock;
import selveria.cfmu.map.model.airspace.IConfigurableAirSpace;
import selveria.cfmu.map.model.airspace.ISpaceBlock;
import selveria.cfmu.map.model.airspace.TAirSpace;
import selveria.cfmu.map.model.airspace.TAirSpaceBlock;
import selveria.cfmu.map.model.airspace.TConfigurableAirSpace;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyNeverApplicability;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decoder and encoder for airspaces.
 */
public class AirSpaceDecoder extends AbstractAssociatedDecoder
{

   /** The logger for the airspace decoder. */
   private static final Logger LOG = new Logger(AirSpaceDecoder.class);


   /**
    * Load the Airspaces from a file and update the repository.
    * Waits until the airblocks have been loaded before decoding.
    *
    * @param filePath the path of the input file.
    * @param repositorySFCT the repository the airspaces are added to.
    * @param loadStatusSFCT the load status cache
    */
   public void decode(final String filePath, final Repository repositorySFCT, final LoadCacheStatus loadStatusSFCT)
      throws IOException
   {

      // First wait until the associated files are finished
      while (!loadStatusSFCT.isFinished(EnvObjectType.AIRBLOCK))
      {
         // Polls the load status every 100 ms until airblocks are marked finished, because the
         // airspaces built below look up their airblocks in the repository's airblock model. An
         // interrupt is only logged, and the while loop goes on polling until the flag is set.
         try
         {
            Thread.sleep(100);
         }
         catch (InterruptedException interruptedException)
         {
            LOG.debug(this, "Our sleep was rudely interrupted.");
         }

      }
      // decodeInputStream throws IOException on a wrong stream ID, a negative element count or an
      // out-of-range enum ordinal. The exception leaves this method before finishedWith, before
      // the repository update and before the AIRSPACE flag is set.
      ObjectInputStream objectInputStream = getObjectStreamFactory().getObjectInputStream(filePath);
      IEnvironmentObject[] airspacesToAdd = decodeInputStream(objectInputStream, repositorySFCT);
      getObjectStreamFactory().finishedWith(objectInputStream);

      // All airspaces decoded from the file go into the repository in a single call, under the
      // AIRSPACE object type.
      repositorySFCT.addObjects(airspacesToAdd, EnvObjectType.AIRSPACE, 1);

      // The flag is set only after the objects are in the repository. Anything that polls the load
      // status for AIRSPACE, as this method does for AIRBLOCK, therefore sees the finished state
      // only once the data is in place.
      loadStatusSFCT.setFinished(EnvObjectType.AIRSPACE, true);

   }


   /**
    * Decode a byte array containing airspace environment data.
    *
    * @param byteArray the raw data to decode.
    * @param queryParameters the query parameters.
    * @param decodeContext the decode context.
    * @param dataSource the origin of the data
    * @param feedBack the listener passed on when retrieving missing elements.
    *
    * @return an array of airspace <CODE>IEnvironmentObject</CODE>
    *
    * @throws IOException if an I/O error occurs
    */
   public IEnvironmentObject[] decode(final byte[] byteArray,
                                      final QueryParameter queryParameters,
                                      final DecodeContext decodeContext,
                                      final DataSource dataSource,
                                      final IStatusListener feedBack)
      throws IOException
   {
      // A null array is logged and answered with null rather than an empty array, so callers of
      // this overload must handle a null result.
      if (byteArray == null)
      {
         LOG.error("The byte array received from the server is null.");
         return null;
      }
      // The ObjectInputStream constructor reads the serialization stream header at once. A
      // truncated or foreign byte array can therefore fail here with an IOException before any
      // airspace record is read.
      ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
      return decodeInputStream(inputStream, queryParameters, decodeContext, dataSource, feedBack);
   }


   /**
    * Encode the AIRSPACE Environment model
    *
    * @param filePath path of the output file
    * @param model the model to encode
    *
    * @throws IOException if an I/O error occurs
    */
   public void encode(final String filePath, final IEnvironmentModel model)
      throws IOException
   {

      // Writes the same two leading ints that decodeInputStream checks first: the AIRSPACE ordinal
      // and the record count. The count comes from model.size() and must equal the number of
      // elements the enumeration yields, because the reader reads exactly that many records.
      ObjectOutputStream objectOutputStream = getObjectStreamFactory().getObjectOutputStream(filePath);

      objectOutputStream.writeInt(EnvObjectType.AIRSPACE.ordinal());
      objectOutputStream.writeInt(model.size());

      for (Enumeration enumAirSpaces = model.elements(); enumAirSpaces.hasMoreElements(); )
      {
         // Every element of the model is cast to TAirSpace, so the model passed here must hold
         // only TAirSpace instances; any other element type raises ClassCastException in the
         // middle of the write.
         TAirSpace airSpace = (TAirSpace)enumAirSpaces.nextElement();
         encodeAirSpace(airSpace, objectOutputStream);
      }

      // The output stream is handed back to the factory only after every record has been written.
      getObjectStreamFactory().finishedWith(objectOutputStream);
   }


   /**
    * Decode an <CODE>ObjectInputStream</CODE> containing airspace environment data.
    *
    * @param inputStream the <CODE>ObjectInputStream</CODE> to decode.
    * @param queryParameters the query parameters.
    * @param decodeContext the decode context.
    * @param dataSource the origin of the data
    * @param feedBack the listener passed on when retrieving missing elements.
    *
    * @return an array of airspace <CODE>IEnvironmentObject</CODE>.
    *
    * @throws IOException if an I/O error occurs
    */
   private IEnvironmentObject[] decodeInputStream(final ObjectInputStream inputStream,
                                                  final QueryParameter queryParameters,
                                                  final DecodeContext decodeContext,
                                                  final DataSource dataSource,
                                                  final IStatusListener feedBack)
      throws IOException
   {

      // The first int identifies the kind of environment data. A stream written for another
      // EnvObjectType is rejected before any record is read, with both the received and the
      // expected ordinal in the message.
      int streamId = inputStream.readInt();

      if (streamId != EnvObjectType.AIRSPACE.ordinal())
      {
         throw new IOException("Unexpected stream ID: got " + streamId +
                               " when expecting the airspace integer " + EnvObjectType.AIRSPACE.ordinal());
      }

      // The record count is read without a sign check. A count of zero returns an empty array at
      // once, so retrieveElements is never called. A negative count makes the read loop run zero
      // times.
      int limit = inputStream.readInt();

      if (limit == 0)
      {
         return new IEnvironmentObject[0];
      }

      if (LOG.isEnabledFor(LoggerLevel.DEBUG))
      {
         LOG.debug("Total AS [" + limit + "]");
      }

      // Holds the first-pass result: one AirSpaceData per record whose header carries real data.
      // Records that are header-only are read and dropped.
      List<AirSpaceData> airSpaceDataList = new ArrayList<AirSpaceData>();

      // These sets collect the ids of parts not yet present in decodeContext. Because they are
      // HashSets, an airblock or airspace referenced by several records, or several times by one
      // record, is requested only once.
      Set<IUniqueIdentifier> airBlocksToRetrieveIds = new HashSet<IUniqueIdentifier>();
      Set<IUniqueIdentifier> airSpacesToRetrieveIds = new HashSet<IUniqueIdentifier>();

      // Decode all the elements from the input stream
      for (int i = 0; i < limit; i++)
      {
         AirSpaceData airSpaceData = new AirSpaceData();
         try
         {
            // uid, start and end are copied from the header before the body is read. If a later
            // read fails, the catch block can then name the record that failed.
            Header header = new AbstractDecoder.Header();
            header = readHeader(inputStream, EnvObjectType.AIRSPACE.ordinal(), header);
            airSpaceData.uid = header.getId();
            airSpaceData.start = header.getStart();
            airSpaceData.end = header.getEnd();

            // Only a record whose header holds real data has a body. The read order below must
            // match encodeAirSpace: business id, type ordinal, sector-type ordinal, test flag,
            // applicabilities, element count, then the type-specific elements.
            if (header.isRealData())
            {
               airSpaceData.bid = inputStream.readUTF();
               airSpaceData.airSpaceType = readEnum(inputStream, AirspaceType.values());
               airSpaceData.sectorType = readEnum(inputStream, SectorType.values());
               airSpaceData.testAirspace = inputStream.readBoolean();

               // Decode the applicability
               airSpaceData.applicabilities = readApplicabilities(inputStream);

               // Decode the number of elements in airspace configuration
               int elementCount = readCount(inputStream);

               // Elementary kinds are an ES SECTOR, IR, ERSA, AOI, AOP and ERAS. Each of their
               // elements is an airblock id followed by a minimum and a maximum altitude. The same
               // condition appears in both createAirSpace methods and in encodeAirSpace.
               if ((airSpaceData.airSpaceType == AirspaceType.SECTOR && airSpaceData.sectorType == SectorType.ES) ||
                   airSpaceData.airSpaceType == AirspaceType.IR ||
                   airSpaceData.airSpaceType == AirspaceType.ERSA ||
                   airSpaceData.airSpaceType == AirspaceType.AOI ||
                   airSpaceData.airSpaceType == AirspaceType.AOP ||
                   airSpaceData.airSpaceType == AirspaceType.ERAS)
               {
                  // Decode the airBlockIds and associated data
                  List<SectorEsIsRsaData> sectorEsIsRsaDataList = new ArrayList<SectorEsIsRsaData>();
                  for (int j = 0; j < elementCount; j++)
                  {
                     SectorEsIsRsaData sectorEsIsRsaData = new SectorEsIsRsaData();
                     sectorEsIsRsaDataList.add(sectorEsIsRsaData);

                     String id = inputStream.readUTF();
                     sectorEsIsRsaData.airBlockId = id;
                     sectorEsIsRsaData.minAlt = inputStream.readInt();
                     sectorEsIsRsaData.maxAlt = inputStream.readInt();

                     // Each referenced airblock gets an AIRBLOCK unique identifier. If the context
                     // has not decoded that airblock yet, it is queued for retrieval, so that
                     // createAirSpace can later get it from decodeContext.
                     IUniqueIdentifier airBlockUniqueIdentifier = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.AIRBLOCK);

                     if (!decodeContext.isDecoded(airBlockUniqueIdentifier))
                     {
                        // Mark the airblock for retrieval
                        airBlocksToRetrieveIds.add(airBlockUniqueIdentifier);
                     }
                  }
                  airSpaceData.sectorEsIrRsaDatas = sectorEsIsRsaDataList.toArray(new SectorEsIsRsaData[sectorEsIsRsaDataList.size()]);
               }
               else if ((airSpaceData.airSpaceType == AirspaceType.REGION ||
                         airSpaceData.airSpaceType == AirspaceType.CRAS))
               {
                  // Decode the RegionIds and associated data
                  List<RegionData> regionDataList = new ArrayList<RegionData>();
                  // REGION and CRAS elements are airspace ids, each followed by a minimum and a
                  // maximum altitude. The altitudes are stored per entry and later go into the
                  // TAirSpaceBlock built for that part.
                  for (int j = 0; j < elementCount; j++)
                  {
                     RegionData regionData = new RegionData();
                     regionDataList.add(regionData);

                     String id = inputStream.readUTF();
                     regionData.airSpaceId = id;
                     regionData.minAlt = inputStream.readInt();
                     regionData.maxAlt = inputStream.readInt();

                     IUniqueIdentifier airSpaceUniqueIdentifier = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.AIRSPACE);

                     // The context is checked by the identifier's internal id. Only parts it does
                     // not hold yet are added to airSpacesToRetrieveIds.
                     if (!decodeContext.isDecoded(airSpaceUniqueIdentifier.getInternalId()))
                     {
                        // Mark the airspace for retrieval
                        airSpacesToRetrieveIds.add(airSpaceUniqueIdentifier);
                     }
                  }
                  airSpaceData.regionDatas = regionDataList.toArray(new RegionData[regionDataList.size()]);
               }
               else
               {
                  // Decode the airspaceIds and associated data
                  List<String> airSpaceIdList = new ArrayList<String>();
                  // Every other type lists plain airspace ids with no altitudes. Each id not yet
                  // in the context is queued for retrieval, just as in the REGION and CRAS branch.
                  for (int j = 0; j < elementCount; j++)
                  {
                     String id = inputStream.readUTF();
                     airSpaceIdList.add(id);

                     IUniqueIdentifier airSpaceUniqueIdentifier = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.AIRSPACE);

                     if (!decodeContext.isDecoded(airSpaceUniqueIdentifier.getInternalId()))
                     {
                        // Mark the airspace for retrieval
                        airSpacesToRetrieveIds.add(airSpaceUniqueIdentifier);
                     }
                  }
                  airSpaceData.airSpaceIds = airSpaceIdList.toArray(new String[airSpaceIdList.size()]);

                  // AUA and CLUSTER records carry a configuration list after their airspace ids.
                  // Every other type in this branch ends after the ids, and its configurationDatas
                  // stays null.
                  if (airSpaceData.airSpaceType == AirspaceType.AUA ||
                      airSpaceData.airSpaceType == AirspaceType.CLUSTER)
                  {
                     // Decode the list of configurations
                     int configurationCount = readCount(inputStream);
                     List<ConfigurationData> configurationDataList = new ArrayList<ConfigurationData>();
                     // Each configuration is read as its name, an id count, the ids, then its
                     // applicabilities. For example, a CLUSTER with two configurations reads 2,
                     // then name A, a count such as 3 and three ids, then A's applicabilities, and
                     // then the same sequence for the second name.
                     for (int j = 0; j < configurationCount; j++)
                     {
                        ConfigurationData configurationData = new ConfigurationData();
                        configurationDataList.add(configurationData);

                        // Decode the configuration Name
                        configurationData.configurationId = inputStream.readUTF();

                        // Decode the airspaceIds and associated data for this configuration
                        int airSpaceElementCount = readCount(inputStream);
                        List<String> configurationAirSpaceIdList = new ArrayList<String>();
                        for (int k = 0; k < airSpaceElementCount; k++)
                        {
                           String id = inputStream.readUTF();
                           configurationAirSpaceIdList.add(id);

                           IUniqueIdentifier airSpaceUniqueIdentifier = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.AIRSPACE);

                           // Airspaces referenced only by a configuration are queued as well.
                           // Otherwise createAirSpace would find nothing in the context for them
                           // and would skip that configuration.
                           if (!decodeContext.isDecoded(airSpaceUniqueIdentifier.getInternalId()))
                           {
                              // Mark the airspace for retrieval
                              airSpacesToRetrieveIds.add(airSpaceUniqueIdentifier);
                           }
                        }
                        configurationData.airSpaceIds = configurationAirSpaceIdList.toArray(new String[configurationAirSpaceIdList.size()]);

                        // Decode the applicability
                        configurationData.applicabilities = readApplicabilities(inputStream);
                     }
                     airSpaceData.configurationDatas = configurationDataList.toArray(new ConfigurationData[configurationDataList.size()]);
                  }
               }
               // A holder is added only after its whole body has been read, so the list never
               // contains a partly read record.
               airSpaceDataList.add(airSpaceData);
            }

         }
         catch (IOException exception)
         {
            // A read failure in any record is logged, naming the uid if the header had been read,
            // and then rethrown. No partial result is returned, and no retrieval takes place.
            if (airSpaceData.uid != null)
            {
               LOG.error(this, "Could not decode the data of airspace [" + airSpaceData.uid + "].");
            }
            else
            {
               LOG.error(this, "Could not decode the data of the airspaces.");
            }
            throw exception;
         }
      }
      // Missing airspaces are passed to retrieveElements before missing airblocks, and both calls
      // get the same query parameters, context, data source and listener. After both calls,
      // createAirSpace looks up every part in decodeContext.
      retrieveElements(EnvObjectType.AIRSPACE.ordinal(), airSpacesToRetrieveIds, queryParameters, decodeContext, dataSource, feedBack);
      retrieveElements(EnvObjectType.AIRBLOCK.ordinal(), airBlocksToRetrieveIds, queryParameters, decodeContext, dataSource, feedBack);

      List<IEnvironmentObject> airSpaceList = new ArrayList<IEnvironmentObject>();
      for (int index = 0; index < airSpaceDataList.size(); index++)
      {
         AirSpaceData airSpaceData = airSpaceDataList.get(index);
         // An airspace the context already holds is not rebuilt. It is fetched by internal id and
         // start time, and if that lookup yields null the failure is logged and the record is left
         // out of the result.
         if (decodeContext.isDecoded(airSpaceData.uid.getInternalId()))
         {
            Object airSpace = decodeContext.getDecoded(airSpaceData.uid.getInternalId(), airSpaceData.start);
            if (airSpace == null)
            {
               LOG.error("Could not retrieve previously decoded airspace [" + airSpaceData.uid + "] from the decode context.");
            }
            else
            {
               airSpaceList.add((IEnvironmentObject)airSpace);
            }
         }
         else
         {
            // must create the Airspace
            IEnvironmentObject airSpace = createAirSpace(airSpaceData, decodeContext);
            airSpaceList.add(airSpace);
         }
      }

      // The list is copied into an array sized to it, so the result length equals the number of
      // records handled in the loop above.
      IEnvironmentObject[] airSpaceArray = new IEnvironmentObject[airSpaceList.size()];
      airSpaceList.toArray(airSpaceArray);
      return airSpaceArray;
   }


   /**
    * Create an airspace.
    *
    * @param airSpaceData the data on the airspace.
    * @param decodeContext the decode context.
    *
    * @return the <CODE>IEnvironmentObject</CODE> or null if the airspace could not be created.
    */
   private IEnvironmentObject createAirSpace(final AirSpaceData airSpaceData,
                                             final DecodeContext decodeContext)
   {
      // Builds one airspace from its holder and from parts found in decodeContext. Any missing
      // part yields null for the whole airspace, except that for AUA and CLUSTER a missing
      // configuration part drops only that configuration. An IllegalArgumentException from the
      // factory calls is logged and turned into null.
      try
      {
         boolean invalidData = false;
         if ((airSpaceData.airSpaceType == AirspaceType.SECTOR && airSpaceData.sectorType == SectorType.ES) ||
             airSpaceData.airSpaceType == AirspaceType.IR ||
             airSpaceData.airSpaceType == AirspaceType.ERSA ||
             airSpaceData.airSpaceType == AirspaceType.AOI ||
             airSpaceData.airSpaceType == AirspaceType.AOP ||
             airSpaceData.airSpaceType == AirspaceType.ERAS)
         {
            // Elementary Sector, IR, ERSA, ERAS, AOI or AOP
            // First, verify that we have all the airBlocks that we need

            IAirblock[] airBlocks = new IAirblock[airSpaceData.sectorEsIrRsaDatas.length];
            // The lookup stops at the first airblock the context lacks. For example, with three
            // entries and the second one missing, the loop breaks at index 1, invalidData is set
            // and the method returns null without creating any space block.
            for (int airBlockIndex = 0; airBlockIndex < airBlocks.length; airBlockIndex++)
            {
               IAirblock airBlock = (IAirblock)decodeContext.getDecoded(airSpaceData.sectorEsIrRsaDatas[airBlockIndex].airBlockId);
               if (airBlock == null)
               {
                  // Don't create the airspace
                  invalidData = true;
                  break;
               }
               airBlocks[airBlockIndex] = airBlock;
            }

            if (!invalidData)
            {
               // spaceBlocks is parallel to sectorEsIrRsaDatas: entry j pairs airblock j with the
               // minimum and maximum altitude read for that same entry.
               ISpaceBlock[] spaceBlocks = new ISpaceBlock[airSpaceData.sectorEsIrRsaDatas.length];

               for (int j = 0; j < airSpaceData.sectorEsIrRsaDatas.length; j++)
               {
                  spaceBlocks[j] =
                     DomainObjectFactory.createSpaceBlock(airBlocks[j], airSpaceData.sectorEsIrRsaDatas[j].minAlt, airSpaceData.sectorEsIrRsaDatas[j].maxAlt);
               }

               // The factory receives the header fields, the type, the space blocks, the test flag
               // and the applicabilities. A null result is logged and returned as null.
               IAirSpace elementaryAirspace =
                  DomainObjectFactory.createElementaryAirspace(airSpaceData.uid, airSpaceData.bid, airSpaceData.start, airSpaceData.end, airSpaceData.airSpaceType,
                                                               spaceBlocks, airSpaceData.testAirspace, airSpaceData.applicabilities);

               if (elementaryAirspace == null)
               {
                  LOG.error("Could not create elementary airspace [" + airSpaceData.uid + "].");
                  return null;
               }
               return elementaryAirspace;
            }
            else
            {
               return null;
            }
         }
         else if (airSpaceData.airSpaceType == AirspaceType.REGION ||
                  airSpaceData.airSpaceType == AirspaceType.CRAS)
         {
            // Region or CRAS
            // First, verify that we have all the airspaces that we need

            IAirSpace[] airSpaces = new IAirSpace[airSpaceData.regionDatas.length];
            // REGION and CRAS parts are found by their airspace id string. The first missing one
            // abandons the whole airspace.
            for (int airSpaceIndex = 0; airSpaceIndex < airSpaces.length; airSpaceIndex++)
            {
               IAirSpace airSpace = (IAirSpace)decodeContext.getDecoded(airSpaceData.regionDatas[airSpaceIndex].airSpaceId);
               if (airSpace == null)
               {
                  // Don't create the airspace
                  invalidData = true;
                  break;
               }
               airSpaces[airSpaceIndex] = airSpace;
            }

            if (!invalidData)
            {
               IAirSpaceBlock[] airSpaceBlocks = new IAirSpaceBlock[airSpaceData.regionDatas.length];

               for (int j = 0; j < airSpaceData.regionDatas.length; j++)
               {
                  // Each block carries the altitude band read for its region entry, so the same
                  // part can be used with different limits in different records.
                  airSpaceBlocks[j] =
                     new TAirSpaceBlock(airSpaces[j], airSpaceData.regionDatas[j].minAlt, airSpaceData.regionDatas[j].maxAlt);
               }

               IAirSpace composedAirspace = DomainObjectFactory.createComposedAirspace(airSpaceData.uid, airSpaceData.bid, airSpaceData.start, airSpaceData.end, airSpaceData.airSpaceType,
                                                                                       airSpaceBlocks, airSpaceData.testAirspace, airSpaceData.applicabilities);
               if (composedAirspace == null)
               {
                  LOG.error("Could not create composed airspace [" + airSpaceData.uid + "].");
                  return null;
               }
               return composedAirspace;
            }
            else
            {
               return null;
            }
         }
         else
         {
            // Any other composed airspace
            // Verify that we have all the airSpaces that we need
            // and get the corresponding objects from the decodeContext
            IAirSpace[] airSpaces = new IAirSpace[airSpaceData.airSpaceIds.length];
            // The parts for every remaining type are collected here once, and invalidData from
            // this loop decides whether the branches below create anything.
            for (int airSpaceIndex = 0; airSpaceIndex < airSpaces.length; airSpaceIndex++)
            {
               IAirSpace airSpace = (IAirSpace)decodeContext.getDecoded(airSpaceData.airSpaceIds[airSpaceIndex]);
               if (airSpace == null)
               {
                  // Don't create the airspace
                  invalidData = true;
                  break;
               }
               airSpaces[airSpaceIndex] = airSpace;
            }

            // For AUA and CLUSTER the parts are checked before this branch; each configuration
            // is then checked on its own.
            if (airSpaceData.airSpaceType == AirspaceType.AUA ||
                airSpaceData.airSpaceType == AirspaceType.CLUSTER)
            {
               // AUA or Cluster
               if (!invalidData)
               {
                  // Create the AUA or Cluster
                  IAirSpaceBlock[] airSpaceBlocks = new IAirSpaceBlock[airSpaceData.airSpaceIds.length];

                  for (int j = 0; j < airSpaceData.airSpaceIds.length; j++)
                  {
                     // These parts are wrapped without altitudes, since the stream carries only
                     // ids for these types.
                     airSpaceBlocks[j] = new TAirSpaceBlock(airSpaces[j]);
                  }
                  // The configurable airspace is created with its main parts first, and its
                  // configurations are attached to it afterwards.
                  IConfigurableAirSpace configurableAirSpace =
                     DomainObjectFactory.createConfigurableAirspace(airSpaceData.uid, airSpaceData.bid, airSpaceData.start, airSpaceData.end, airSpaceData.airSpaceType, airSpaceBlocks,
                                                                    airSpaceData.testAirspace, airSpaceData.applicabilities);

                  // Now add the various configurations
                  ConfigurationData configurationData;
                  // Each configuration is handled on its own. invalidData is reset first; without
                  // the reset, one configuration with a missing part would also suppress every
                  // configuration after it.
                  for (int j = 0; j < airSpaceData.configurationDatas.length; j++)
                  {
                     configurationData = airSpaceData.configurationDatas[j];
                     invalidData = false;

                     IAirSpace[] confAirSpaces = new IAirSpace[configurationData.airSpaceIds.length];
                     for (int airSpaceIndex = 0; airSpaceIndex < confAirSpaces.length; airSpaceIndex++)
                     {
                        IAirSpace confAirSpace = (IAirSpace)decodeContext.getDecoded(configurationData.airSpaceIds[airSpaceIndex]);
                        if (confAirSpace == null)
                        {
                           // Don't create the configuration
                           invalidData = true;
                           break;
                        }
                        confAirSpaces[airSpaceIndex] = confAirSpace;
                     }

                     if (!invalidData)
                     {
                        // The same block array is passed to every addConfiguration call for this
                        // configuration. A configuration with two applicabilities therefore calls
                        // addConfiguration twice with the same id and the same blocks.
                        TAirSpaceBlock[] configurationAirSpaceBlocks = new TAirSpaceBlock[configurationData.airSpaceIds.length];
                        for (int airSpaceIndex = 0; airSpaceIndex < configurationAirSpaceBlocks.length; airSpaceIndex++)
                        {
                           configurationAirSpaceBlocks[airSpaceIndex] = new TAirSpaceBlock(confAirSpaces[airSpaceIndex]);
                        }

                        // Add the various applicabilities of this configuration
                        for (int waIndex = 0; waIndex < configurationData.applicabilities.length; waIndex++)
                        {
                           ((TConfigurableAirSpace)configurableAirSpace).addConfiguration(configurationData.configurationId,
                                                                                          configurationAirSpaceBlocks,
                                                                                          configurationData.applicabilities[waIndex]);
                        }

                        // A configuration with no applicability is still attached, paired with the
                        // shared never-applicable instance. encodeAirSpace writes that instance
                        // back as an applicability count of 0, which decodes to this same case.
                        if ((configurableAirSpace != null) && (configurationData.applicabilities.length == 0))
                        {
                           // No applicability so never valid.
                           ((TConfigurableAirSpace)configurableAirSpace).addConfiguration(configurationData.configurationId,
                                                                                          configurationAirSpaceBlocks,
                                                                                          WeeklyNeverApplicability.getSharedInstance());
                        }
                     }
                  }

                  if (configurableAirSpace == null)
                  {
                     LOG.error("Could not create configurable airspace [" + airSpaceData.uid + "].");
                     return null;
                  }
                  return configurableAirSpace;
               }
               else
               {
                  return null;
               }
            }
            else
            {
               if (!invalidData)
               {
                  // Other than a Configurable Airspace
                  // Create the Airspace
                  IAirSpaceBlock[] airSpaceBlocks = new IAirSpaceBlock[airSpaceData.airSpaceIds.length];

                  for (int j = 0; j < airSpaceData.airSpaceIds.length; j++)
                  {
                     airSpaceBlocks[j] = new TAirSpaceBlock(airSpaces[j]);
                  }

                  // Composed airspaces of the remaining types are built from the unbounded blocks
                  // above, with the same header fields and applicabilities as the other kinds.
                  IAirSpace composedAirspace = DomainObjectFactory.createComposedAirspace(airSpaceData.uid, airSpaceData.bid, airSpaceData.start, airSpaceData.end, airSpaceData.airSpaceType,
                                                                                          airSpaceBlocks, airSpaceData.testAirspace, airSpaceData.applicabilities);
                  if (composedAirspace == null)
                  {
                     LOG.error("Could not create composed airspace [" + airSpaceData.uid + "].");
                     return null;
                  }
                  return composedAirspace;
               }
               else
               {
                  return null;
               }
            }
         }
      }
      catch (IllegalArgumentException exception)
      {
         // Only IllegalArgumentException is caught here. Its message is appended to the log line
         // and the airspace becomes null; other runtime exceptions propagate to decodeInputStream.
         LOG.error(this, "Could not create airspace [" + airSpaceData.uid + "]. " + exception.getMessage());
         return null;
      }
   }


   /**
    * Decode an <CODE>ObjectInputStream</CODE> containing airspace environment data.
    *
    * @param inputStream the <CODE>ObjectInputStream</CODE> to decode.
    * @param repositorySFCT the SFCT repository.
    *
    * @return an array of airspace <CODE>IEnvironmentObject</CODE>.
    *
    * @throws IOException if an I/O error occurs.
    */
   private IEnvironmentObject[] decodeInputStream(final ObjectInputStream inputStream,
                                                  final Repository repositorySFCT)
      throws IOException
   {

      // Reads the same record layout as the context-based overload, but performs no retrieval.
      // Parts are resolved only from the repository's airblock model and from airspaces built
      // earlier in this same call.
      int streamId = inputStream.readInt();

      if (streamId != EnvObjectType.AIRSPACE.ordinal())
      {
         throw new IOException("Unexpected stream ID: got " + streamId + " when expecting the airspace integer " + EnvObjectType.AIRSPACE.ordinal());
      }

      // As in the other overload, a zero count returns an empty array at once and a negative count
      // makes the read loop run zero times.
      int limit = inputStream.readInt();

      if (limit == 0)
      {
         return new IEnvironmentObject[0];
      }

      if (LOG.isEnabledFor(LoggerLevel.DEBUG))
      {
         LOG.debug("Total AS [" + limit + "]");
      }

      List<AirSpaceData> airSpaceDataList = new ArrayList<AirSpaceData>();

      // Decode all the elements from the input stream
      for (int i = 0; i < limit; i++)
      {
         // A new holder is made for every record, so fields left unset by a branch stay null
         // rather than carrying values over from the previous record.
         AirSpaceData airSpaceData = new AirSpaceData();
         try
         {
            Header header = new AbstractDecoder.Header();
            header = readHeader(inputStream, EnvObjectType.AIRSPACE.ordinal(), header);
            airSpaceData.uid = header.getId();
            airSpaceData.start = header.getStart();
            airSpaceData.end = header.getEnd();

            // Header-only records end here with nothing further read, so the next loop iteration
            // starts at the following record header.
            if (header.isRealData())
            {
               airSpaceData.bid = inputStream.readUTF();
               airSpaceData.airSpaceType = readEnum(inputStream, AirspaceType.values());
               airSpaceData.sectorType = readEnum(inputStream, SectorType.values());
               airSpaceData.testAirspace = inputStream.readBoolean();

               // Decode the applicability
               airSpaceData.applicabilities = readApplicabilities(inputStream);

               // Decode the number of elements in airspace configuration
               int elementCount = readCount(inputStream);

               if ((airSpaceData.airSpaceType == AirspaceType.SECTOR && airSpaceData.sectorType == SectorType.ES) ||
                   airSpaceData.airSpaceType == AirspaceType.IR ||
                   airSpaceData.airSpaceType == AirspaceType.ERSA ||
                   airSpaceData.airSpaceType == AirspaceType.AOI ||
                   airSpaceData.airSpaceType == AirspaceType.AOP ||
                   airSpaceData.airSpaceType == AirspaceType.ERAS)
               {
                  // Decode the airBlockIds and associated data

                  List<SectorEsIsRsaData> sectorEsIsRsaDataList = new ArrayList<SectorEsIsRsaData>();
                  for (int j = 0; j < elementCount; j++)
                  {
                     SectorEsIsRsaData sectorEsIsRsaData = new SectorEsIsRsaData();
                     sectorEsIsRsaDataList.add(sectorEsIsRsaData);

                     // The id is read first, even though it is assigned after the altitudes,
                     // because the stream order is id, minimum altitude, maximum altitude.
                     String id = inputStream.readUTF();
                     sectorEsIsRsaData.minAlt = inputStream.readInt();
                     sectorEsIsRsaData.maxAlt = inputStream.readInt();
                     sectorEsIsRsaData.airBlockId = id;
                  }
                  airSpaceData.sectorEsIrRsaDatas = sectorEsIsRsaDataList.toArray(new SectorEsIsRsaData[sectorEsIsRsaDataList.size()]);
               }
               else if ((airSpaceData.airSpaceType == AirspaceType.REGION ||
                         airSpaceData.airSpaceType == AirspaceType.CRAS))
               {
                  // Decode the RegionIds and associated data

                  List<RegionData> regionDataList = new ArrayList<RegionData>();
                  for (int j = 0; j < elementCount; j++)
                  {
                     RegionData regionData = new RegionData();
                     regionDataList.add(regionData);

                     // No retrieval sets are kept on this path. Whether a referenced airspace
                     // exists is settled only when createAirSpace looks it up in the mapping.
                     String id = inputStream.readUTF();
                     regionData.airSpaceId = id;
                     regionData.minAlt = inputStream.readInt();
                     regionData.maxAlt = inputStream.readInt();
                  }
                  airSpaceData.regionDatas = regionDataList.toArray(new RegionData[regionDataList.size()]);
               }
               else
               {
                  // Decode the airspaceIds and associated data

                  List<String> airSpaceIdList = new ArrayList<String>();
                  // Only the ids are stored here. They are resolved later, once the passes in
                  // dependency order have filled the mapping.
                  for (int j = 0; j < elementCount; j++)
                  {
                     String id = inputStream.readUTF();
                     airSpaceIdList.add(id);
                  }
                  airSpaceData.airSpaceIds = airSpaceIdList.toArray(new String[airSpaceIdList.size()]);

                  if (airSpaceData.airSpaceType == AirspaceType.AUA ||
                      airSpaceData.airSpaceType == AirspaceType.CLUSTER)
                  {
                     // Decode the list of configurations

                     int configurationCount = readCount(inputStream);
                     List<ConfigurationData> configurationDataList = new ArrayList<ConfigurationData>();
                     // Configurations are read exactly as in the other overload: name, id count,
                     // ids, then applicabilities.
                     for (int j = 0; j < configurationCount; j++)
                     {
                        ConfigurationData configurationData = new ConfigurationData();
                        configurationDataList.add(configurationData);

                        // Decode the configuration Name
                        configurationData.configurationId = inputStream.readUTF();

                        // Decode the airspaceIds and associated data for this configuration

                        int airSpaceElementCount = readCount(inputStream);
                        List<String> configurationAirSpaceIdList = new ArrayList<String>();
                        for (int k = 0; k < airSpaceElementCount; k++)
                        {
                           String id = inputStream.readUTF();
                           configurationAirSpaceIdList.add(id);
                        }
                        configurationData.airSpaceIds = configurationAirSpaceIdList.toArray(new String[configurationAirSpaceIdList.size()]);

                        // Decode the applicability

                        configurationData.applicabilities = readApplicabilities(inputStream);
                     }
                     airSpaceData.configurationDatas = configurationDataList.toArray(new ConfigurationData[configurationDataList.size()]);
                  }
               }
               airSpaceDataList.add(airSpaceData);
            }

         }
         catch (IOException exception)
         {
            // A failed read is logged and rethrown, so decode(filePath) never reaches the
            // repository update for a stream that fails to read.
            if (airSpaceData.uid != null)
            {
               LOG.error(this, "Could not decode the data of airspace [" + airSpaceData.uid + "].");
            }
            else
            {
               LOG.error(this, "Could not decode the data of the airspaces.");
            }
            throw exception;
         }
      }

      // The airblock model is fetched once for all records. decode(filePath) waits for the
      // AIRBLOCK load to finish before calling this method, so the model can supply the airblocks.
      IEnvironmentModel airblockModel = repositorySFCT.getModel(EnvObjectType.AIRBLOCK);
      // Maps an airspace's internal id to the object built for it. createAirSpace adds each
      // airspace it builds, and later composed airspaces look their parts up here. encodeAirSpace
      // writes element ids as those internal ids cast to String, so the ids read back can serve as
      // lookup keys.
      Map<Object, IAirSpace> airSpaceMapping = new HashMap<Object, IAirSpace>();
      List<IEnvironmentObject> airSpaceList = new ArrayList<IEnvironmentObject>();

      // Elementary airspaces come first so that composed ones can find their parts in the mapping
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.IR, SectorType.ES);
      // The calls run in dependency order. Elementary ES kinds come first, then the CS kinds, with
      // AUA and CLUSTER before AUAG, and REGION and CRAS last. A composed airspace can only
      // resolve parts built by an earlier call, or earlier in the list during its own call. A
      // record whose type and sector pair matches none of these calls is never built.
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.ERSA, SectorType.ES);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.SECTOR, SectorType.ES);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.AOI, SectorType.ES);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.AOP, SectorType.ES);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.ERAS, SectorType.ES);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.SECTOR, SectorType.CS);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.CRSA, SectorType.CS);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.NAS, SectorType.CS);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.AREA, SectorType.CS);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.AUA, SectorType.CS);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.CLUSTER, SectorType.CS);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.AUAG, SectorType.CS);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.REGION, SectorType.CS);
      createAirSpaces(airSpaceDataList, airSpaceList, airblockModel, airSpaceMapping, AirspaceType.CRAS, SectorType.CS);


      // The result holds only the airspaces that were built, in the order of the passes above
      // rather than stream order, so its length can be smaller than the record count.
      IEnvironmentObject[] airSpaceArray = new IEnvironmentObject[airSpaceList.size()];
      airSpaceList.toArray(airSpaceArray);
      return airSpaceArray;
   }


   /**
    * Builds every holder whose type and sector type both equal the given pair, in list order, and
    * appends each non-null result to airSpaceList. Because createAirSpace updates airSpaceMapping
    * as it goes, a holder later in the list can use an earlier holder of the same pair as a part.
    */
   private void createAirSpaces(final List<AirSpaceData> airSpaceDataList,
                                final List<IEnvironmentObject> airSpaceList,
                                final IEnvironmentModel airblockModel,
                                final Map<Object, IAirSpace> airSpaceMapping,
                                final AirspaceType airSpaceType,
                                final SectorType sectorType)
   {
      for (int index = 0; index < airSpaceDataList.size(); index++)
      {
         AirSpaceData airSpaceData = airSpaceDataList.get(index);
         if ((airSpaceData.airSpaceType == airSpaceType) && (airSpaceData.sectorType == sectorType))
         {
            // must create the Airspace
            IEnvironmentObject airSpace = createAirSpace(airSpaceData, airblockModel, airSpaceMapping);
            if (airSpace != null)
            {
               airSpaceList.add(airSpace);
            }
         }
      }
   }


   /**
    * Builds one airspace from the repository airblock model and the airspace mapping, and adds
    * each airspace it builds to the mapping. An airspace that fails is never mapped, so anything
    * that uses it as a part fails as well. For example, a missing airblock drops its sector, then
    * every composed airspace containing that sector, and so on upward.
    */
   private IEnvironmentObject createAirSpace(final AirSpaceData airSpaceData,
                                             final IEnvironmentModel airblockModel,
                                             final Map<Object, IAirSpace> airSpaceMapping)
   {
      try
      {
         boolean invalidData = false;
         if ((airSpaceData.airSpaceType == AirspaceType.SECTOR && airSpaceData.sectorType == SectorType.ES) ||
             airSpaceData.airSpaceType == AirspaceType.IR ||
             airSpaceData.airSpaceType == AirspaceType.ERSA ||
             airSpaceData.airSpaceType == AirspaceType.AOI ||
             airSpaceData.airSpaceType == AirspaceType.AOP ||
             airSpaceData.airSpaceType == AirspaceType.ERAS)
         {
            // Elementary Sector, IR, ERSA, ERAS, AOI or AOP
            // First, verify that we have all the airBlocks that we need

            IAirblock[] airBlocks = new IAirblock[airSpaceData.sectorEsIrRsaDatas.length];
            for (int airBlockIndex = 0; airBlockIndex < airBlocks.length; airBlockIndex++)
            {
               String airBlockId = airSpaceData.sectorEsIrRsaDatas[airBlockIndex].airBlockId;
               // The stored id is turned into an AIRBLOCK unique identifier, and the airblock
               // model is queried with that identifier. A null result makes the whole airspace
               // invalid.
               IUniqueIdentifier airBlockUid = DomainObjectFactory.createUniqueIdentifier(false, airBlockId, EnvObjectType.AIRBLOCK);
               IAirblock airBlock = (IAirblock)airblockModel.getOneOfStates(airBlockUid);
               if (airBlock == null)
               {
                  // Don't create the airspace
                  invalidData = true;
                  break;
               }
               else
               {
                  airBlocks[airBlockIndex] = airBlock;
               }
            }

            if (!invalidData)
            {
               ISpaceBlock[] spaceBlocks = new ISpaceBlock[airSpaceData.sectorEsIrRsaDatas.length];

               for (int j = 0; j < airSpaceData.sectorEsIrRsaDatas.length; j++)
               {
                  spaceBlocks[j] =
                     DomainObjectFactory.createSpaceBlock(airBlocks[j], airSpaceData.sectorEsIrRsaDatas[j].minAlt, airSpaceData.sectorEsIrRsaDatas[j].maxAlt);
               }

               IAirSpace elementaryAirspace =
                  DomainObjectFactory.createElementaryAirspace(airSpaceData.uid, airSpaceData.bid, airSpaceData.start, airSpaceData.end, airSpaceData.airSpaceType,
                                                               spaceBlocks, airSpaceData.testAirspace, airSpaceData.applicabilities);

               if (elementaryAirspace == null)
               {
                  LOG.error("Could not create elementary airspace [" + airSpaceData.uid + "].");
                  return null;
               }
               else
               {
                  // Add this airspace to the airspace mapping
                  airSpaceMapping.put(airSpaceData.uid.getInternalId(), elementaryAirspace);

                  return elementaryAirspace;
               }
            }
            else
            {
               return null;
            }
         }
         else if ((airSpaceData.airSpaceType == AirspaceType.REGION ||
                   airSpaceData.airSpaceType == AirspaceType.CRAS))
         {
            // Region or CRAS
            // First, verify that we have all the airspaces that we need

            IAirSpace[] airSpaces = new IAirSpace[airSpaceData.regionDatas.length];
            for (int airSpaceIndex = 0; airSpaceIndex < airSpaces.length; airSpaceIndex++)
            {
               String airSpaceId = airSpaceData.regionDatas[airSpaceIndex].airSpaceId;
               // The lookup only succeeds if this part was built in an earlier pass, or earlier in
               // the current pass; otherwise the REGION or CRAS record is abandoned.
               IAirSpace airSpace = airSpaceMapping.get(airSpaceId);

               if (airSpace != null)
               {
                  airSpaces[airSpaceIndex] = airSpace;
               }
               else
               {
                  // Don't create the airspace
                  if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                  {
                     // The message, naming the missing part, the record and its type, is built
                     // only when debug logging is enabled, which avoids string concatenation on
                     // the normal path.
                     LOG.debug("Could not find airspace [" + airSpaceId + "]                  needed to decode [" +
                               airSpaceData.uid + "] of type [" + airSpaceData.airSpaceType + "]");
                  }
                  invalidData = true;
                  break;
               }
            }

            if (!invalidData)
            {
               IAirSpaceBlock[] airSpaceBlocks = new IAirSpaceBlock[airSpaceData.regionDatas.length];

               for (int j = 0; j < airSpaceData.regionDatas.length; j++)
               {
                  airSpaceBlocks[j] =
                     new TAirSpaceBlock(airSpaces[j], airSpaceData.regionDatas[j].minAlt, airSpaceData.regionDatas[j].maxAlt);
               }

               IAirSpace composedAirspace = DomainObjectFactory.createComposedAirspace(airSpaceData.uid, airSpaceData.bid, airSpaceData.start, airSpaceData.end, airSpaceData.airSpaceType,
                                                                                       airSpaceBlocks, airSpaceData.testAirspace, airSpaceData.applicabilities);
               if (composedAirspace == null)
               {
                  LOG.error("Could not create composed airspace [" + airSpaceData.uid + "].");
                  return null;
               }
               else
               {
                  // Add this airspace to the airspace mapping
                  airSpaceMapping.put(airSpaceData.uid.getInternalId(), composedAirspace);

                  return composedAirspace;
               }
            }
            else
            {
               return null;
            }
         }
         else
         {
            // Any other composed airspace
            // Verify that we have all the airSpaces that we need
            // and get the corresponding objects from the airspace mapping
            IAirSpace[] airSpaces = new IAirSpace[airSpaceData.airSpaceIds.length];
            for (int airSpaceIndex = 0; airSpaceIndex < airSpaces.length; airSpaceIndex++)
            {
               String airSpaceId = airSpaceData.airSpaceIds[airSpaceIndex];
               // Parts of every remaining type come from the mapping only, so a part of a type
               // whose pass runs later in the list cannot be found.
               IAirSpace airSpace = airSpaceMapping.get(airSpaceId);

               if (airSpace != null)
               {
                  airSpaces[airSpaceIndex] = airSpace;
               }
               else
               {
                  // Don't create the airspace
                  invalidData = true;
                  if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                  {
                     LOG.debug("Could not find airspace [" + airSpaceId + "]                  needed to decode [" +
                               airSpaceData.uid + "] of type [" + airSpaceData.airSpaceType + "]");
                  }
                  break;
               }
            }

            if (airSpaceData.airSpaceType == AirspaceType.AUA ||
                airSpaceData.airSpaceType == AirspaceType.CLUSTER)
            {
               // AUA or Cluster
               if (!invalidData)
               {
                  // Create the AUA or Cluster
                  IAirSpaceBlock[] airSpaceBlocks = new IAirSpaceBlock[airSpaceData.airSpaceIds.length];

                  for (int j = 0; j < airSpaceData.airSpaceIds.length; j++)
                  {
                     airSpaceBlocks[j] = new TAirSpaceBlock(airSpaces[j]);
                  }
                  IConfigurableAirSpace configurableAirSpace =
                     DomainObjectFactory.createConfigurableAirspace(airSpaceData.uid, airSpaceData.bid, airSpaceData.start, airSpaceData.end,
                                                                    airSpaceData.airSpaceType, airSpaceBlocks, airSpaceData.testAirspace,
                                                                    airSpaceData.applicabilities);

                  // A null from the factory is logged and returned as null before any
                  // configuration is processed, so nothing is mapped for this uid.
                  if (configurableAirSpace == null)
                  {
                     LOG.error("Could not create configurable airspace [" + airSpaceData.uid + "].");
                     return null;
                  }
                  else
                  {
                     // Add this airspace to the airspace mapping
                     airSpaceMapping.put(airSpaceData.uid.getInternalId(), configurableAirSpace);

                     // Now add the various configurations
                     ConfigurationData configurationData;
                     for (int j = 0; j < airSpaceData.configurationDatas.length; j++)
                     {
                        configurationData = airSpaceData.configurationDatas[j];
                        // invalidData is reset for each configuration, so a configuration with a
                        // missing part is skipped while its siblings are still attached.
                        invalidData = false;

                        IAirSpace[] confAirSpaces = new IAirSpace[configurationData.airSpaceIds.length];
                        for (int airSpaceIndex = 0; airSpaceIndex < confAirSpaces.length; airSpaceIndex++)
                        {
                           String airSpaceId = configurationData.airSpaceIds[airSpaceIndex];
                           // Configuration parts are resolved from the same mapping, so they too
                           // must have been built in an earlier pass.
                           IAirSpace confAirSpace = airSpaceMapping.get(airSpaceId);
                           if (confAirSpace != null)
                           {
                              confAirSpaces[airSpaceIndex] = confAirSpace;
                           }
                           else
                           {
                              // Don't create the configuration
                              invalidData = true;
                              if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                              {
                                 LOG.debug("Could not find airspace [" + airSpaceId + "]                  needed to decode configuration of [" +
                                           airSpaceData.uid + "] of type [" + airSpaceData.airSpaceType + "]");
                              }
                              break;
                           }
                        }

                        if (!invalidData)
                        {
                           TAirSpaceBlock[] configurationAirSpaceBlocks = new TAirSpaceBlock[configurationData.airSpaceIds.length];
                           for (int airSpaceIndex = 0; airSpaceIndex < configurationAirSpaceBlocks.length; airSpaceIndex++)
                           {
                              configurationAirSpaceBlocks[airSpaceIndex] = new TAirSpaceBlock(confAirSpaces[airSpaceIndex]);
                           }

                           // Add the various applicabilities of this configuration
                           for (int waIndex = 0; waIndex < configurationData.applicabilities.length; waIndex++)
                           {
                              ((TConfigurableAirSpace)configurableAirSpace).addConfiguration(configurationData.configurationId,
                                                                                             configurationAirSpaceBlocks,
                                                                                             configurationData.applicabilities[waIndex]);
                           }

                           // A configuration with no applicability is kept with the shared
                           // never-applicable instance, so it is present but never applies.
                           // encodeAirSpace writes this case back as a count of 0.
                           if (configurationData.applicabilities.length == 0)
                           {
                              // No applicability so never valid.
                              ((TConfigurableAirSpace)configurableAirSpace).addConfiguration(configurationData.configurationId,
                                                                                             configurationAirSpaceBlocks,
                                                                                             WeeklyNeverApplicability.getSharedInstance());
                           }
                        }
                     }
                     return configurableAirSpace;
                  }
               }
               else
               {
                  return null;
               }
            }
            else
            {
               // Other than a Configurable Airspace
               if (!invalidData)
               {
                  // Create the Airspace
                  IAirSpaceBlock[] airSpaceBlocks = new IAirSpaceBlock[airSpaceData.airSpaceIds.length];

                  for (int j = 0; j < airSpaceData.airSpaceIds.length; j++)
                  {
                     airSpaceBlocks[j] = new TAirSpaceBlock(airSpaces[j]);
                  }

                  IAirSpace composedAirspace = DomainObjectFactory.createComposedAirspace(airSpaceData.uid, airSpaceData.bid, airSpaceData.start, airSpaceData.end, airSpaceData.airSpaceType,
                                                                                          airSpaceBlocks, airSpaceData.testAirspace, airSpaceData.applicabilities);
                  if (composedAirspace == null)
                  {
                     LOG.error("Could not create composed airspace [" + airSpaceData.uid + "].");
                     return null;
                  }
                  else
                  {
                     // Add this airspace to the airspace mapping
                     airSpaceMapping.put(airSpaceData.uid.getInternalId(), composedAirspace);

                     return composedAirspace;
                  }
               }
               else
               {
                  return null;
               }
            }
         }
      }
      catch (IllegalArgumentException exception)
      {
         // Only IllegalArgumentException from the factories is turned into a logged null. As with
         // the other failures, this leaves the uid out of the mapping.
         LOG.error(this, "Could not create airspace [" + airSpaceData.uid + "]. " + exception.getMessage());
         return null;
      }
   }


   /**
    * Encode an airspace.
    *
    * @param airSpace the airspace to encode.
    * @param objectOutputStream the output stream.
    *
    * @throws IOException if an I/O error occurs
    */
   private void encodeAirSpace(final TAirSpace airSpace,
                               final ObjectOutputStream objectOutputStream)
      throws IOException
   {
      // The header comes first, followed by the fields in the order decodeInputStream reads them:
      // business id, type ordinal, sector-type ordinal, test flag, applicabilities, element count,
      // elements.
      encodeHeader(airSpace, objectOutputStream);
      objectOutputStream.writeUTF(airSpace.getBusinessId());
      Enum airSpaceType = airSpace.getAirSpaceType();
      // The type is written as its ordinal and read back with readEnum against
      // AirspaceType.values(), so the order of that enum must be the same wherever data is written
      // and read.
      objectOutputStream.writeInt(airSpaceType.ordinal()); // AirSpaceType enum

      SectorType sectorType = null;
      // The sector type is derived from isElementaryAirSpace rather than stored. For example, an
      // elementary SECTOR is written as ES and decodes into the airblock branch, while a
      // non-elementary SECTOR is written as CS and decodes into the plain-id branch.
      if (airSpace.isElementaryAirSpace())
      {
         sectorType = SectorType.ES;
      }
      else
      {
         sectorType = SectorType.CS;
      }
      objectOutputStream.writeInt(sectorType.ordinal()); // SectorType enum

      objectOutputStream.writeBoolean(airSpace.isTestAirspace());

      // The count is written, then each applicability is cast to CompoundWeeklyApplicability. Any
      // other applicability type raises ClassCastException partway through the record.
      objectOutputStream.writeInt(airSpace.getWeeklyApplicabilityCount());
      for (int applicabilityIndex = 0; applicabilityIndex < airSpace.getWeeklyApplicabilityCount(); applicabilityIndex++)
      {
         WeeklyApplicability weeklyApplicability = airSpace.getWeeklyApplicability(applicabilityIndex);
         CompoundWeeklyApplicability compoundWeeklyApplicability = (CompoundWeeklyApplicability)weeklyApplicability;
         encodeApplicabilities(compoundWeeklyApplicability, objectOutputStream);
      }

      // The element layout below must match the branch the reader picks from the same type and
      // sector pair: ids with altitudes for elementary kinds and for REGION and CRAS, ids alone
      // for the rest.
      int elementCount = airSpace.getAirSpaceElementCount();
      objectOutputStream.writeInt(elementCount);

      if ((airSpaceType == AirspaceType.SECTOR && sectorType == SectorType.ES) ||
          airSpaceType == AirspaceType.IR ||
          airSpaceType == AirspaceType.ERSA ||
          airSpaceType == AirspaceType.AOI ||
          airSpaceType == AirspaceType.AOP ||
          airSpaceType == AirspaceType.ERAS)
      {
         // Encode the airBlockIds and associated data
         for (int airBlockIndex = 0; airBlockIndex < elementCount; airBlockIndex++)
         {
            // The element's internal id is cast to String for writeUTF. Elements whose internal id
            // is not a String raise ClassCastException.
            objectOutputStream.writeUTF((String)airSpace.getAirSpaceElementId(airBlockIndex).getInternalId());
            objectOutputStream.writeInt(airSpace.getAirSpaceElementMinAlt(airBlockIndex));
            objectOutputStream.writeInt(airSpace.getAirSpaceElementMaxAlt(airBlockIndex));
         }
      }
      else if ((airSpaceType == AirspaceType.REGION ||
                airSpaceType == AirspaceType.CRAS))
      {
         // Encode the airspaceIds and associated data

         for (int airSpaceIndex = 0; airSpaceIndex < elementCount; airSpaceIndex++)
         {
            objectOutputStream.writeUTF((String)airSpace.getAirSpaceElementId(airSpaceIndex).getInternalId());
            objectOutputStream.writeInt(airSpace.getAirSpaceElementMinAlt(airSpaceIndex));
            objectOutputStream.writeInt(airSpace.getAirSpaceElementMaxAlt(airSpaceIndex));

         }
      }
      else
      {
         // Encode the airspaceIds

         for (int airSpaceIndex = 0; airSpaceIndex < elementCount; airSpaceIndex++)
         {
            objectOutputStream.writeUTF((String)airSpace.getAirSpaceElementId(airSpaceIndex).getInternalId());
         }

         // For each AUA or CLUSTER configuration, the writer emits its name, its part count and
         // part ids, then an applicability count. A never-applicable configuration gets a count of
         // 0 and nothing more; any other gets a count of 1 followed by the encoded compound
         // applicability.
         if (airSpaceType == AirspaceType.AUA ||
             airSpaceType == AirspaceType.CLUSTER)
         {
            // Encode the list of configurations
            IConfigurableAirSpace configurableAirSpace = (IConfigurableAirSpace)airSpace;
            int configurationCount = configurableAirSpace.getConfigurationCount();
            objectOutputStream.writeInt(configurationCount);
            for (int j = 0; j < configurationCount; j++)
            {
               Configuration configuration = (Configuration)configurableAirSpace.getConfigurationAt(j);

               // Encode the configuration Name
               objectOutputStream.writeUTF(configuration.getConfigurationId());

               // Encode the airspaceIds for this configuration
               int airSpaceElementCount = configuration.getAirSpaceElementCount();
               objectOutputStream.writeInt(airSpaceElementCount);
               for (int k = 0; k < airSpaceElementCount; k++)
               {
                  // Configuration parts are written by their system id's internal id, which the
                  // decoders resolve against the airspace mapping or the decode context.
                  objectOutputStream.writeUTF((String)configuration.getAirSpaceElement(k).getSystemId().getInternalId());
               }

               // encode the applicabilities
               WeeklyApplicability weeklyApplicability = configuration.getWeeklyApplicability();
               if (weeklyApplicability instanceof WeeklyNeverApplicability)
               {
                  objectOutputStream.writeInt(0);
               }
               else
               {
                  CompoundWeeklyApplicability compoundWeeklyApplicability = (CompoundWeeklyApplicability)weeklyApplicability;
                  objectOutputStream.writeInt(1); // number of weekly applicabilities
                  encodeApplicabilities(compoundWeeklyApplicability, objectOutputStream);
               }
            }
         }
      }
   }


   /**
    * Reads a count and rejects negative values with an IOException, so the caller's loops and list
    * sizes never see a negative count. For example, -1 fails with "Invalid element count: -1",
    * while 0 is allowed and yields empty arrays.
    */
   private static int readCount(final ObjectInputStream inputStream)
      throws IOException
   {
      int count = inputStream.readInt();
      if (count < 0)
      {
         throw new IOException("Invalid element count: " + count);
      }
      return count;
   }


   /**
    * Maps an ordinal to an enum constant, checking its range before indexing. With a four-element
    * values array, ordinals 0 to 3 are accepted and 4 or -1 raise IOException instead of
    * ArrayIndexOutOfBoundsException.
    */
   private static <E> E readEnum(final ObjectInputStream inputStream, final E[] values)
      throws IOException
   {
      int ordinal = inputStream.readInt();
      if (ordinal < 0 || ordinal >= values.length)
      {
         throw new IOException("Invalid enumeration ordinal: " + ordinal);
      }
      return values[ordinal];
   }


   /**
    * Reads a checked count followed by that many applicabilities. The result is never null, so a
    * count of 0 gives an empty array, whose length the create methods test.
    */
   private WeeklyApplicability[] readApplicabilities(final ObjectInputStream inputStream)
      throws IOException
   {
      int applicabilityCount = readCount(inputStream);
      List<WeeklyApplicability> applicabilityList = new ArrayList<WeeklyApplicability>();
      for (int m = 0; m < applicabilityCount; m++)
      {
         applicabilityList.add(decodeApplicabilities(inputStream));
      }
      return applicabilityList.toArray(new WeeklyApplicability[applicabilityList.size()]);
   }


   /**
    * Inner class used in the decoding process.
    */
   private class AirSpaceData
   {

      /**
       * Set from the record header. Its internal id is the key in decodeContext and in the
       * airspace mapping, and the uid itself is used in log messages.
       */
      IUniqueIdentifier uid;
      String bid;
      DateTime start;
      DateTime end;
      /**
       * The type and the sector type together select which of the element arrays below is filled,
       * both when reading and when creating.
       */
      AirspaceType airSpaceType;
      SectorType sectorType;
      boolean testAirspace;
      /**
       * Filled only for types outside the elementary and REGION or CRAS groups; it stays null for
       * those.
       */
      String[] airSpaceIds;
      /**
       * Filled only for the elementary kinds: ES SECTOR, IR, ERSA, AOI, AOP and ERAS.
       */
      SectorEsIsRsaData[] sectorEsIrRsaDatas;
      /**
       * Filled only for REGION and CRAS.
       */
      RegionData[] regionDatas;
      /**
       * Filled only for AUA and CLUSTER, and null for every other type.
       */
      ConfigurationData[] configurationDatas;
      /**
       * Read with readApplicabilities, so it is empty rather than null when the stream holds none.
       */
      WeeklyApplicability[] applicabilities;
   }

   private class SectorEsIsRsaData
   {

      /**
       * Holds one airblock entry of an elementary airspace: the airblock id together with the
       * altitude band used for its space block.
       */
      String airBlockId;
      int minAlt;
      int maxAlt;
   }

   private class RegionData
   {

      /**
       * Holds one REGION or CRAS entry: a part airspace id together with the altitude band given
       * to its TAirSpaceBlock.
       */
      String airSpaceId;
      int minAlt;
      int maxAlt;
   }

   private class ConfigurationData
   {


      /**
       * The configuration name. It is passed unchanged to every addConfiguration call made for
       * this configuration.
       */
      String configurationId;
      String[] airSpaceIds;
      /**
       * An empty array here makes the create methods attach the configuration with the shared
       * never-applicable instance.
       */
      WeeklyApplicability[] applicabilities;
   }
}

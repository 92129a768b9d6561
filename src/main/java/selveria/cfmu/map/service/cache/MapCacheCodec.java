/*
 * Persists a repository of environment models as a local jar "map cache" and loads it back.
 * Encoding writes one serialized jar entry per object type, a manifest section holding the last
 * update time, a format version and a release level instance, and a sibling ".crc" file with the
 * CRC32 of the whole jar. Decoding picks the newest jar or ".bak" copy whose CRC matches across
 * the candidate directories, downloads the jar and its CRC file when none is found, checks the
 * version and hands each entry to its type's decoder. Each write first moves a valid current file
 * into the backup.
 */
package selveria.cfmu.map.service.cache;

import selveria.cfmu.chmi.task.cua.CuaClientService;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.chmi.domain.RemoteDOMAINClient;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.service.codec.binary.IObjectStreamFactory;
import selveria.cfmu.map.service.codec.binary.TFileUtil;
import selveria.cfmu.map.service.decoder.AerodromeDecoder;
import selveria.cfmu.map.service.decoder.AirBlockDecoder;
import selveria.cfmu.map.service.decoder.AirSpaceDecoder;
import selveria.cfmu.map.service.decoder.PointDecoder;
import selveria.cfmu.map.service.decoder.RestrictionDecoder;
import selveria.cfmu.map.service.decoder.RouteDecoder;
import selveria.cfmu.map.service.decoder.SetOfAerodromeDecoder;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.util.StatusEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;
import java.util.zip.ZipEntry;

/**
 * Instance state is only directoryUtil and jarName; the static helpers work on paths alone and are
 * shared by the encode, decode and lookup paths.
 */
public class MapCacheCodec {

    private static final Logger LOG = new Logger(MapCacheCodec.class);

    /*
     * Manifest entry keys
     */

    /** Last update date time. */
    private static final Attributes.Name LAST_UPDATE_DATE = new Attributes.Name("lastUpdateDate");

    /** Version of the map cache file. */
    private static final Attributes.Name VERSION = new Attributes.Name("version");

    /** Release level instance of the CHMI data. */
    private static final Attributes.Name RELEASELEVELINSTANCE = new Attributes.Name("releaseLevelInstance");

    /** map Util in charge of getting the directory to write in. */
    private TDirectoryUtil directoryUtil = new TDirectoryUtil();

    /**
     * When non-null, this replaces the data release id in getJarFilePath; when also non-empty, it
     * makes encodeRepository return without writing anything.
     */
    private String jarName = null;

    public MapCacheCodec() {
        super();
    }

    /**
     * Sets a fixed jar name; a non-null name clears the directory domain.
     *
     * @param newJarName the jar name to use instead of the data release id.
     */
    public void setJarName(String newJarName) {
        // Any non-null name, even an empty one, resets the domain held statically by
        // TDirectoryUtil to the empty string, which affects every instance; a null name leaves the
        // domain as it was but still clears jarName.
        if (newJarName != null) {
            TDirectoryUtil.setDomain("");
        }
        jarName = newJarName;
    }

    // ************************************************** Public Methods ************************************

    /**
     * Fills the repository from the local map cache file, copying it from the server if necessary.
     *
     * @param aDataReleaseId the data release id.
     * @param aRepository the repository.
     * @param aStatusListener the status listener used for reporting progress and showing semi-technical messages.
     * @return the datareleaseId of the repository filled
     * @throws IOException
     * @throws NoMapCacheFileException
     * @throws InvalidCacheFileVersionException
     */
    public DataReleaseId decodeMapCacheFile(DataReleaseId aDataReleaseId,
                                          Repository aRepository,
                                          IStatusListener aStatusListener)
    throws IOException, NoMapCacheFileException, InvalidCacheFileVersionException {

        // Order matters: locate or download the jar, clear the repository, check the version, then
        // decode; the private overload does the decoding and returns the release id read from the
        // manifest.
        LOG.info("Decode map cache with DataReleaseId [" + aDataReleaseId + "]");

        /* 0. Get the absolute path of the jar, or copy from server if necessary. */
        String jarFilePath = getMostRecentJarPath(aDataReleaseId.getDrId());
        // Null means no candidate directory held a main or backup jar with a matching CRC file, so
        // the server copy is tried and the search is run again, which means the downloaded pair
        // must itself pass the CRC check.
        if (jarFilePath == null) {
            LOG.info("No repository file could be found localy.");
            try {
                LOG.info("Looking on server...");
                copyRepositoryFromServer(aDataReleaseId.getDrId(),
                        aStatusListener);
                jarFilePath = getMostRecentJarPath(aDataReleaseId.getDrId());
                if (jarFilePath == null) {
                    // Also reached when copyRepositoryFromServer returned early for lack of a
                    // writable directory, since it does so without throwing, or when the
                    // downloaded jar and CRC file do not match.
                    throw new NoMapCacheFileException();
                }
            } catch (CopyFileFromServerException aException) {
                LOG.error("Problem with copy repository from server", aException);
                // The cause is logged first, then a message naming all four source and destination
                // paths, before the failure is reported to the caller as a missing cache file.
                StringBuffer buffer = new StringBuffer();
                buffer.append("Error while trying to copy from [");
                buffer.append(aException.getJarSourcePath());
                buffer.append("] to [");
                buffer.append(aException.getJarDestinationPath());
                buffer.append("] and from [");
                buffer.append(aException.getCrcSourcePath());
                buffer.append("] to [");
                buffer.append(aException.getCrcDestinationPath());
                buffer.append("]");
                LOG.error(buffer.toString(), aException);
                throw new NoMapCacheFileException();
            }
        }

        /* 1. First clean up the repository. */
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("First clearing repository.");
        }
        // Cleared before the jar is opened and its version checked, so a jar that fails to open or
        // has the wrong version leaves the repository empty rather than holding old content.
        aRepository.clear();

        // Closed by the private decodeMapCacheFile once all entries and the manifest have been
        // read.
        JarFile jar = new JarFile(jarFilePath);

        /* 2. Check the version of the file. */
        checkMapCacheFileVersion(jar, jarFilePath);

        /* 3. Decode the file. */
        return decodeMapCacheFile(jar, aRepository, aStatusListener);
    }

    /**
     * Fills the repository from the given jar file.
     */
    public DataReleaseId testDecodeMapCacheFile(String jarFilePath,
                                              DataReleaseId aDataReleaseId,
                                              Repository aRepository,
                                              IStatusListener aStatusListener)
    throws IOException, InvalidCacheFileVersionException {

        // Reads the given path directly: no CRC check, no backup or server fallback, and the
        // repository is not cleared first; aDataReleaseId is used only in the log message.
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Test decode map cache with DataReleaseId [" + aDataReleaseId + "]");
        }

        JarFile jar = new JarFile(jarFilePath);

        /* 1. Check the version of the file. */
        checkMapCacheFileVersion(jar, jarFilePath);

        /* 2. Decode the file. */
        return decodeMapCacheFile(jar, aRepository, aStatusListener);
    }

    /**
     * @param dataReleaseId the data release id.
     * @param aStatusListener the status listener used for reporting progress and showing semi-technical messages.
     * @throws CopyFileFromServerException if something went wrong.
     */
    public void copyRepositoryFromServer(String dataReleaseId, IStatusListener aStatusListener)
    throws  CopyFileFromServerException {
        // The listener gets a START event and then progress values of 0.2 before the jar download
        // and 0.8 before the CRC download.
        aStatusListener.statusChanged(this, StatusEvent.START, null, 0.0);
        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE,
                "Copying cache from web server...", 0.2);
        // Without a writable directory the method logs every candidate path and returns normally,
        // so the caller only notices through its second search finding nothing.
        if (directoryUtil.getDirectoryToWriteIn() == null) {
            aStatusListener.showMessage((short) 2,
                    "Cannot get data, no directory found to write in! (contact support)");
            LOG.fail("No directory found to write in!");
            String[] paths = directoryUtil.getPossiblePaths();
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    LOG.fail("  -->> tried [" + paths[i] + "]");
                }
            }
            return;
        }
        // The server name joins getDomainForServer() with the id, while the local name uses only
        // the id and never jarName; with id "R1" the local files are <directory>R1.jar and
        // <directory>R1.jar.crc.
        String domainAndDrId;
        {
            String domain = TDirectoryUtil.getDomainForServer();
            domainAndDrId = getJarPath(domain + dataReleaseId);
        }
        /* 0. Create source and destination paths. */
        String serverJarPath = TDirectoryUtil.getServerPathPrefix() + domainAndDrId;
        String serverCrcPath = getCrcPath(serverJarPath);
        String localJarPath = getJarPath(directoryUtil.getDirectoryToWriteIn() + dataReleaseId);
        String localCrcPath = getCrcPath(localJarPath);
        // The chmi.webserver property only feeds log text and exception messages; the download
        // itself goes through the client returned by CuaClientService.connect.
        String server = System.getProperty("chmi.webserver");
        if (server == null) {
            server = "[unknown chmi webserver, please set system property chmi.webserver]";
        }
        LOG.info("Copying from [http://" + server + serverJarPath
                + "] to [" + localJarPath + "]");
        LOG.info("  and copying from [http://" + server + serverCrcPath + "] to [" + localCrcPath
                + "]");

        try {
            /* 1.1. Copy the Jar file. */
            long startJar = System.currentTimeMillis();
            // One client serves both downloads; the result of getWebResource is written in a
            // single write call, and the stream is closed in finally even when the fetch throws.
            RemoteDOMAINClient cua = CuaClientService.connect();
            FileOutputStream jarOutputStream = new FileOutputStream(localJarPath);
            try {
                jarOutputStream.write(cua.getWebResource(serverJarPath));
            } finally {
                jarOutputStream.close();
            }
            long stopJar = System.currentTimeMillis();

            /* 1.2. Copy the Jar CRC file. */
            long startCrc = System.currentTimeMillis();
            // The CRC file is fetched only after the jar is fully written, so a jar left without
            // its new CRC file fails checkCRC in later searches.
            aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE,
                    "Copying cache from web server...", 0.8);
            FileOutputStream crcOutputStream = new FileOutputStream(localCrcPath);
            try {
                crcOutputStream.write(cua.getWebResource(serverCrcPath));
            } finally {
                crcOutputStream.close();
            }
            long stopCrc = System.currentTimeMillis();

            LOG.info("  copy done in [" + (stopJar - startJar) + "] and [" + (stopCrc - startCrc) + "] milliseconds.");
        } catch (IOException ex) {
            // IO and remote failures are wrapped alike with all four paths, which
            // decodeMapCacheFile prints before reporting a missing cache file.
            throw new CopyFileFromServerException(ex, "http://" + server + serverJarPath, localJarPath,
                    "http://" + server + serverCrcPath, localCrcPath);
        } catch (RemoteCUAException ex) {
            throw new CopyFileFromServerException(ex, "http://" + server + serverJarPath, localJarPath,
                    "http://" + server + serverCrcPath, localCrcPath);
        }
    }

    /**
     * Writes the repository to the map cache file, keeping a backup of the previous one.
     *
     * @param aDataReleaseId
     * @param aRepository
     * @param aStatusListener the status listener used for reporting progress and showing semi-technical messages.
     * @throws IOException
     */
    public void encodeRepository(final DataReleaseId aDataReleaseId,
                                 final Repository aRepository,
                                 IStatusListener aStatusListener) throws IOException {

        /* 0. If we are using the JarName parameter, then this mechanism is canceled. */
        if (jarName != null && jarName.length() > 0) {
            // With a fixed jar name the cache file is left untouched: no backup rotation and no
            // write. An empty jarName does not return here.
            return;
        }

        LOG.info("Encode repository with DataReleaseId [" + aDataReleaseId + "]");

        /* 1. Get the path of the jar file to write. */
        String filePath;
        {
            String directoryToWriteIn = directoryUtil.getDirectoryToWriteIn();
            // Same handling as in copyRepositoryFromServer: the user is told, every candidate path
            // is logged, and the method returns without writing.
            if (directoryToWriteIn == null) {
                aStatusListener.showMessage((short) 2,
                "Cannot write data to disk, no directory found to write in! (contact support)");
                LOG.fail("No directory found to write in!");
                String[] paths = directoryUtil.getPossiblePaths();
                if (paths != null) {
                    for (int i = 0; i < paths.length; i++) {
                        LOG.fail("  -->> tried [" + paths[i] + "]");
                    }
                }
                return;
            }
            // jarName can only be null or empty here, since a non-empty one returned above; an
            // empty one still replaces the id in getJarFilePath.
            filePath = getJarFilePath(directoryToWriteIn, aDataReleaseId.getDrId());
        }

        /* 1.1. Check the repository date and the file date. */
        /*      This is done to catch mistakes in a repository. */
        DateTime fileDateTime = getDateForJarPath(filePath);
        // getDateForJarPath returned null if the file is missing or unreadable, so such a file
        // counts as absent for the two checks below.
        DateTime repositoryDateTime = aRepository.getLastTotalUpdate();
        // A readable jar on disk combined with a repository whose last total update is null or the
        // EPOCH or ETERNITY value (compared by identity) is taken as an unloaded or damaged
        // repository, and the existing file is kept. With no readable file the write goes ahead
        // regardless of the repository date.
        if (fileDateTime != null
        && (repositoryDateTime == null
        || repositoryDateTime == DateHelper.EPOCH
        || repositoryDateTime == DateHelper.ETERNITY)
        ) {
            LOG.fail("Repository has not been updated or is corrupt : file date [" + fileDateTime +
                    "] rep date [" + aRepository.getLastTotalUpdate() + "]!");
            return;
        }

        /* 1.2. If the file is not modified => we return. */
        if (   fileDateTime != null
        && fileDateTime.getTime() == aRepository.getLastTotalUpdate().getTime()) {
            return;
        }

        /* 2. Keep a valid backup of the current file, remove corrupt files. */
        String crcFilePath = getCrcPath(filePath);
        String backupFilePath = getBackupPath(filePath);
        String backupCrcFilePath = getBackupPath(crcFilePath);
        boolean currentFileOk = checkCRC(filePath, crcFilePath);
        boolean backupFileOk = checkCRC(backupFilePath, backupCrcFilePath);
        // A valid current file becomes the new backup, copied and then removed rather than
        // renamed, replacing any older backup whatever its state.
        if (currentFileOk) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Removing [" + backupFilePath + "] and making new one from [" + filePath + "]");
            }
            /* Remove and rename current file to backup file. */
            TFileUtil.removeFile(backupFilePath);
            TFileUtil.removeFile(backupCrcFilePath);
            TFileUtil.copyFile(filePath, backupFilePath);
            TFileUtil.copyFile(crcFilePath, backupCrcFilePath);
            TFileUtil.removeFile(filePath);
            TFileUtil.removeFile(crcFilePath);
        } else if (backupFileOk) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Removing [" + filePath + "] but keeping [" + backupFilePath + "]");
            }
            /* Remove current file but keep the backup. */
            TFileUtil.removeFile(filePath);
            TFileUtil.removeFile(crcFilePath);
        } else { // Remove both files (both corrupt)
            // Also reached when neither file exists at all, as on a first write.
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Removing [" + filePath + "] and [" + backupFilePath + "] (both corrupt)");
            }
            TFileUtil.removeFile(filePath);
            TFileUtil.removeFile(crcFilePath);
            TFileUtil.removeFile(backupFilePath);
            TFileUtil.removeFile(backupCrcFilePath);
        }

        // Attributes go into the named section "repository", not the main section;
        // getDateForJarPath, checkMapCacheFileVersion, getDataReleaseId and the private
        // decodeMapCacheFile all read that section.
        final Manifest m = new Manifest();
        final Attributes manifestAttributes = new Attributes();
        m.getEntries().put("repository", manifestAttributes);
        // The time is stored as decimal milliseconds, e.g. 1000 ms becomes "1000", which
        // getDateForJarPath and decodeMapCacheFile parse back with new Long.
        manifestAttributes.put(LAST_UPDATE_DATE, aRepository.getLastTotalUpdate().getTime() + "");
        // Must equal the string checkMapCacheFileVersion compares against, or decoding refuses the
        // file.
        manifestAttributes.put(VERSION, "v11.0");
        manifestAttributes.put(RELEASELEVELINSTANCE, aDataReleaseId.getReformatedDr());

        FileOutputStream outputStream = new FileOutputStream(filePath);
        CRC32 crc = new CRC32();
        // CheckedOutputStream sits under the buffer, so the CRC covers exactly the bytes that
        // reach the file, compressed jar data included, matching what checkCRC reads back.
        CheckedOutputStream cos = new CheckedOutputStream(outputStream, crc);
        BufferedOutputStream buffer = new BufferedOutputStream(cos);
        JarOutputStream jarStream = new JarOutputStream(buffer, m);

        writeFiles(jarStream, aRepository, aStatusListener);
        // Closing finishes the jar and pushes the remaining buffered bytes through the checksum
        // stream, so the CRC value is final only after this line.
        jarStream.flush();
        jarStream.close();

        // The CRC file was removed during rotation, so if anything fails before this line the new
        // jar has no CRC file and later searches reject it.
        writeCRC(crc, filePath);
    }

    /**
     * Writes the repository to the given jar file, keeping a backup of the previous one.
     *
     * @param newJarFilePath the jar file to write.
     * @param aDataReleaseId
     * @param aRepository
     * @param aStatusListener the status listener used for reporting progress and showing semi-technical messages.
     * @throws IOException
     */
    public void testEncodeRepository(String newJarFilePath,
                                     final DataReleaseId aDataReleaseId,
                                     final Repository aRepository,
                                     IStatusListener aStatusListener)
    throws IOException {

        // Same rotation and write as encodeRepository, but on the given path with no jarName
        // check, directory lookup or date comparison, so it always rewrites; the release level
        // instance is taken from getDr() upper-cased instead of getReformatedDr().
        LOG.info("Test encode repository with DataReleaseId [" + aDataReleaseId + "]");

        String crcFilePath = getCrcPath(newJarFilePath);
        String backupFilePath = getBackupPath(newJarFilePath);
        String backupCrcFilePath = getBackupPath(crcFilePath);
        boolean currentFileOk = checkCRC(newJarFilePath, crcFilePath);
        boolean backupFileOk = checkCRC(backupFilePath, backupCrcFilePath);
        if (currentFileOk) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Removing [" + backupFilePath + "] and making new one from [" + newJarFilePath + "]");
            }
            /* Remove and rename current file to backup file. */
            TFileUtil.removeFile(backupFilePath);
            TFileUtil.removeFile(backupCrcFilePath);
            TFileUtil.copyFile(newJarFilePath, backupFilePath);
            TFileUtil.copyFile(crcFilePath, backupCrcFilePath);
            TFileUtil.removeFile(newJarFilePath);
            TFileUtil.removeFile(crcFilePath);
        } else if (backupFileOk) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Removing [" + newJarFilePath + "] but keeping [" + backupFilePath + "]");
            }
            /* Remove current file but keep the backup. */
            TFileUtil.removeFile(newJarFilePath);
            TFileUtil.removeFile(crcFilePath);
        } else { // Remove both files (both corrupt)
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Removing [" + newJarFilePath + "] and [" + backupFilePath + "] (both corrupt)");
            }
            TFileUtil.removeFile(newJarFilePath);
            TFileUtil.removeFile(crcFilePath);
            TFileUtil.removeFile(backupFilePath);
            TFileUtil.removeFile(backupCrcFilePath);
        }

        final Manifest m = new Manifest();
        final Attributes manifestAttributes = new Attributes();
        m.getEntries().put("repository", manifestAttributes);
        manifestAttributes.put(LAST_UPDATE_DATE,
                               aRepository.getLastTotalUpdate().getTime() + "");
        manifestAttributes.put(VERSION,
                               "v11.0");

        manifestAttributes.put(RELEASELEVELINSTANCE,
                               aDataReleaseId.getDr().toUpperCase());

        FileOutputStream outputStream = new FileOutputStream(newJarFilePath);
        CRC32 crc = new CRC32();
        CheckedOutputStream cos = new CheckedOutputStream(outputStream, crc);
        BufferedOutputStream buffer = new BufferedOutputStream(cos);
        JarOutputStream jarStream = new JarOutputStream(buffer, m);

        writeFiles(jarStream, aRepository, aStatusListener);
        jarStream.flush();
        jarStream.close();

        writeCRC(crc, newJarFilePath);
    }


    /**
     * gets the releaseLevelInstance of a jar file with a given filename.
     *
     * @param aJarName
     * @return the DataReleaseId
     */
    public static final DataReleaseId getDataReleaseId(String aJarName) {
        // Finds the first readable jar named aJarName plus ".jar" in the candidate directories and
        // returns the release level instance from its manifest.
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Finding DataReleaseId for file [" + aJarName + "]");
        }
        TDirectoryUtil directoryUtil = new TDirectoryUtil();
        // Side effect: the shared TDirectoryUtil domain becomes empty, as in setJarName, before
        // the candidate directories are listed.
        TDirectoryUtil.setDomain("");
        String[] paths = directoryUtil.getPossiblePaths();
        // Directories are tried in getPossiblePaths order and the first jar that opens wins;
        // unlike getMostRecentJarPath there is no CRC check, no date comparison and no ".bak"
        // fallback.
        for (int i = 0; i < paths.length; i++) {
            String currentPath = paths[i] + aJarName + ".jar";
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug(" ... jar_file [" + currentPath + "]");
            }
            try {
                JarFile jar = new JarFile(currentPath);
                try {
                    Manifest m = jar.getManifest();
                    Attributes a = m.getAttributes("repository");
                    String dataReleaseId = a.getValue(RELEASELEVELINSTANCE);
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug(" ... found dr_id [" + dataReleaseId + "]");
                    }
                    // The value written under RELEASELEVELINSTANCE by encodeRepository or
                    // testEncodeRepository.
                    return new DataReleaseId(dataReleaseId);
                } finally {
                    jar.close();
                }
            } catch (IOException e) {
                // Try next one.
            }
        }
        // Reached only after every directory failed with an IOException such as a missing file;
        // the caller then gets null.
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Could not find file.");
        }
        return null;
    }

    /**
     * Removes obsolete files.
     *
     * @param datareleaseIds
     */
    public void removeObsoleteFiles(String[] datareleaseIds) {
        // Each of the three early returns leaves the directory untouched: no ids given, no
        // writable directory, or a listing that is unreadable or empty.
        if (datareleaseIds == null || datareleaseIds.length == 0) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("No file removed.");
            }
            return;
        }
        final String directory = directoryUtil.getDirectoryToWriteIn();
        if (directory == null || directory.length() == 0) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("No file removed.");
            }
            return;
        }
        final File f = new File(directory);
        final String[] files = f.list();
        if (files == null || files.length == 0) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("No file removed.");
            }
            return;

        }
        boolean toDelete = false;
        // A file is kept when its name contains any of the ids as a substring, so id "R1" keeps
        // "R1.jar", "R1.jar.crc" and "R1.jar.bak" but also "R10.jar"; every other name in the
        // directory is removed.
        for (int i = 0; i < files.length; i++) {
            toDelete = true;
            for (int j = 0; j < datareleaseIds.length; j++) {
                if (files[i].indexOf(datareleaseIds[j]) > -1) {
                    toDelete = false;
                }
            }
            if (toDelete) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Remove file [" + directoryUtil.getDirectoryToWriteIn() + files[i] + "]");
                }
                // The path is built by plain concatenation, like every other path here, so
                // getDirectoryToWriteIn is expected to end with a separator.
                TFileUtil.removeFile(directoryUtil.getDirectoryToWriteIn() + files[i]);
            }
        }
    }

    // ************************************************** File Name Helpers *********************************

    /**
     * @param aPath the path to modify
     * @return the file path to a jar file.
     */
    private static String getJarPath(String aPath) {
        return aPath + ".jar";
    }

    /**
     * The most recent jar file found in the possible directories.
     *
     * @param dataReleaseId the data release id to get the most recent jar file of.
     * @return the absolute path of the most recent jar file found.
     */
    private String getMostRecentJarPath(String dataReleaseId) {

        LOG.info("Finding most recent path.");

        // Each candidate directory contributes at most one file: its main jar if it exists and its
        // CRC matches, otherwise its ".bak" jar under the same test. A valid main jar hides that
        // directory's backup even when the backup is newer.
        String[] paths = directoryUtil.getPossiblePaths();

        String mostRecentPath = null;
        DateTime mostRecentDateTime = null;


        for (int i = 0; i < paths.length; i++) {

            String currentPath = getJarFilePath(paths[i], dataReleaseId);
            String currentCrcPath = getCrcPath(currentPath);

            LOG.info("Looking in path [" + currentPath + "]");
            File currentFile = new File(currentPath);

            if (currentFile.exists()
            && checkCRC(currentPath, currentCrcPath)) {
                DateTime currentDateTime = getDateForJarPath(currentPath);

                // The first valid file is taken even if its date is null, and a null kept date
                // lets the next valid file replace it; otherwise a file replaces the kept one only
                // when DateHelper.before reports the kept date earlier, e.g. kept 10 and current
                // 20 selects the current path.
                if (mostRecentDateTime == null
                || (currentDateTime != null
                && DateHelper.before(mostRecentDateTime, currentDateTime))
                ) {
                    mostRecentDateTime = currentDateTime;
                    mostRecentPath = currentPath;
                }
            } else {
                // Check the .bak file.
                if (! currentFile.exists()) {
                    LOG.info("  ... path does not exist.");
                } else {
                    LOG.info("  ... CRC not correct, file seems corrupt.");
                }
                String backupPath = getBackupPath(currentPath);
                String backupCrcPath = getBackupPath(currentCrcPath);
                LOG.info("Looking in BACKUP path [" + backupPath + "]");
                File backupFile = new File(backupPath);
                if (backupFile.exists() && checkCRC(backupPath, backupCrcPath)) {
                    DateTime backupDateTime = getDateForJarPath(backupPath);
                    // Same selection rule as for main jars, so a backup from one directory can win
                    // over a main jar from another.
                    if (mostRecentDateTime == null
                            || (backupDateTime != null
                                && DateHelper.before(mostRecentDateTime, backupDateTime))
                       ) {
                        mostRecentDateTime = backupDateTime;
                        mostRecentPath = backupPath;
                    }
                } else {
                    if (! backupFile.exists()) {
                        LOG.info("  ... BACKUP path does not exist.");
                    } else {
                        LOG.info("  ... BACKUP CRC not correct, file seems corrupt.");
                    }
                }
            }
        }

        if (mostRecentPath != null) {
            LOG.info("Most recent path found [" + mostRecentPath + "]");
        } else {
            LOG.info("The most recent path is not found");
        }
        // Null when no directory held a valid main or backup jar; decodeMapCacheFile then tries
        // the server.
        return mostRecentPath;
    }

    /**
     * @param aBasePath the base directory, may be null.
     * @param aDataReleaseId the data release id, overridden by the jar name if set.
     * @return the absolute file path to the jar file.
     */
    private String getJarFilePath(String aBasePath, String aDataReleaseId) {
        // jarName, even an empty one, replaces the id, and a null base becomes empty; base "/d/"
        // with id "R1" gives "/d/R1.jar", and with jarName "X" gives "/d/X.jar".
        String id = aDataReleaseId;
        if (jarName != null) {
            id = jarName;
        }
        if (aBasePath == null) {
            aBasePath = "";
        }
        return getJarPath(aBasePath + id);
    }

    /**
     * @param aPath the path to modify
     * @return the crc file path.
     */
    private static String getCrcPath(String aPath) {
        return aPath + ".crc";
    }

    /**
     * @param aPath the path to modify
     * @return the backup path.
     */
    private static String getBackupPath(String aPath) {
        return aPath + ".bak";
    }

    // ************************************************** Jar related Helpers *******************************

    /**
     * Shows an error and throws if the manifest version of the jar is not the current one.
     *
     * @param jar the jar file to check.
     * @param jarFilePath the path of the jar file, used in the message.
     */
    private static void checkMapCacheFileVersion(JarFile jar, String jarFilePath) throws InvalidCacheFileVersionException {
        // Reads the version from the "repository" section written by the encode methods; a
        // mismatch shows the user which file to remove and then throws, so the decode stops before
        // any entry is read.
        try {
            Attributes a = jar.getManifest().getEntries()
                    .get("repository");

            /* Check version. */
            String fileVersion = (String) a.get(VERSION);
            LOG.info("Version of file is [" + fileVersion + "]");
            // Exact string comparison, so any other text, for example "v10.0", is rejected.
            if (! fileVersion.equals("v11.0")) {
                MessageUtil.showMessageTask(
                        null,
                        "Invalid version of MAP cache file. Please remove file [" + jarFilePath
                                + "] and restart the application.",
                        "", "Invalid data", 0,
                        "Show error message: decoding of MAP cache file failed");

                /* Report that the file has not been decoded. */
                throw new InvalidCacheFileVersionException(fileVersion, "v11.0");
            }
        } catch (InvalidCacheFileVersionException ex) {
            throw ex;
        } catch (IOException ex) {
            LOG.error("", ex);
        }
    }

    /**
     * @param aJarPath the jar file to read the manifest of
     * @return the last update date time, or null if the file cannot be read.
     */
    private static DateTime getDateForJarPath(String aJarPath) {
        // Any IOException, including a missing file, gives null, which encodeRepository treats as
        // no file on disk and getMostRecentJarPath as an undated candidate.
        try {
            JarFile jar = new JarFile(aJarPath);
            try {
                Manifest m = jar.getManifest();
                Attributes attributes = m.getAttributes("repository");
                String lastUpdateDateString = attributes.getValue(LAST_UPDATE_DATE);
                // Parses the decimal milliseconds written by the encode methods, e.g. "1000", into
                // a DateTime.
                return DateHelper.createDateTime(new Long(lastUpdateDateString).longValue());
            } finally {
                jar.close();
            }
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * @param aFilePath the file to check
     * @param aCrcFilePath the CRC file related to aFilePath
     * @return true if the CRC is correct, false otherwise.
     */
    private static boolean checkCRC(String aFilePath, String aCrcFilePath) {
        // The ".crc" file holds one line with the decimal CRC32 value written by writeCRC. A
        // missing ".crc" returns false before the jar is opened; a missing jar, a read error or an
        // unparsable line is logged and also gives false.
        try {
            if (! new File(aCrcFilePath).exists()) {
                return false;
            }
            FileReader fileReader = new FileReader(aCrcFilePath);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String crcLine;
            try {
                crcLine = bufferedReader.readLine();
            } finally {
                bufferedReader.close();
            }
            long storedCrcValue = new Long(crcLine).longValue();
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("CRC found [" + storedCrcValue + "]");
            }

            CRC32 crc = new CRC32();
            FileInputStream fileInputStream = new FileInputStream(aFilePath);
            CheckedInputStream checkedInputStream = new CheckedInputStream(fileInputStream, crc);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(checkedInputStream);
            // CheckedInputStream sits under the buffer, so every byte of the file passes through
            // the CRC exactly once, mirroring the stream order used when the jar was written.
            try {
                // we only checksum the file and do not actually do anything with the data.
                while (bufferedInputStream.read() != -1) {
                }
            } finally {
                bufferedInputStream.close();
            }

            // CRC32.getValue is a non-negative long below 2^32, the same form writeCRC stored as
            // text, so a plain long comparison suffices.
            return crc.getValue() == storedCrcValue;
        } catch (FileNotFoundException ex) {
            LOG.error("", ex);
        } catch (IOException ex) {
            LOG.error("", ex);
        } catch (NumberFormatException ex) {
            LOG.error("", ex);
        }
        return false;
    }

    // ******************************************************* Jar File Reading *******************************

    /**
     * Read all the files from the jar.
     *
     * @param jar the jar file to read.
     * @param aRepository the repository to fill.
     * @param aStatusListener the status listener.
     * @return the DataReleaseId.
     * @throws IOException
     */
    private DataReleaseId decodeMapCacheFile(JarFile jar, Repository aRepository, IStatusListener aStatusListener)
    throws IOException {

        // One factory serves all seven decoders; each decoder opens the entry it is asked for by
        // name through it rather than using the enumerated entry's stream.
        ZipEntryObjectStreamFactory factory = new ZipEntryObjectStreamFactory(jar, aStatusListener);

        // A single load status object is passed to every decode call below.
        LoadCacheStatus loadStatus = new LoadCacheStatus();

        AirBlockDecoder abDecoder = new AirBlockDecoder();
        abDecoder.setObjectStreamFactory(factory);
        PointDecoder ptDecoder = new PointDecoder();
        ptDecoder.setObjectStreamFactory(factory);
        AerodromeDecoder adDecoder = new AerodromeDecoder();
        adDecoder.setObjectStreamFactory(factory);
        RouteDecoder rtDecoder = new RouteDecoder();
        rtDecoder.setObjectStreamFactory(factory);
        SetOfAerodromeDecoder azDecoder = new SetOfAerodromeDecoder();
        azDecoder.setObjectStreamFactory(factory);
        AirSpaceDecoder asDecoder = new AirSpaceDecoder();
        asDecoder.setObjectStreamFactory(factory);
        RestrictionDecoder rsDecoder = new RestrictionDecoder();
        rsDecoder.setObjectStreamFactory(factory);

        // START here pairs with the END sent after the repository events at the end of this
        // method.
        aStatusListener.statusChanged(this, StatusEvent.START, null, 0.0);

        /* Read the entries in the file, using our IObjectStreamFactory to get the reading streams. */
        Enumeration entries = jar.entries();
        // Entries are handled in the jar's own order, which is the order writeFiles produced, not
        // the order of this if chain. Names are matched exactly against getFilePathForType, and
        // anything else, including the manifest entries the jar listing contains, falls into the
        // final branch.
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.getName().equals(getFilePathForType(EnvObjectType.POINT))) {

                /* Waypoints. */
                ptDecoder.decode(getFilePathForType(EnvObjectType.POINT), aRepository, loadStatus);

            } else if (entry.getName().equals(getFilePathForType(EnvObjectType.AERODROME))) {

                /* Airports. */
                adDecoder.decode(getFilePathForType(EnvObjectType.AERODROME), aRepository, loadStatus);

            } else if (entry.getName().equals(getFilePathForType(EnvObjectType.AIRBLOCK))) {

                /* Air Navigation Blocks. */
                abDecoder.decode(getFilePathForType(EnvObjectType.AIRBLOCK), aRepository, loadStatus);

            } else if (entry.getName().equals(getFilePathForType(EnvObjectType.AIRSPACE))) {

                /* Airspaces. */
                asDecoder.decode(getFilePathForType(EnvObjectType.AIRSPACE), aRepository, loadStatus);

            } else if (entry.getName().equals(getFilePathForType(EnvObjectType.ROUTE))) {

                /* Routes. */
                rtDecoder.decode(getFilePathForType(EnvObjectType.ROUTE), aRepository, loadStatus);

            } else if (entry.getName().equals(getFilePathForType(EnvObjectType.SETOFAERODROME))) {

                /* Airport Zones. */
                azDecoder.decode(getFilePathForType(EnvObjectType.SETOFAERODROME), aRepository, loadStatus);

            } else if (entry.getName().equals(getFilePathForType(EnvObjectType.RESTRICTION))) {

                /* Restrictions. */
                rsDecoder.decode(getFilePathForType(EnvObjectType.RESTRICTION), aRepository, loadStatus);

            } else {
                // unknown entry type, only close its stream
                jar.getInputStream(entry).close();
            }
        }

        /* Set lastTotalUpdate. */
        Manifest m = jar.getManifest();
        // The last total update is set from the manifest only after every entry is decoded, so
        // listeners see the final date together with the data.
        Attributes attributes = m.getAttributes("repository");
        String lastUpdateDateTime = attributes.getValue(LAST_UPDATE_DATE);
        long time = new Long(lastUpdateDateTime).longValue();
        aRepository.setLastTotalUpdate(DateHelper.createDateTime(time));
        // The manifest and its attributes stay usable after close because they were already read
        // into memory.
        jar.close();
        // Fire events
        aRepository.fireCollectedModelChanges();
        // Change events go out only after the jar is closed and all types are loaded, in the order
        // collected model changes, container change, then the listener END.
        aRepository.containerChanged();
        aStatusListener.statusChanged(this, StatusEvent.END, null, 0.0);


        // Callers get back the RELEASELEVELINSTANCE text, which encodeRepository filled from
        // getReformatedDr.
        return new DataReleaseId(attributes.getValue(RELEASELEVELINSTANCE));
    }
    // ******************************************************* Save to Jar File ********************************

    /**
     * @param aJarOutputStream the jar output stream
     * @param aRepository the repository
     * @param aStatusListener the status listener.
     */
    private void writeFiles(final JarOutputStream aJarOutputStream,
                            final Repository aRepository,
                            IStatusListener aStatusListener) {

        // Adapter that makes every encoder write into the one jar stream: each
        // getObjectOutputStream call starts a new entry with the given name, and finishedWith only
        // flushes, because closing the ObjectOutputStream would close the shared jar stream and
        // end the file.
        IObjectStreamFactory factory =
            new IObjectStreamFactory() {
                public ObjectInputStream getObjectInputStream(String aFilePath) {
                    return null;
                    // should not be used by the encoders.
                }

                public ObjectOutputStream getObjectOutputStream(String aFilePath) {
                    try {
                        JarEntry entry = new JarEntry(aFilePath);
                        aJarOutputStream.putNextEntry(entry);
                        // A new ObjectOutputStream per entry writes its own stream header, so each
                        // entry can later be read with a fresh ObjectInputStream.
                        return new ObjectOutputStream(aJarOutputStream);
                    } catch (IOException ex) {
                        // The IOException is logged and null goes back to the encoder instead of
                        // an exception.
                        LOG.error("", ex);
                        return null;
                    }
                }

                public void finishedWith(ObjectInputStream aObjectInputStream) {
                    // should not be used by the encoders.
                }

                public void finishedWith(ObjectOutputStream aObjectOutputStream) {
                    try {
                        aObjectOutputStream.flush();
                    } catch (IOException ex) {
                        LOG.error("", ex);
                    }
                }
            };

        // Progress rises in steps of about 14.29, which is 100 divided by the seven types, before
        // each type is written.
        aStatusListener.statusChanged(this, StatusEvent.START, null, 0.0);
        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Saving AD", 0.0);

        // A type with no model gets no entry, and the decode loop simply never meets its name. An
        // encoding IOException is only logged and the remaining types are still written, so the
        // jar and its CRC can be valid yet lack a type.
        if (aRepository.getModel(EnvObjectType.AERODROME) != null) {
            AerodromeDecoder adCodec = new AerodromeDecoder();
            adCodec.setObjectStreamFactory(factory);
            try {
                adCodec.encode(getFilePathForType(EnvObjectType.AERODROME),
                               aRepository.getModel(EnvObjectType.AERODROME) );
            } catch (IOException e) {
                LOG.fail(e);
            }
        }

        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Saving PT", 14.29);
        if (aRepository.getModel(EnvObjectType.POINT) != null) {
            PointDecoder codec = new PointDecoder();
            codec.setObjectStreamFactory(factory);
            try {
                codec.encode(getFilePathForType(EnvObjectType.POINT),
                             aRepository.getModel(EnvObjectType.POINT));
            } catch (IOException e) {
                LOG.fail(e);
            }
        }

        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Saving AB", 28.58);
        if (aRepository.getModel(EnvObjectType.AIRBLOCK) != null) {
            AirBlockDecoder abCodec = new AirBlockDecoder();
            abCodec.setObjectStreamFactory(factory);
            try {
                abCodec.encode(getFilePathForType(EnvObjectType.AIRBLOCK),
                               aRepository.getModel(EnvObjectType.AIRBLOCK));
            } catch (IOException e) {
                LOG.fail(e);
            }
        }

        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Saving RT", 42.87);
        if (aRepository.getModel(EnvObjectType.ROUTE) != null) {
            RouteDecoder rtCodec = new RouteDecoder();
            rtCodec.setObjectStreamFactory(factory);
            IEnvironmentModel model = aRepository.getModel(EnvObjectType.ROUTE);
            // For ROUTE, AIRSPACE and RESTRICTION a dynamic model is reduced to its static model,
            // so only that part is saved; the other four types are encoded as the repository
            // returns them.
            if (model instanceof IDynamicModel) {
                model = ((IDynamicModel) model).getStaticModel();
            }
            try {
                rtCodec.encode(getFilePathForType(EnvObjectType.ROUTE),
                               model);
            } catch (IOException e) {
                LOG.fail(e);
            }
        }

        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Saving AZ", 57.17);
        if (aRepository.getModel(EnvObjectType.SETOFAERODROME) != null) {
            SetOfAerodromeDecoder azCodec = new SetOfAerodromeDecoder();
            azCodec.setObjectStreamFactory(factory);
            IEnvironmentModel azModel = aRepository.getModel(EnvObjectType.SETOFAERODROME);
            try {
                azCodec.encode(getFilePathForType(EnvObjectType.SETOFAERODROME), azModel);
            } catch (IOException e) {
                LOG.fail(e);
            }
        }

        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Saving AS", 71.45);
        if (aRepository.getModel(EnvObjectType.AIRSPACE) != null) {
            AirSpaceDecoder asCodec = new AirSpaceDecoder();
            asCodec.setObjectStreamFactory(factory);
            IEnvironmentModel asModel = aRepository.getModel(EnvObjectType.AIRSPACE);
            if (asModel instanceof IDynamicModel) {
                asModel = ((IDynamicModel) asModel).getStaticModel();
            }
            try {
                asCodec.encode(getFilePathForType(EnvObjectType.AIRSPACE),
                               asModel);
            } catch (IOException e) {
                LOG.fail(e);
            }
        }

        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Saving RS", 85.74);
        if (aRepository.getModel(EnvObjectType.RESTRICTION) != null) {
            RestrictionDecoder rsCodec = new RestrictionDecoder();
            rsCodec.setObjectStreamFactory(factory);
            IEnvironmentModel rsModel = aRepository.getModel(EnvObjectType.RESTRICTION);
            if (rsModel instanceof IDynamicModel) {
                rsModel = ((IDynamicModel) rsModel).getStaticModel();
            }
            try {
                rsCodec.encode(getFilePathForType(EnvObjectType.RESTRICTION),
                               rsModel);
            } catch (IOException e) {
                LOG.fail(e);
            }
        }

        // END is sent even if some types failed, since failures here are only logged.
        aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Saving done!", 100.0);
        aStatusListener.statusChanged(this, StatusEvent.END, null, 0.0);
    }

    /**
     * @param aObjectType the object type.
     * @return the jar entry name for the object type.
     */
    private static String getFilePathForType(EnvObjectType aObjectType) {
        // These names tie encoding to decoding; changing one makes existing caches decode without
        // that type, because the decode loop matches names exactly. Any type not listed gives
        // "unknown".
        if (aObjectType.equals(EnvObjectType.AERODROME)) {
            return "AD";
        }
        if (aObjectType.equals(EnvObjectType.AIRBLOCK)) {
            return "AB";
        }
        if (aObjectType.equals(EnvObjectType.AIRSPACE)) {
            return "AS";
        }
        if (aObjectType.equals(EnvObjectType.ROUTE)) {
            return "RT";
        }
        if (aObjectType.equals(EnvObjectType.POINT)) {
            return "PT";
        }
        if (aObjectType.equals(EnvObjectType.SETOFAERODROME)) {
            return "AZ";
        }
        if (aObjectType.equals(EnvObjectType.RESTRICTION)) {
            return "RS";
        }

        return "unknown";
    }

    /**
     * Writes the CRC to a file.
     *
     * @param aCheckSum the checksum to write.
     * @param aFilePath the file the checksum belongs to.
     */
    private static void writeCRC(Checksum aCheckSum, String aFilePath) {
        // Appends the same ".crc" suffix that getCrcPath uses, so checkCRC finds the file written
        // here.
        aFilePath += ".crc";
        try {
            FileOutputStream outputStream = new FileOutputStream(aFilePath);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            // Decimal text without a line end, e.g. a checksum of 305419896 is written as
            // "305419896", which checkCRC reads back with readLine and new Long.
            writer.write(aCheckSum.getValue() + "");
            writer.flush();
            writer.close();
        } catch (FileNotFoundException ex) {
            // Failures are logged, not thrown, so the encode call returns normally while the jar
            // has no usable CRC file and later searches reject it.
            LOG.error("", ex);
        } catch (IOException ex) {
            LOG.error("", ex);
        }
    }
}

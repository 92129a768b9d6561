package com.luciad.format.bufr;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.DecodingContext;
import com.luciad.internal.format.bufr.FieldDecoder;
import com.luciad.internal.format.bufr.FieldReader;
import com.luciad.internal.format.bufr.MessageDecoder;
import com.luciad.internal.format.bufr.TableBDescriptor;
import com.luciad.internal.format.bufr.ValueHandler;
import com.luciad.internal.format.bufr.sigwx.decoder.DefaultMessageDecoder;
import ucar.ma2.ArrayStructure;
import ucar.ma2.DataType;
import ucar.ma2.StructureData;
import ucar.ma2.StructureDataIterator;
import ucar.ma2.StructureMembers;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Sequence;
import ucar.nc2.Structure;
import ucar.nc2.Variable;
import ucar.nc2.iosp.bufr.BufrIosp2;
import ucar.nc2.iosp.bufr.Message;
import ucar.nc2.iosp.bufr.MessageScanner;
import ucar.unidata.io.RandomAccessFile;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.util.FeatureFlags;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.StatusProgress;
import com.luciad.util.StatusProgressUtil;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/// TLcdBUFRModelDecoder ///

/**
 * Decodes a file or URL to a model. If the file or URL doesn't look like a
 * BUFR file, <code>canDecodeSource</code> will return <code>false</code>
 *
 * Wanneer een {@link ILcdInputStreamFactory} wordt gezet op deze decoder, wordt deze gebruikt voor
 * bron die als een (file) naam voorkomt, om data uit te lezen. De gebruikte InputStreamFactory mag
 * dus <b>niet</b> de source interpreteren als het pad naar een file!
 */
@LcdService(priority = 20000)
public final class TLcdBUFRModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder, ILcdStatusSource {

  ///////////
  // Class //
  ///////////

  /**
   * Format name for this decoder
   */
  public final static String FORMAT_NAME = "BUFR";

  /**
   * Suffix used for BUFR files
   */
  private static final String BUFR_SUFFIX = ".bufr";

  /**
   * Acceptable suffix used as well for BUFR files, although it is a more generic name
   */
  private static final String BIN_SUFFIX = ".bin";

  /**
   * Flag to enable or disable the BUFR decoder.
   */
  private static final boolean enabled = FeatureFlags.isEnabled(new byte[]{-25, -117, -9, 89, 109, -19, 101, 77, 29, -69, 74});

  /**
   * The logger
   */
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcdBUFRModelDecoder.class);

  /**
   * Created lazily on the first decode and then reused; always holds the single default message
   * decoder, as nothing else assigns it.
   */
  private List<MessageDecoder> decoders;

  private final TLcdStatusEventSupport statusSupport = new TLcdStatusEventSupport();

  /**
   * When non-null, every source is read through this factory and copied to a temporary file before
   * decoding, since the BUFR reader needs random file access.
   */
  private ILcdInputStreamFactory inputStreamFactory;

  //////////////////////
  // ILcdModelDecoder //
  //////////////////////

  @Override
  public String getDisplayName() {
    return FORMAT_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // Sources ending in .bufr are accepted on their name alone; .bin files and names without any
    // dot are opened and scanned for valid messages before they are accepted.
    boolean result = false;

    // A null or empty source, or a disabled feature flag, always gives false without touching the
    // file system.
    if (enabled && aSource != null && !aSource.isEmpty()) {
      String file = TLcdIOUtil.getFileName(aSource);
      if (file.toLowerCase().endsWith(BUFR_SUFFIX)) {
        result = true;
      } else if (file.toLowerCase().endsWith(BIN_SUFFIX) || file.lastIndexOf('.') < 0) {
        // Accept binaries and files without .suffix. We will read the content to verify
        // if we can decode. If not, we just give up.
        try (RandomAccessFile ras = new RandomAccessFile(toFilePath(aSource), "r")) {
          if (MessageScanner.isValidFile(ras)) {
            result = true;
          }
        } catch (IOException e) {
          // A source that cannot be opened or is not a local file just counts as not decodable;
          // the exception is logged at debug level only.
          logger.debug("Exception while reading file " + aSource, e);
        }
      }
    }
    return result;
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // If an input stream factory is set, then use that, and create a temp file first.
    // The BUFR Iosp does not work with input streams.
    String absoluteFileName = aSource;
    // Stays null when no input stream factory is set, which tells the finally block there is no
    // temporary file to delete.
    Path tempPath = null;
    if (getInputStreamFactory() != null) {
      tempPath = copyToTempFile(aSource);
      absoluteFileName = tempPath.toAbsolutePath().toString();
    }
    try {
      // Checked against the temporary copy rather than the original source, because only the copy
      // is known to be a local file.
      if (!canDecodeSource(absoluteFileName)) {
        throw new IOException("Cannot decode " + aSource);
      }
      // Set up only here, so decodeFile must never run before decode has passed this point.
      if (decoders == null) {
        decoders = Collections.singletonList(new DefaultMessageDecoder());
      }
      List<ILcdModel> models = new ArrayList<>();
      // The original source name goes into progress messages and decoding contexts, while the temp
      // or absolute path is what gets opened.
      decodeFile(aSource, absoluteFileName, models);
      if (models.isEmpty()) {
        // A file may hold only messages that no decoder accepts or that have no observations; that
        // is reported as an error, not as an empty model.
        throw new IOException("No valid weather features were found");
      }
      // A single observation is returned as is; two or more are wrapped in a tree node.
      if (models.size() == 1) {
        return models.get(0);
      } else {
        TLcdModelTreeNode combinedModels = new TLcdModelTreeNode();
        combinedModels.setModelDescriptor(new com.luciad.model.TLcdModelDescriptor(aSource, FORMAT_NAME, getDisplayName()));
        for (ILcdModel model : models) {
          combinedModels.addModel(model);
          // The tree node takes the reference of the first child model that is added, so every
          // child is expected to share that reference.
          if (combinedModels.getModelReference() == null) {
            combinedModels.setModelReference(model.getModelReference());
          }
        }
        return combinedModels;
      }
    } finally {
      if (tempPath != null) {
        // Runs on success and on failure alike, so the temporary copy is removed even when
        // decoding throws.
        deleteQuietly(tempPath);
      }
    }
  }

  private void decodeFile(String aSource, String absoluteFileName, List<ILcdModel> aModels) throws IOException {
    try (RandomAccessFile ras = new RandomAccessFile(toFilePath(absoluteFileName), "r")) {
      try (StatusProgress statusSupport = StatusProgressUtil.startProgress(this.statusSupport.asListener(), this, String.format("Decoding %s", aSource))) {
        // 1. Scan the file
        MessageScanner messageScanner = new MessageScanner(ras);

        // 2. Depending on the scanned messages, find the correct BUFR decoders
        while (messageScanner.hasNext()) {
          Message msg = messageScanner.next();
          if (msg != null) {
            // Decoders are tried in list order and only the first that accepts the message is
            // used; messages no decoder accepts are silently skipped.
            Optional<MessageDecoder> messageDecoder = decoders.stream().filter(decoder -> decoder.canDecode(msg)).findFirst();
            if (messageDecoder.isPresent()) {
              // 3. Handle the decoding of the message using the decoder
              decodeMessage(messageScanner, aSource, msg, ras, messageDecoder.get(), aModels);
            }
          }
        }
        statusSupport.end(String.format("Decoded %s", aSource));
      }
    }
  }

  /**
   * This method is able to process local files and transform them to a path that the BUFR IO-service provider
   * should be able to interpret. Getting the path is relevant for this service provider.
   * Sources that are not files are rejected with an IOException.
   */
  private static String toFilePath(String source) throws IOException {
    // A null path means the source is not a local file, for example a URL, so it cannot be opened
    // for random access.
    Path path = TLcdIOUtil.toPath(source);
    if (path == null) {
      throw new IOException(source + " is not a file");
    } else {
      // Make sure only forward path separators are used.
      return path.toString().replace("\\", "/");
    }
  }

  private void decodeMessage(MessageScanner messageScanner, String source, Message msg, RandomAccessFile ras, MessageDecoder messageDecoder, List<ILcdModel> aModels) throws IOException {
    // The BufrIosp2 implementation is initialised with a byte[] instead of a ucar.unidata.io.RandomAccessFile.
    byte[] data = messageScanner.getMessageBytes(msg);
    // Each message is opened as its own in-memory file, so every message is parsed separately from
    // the others.
    try (NetcdfFile oneMessageFile = NetcdfFile.openInMemory(msg.getHeader(), data, BufrIosp2.class.getName())) {
      // The "obs" variable is a structure with more fields (depending on the type of BUFR message)
      // The structure contains a list or list of lists or ...
      Variable obs = oneMessageFile.findVariable("obs");
      // Messages without an "obs" variable add no model at all.
      if (obs != null) {
        decodeSequence((Sequence) obs, source, msg, ras, messageDecoder, aModels);
      }
    } catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
      logger.warn("Exception while processing bufr message with header " + msg.getHeader(), ex);
      throw new IOException(ex);
    }
  }

  private void decodeSequence(Sequence obsSequence, String aSource, Message msg, RandomAccessFile ras, MessageDecoder messageDecoder, List<ILcdModel> aModels) throws IOException {
    StructureDataIterator sdi = obsSequence.getStructureIterator();
    try {
      while (sdi.hasNext()) {
        StructureData obs = sdi.next();
        // Create a new record for each observation in the sequence.
        DecodingContext decodingContext = messageDecoder.createContext(aSource, msg, ras);
        ValueHandler valueHandler = new ValueHandler();
        decodeStructure(obsSequence, decodingContext, obs, valueHandler);
        // Tell the message decoder we are done with reading the message.
        decodingContext.finish();
        aModels.add(decodingContext.getModel());
      }
    } finally {
      // Releases the iterator even if decoding an observation throws.
      sdi.finish();
    }
  }

  private void decodeStructureIterator(Structure structure, StructureDataIterator sdi, DecodingContext decodingContext, ValueHandler valueHandler) throws IOException {
    try {
      while (sdi.hasNext()) {
        decodeStructure(structure, decodingContext, sdi.next(), valueHandler);
      }
    } finally {
      sdi.finish();
    }
  }

  private void decodeStructure(Structure structure, DecodingContext decodingContext, StructureData structureData, ValueHandler valueHandler) throws IOException {

    List<StructureMembers.Member> members = structureData.getMembers();
    for (StructureMembers.Member member : members) {
      Variable var = structure.findVariable(member.getName());
      // Structures and sequences may be nested to any depth; they are walked recursively, and all
      // leaf values land in the same decoding context.
      if (var.getDataType() == DataType.STRUCTURE || var.getDataType() == DataType.SEQUENCE) {
        // Descend into the (sub)structure and/or sequence if there is one...
        ArrayStructure array = (ArrayStructure) structureData.getArray(member);
        StructureDataIterator nestedIterator = array.getStructureDataIterator();
        decodeStructureIterator((Structure) var, nestedIterator, decodingContext, valueHandler);
      } else {
        // ... or decode the value using the decoding context
        FieldReader reader = new FieldReader(var, structureData.getArray(member));
        // Null when the variable has no string TableB descriptor attribute; FieldDecoder then
        // receives a null descriptor.
        TableBDescriptor bufrDescriptor = getTableBDescriptor(var);
        Decoded decodedValue = FieldDecoder.decode(bufrDescriptor, reader);
        applyValue(bufrDescriptor, decodedValue, decodingContext, valueHandler);
      }
    }
  }

  /**
   * Apply the field value, usually called when we hit a simple field.
   */
  private void applyValue(TableBDescriptor bufrDescriptor, Decoded decodedValue, DecodingContext decodingContext, ValueHandler valueHandler) {
    // The same handler is reused for every field of an observation, so it only holds the latest
    // value while handleValue runs.
    valueHandler.setValue(bufrDescriptor, decodedValue);
    decodingContext.handleValue(valueHandler);
  }

  private TableBDescriptor getTableBDescriptor(Variable var) {
    return Optional.ofNullable(var.findAttribute("BUFR:TableB_descriptor"))
        .filter(attribute -> attribute.getDataType() == DataType.STRING)
        .map(attribute -> TableBDescriptor.fromString(attribute.getStringValue()))
        .orElse(null);
  }

  //////////////////////
  // ILcdStatusSource //
  //////////////////////

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusSupport.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusSupport.removeStatusListener(aStatusListener);
  }

  ///////////////////////////////////
  // ILcdInputStreamFactoryCapable //
  ///////////////////////////////////

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  private Path copyToTempFile(String source) throws IOException {
    // Copy the source to a temp file. We need this, because the BUFR lib works with a (random access) file
    Path tempPath = Files.createTempFile(null, BUFR_SUFFIX);
    try (InputStream inputStream = getInputStreamFactory().createInputStream(source)) {
      Files.copy(inputStream, tempPath, StandardCopyOption.REPLACE_EXISTING);
    }
    // A fallback for the case that deleteQuietly cannot remove the file after decoding.
    tempPath.toFile().deleteOnExit();
    return tempPath;
  }

  /**
   * Deletes the given path like {@link Files#delete(Path)} does, but without throwing an IO exception
   * if the path can't be deleted. In that case, the absolute path of the specified path is logged as a warning.
   *
   * @param path the given path
   */
  private static void deleteQuietly(Path path) {
    try {
      Files.delete(path);
    } catch (IOException e) {
      logger.warn("Could not delete " + path.toAbsolutePath(), e);
    }
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

}

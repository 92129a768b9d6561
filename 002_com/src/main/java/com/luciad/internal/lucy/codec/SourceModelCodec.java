package com.luciad.internal.lucy.codec;

import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.samples.lucy.util.ExceptionUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * <p>Codec for a model that is identified by its source name.</p>
 */
public class SourceModelCodec
    extends ALcyWorkspaceObjectCodec {

  /**
   * Stored under prefix + "sourceName".
   */
  private static final String SOURCE_NAME_KEY = "sourceName";
  private final ILcdFilter filter;
  private final ILcdModelDecoder decoder;
  private final String prefix;
  private final String uid;

  /**
   * Constructs a new SourceModelCodec for models.
   * @param aUID       uid to register this codec
   * @param aFilter    filter that determines which models can be saved by this codec
   * @param aDecoder   model decoder that restores the model
   * @param aPrefix    prefix for the properties
   */
  public SourceModelCodec(String aUID, ILcdFilter aFilter, ILcdModelDecoder aDecoder, String aPrefix) {
    uid = aUID;
    decoder = aDecoder;
    prefix = aPrefix;
    filter = aFilter;
  }

  protected final String getPrefix() {
    return prefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aValue, Object aContext) {
    // Only ModelContext values accepted by the filter qualify. The context argument is ignored.
    return (aValue instanceof ILcdModel) &&
           filter.accept(aValue);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aValue, Object aContext, OutputStream aOutputStream)
      throws IOException, WorkspaceException {
    if (canEncodeObject(aWorkspaceCodec, aValue, aContext)) {
      ILcdModel model = (ILcdModel) aValue;
      TLcyStringProperties modelProperties = new TLcyStringProperties();
      // A null or empty source name writes no key, so a later load finds no name and returns a
      // null model.
      writeSourceName(aWorkspaceCodec, model.getModelDescriptor().getSourceName(), modelProperties);

      // The dimension intervals go into the same property set under the same prefix. They are read
      // back by applyDimensionFilter in createObject.
      DimensionFilterCodec.writeIntervals(model, prefix, modelProperties);

      PropertyFileCodec encoder;
      encoder = new PropertyFileCodec();
      encoder.store(modelProperties, aOutputStream);
    } else {
      throw new IOException("Cannot encode object[" + aValue + "]");
    }
  }

  protected void writeSourceName(ALcyWorkspaceCodec aWorkspaceCodec, String aSourceName, ALcyProperties modelProperties) {
    if (aSourceName != null && !aSourceName.isEmpty()) {
      // Stored in the workspace codec's stored-UID form. readSourceName converts it back with
      // fromStoredUid.
      aSourceName= aWorkspaceCodec.encodePath(aSourceName);
      modelProperties.put(prefix + SOURCE_NAME_KEY, aSourceName);
    }
  }


  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aContext, InputStream aInputStream)
      throws IOException, WorkspaceException {
      ALcyProperties modelProperties;
      modelProperties = new PropertyFileCodec().loadFromStream(aInputStream);
      // loadModel reports problems as warnings and returns null instead of throwing.
      ILcdModel model = loadModel(aWorkspaceCodec, aContext, ConfigUtil.asProperties(modelProperties));

      DimensionFilterCodec.applyDimensionFilter(model, prefix, modelProperties);

      return model;

  }

  /**
   * Returns null when no name is stored, when the decoder refuses the source, or when decoding
   * fails or yields nothing. Exceptions from decode are caught and logged here.
   */
  public ILcdModel loadModel(ALcyWorkspaceCodec aWorkspaceCodec, Object aContext, Properties modelProperties) throws IOException, WorkspaceException {
    ILcdModel result = null;
    String sourceName = readSourceName(aWorkspaceCodec, aContext, modelProperties);
    if (sourceName != null) {
      // Check whether we can read the file before asking the codec to decode
      if (decoder.canDecodeSource(sourceName)) {
        try {
          result = decoder.decode(sourceName);
          if (result == null) {
            aWorkspaceCodec.getLogListener().warn(this, "createObject: Can't decode '" + sourceName + "'");
          }
        } catch (Exception aException) {
          logDecodeError(this, sourceName, aException, aWorkspaceCodec);
        }
      } else {
        // The doubled quotes are MessageFormat escapes that each produce a single quote. The
        // pattern is looked up through Language before formatting.
        String message = Language.getString("Don''t know how to read file ''{0}'' or file does not exist.");
        MessageFormat messageFormat = new MessageFormat(message);
        aWorkspaceCodec.getLogListener().warn(this, messageFormat.format(new Object[]{sourceName}));
      }
    }
    return result;
  }

  protected String readSourceName(ALcyWorkspaceCodec aWorkspaceCodec, Object aContext, Properties modelProperties) {
    String sourceName = modelProperties.getProperty(prefix + SOURCE_NAME_KEY);
    if (sourceName != null) {
      sourceName = aWorkspaceCodec.decodePath(sourceName);
      return sourceName;
    } else {
      return null;
    }
  }

  /**
   * Logs the exception and reports it as a warning to the log listener of the workspace codec.
   * @param aSource the object reporting the problem
   * @param aSourceName the source that could not be read
   * @param aException the exception that occurred
   * @param aWorkspaceCodec the workspace codec
   */
  public static void logDecodeError(Object aSource, String aSourceName, Exception aException, ALcyWorkspaceCodec aWorkspaceCodec) {
    // Reports the failure twice: as an error with a stack trace to the reporting class's logger,
    // and as a warning to the workspace log listener.
    String message = MessageFormat.format(Language.getString("Couldn''t read file ''{0}'' because: {1}"), aSourceName, ExceptionUtil.getBaseThrowableMessage(aException));
    LoggerFactory.getLogger(aSource.getClass()).error(message, aException);
    aWorkspaceCodec.getLogListener().warn(aSource, message);
  }

}

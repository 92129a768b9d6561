/*
 * Saves and restores single ARINC models in a workspace as a small properties block. The block
 * holds the encoded source path, a handler key from ArincHandlerRegistry and, when airports were
 * remembered for the model, the airport names. Restoring rebuilds the handler from its key,
 * restores its airport names, installs it as the only handler of the shared configurable decoder
 * and decodes the source file again. Model lists and tree nodes are left to other codecs.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.ILcdARINCHandler;
import com.luciad.format.arinc.model.TLcdARINCModelListDescriptor;
import com.luciad.internal.lucy.addons.arinc.ArincHandlerRegistry;
import com.luciad.internal.lucy.addons.arinc.TLcyAirportFilteredProcedureHandler;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

class ArincModelCodec extends ALcyWorkspaceObjectCodec {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ArincModelCodec.class.getName());

  private static final String FORMAT_NAME = "ARINC";
  private static final String PREFIX = "TLcyARINCAddOn.";

  private static final String SOURCE_NAME_KEY = PREFIX + "sourceName";
  private static final String HANDLER_KEY = PREFIX + "handler";
  private static final String AIRPORTS_KEY = PREFIX + "airports";

  private final String uid;
  private final AirportHandlerMemory handlerMemory;
  /**
   * Shared decoder: createObject replaces its whole handler set on every call.
   */
  private final TLcyConfigurableARINCDecoder configurableDecoder;

  public ArincModelCodec(String aUID, AirportHandlerMemory aHandlerMemory, TLcyConfigurableARINCDecoder aConfigurableDecoder) {
    this.uid = aUID;
    this.handlerMemory = aHandlerMemory;
    this.configurableDecoder = aConfigurableDecoder;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Excludes tree nodes even when they are models, and excludes ARINC model lists, which leaves
    // only leaf ARINC models.
    if (aObject instanceof ILcdModel && !(aObject instanceof ILcdModelTreeNode)) {
      ILcdModel model = (ILcdModel) aObject;
      ILcdModelDescriptor descriptor = model.getModelDescriptor();
      return FORMAT_NAME.equals(descriptor.getTypeName()) &&
             !(descriptor instanceof TLcdARINCModelListDescriptor);
    }
    return false;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = (new TLcyStringPropertiesCodec()).decode(aIn);
    // decodePath turns the workspace path written by encodePath in encodeObject back into a source
    // path.
    String sourcepath = aWSCodec.decodePath(configuration.getString(SOURCE_NAME_KEY, null));
    String handler_key = configuration.getString(HANDLER_KEY, null);
    // The handler key comes from ArincHandlerRegistry.getKeyForModel during encoding, so the two
    // registry methods must stay consistent.
    ILcdARINCHandler handler = ArincHandlerRegistry.getHandler(handler_key);
    if (handler instanceof TLcyAirportFilteredProcedureHandler) {
      TLcyAirportFilteredProcedureHandler procedure_handler = (TLcyAirportFilteredProcedureHandler) handler;
      // When no airports were saved this is null, and it is passed on as it is.
      String[] airport_names = configuration.getStringArray(AIRPORTS_KEY, null);
      procedure_handler.setAirportNames(airport_names);
    }

    // Clearing first makes the decode run with only the handler of the saved model, whatever
    // handlers were installed before.
    configurableDecoder.decoder.removeAllHandlersForTypeToBeDecoded();
    configurableDecoder.decoder.addHandlerForTypeToBeDecoded(handler);
    ILcdModel model = null;
    // An IOException is reported as a workspace warning and null is returned, instead of failing
    // the whole workspace load.
    try {
      model = configurableDecoder.decodeWithOptions(sourcepath, false);
    } catch (IOException e1) {
      // Doubled apostrophes are MessageFormat's escape for one apostrophe. A single apostrophe
      // would open a quoted section and keep {0} and {1} from being replaced.
      String pattern = TLcyLang.getString("Couldn''t read file ''{0}'' because: {1}");
      MessageFormat format = new MessageFormat(pattern);
      aWSCodec.getLogListener().warn(this, format.format(new Object[]{sourcepath, e1.getMessage()}));
    }
    return model;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // Guards the cast below: any object canEncodeObject rejects gets an IllegalArgumentException.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IllegalArgumentException("Cannot encode object [" + aObject + "]");
    }

    ALcyProperties configuration = new TLcyStringProperties();
    ILcdModel model = (ILcdModel) aObject;
    String sourcename = model.getModelDescriptor().getSourceName();
    configuration.putString(SOURCE_NAME_KEY, aWSCodec.encodePath(sourcename));

    String handler_key = ArincHandlerRegistry.getKeyForModel(model);
    configuration.putString(HANDLER_KEY, handler_key);

    // The airports key is written only when handlerMemory holds names under this exact model;
    // otherwise it is left out.
    String[] airport_names = handlerMemory.getAirports(model);
    if (airport_names != null) {
      configuration.putStringArray(AIRPORTS_KEY, airport_names);
    }

    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  @Override
  public String getUID() {
    return uid;
  }
}

package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.a.c_2;
import com.luciad.format.arinc.decoder.ILcdARINCHandler;
import com.luciad.internal.lucy.addons.arinc.TLcyAirportFilteredProcedureHandler;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Workspace codec for a single, non-composite ARINC model. It stores the source name, the handler
 * type and the optional airport filter, and decodes the file again when the workspace is restored.
 */
class ArincModelCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ArincModelCodec.class.getName());
  //A constant String that indicated to the workspace that this codec handles ARINC models
  private static final String ARINC_TYPE = "ARINC";

  /**
   * Key prefix for all ARINC related properties.
   */
  private static final String KEY_PREFIX = "TLcyARINCAddOn.";
  /**
   * Key for the ARINC source name.
   */
  private static final String SOURCE_NAME_KEY = "TLcyARINCAddOn.sourceName";
  /**
   * Key for the ARINC handler type.
   */
  private static final String HANDLER_KEY = "TLcyARINCAddOn.handler";
  /**
   * Key for the airport filter.
   */
  private static final String AIRPORTS_KEY = "TLcyARINCAddOn.airports";

  private final String uid;
  private final AirportFilterRegistry filters;
  private final TLcyConfigurableARINCDecoder decoder;

  /**
   * Constructor that creates the codec object. The UID specified identifies this specific codec in
   * the Workspace.
   *
   * @param aUid The unique id of this codec in the Workspace.
   */
  public ArincModelCodec(String aUid, AirportFilterRegistry aFilters, TLcyConfigurableARINCDecoder aDecoder) {
    uid = aUid;
    filters = aFilters;
    decoder = aDecoder;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aModel, Object aHint) {
    //We only allow to write ARINC models that are not composite ARINC models
    if (aModel instanceof ILcdModel && !(aModel instanceof A)) {
      //Check that the model type is ARINC and that it's not the composite ARINC descriptor
      com.luciad.model.ILcdModelDescriptor descriptor = ((ILcdModel) aModel).getModelDescriptor();
      // The composite ARINC descriptor also has the type "ARINC", so it has to be excluded here
      // and left to the composite codec.
      return ARINC_TYPE.equals(descriptor.getTypeName()) && !(descriptor instanceof c_2);
    }
    return false;
  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aHint, InputStream aInputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    //Read the source name from the stream
    a_2 properties = new com.luciad.lucy.util.e.a.f().aI(aInputStream);
    String sourceName = aWorkspaceCodec.decodePath(
        properties.aL(
            SOURCE_NAME_KEY, null));
    //Get the correct handler
    ILcdARINCHandler handler = com.luciad.internal.lucy.addons.arinc.a.Iw(
        properties.aL(HANDLER_KEY, null));
    if (handler instanceof TLcyAirportFilteredProcedureHandler) {
      // A missing airport key gives null, which the handler gets as its filter value.
      String iataCodes[] = properties.w(AIRPORTS_KEY, null);
      ((TLcyAirportFilteredProcedureHandler)handler).hF(iataCodes);
    }
    //Configure the decoder
    decoder.RdL.removeAllHandlersForTypeToBeDecoded();
    decoder.RdL.addHandlerForTypeToBeDecoded(handler);
    //Try to decode the model
    ILcdModel model = null;
    try {
      model = decoder.Q(sourceName, false);
    } catch (IOException ioe) {
      String pattern = com.luciad.lucy.util.language.TLcyLang.getString("Couldn''t read file ''{0}'' because: {1}");
      MessageFormat messageFormat = new MessageFormat(pattern);
      aWorkspaceCodec.getLogListener().warn(
          this, messageFormat.format(new Object[]{sourceName, ioe.getMessage()}));
    }
    return model;
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aModel, Object aHint, OutputStream aOutputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    if (!canEncodeObject(aWorkspaceCodec, aModel, aHint)) {
      throw new IllegalArgumentException("Cannot encode object [" + aModel + "]");
    }
    //We've got a model to encode, it should be one that we can handle: lets try
    a_2 properties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    ILcdModel model = (ILcdModel) aModel;

    //Write the source name from the ModelDescriptor
    properties.dV(SOURCE_NAME_KEY,
                         aWorkspaceCodec.encodePath(
                             model.getModelDescriptor().getSourceName())
        );
    //Write the handler type
    properties.dV(HANDLER_KEY,
                         com.luciad.internal.lucy.addons.arinc.a.dj(model));
    //Write the airport filter settings
    String[] iataCodes = filters.getAirportFilters(model);
    // The airport key is only written when a filter was registered for this model.
    if (iataCodes != null) {
      properties.x(AIRPORTS_KEY, iataCodes);
    }
    //Stream the properties to the stream
    new com.luciad.lucy.util.e.a.f().a(properties, aOutputStream);
  }

  @Override
  public String getUID() {
    //Return the specific worspace identifier, we passed in the constructor
    return uid;
  }
}

package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.a.c_2;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.R;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace codec for composite ARINC models. Only the source name is stored, and the children are
 * not written.
 */
class CompositeArincCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {
    //A constant String that indicates that this codec handles ARINC models
    private static final String ARINC_TYPE = "ARINC";
    /**
     * Key for the ARINC source name.
     */
    private static final String SOURCE_NAME_KEY = "TLcyARINCAddOn.sourceName";

    //The unique ID by witch this codec is known
    private final String uid;

    /**
     * Constructor that creates the codec object. The UID identifies this specific codec in
     * the Workspace.
     *
     * @param aUid The unique id of this codec in the Workspace.
     */
    public CompositeArincCodec(String aUid) {
        super();
        uid = aUid;
    }

    @Override
    public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aModel, Object aHint) {
        //We allow to write two types of models: a ab with a composite ARINC model descriptor,
        // and a ab whose child models are all ARINC models.
        //Checking the first type is easy
        if (aModel instanceof ab) {
            ab compositeModel = (ab) aModel;
            // A composite whose descriptor is the ARINC composite type is accepted even when it
            // has no children.
            if (compositeModel.getModelDescriptor() instanceof c_2) {
                return true;
            } else {
                //Check if all of the child models are ARINC models
                for (int i = 0; i < compositeModel.getModelCount(); i++) {
                    ILcdModel childModel = compositeModel.getModel(i);
                    // A child whose descriptor has a null type name makes the model not encodable
                    // rather than raising an error.
                    if (!ARINC_TYPE.equals(childModel.getModelDescriptor().getTypeName())) {
                        return false;
                    }
                }
                // An empty plain composite model is rejected.
                return compositeModel.getModelCount() > 0;//At least one child model is required
            }
        }
        return false;
    }

    @Override
    public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aHint, InputStream aInputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
        //Read the source name from the stream
        String sourceName = aWorkspaceCodec.decodePath(
                new com.luciad.lucy.util.e.a.f().aI(
                        aInputStream).aL(
                        SOURCE_NAME_KEY,
                        null));
        //Now we restore the model
        c_2 descriptor = new c_2(sourceName,
                                                                          aa.sourceNameToDisplayName(sourceName, new String[0]));
        return new ab(descriptor);
    }

    @Override
    public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aModel, Object aHint, OutputStream aOutputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
        if (!canEncodeObject(aWorkspaceCodec, aModel, aHint)) {
            throw new IllegalArgumentException("Cannot encode object [" + aModel + "]");
        }
        //We've got a model to encode, it should be one that we can handle: lets try
        a_2 properties = new com.luciad.lucy.util.properties.TLcyStringProperties();
        R compositeDescriptor = (R) ((ab) aModel).getModelDescriptor();
        //Write the souce name from the ModelDescriptor
        if (compositeDescriptor.aPc() > 0) {
            properties.dV(SOURCE_NAME_KEY, aWorkspaceCodec.encodePath(
                    compositeDescriptor.Yc(0).getSourceName()));
        }
        new com.luciad.lucy.util.e.a.f().a(properties, aOutputStream);
    }

    @Override
    public String getUID() {
        //Return the specific worspace identifier, we passed in the constructor
        return uid;
    }
}

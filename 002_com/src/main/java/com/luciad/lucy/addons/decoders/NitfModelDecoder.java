/*
 * Workspace model codec that decodes an NITF file again from its file name when a workspace is
 * read. decodeModel always uses the first decoder the format offers. If that yields a
 * TLcdModelList, it logs a warning through the workspace codec's log listener and returns only the
 * list's first model; otherwise it returns the decoded model unchanged.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.workspace.FileModelCodec;
import com.luciad.internal.lucy.workspace.ModelDecoderProvider;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

/**
 * Overrides {@link com.luciad.internal.lucy.workspace.FileModelCodec} to warn users of the new NITF behavior:
 * starting with 2021.1, models can contain hierarchies of vector and raster models. For decoding the workspace however, only the raster model
 * will be used as model. This preserves backwards compatibility with older workspaces.
 */
class NitfModelDecoder extends FileModelCodec {

  final TLcyNITFFormat format;

  NitfModelDecoder( TLcyNITFFormat tLcyNITFFormat, String tagName, ILcdFilter acceptor, String creationBundle, ModelDecoderProvider tlcyModelDecoder ) {
    // Tag name, acceptor, creation bundle and decoder provider are handled by the inherited codec;
    // only the format is kept here.
    super( tagName, acceptor, creationBundle, tlcyModelDecoder );
    format = tLcyNITFFormat;
  }

  @Override
  protected ILcdModel decodeModel( ALcyWorkspaceCodec workspaceCodec, List<Integer> docVersions, String fileName, String tlcdModelDescriptorName ) throws IOException {
    // Any IOException from the decoder propagates to the caller without a warning.
    ILcdModel model = format.getModelDecoders()[0].decode( fileName );
    if ( model instanceof TLcdModelList ) {
      // The message text is looked up through Language.getString before being formatted with the
      // file name as argument.
      String warningMessage = MessageFormat.format( Language.getString( "Encountered an NITF file that contains both " +
                                                                        "vector and raster data while decoding the workspace: '{0}'. " +
                                                                        "Since 2021.1, such mixed NITF models are decoded to model tree nodes and accordingly visualized in layer tree nodes, " +
                                                                        "but this workspace was likely saved by an older version of Lucy. " +
                                                                        "For that reason, only the raster data will be visualized. " +
                                                                        "Please recreate the NITF layer manually to make sure all data are visualized correctly." ),
                                                    fileName );
      // Decoding is not aborted: the warning is logged and the first sub-model is still returned.
      workspaceCodec.getLogListener().warn( this, warningMessage );
      return ( (TLcdModelList) model ).getModel( 0 );
    }
    return model;
  }
}

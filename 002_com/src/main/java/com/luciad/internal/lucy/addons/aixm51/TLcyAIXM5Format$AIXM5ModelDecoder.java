/*
 * Wraps an AIXM 5.1 XML decoder so that each decode reports its start and end as status events.
 * For composite results it also registers the models with the owning format. Each sub-model gets
 * its own Aixm51ModelListener, recorded in the format's modelListeners. The whole model is stored
 * in the format's modelStore under its source name, and the format also hands that store to its
 * workspace codecs. Display name, source check and input stream factory are passed straight
 * through to the XML decoder.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.format.aixm51.view.gxy.Aixm51SldPainterProvider;
import com.luciad.format.xml.bind.schema.ALcdXMLModelDecoder;
import com.luciad.internal.util.SourceNames;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.CompositeModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.StatusEvent;
import com.luciad.util.TaskContext;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

/**
 * A wrapper model decoder that reports decoding progress and registers the decoded AIXM 5.1 models with its format.
 */
class AIXM5ModelDecoder implements ILcdModelDecoder {

  private final ALcdXMLModelDecoder xmlDecoder;
  final TLcyAIXM5Format format;

  AIXM5ModelDecoder(TLcyAIXM5Format aFormat, ALcdXMLModelDecoder aXmlDecoder) {
    format = aFormat;
    xmlDecoder = aXmlDecoder;
  }

  @Override
  public String getDisplayName() {
    return xmlDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    return xmlDecoder.canDecodeSource(aSource);
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return xmlDecoder.getInputStreamFactory();
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    xmlDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // Show status while reading
    String statusMessage = new MessageFormat(Language.getString("Reading [{0}]")).format(new Object[]{SourceNames.getDisplayName(aSource)});
    TaskContext statusSupport = StatusEvent.started(format.getLucyEnv(), this, statusMessage);

    try {
      // Decode with the xmlDecoder
      Aixm51SldPainterProvider svgStylePainterProvider = new Aixm51SldPainterProvider();

      ILcdModel model = xmlDecoder.decode(aSource);

      if (model instanceof CompositeModel) {
        // The cast through a raw List changes the element type without a check, so every element
        // must be an ILcdModel.
        for (ILcdModel modelContext : (List<ILcdModel>) (List) ((CompositeModel) model).getModels()) {
          Aixm51ModelListener aixm51ModelListener = new Aixm51ModelListener();
          format.modelListeners.put(modelContext, aixm51ModelListener);
          modelContext.addModelListener(aixm51ModelListener);
        }
        // Only composite models are stored; any other result is returned without listeners or
        // storage.
        format.modelStore.putModel(aSource, model);
      }

      return model;

    } finally {
      // Hide reading status
      String msg = new MessageFormat(Language.getString("Finished reading [{0}]")).format(new Object[]{SourceNames.getDisplayName(aSource)});
      // Runs in finally, so the status task is closed even when decoding throws.
      statusSupport.finished(msg);
    }
  }
}

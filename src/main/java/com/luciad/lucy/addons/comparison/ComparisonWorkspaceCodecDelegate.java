/*
 * Saves and restores the comparison pane's open contexts as part of a workspace. encode reads the
 * tool's state into properties on the event thread, then writes them as a string-properties
 * stream. decode parses the stream and, again on the event thread, closes all current panels and
 * reopens the saved ones through addPanel. Each context is stored as four reference arrays under
 * the short prefix, where index i of every array belongs to the same context, and the application
 * pane reference marks that the pane was active.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class ComparisonWorkspaceCodecDelegate extends ALcyWorkspaceCodecDelegate {

  private static final String applicationPaneKey = "applicationPane";
  private static final String domainObjectsKey = "domainObjects";
  private static final String modelsKey = "models";
  private static final String layersKey = "layers";
  private static final String viewsKey = "views";

  /**
   * getUID returns this value to identify this delegate's entry in a workspace.
   */
  private final String uid;
  private final ComparisonPaneTool comparisonPaneTool;
  /**
   * This prefix is prepended to every property key, so each of the five keys is namespaced by the
   * add-on's short prefix.
   */
  private final String prefix;

  ComparisonWorkspaceCodecDelegate(String aPrefix, String aUID, ComparisonPaneTool aApplicationPaneTool) {
    uid = aUID;
    comparisonPaneTool = aApplicationPaneTool;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(final ALcyWorkspaceCodec aWSCodec,
                     OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    final TLcyProperties properties = new TLcyProperties();
    // The tool's state is Swing state, so it is read on the event thread. invokeAndWait blocks
    // until the properties are filled, and only then are they encoded to the stream on the calling
    // thread.
    TLcdAWTUtil.invokeAndWait(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        writeState(aWSCodec, properties);
        return null;
      }
    });
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  private void writeState(ALcyWorkspaceCodec aWSCodec,
                          ALcyProperties aPropertiesSFCT) throws IOException {
    // Nothing is written when the pane is inactive or cannot be referenced, so decoding such a
    // workspace finds no pane reference and leaves all panels closed.
    if (comparisonPaneTool.isApplicationPaneActive()) {
      ILcyApplicationPane applicationPane = comparisonPaneTool.getApplicationPane();
      if (aWSCodec.canEncodeReference(applicationPane)) {
        aPropertiesSFCT.putString(prefix + applicationPaneKey, aWSCodec.encodeReference(applicationPane));
        List<TLcyDomainObjectContext> domainObjects = comparisonPaneTool.getContexts();
        List<String> domainObjectReferences = new ArrayList<>(domainObjects.size());
        List<String> modelReferences = new ArrayList<>(domainObjects.size());
        List<String> layerReferences = new ArrayList<>(domainObjects.size());
        List<String> viewReferences = new ArrayList<>(domainObjects.size());

        for (TLcyDomainObjectContext domainObjectContext : domainObjects) {
          // We want to be sure to write either all items of the context, or none.
          String domainObjectReference = null;
          String modelReference = null;
          String layerReference = null;
          String viewReference = null;

          Object domainObject = domainObjectContext.getDomainObject();
          ILcdModel model = domainObjectContext.getModel();
          ILcdLayer layer = domainObjectContext.getLayer();
          ILcdView view = domainObjectContext.getView();
          // The domain object is encoded together with its model, while the model, layer and view
          // each get their own reference.
          if (aWSCodec.canEncodeReference(domainObject, model)) {
            domainObjectReference = aWSCodec.encodeReference(domainObject, model);
          }
          if (aWSCodec.canEncodeReference(model)) {
            modelReference = aWSCodec.encodeReference(model);
          }
          if (aWSCodec.canEncodeReference(layer)) {
            layerReference = aWSCodec.encodeReference(layer);
          }
          if (aWSCodec.canEncodeReference(view)) {
            viewReference = aWSCodec.encodeReference(view);
          }

          // Skipping incomplete contexts keeps the four arrays aligned: with three contexts where
          // only the second's layer cannot be encoded, each array gets two entries, for the first
          // and third.
          if (domainObjectReference != null && modelReference != null && layerReference != null && viewReference != null) {
            domainObjectReferences.add(domainObjectReference);
            modelReferences.add(modelReference);
            layerReferences.add(layerReference);
            viewReferences.add(viewReference);
          }
        }
        // The arrays are written even when empty, for example when no context could be encoded.
        aPropertiesSFCT.putStringArray(prefix + domainObjectsKey, domainObjectReferences.toArray(new String[domainObjectReferences.size()]));
        aPropertiesSFCT.putStringArray(prefix + modelsKey, modelReferences.toArray(new String[modelReferences.size()]));
        aPropertiesSFCT.putStringArray(prefix + layersKey, layerReferences.toArray(new String[layerReferences.size()]));
        aPropertiesSFCT.putStringArray(prefix + viewsKey, viewReferences.toArray(new String[viewReferences.size()]));
      }
    }
  }

  @Override
  public void decode(final ALcyWorkspaceCodec aWSCodec,
                     InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // The stream is parsed on the calling thread; only the changes to the panels happen on the
    // event thread.
    final ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    TLcdAWTUtil.invokeAndWait(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        readState(aWSCodec, properties);
        return null;
      }
    });
  }

  private void readState(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    // Close all existing comparison views
    clearPanels();

    // Decode the application pane.
    String applicationPaneRef = aProperties.getString(prefix + applicationPaneKey, null);
    if (applicationPaneRef != null) {
      ILcyApplicationPane applicationPane = (ILcyApplicationPane) aWSCodec.decodeReference(applicationPaneRef);
      if (applicationPane != null && applicationPane == comparisonPaneTool.getApplicationPane()) {

        // Only restore the comparisons when the decoded application pane is the one of this tool.
        String[] domainObjectReferences = aProperties.getStringArray(prefix + domainObjectsKey, new String[0]);
        String[] modelReferences = aProperties.getStringArray(prefix + modelsKey, new String[0]);
        String[] layerReferences = aProperties.getStringArray(prefix + layersKey, new String[0]);
        String[] viewReferences = aProperties.getStringArray(prefix + viewsKey, new String[0]);

        // Arrays of different lengths cannot be paired by index, so nothing is restored in that
        // case.
        if (domainObjectReferences.length == modelReferences.length
            && modelReferences.length == layerReferences.length
            && layerReferences.length == viewReferences.length) {
          for (int i = 0; i < domainObjectReferences.length; i++) {
            Object domainObject = aWSCodec.decodeReference(domainObjectReferences[i]);
            ILcdModel model = (ILcdModel) aWSCodec.decodeReference(modelReferences[i]);
            ILcdLayer layer = (ILcdLayer) aWSCodec.decodeReference(layerReferences[i]);
            ILcdView view = (ILcdView) aWSCodec.decodeReference(viewReferences[i]);

            // A context is skipped when any of its four references does not decode. addPanel is
            // called for each context without openContexts' cut-off, so with a limit of 4 and five
            // saved contexts, the fifth evicts the first and is added on a later event-queue turn.
            if (domainObject != null && model != null && layer != null && view != null) {
              comparisonPaneTool.addPanel(new TLcyDomainObjectContext(domainObject, model, layer, view));
            }
          }
        }
      }
    }
  }

  private void clearPanels() {
    // The contexts are copied first, because getContexts is a live view of the list that
    // removePanel shrinks.
    List<TLcyDomainObjectContext> currentContexts = new ArrayList<TLcyDomainObjectContext>(comparisonPaneTool.getContexts());
    for (TLcyDomainObjectContext domainObjectContext : currentContexts) {
      comparisonPaneTool.removePanel(domainObjectContext);
    }
  }
}

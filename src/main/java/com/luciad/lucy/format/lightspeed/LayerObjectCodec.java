/*
 * Saves a Lightspeed layer into a workspace and rebuilds it from there, using an escaped stream
 * with a "general" part and a "style" part. Encoding writes the general part (model reference,
 * references to the selected objects, general layer style properties, model query configuration),
 * then the style part from the composite layer style codec, or empty properties when that codec
 * cannot encode the layer. Decoding opens the parts in the same order. The general part creates
 * the layer from the referenced model and restores its state, and the style part then decodes onto
 * that layer. Model and layer are shared between the parts through one-element arrays.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.ModelQueryConfigCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.GeneralLayerStyleCodec;
import com.luciad.internal.lucy.util.LayerModelQueries;
import com.luciad.internal.lucy.workspace.escapedstream.EscapedInputStream;
import com.luciad.internal.lucy.workspace.escapedstream.EscapedOutputStream;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.TLcyCompositeLayerStyleCodec;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.nio.charset.StandardCharsets;

public class LayerObjectCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Passed to both EscapedOutputStream and EscapedInputStream, so encoding and decoding must use
   * the same bytes.
   */
  private static final byte[] streamMarker = {10, '#', 'S', 't', 'r', 'e', 'a', 'm', 'M', 'a', 'r', 'k', 'e', 'r', '#', '&'};
  /**
   * Part ids for the escaped stream; the model and selection keys below are instead appended to
   * shortPrefix, so with prefix "p." the model key becomes "p.model".
   */
  private static final String STYLE_PART = "style";
  private static final String GENERAL_PART = "general";
  private static final String MODEL_PART = "model";
  private static final String SELECTION_KEY = "selection";

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Both prefixes are read from the format once, in the constructor, and are not refreshed
   * afterwards.
   */
  private final String longPrefix;
  private final String shortPrefix;
  private final GeneralLayerStyleCodec lightspeedStyleCodec;

  /**
   * Text replacements (old, new) applied to the general part before it is decoded, so that layers
   * saved by an older format, under its own property prefix, are read by this codec's format.
   */
  private final List<String[]> replacements = new ArrayList<>();

  LayerObjectCodec(ALcyLspFormat aFormat, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    longPrefix = aFormat.getLongPrefix();
    shortPrefix = aFormat.getShortPrefix();
    lightspeedStyleCodec = new GeneralLayerStyleCodec();
  }

  @Override
  public String getUID() {
    // The UID is the format's long prefix plus a fixed suffix, so each format gets its own codec
    // id.
    return longPrefix + "LayerCodec";
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Accepts any Lightspeed layer, whatever its format or parent.
    return aObject instanceof ILspLayer;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut)
      throws IOException {
    ILspLayer layer = (ILspLayer) aObject;

    // The layer metadata is stored in an escaped stream with two parts: "general" and "style".
    EscapedOutputStream complexOutputStream = new EscapedOutputStream(aOut, streamMarker);

    // First write the general properties
    try (OutputStream generalPart = complexOutputStream.openPart(GENERAL_PART)) {
      TLcyStringProperties generalProperties = new TLcyStringProperties();
      // Link to model
      if (layer.getModel() != null && aWSCodec.canEncodeReference(layer.getModel())) {
        String modelReference = aWSCodec.encodeReference(layer.getModel());
        if (modelReference != null) {
          generalProperties.putString(shortPrefix + MODEL_PART, modelReference);
        }
      }

      // Model selection state
      encodeSelection(layer, aWSCodec, generalProperties);

      // Layer style
      lightspeedStyleCodec.encodeLayerStyle(layer, shortPrefix, generalProperties);

      //Model Query Configuration
      TLcdModelQueryConfiguration modelQueryConfiguration = LayerModelQueries.getModelQueryConfiguration3(layer, fLucyEnv);
      if (modelQueryConfiguration != null) {
        // Written under shortPrefix + "layer.", the same prefix used when the configuration is
        // read back during decoding.
        ModelQueryConfigCodec.writeQueryConfiguration(modelQueryConfiguration, shortPrefix + "layer.", generalProperties);
      }

      if (generalProperties.size() > 0) {
        // Only persist non-empty properties
        new TLcyStringPropertiesCodec().encode(generalProperties, generalPart);
      }
    }

    // Then persist the layer style through the composite layer style codec. When that is not
    // possible, empty properties are written instead.
    TLcyCompositeLayerStyleProvider compositeLayerStyleProvider = new TLcyCompositeLayerStyleProvider(fLucyEnv);
    // The style part is always written, falling back to empty properties, so the decoder always
    // finds a style part after the general part.
    try (OutputStream styleOutputStream = complexOutputStream.openPart(STYLE_PART)) {
      boolean encoded = false;
      if (compositeLayerStyleProvider.canGetStyle(layer)) {
        ILcyLayerStyle style = compositeLayerStyleProvider.getStyle(layer);
        if (style != null) {
          TLcyCompositeLayerStyleCodec compositeLayerStyleCodec = new TLcyCompositeLayerStyleCodec(fLucyEnv);
          if (compositeLayerStyleCodec.canEncode(layer, style)) {
            compositeLayerStyleCodec.encode(layer, style, styleOutputStream);
            encoded = true;
          }
        }
      }

      if (!encoded) {
        TLcyStringProperties properties = new TLcyStringProperties();
        new TLcyStringPropertiesCodec().encode(properties, styleOutputStream);
      }
    }
  }

  /**
   * Writes into aPropertiesSFCT. Selected objects the workspace codec cannot reference relative to
   * the layer's model are left out, and the array is stored even when it is empty.
   */
  private void encodeSelection(ILspLayer aLayer, ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aPropertiesSFCT) throws IOException {
    ILcdModel model = aLayer.getModel();
    Enumeration selectedObjects = aLayer.selectedObjects();
    List<String> selectedObjectReferences = new ArrayList<String>();
    while (selectedObjects.hasMoreElements()) {
      Object selectedObject = selectedObjects.nextElement();
      if (aWorkspaceCodec.canEncodeReference(selectedObject, model)) {
        selectedObjectReferences.add(aWorkspaceCodec.encodeReference(selectedObject, model));
      }
    }
    aPropertiesSFCT.putStringArray(shortPrefix + SELECTION_KEY, selectedObjectReferences.toArray(new String[selectedObjectReferences.size()]));
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    // One-element arrays let decodePart, whether called directly or from the stream's part
    // handler, pass the model and layer found in the general part on to the style part.
    ILcdModel[] model = {null};
    ILspLayer[] layer = {null};

    // The lambda routes parts reported by the escaped stream through the same decodePart and the
    // same arrays.
    EscapedInputStream complexInputStream = new EscapedInputStream(aIn, streamMarker, aWSCodec.getLogListener(), (aUID, aInputStream) -> decodePart(model, layer, aUID, aInputStream, aWSCodec));
    // The general part must be decoded first, because decoding the style part needs the layer
    // created here.
    try (InputStream generalPart = complexInputStream.openPart(GENERAL_PART)) {
      decodePart(model, layer, GENERAL_PART, generalPart, aWSCodec);
    }
    try (InputStream stylePart = complexInputStream.openPart(STYLE_PART)) {
      decodePart(model, layer, STYLE_PART, stylePart, aWSCodec);
    }
    // Null when the model reference was missing, could not be resolved, or no layer could be
    // created for it.
    return layer[0];
  }


  private void decodePart(ILcdModel[] aModelArraySFCT, ILspLayer[] aLayerArraySFCT, String aInputStreamID, InputStream aInputStream, ALcyWorkspaceCodec aWSCodec)
      throws IOException {
    if (GENERAL_PART.equals(aInputStreamID)) {
      // Registered text replacements are applied to the raw bytes before the properties are
      // parsed.
      ALcyProperties properties = new TLcyStringPropertiesCodec().decode(replace(aInputStream));
      String modelReference = properties.getString(shortPrefix + MODEL_PART, null);
      if (modelReference != null) {
        Object decodedModel = aWSCodec.decodeReference(modelReference);
        if (decodedModel instanceof ILcdModel) {
          ILcdModel model = (ILcdModel) decodedModel;
          aModelArraySFCT[0] = model;
          // Only the first layer returned by the composite factory is kept; any further layers are
          // dropped.
          ILspLayerFactory layerFactory = new TLcyLspCompositeLayerFactory(fLucyEnv);
          if (layerFactory.canCreateLayers(model)) {
            Collection<ILspLayer> layers = layerFactory.createLayers(model);
            Iterator<ILspLayer> iterator = layers.iterator();
            if (iterator.hasNext()) {
              aLayerArraySFCT[0] = iterator.next();
            }
          }
        }
      }

      // Restore the layer state only when a layer was created
      if (aLayerArraySFCT.length > 0 && aLayerArraySFCT[0] instanceof ILspLayer) {
        // Restores the style properties first, then the selection, then the model query
        // configuration.
        lightspeedStyleCodec.decodeLayerStyle(aLayerArraySFCT[0], shortPrefix, properties);
        restoreSelection(aLayerArraySFCT[0], aWSCodec, properties);

        TLcdModelQueryConfiguration modelQueryConfiguration = ModelQueryConfigCodec.readQueryConfiguration(shortPrefix + "layer.", properties);
        if (modelQueryConfiguration != null) {
          LayerModelQueries.setModelQueryConfiguration3(modelQueryConfiguration, aLayerArraySFCT[0], fLucyEnv);
        }
      }
    } else if (STYLE_PART.equals(aInputStreamID)) {
      TLcyCompositeLayerStyleProvider compositeLayerStyleProvider = new TLcyCompositeLayerStyleProvider(fLucyEnv);
      // Uses the layer stored by the general part, which must have been decoded before this part.
      ILspLayer layer = aLayerArraySFCT[0];
      if (compositeLayerStyleProvider.canGetStyle(layer)) {
        ILcyLayerStyle style = compositeLayerStyleProvider.getStyle(layer);
        if (style != null) {
          TLcyCompositeLayerStyleCodec compositeLayerStyleCodec = new TLcyCompositeLayerStyleCodec(fLucyEnv);
          if (compositeLayerStyleCodec.canDecode(layer, style)) {
            compositeLayerStyleCodec.decode(layer, style, aInputStream);
          }
        }
      }
    }
  }

  /**
   * Replaces aOld by aNew in the general part of the layers this codec decodes.
   */
  public void addReplacement(String aOld, String aNew) {
    // Replacements run in the order they were added, each on the result of the previous one; with
    // ("a.", "b.") then ("b.", "c."), the text "a.x" becomes "c.x".
    replacements.add(new String[]{aOld, aNew});
  }

  private InputStream replace(InputStream aInputStream) throws IOException {
    // With no replacements the stream is returned untouched; otherwise the whole part is read into
    // memory.
    if (replacements.isEmpty()) {
      return aInputStream;
    }
    // ISO-8859-1 maps every byte to one character, so the other bytes are kept as they are.
    String text = new String(aInputStream.readAllBytes(), StandardCharsets.ISO_8859_1);
    for (String[] replacement : replacements) {
      text = text.replace(replacement[0], replacement[1]);
    }
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
  }

  private void restoreSelection(ILspLayer aLayerSFCT, ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) throws IOException {
    // A missing key yields an empty array, so nothing is selected and no event is fired.
    String[] selectedObjectReferences = aProperties.getStringArray(shortPrefix + SELECTION_KEY, new String[]{});
    boolean changesPending = false;
    for (String selectedObjectReference : selectedObjectReferences) {
      Object selectedObject = aWorkspaceCodec.decodeReference(selectedObjectReference);
      // References that decode to null are skipped.
      if (selectedObject != null) {
        // Event mode 1: the selection changes are collected and fired below
        aLayerSFCT.selectObject(selectedObject, true, 1);
        changesPending = true;
      }
    }
    if (changesPending) {
      // Fires one collected notification after all objects are selected, and only when at least
      // one was selected.
      aLayerSFCT.fireCollectedSelectionChanges();
    }
  }
}

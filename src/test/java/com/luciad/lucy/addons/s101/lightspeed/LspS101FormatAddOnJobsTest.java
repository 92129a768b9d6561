/*
 * Decodes a small S-101 test cell into a model and checks two paths that share one DisplaySettings
 * instance per Lucy environment. The first path is the layer style from S101LayerStyleProvider,
 * which fires change events when the shared settings change and which S101LayerStyleCodec writes
 * and reads back into that same instance. The second path is S101FeatureIndex, filled once from
 * the model and the shared settings, which then feeds both the body styler and the label styler
 * over the same feature list. The index has to be updated before either styler runs.
 */
package com.luciad.lucy.addons.s101.lightspeed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.format.s101.model.S100CellDecoder;
import com.luciad.internal.format.s101.model.S101TestCell;
import com.luciad.internal.format.s101.model.TLcdS101DecoderSupport;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.label.S101LabelStyler;
import com.luciad.internal.format.s101.view.label.S101LightspeedStyler;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.view.MapScale;
import com.luciad.view.TLcdLayer;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Lightspeed S-101 add-on, through its own classes: the layer style of an S-101
 * layer is Lucy's shared S-101 display settings, which its codec stores and restores, and the
 * stylers that the S-101 layer builder gives its layers style and label the decoded features.
 */
class LspS101FormatAddOnJobsTest {

  @Test
  void stylesAndLabelsTheDecodedFeaturesWithTheSharedDisplaySettings(@TempDir Path aDir) throws Exception {
    // The cell is written into the temporary directory, so the decoder reads a real file path
    // rather than a stream.
    Path cell = aDir.resolve("101TEST0001.000");
    Files.write(cell, S101TestCell.cell());
    // The decoded data set is turned into a bounds-indexed model, and the index and both stylers
    // below work on that model.
    ILcd2DBoundsIndexedModel model = TLcdS101DecoderSupport.dataSetToModel(cell.toString(), new S100CellDecoder().decode(cell.toString(), true));
    TLcdLayer layer = new TLcdLayer(model, "cell");

    // The layer style is the shared display settings; the codec stores and restores them.
    LucyEnvImpl lucy = new LucyEnvImpl(null, null);
    // The settings are fetched before the provider is made, so the listener check below works on
    // the very instance the style wraps.
    DisplaySettings shared = S101SettingsStore.getOrCreateSettings(lucy);
    S101LayerStyleProvider provider = new S101LayerStyleProvider(lucy);
    assertTrue(provider.canGetStyle(layer));
    ILcyLayerStyle style = provider.getStyle(layer);
    List<Object> changes = new ArrayList<>();
    // Each event records its source, so the next assertion can check both how many events fired
    // and who fired them.
    style.addChangeListener(aEvent -> changes.add(aEvent.getSource()));
    shared.setSafetyContour(12);
    // A single safety contour change gives exactly one event, and its source is the style itself,
    // not the settings object.
    assertEquals(List.of(style), changes);
    S101LayerStyleCodec codec = new S101LayerStyleCodec();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    codec.encode(layer, style, out);
    // The value is changed after encoding, so only a successful decode can bring it back to 12.
    shared.setSafetyContour(5);
    // Decode gets a style fetched again from the provider, yet the restored value shows up in the
    // shared instance, because the codec writes into the settings and not into a private copy.
    codec.decode(layer, provider.getStyle(layer), new ByteArrayInputStream(out.toByteArray()));
    assertEquals(12, shared.getSafetyContour());

    // The body styler: the coastline's line in the colour of its token, the landmark's symbol.
    S101FeatureIndex index = new S101FeatureIndex(model);
    // The index covers the whole model bounds at a 1:20000 scale with the shared settings, and
    // both stylers read this prepared index rather than the model.
    index.update(null, model.getBounds(), MapScale.ofDenominator(20000), shared);
    List<Object> features = Collections.list(model.elements());
    List<ALspStyle> styles = new ArrayList<>();
    // submitImpl gathers every style the styler submits across all features into one flat list;
    // the context argument is null.
    new S101LightspeedStyler(index, shared).style(features, new ALspStyleCollector(features) {
      @Override
      protected void submitImpl() {
        styles.addAll(getStyles());
      }
    }, null);
    // The two styles are the coastline's line style and the landmark's icon style; the message
    // lists the styles if the count is wrong.
    assertEquals(2, styles.size(), styles.toString());
    // The first line style found carries the RGB colour the coastline's colour token resolves to.
    assertEquals(new Color(82, 90, 92), styles.stream().filter(TLspLineStyle.class::isInstance).map(TLspLineStyle.class::cast).findFirst().orElseThrow().getColor());
    assertTrue(styles.stream().anyMatch(TLspIconStyle.class::isInstance), styles.toString());

    // The label styler: the landmark's name, in a text style, placed beside the point as its
    // text alignment says.
    List<List<ALspStyle>> labels = new ArrayList<>();
    List<Object> algorithms = new ArrayList<>();
    // Each submit stores that feature's label styles and, from its algorithm provider, the
    // labeling algorithm, so index i in both lists belongs to the same label.
    new S101LabelStyler(index).style(features, new ALspLabelStyleCollector(features) {
      @Override
      protected void submitImpl() {
        labels.add(getStyles());
        algorithms.add(getAlgorithmProvider().getLabelingAlgorithm(null, null, null));
      }
    }, null);
    // Only one feature gets a label, so the other feature submits nothing to the label collector.
    assertEquals(1, labels.size());
    // The first label style is the text provider and the second is the TLspTextStyle, so the order
    // of the styles matters.
    ALspLabelTextProviderStyle text = assertInstanceOf(ALspLabelTextProviderStyle.class, labels.get(0).get(0));
    assertArrayEquals(new String[]{"Old chimney"}, text.getText(null, null, null));
    assertInstanceOf(TLspTextStyle.class, labels.get(0).get(1));
    TLspLabelingAlgorithm algorithm = assertInstanceOf(TLspLabelingAlgorithm.class, algorithms.get(0));
    TLspLabelLocationProvider location = assertInstanceOf(TLspLabelLocationProvider.class, algorithm.getLabelLocationProvider());
    // Text that starts at the point and stands on it lies north-east of it.
    assertArrayEquals(new TLspLabelLocationProvider.Location[]{TLspLabelLocationProvider.Location.NORTH_EAST}, location.getLocations());
  }
}

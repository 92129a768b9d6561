/*
 * Customizer panel that edits GeoTIFF encoder settings for a model encoder context. When an object
 * is set, updateCustomizerPanelFromObject resolves the encoder and fills the combo boxes from it.
 * Each box's listener writes the user's edits into a fresh EncoderOptions and marks changes
 * pending, and the updatingFromObject flag keeps those programmatic fills from counting as edits.
 * applyChangesImpl then pushes only the edited settings onto the encoder and starts over with
 * empty options.
 */
package com.luciad.internal.lucy.addons.s52settings;

import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A panel allowing the user to specify options for writing tiled and pyramided GeoTIFF files.
 */
public class GeoTiffOptionsPanel
    extends ALcyCustomizerPanel {

  /**
   * Language keys for the two format box items; row 0 is plain TIFF and row 1 is BigTIFF.
   */
  static final String TIFF_FORMAT = "TIFF";
  static final String BIG_TIFF_FORMAT = "BigTIFF";

  /**
   * Passed to the superclass so that the panel takes only objects GeoTiffEncoderFilter accepts,
   * which the cast in updateCustomizerPanelFromObject relies on.
   */
  public static final ILcdFilter ENCODER_FILTER = new GeoTiffEncoderFilter();

  /**
   * The getters below create these lazily. Listeners read the fields directly, so a box's getter
   * must run before its listener fires; buildLayout does this for all seven.
   */
  JComboBox compressionBox = null;
  JComboBox levelCountBox = null;
  JComboBox qualityBox = null;
  JComboBox scaleFactorBox = null;
  JComboBox tileHeightBox = null;
  JComboBox tileWidthBox = null;
  JComboBox formatBox = null;

  /**
   * Both are null while no object is set, and both are replaced each time a new object arrives.
   */
  TLcdGeoTIFFModelEncoder encoder;
  EncoderOptions options;
  /**
   * While true, listeners ignore events, so filling the boxes from the encoder neither changes
   * options nor marks changes pending.
   */
  boolean updatingFromObject;

  public GeoTiffOptionsPanel() {
    super(ENCODER_FILTER);
    this.putValue(Action.NAME, (String) Language.getString("GeoTIFF options"));
    // Creates every combo box now, so the box fields are non-null from construction on.
    buildLayout();
  }

  @Override
  protected boolean applyChangesImpl() {
    // Writes only the settings the user edited; all others keep the encoder's current values.
    options.applyTo(encoder);
    // A fresh instance clears the pending edits, so the next apply does not send them again.
    options = new EncoderOptions();
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if (getObject() != null) {
      ModelEncoderContext context = (ModelEncoderContext) getObject();
      // The cast relies on ENCODER_FILTER having accepted this context after checking the same
      // morphed encoder.
      encoder = (TLcdGeoTIFFModelEncoder) TLcyLazyModelEncoderWrapperFactory.ENCODER_MORPHER.morph(context.getModelEncoder());
      // Starting from empty options drops any unapplied edits when the object changes.
      options = new EncoderOptions();
      // The combo boxes are updated programmatically - We do not want to trigger a re-save based on these updates
      updatingFromObject = true;
      try {
        getCompressionBox().setSelectedIndex(compressionToIndex(encoder.getCompression()));
        getQualityBox().setSelectedItem(encoder.getQuality());
        getScaleFactorBox().setSelectedItem(encoder.getScaleFactor());
        getLevelCountBox().setSelectedItem(encoder.getLevelCount());
        getTileHeightBox().setSelectedItem(encoder.getTileHeight());
        getTileWidthBox().setSelectedItem(encoder.getTileWidth());
        // The quality box state is set here because the compression listener is muted during this
        // fill.
        updateQualityEnabled(encoder.getCompression());
      } finally {
        // Reset in finally so that an exception during the fill cannot leave the listeners muted.
        updatingFromObject = false;
      }
    } else {
      options = null;
      encoder = null;
    }
  }

  /**
   * Maps encoder compression codes to compression box rows: 32946 gives row 0, 7 gives row 1 and 1
   * gives row 2. Any other code falls back to row 0.
   */
  private int compressionToIndex(int aCompressionValue) {
    switch (aCompressionValue) {
      case 32946: // Deflate
        return 0;
      case 7: // JPEG
        return 1;
      case 1: // no compression
        return 2;
      default:
        return 0;
    }
  }

  /**
   * Inverse of compressionToIndex: row 1 gives 7, and any row outside 0 to 2, such as -1 when
   * nothing is selected, gives 1.
   */
  final int indexToCompression(int aComboBoxIndex) {
    switch (aComboBoxIndex) {
      case 0:
        return 32946;
      case 1:
        return 7;
      case 2:
        return 1;
      default:
        return 1;
    }
  }

  /**
   * Lays out a four-column grid. Labels sit in column 0 and each box spans columns 1 to 3, except
   * on the last row, where tile width and tile height share the row as two label-box pairs.
   */
  private void buildLayout() {
    setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
    setLayout(new GridBagLayout());
    int row = 0;
    this.add(createLabel(Language.getString("Format") + ":", getFormatBox()), createConstraints(0, row));
    this.add(getFormatBox(), createSpanningConstraints(1, row, 3));

    row = 1;
    this.add(createLabel(Language.getString("Compression") + ":", getCompressionBox()), createConstraints(0, row));
    this.add(getCompressionBox(), createSpanningConstraints(1, row, 3));
    row++;
    this.add(createLabel(Language.getString("Level count") + ":", getLevelCountBox()), createConstraints(0, row));
    this.add(getLevelCountBox(), createSpanningConstraints(1, row, 3));

    row++;
    this.add(createLabel(Language.getString("Quality") + ":", getQualityBox()), createConstraints(0, row));
    this.add(getQualityBox(), createSpanningConstraints(1, row, 3));

    row++;
    this.add(createLabel(Language.getString("Scale factor") + ":", getScaleFactorBox()), createConstraints(0, row));
    this.add(getScaleFactorBox(), createSpanningConstraints(1, row, 3));

    row++;
    this.add(createLabel(Language.getString("Tile width") + ":", getTileWidthBox()), createConstraints(0, row));
    this.add(getTileWidthBox(), createSpanningConstraints(1, row, 1));
    this.add(createLabel(Language.getString("Tile height") + ":", getTileHeightBox()), createConstraints(2, row));
    this.add(getTileHeightBox(), createSpanningConstraints(3, row, 1));
  }

  private JLabel createLabel(String aText, final JComboBox originator) {
    JLabel label = new JLabel(aText);
    label.setLabelFor(originator);
    return label;
  }

  private GridBagConstraints createConstraints(int aColumn, int aRow) {
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = aColumn;
    c.gridy = aRow;
    // Left-align the components
    c.anchor = GridBagConstraints.WEST;
    c.ipadx = 0;
    c.ipady = 0;
    // Five-pixel insets on every side space the cells apart, and fill HORIZONTAL stretches each
    // component to its cell width.
    c.insets = new Insets(5, 5, 5, 5);
    return c;
  }

  private GridBagConstraints createSpanningConstraints(int aColumn, int aRow, int someColumns) {
    GridBagConstraints c = createConstraints(aColumn, aRow);
    // Weight 1 lets the box columns take the extra width while the labels keep their preferred
    // size.
    c.weightx = 1;
    c.gridwidth = someColumns;
    return c;
  }

  private JComboBox getCompressionBox() {
    if (compressionBox == null) {
      compressionBox = new JComboBox(new String[]{Language.getString("Deflate - lossless"),
                                                  Language.getString("JPEG - lossy"),
                                                  Language.getString("None")});
      // One listener handles both events, so a selection change and a loss of focus each commit
      // the value.
      CompressionListener changeListener = new CompressionListener(this);
      compressionBox.addActionListener(changeListener);
      compressionBox.addFocusListener(changeListener);
      compressionBox.setToolTipText("Sets the compression");
    }
    return compressionBox;
  }

  /**
   * Called both during the fill from the encoder and by the compression listener, so the quality
   * box follows every compression change.
   */
  final void updateQualityEnabled(int aCompressionValue) {
    // Quality only matters for JPEG; Deflate (32946) and no compression (1) ignore it
    if (aCompressionValue == 1 || aCompressionValue == 32946) {
      getQualityBox().setEnabled(false);
      getQualityBox().setToolTipText(Language.getString("Only relevant in combination with JPEG compression"));
    } else {
      getQualityBox().setEnabled(true);
      getQualityBox().setToolTipText(Language.getString("Determines how lossy the JPEG compression is. High values result in little losses"));
    }
  }

  private JComboBox getLevelCountBox() {
    if (levelCountBox == null) {
      // The renderer and editor set below show row 0 as "Keep original". The box is editable, so
      // other counts can be typed in.
      levelCountBox = new JComboBox(new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
      levelCountBox.setMaximumRowCount(20);
      levelCountBox.setRenderer(new LevelCountRenderer());
      levelCountBox.setEditable(true);
      // Wraps the default editor so that the text and the value 0 are translated in both
      // directions.
      levelCountBox.setEditor(new LevelCountEditor(levelCountBox.getEditor()));
      LevelCountListener listener = new LevelCountListener(this);
      levelCountBox.addActionListener(listener);
      levelCountBox.addFocusListener(listener);
      levelCountBox.setToolTipText(Language.getString("<html>Sets the number of raster levels with varying levels of detail<br>" +
                                                      "that should be computed on the fly and written into the GeoTIFF file.<br><br>" +
                                                      "Keep original means that only the original levels of the input rasters are encoded.<br>" +
                                                      "If set to a value larger than 1, the additional levels of detail are computed and encoded"));
    }
    return levelCountBox;
  }

  private JComboBox getQualityBox() {
    if (qualityBox == null) {
      // Text typed into an editable box arrives as a String, which the quality listener parses.
      qualityBox = new JComboBox(new Float[]{0.9f, 0.8f, 0.7f, 0.6f});
      qualityBox.setEditable(true);
      QualityListener listener = new QualityListener(this);
      qualityBox.addActionListener(listener);
      qualityBox.addFocusListener(listener);
      qualityBox.setToolTipText(Language.getString("Only relevant in combination with JPEG compression"));
    }
    return qualityBox;
  }

  private JComboBox getScaleFactorBox() {
    if (scaleFactorBox == null) {
      scaleFactorBox = new JComboBox(new Double[]{0.15, 0.2, 0.25, 0.3, 0.35, 0.4, 0.45, 0.5});
      scaleFactorBox.setEditable(true);
      ScaleFactorListener listener = new ScaleFactorListener(this);
      scaleFactorBox.addActionListener(listener);
      scaleFactorBox.addFocusListener(listener);
      scaleFactorBox.setToolTipText(Language.getString("Sets the scale factor between subsequent levels"));
    }
    return scaleFactorBox;
  }

  private JComboBox getTileHeightBox() {
    if (tileHeightBox == null) {
      tileHeightBox = new JComboBox(new Integer[]{128, 256, 512});
      tileHeightBox.setEditable(true);
      TileHeightListener listener = new TileHeightListener(this);
      tileHeightBox.addActionListener(listener);
      tileHeightBox.addFocusListener(listener);
      tileHeightBox.setToolTipText(Language.getString("The height of a tile expressed in pixels"));
    }
    return tileHeightBox;
  }

  private JComboBox getTileWidthBox() {
    if (tileWidthBox == null) {
      tileWidthBox = new JComboBox(new Integer[]{128, 256, 512});
      tileWidthBox.setEditable(true);
      TileWidthListener listener = new TileWidthListener(this);
      tileWidthBox.addActionListener(listener);
      tileWidthBox.addFocusListener(listener);
      tileWidthBox.setToolTipText(Language.getString("The width of a tile expressed in pixels"));
    }
    return tileWidthBox;
  }

  private JComboBox getFormatBox() {
    if (formatBox == null) {
      formatBox = new JComboBox(new String[]{Language.getString(TIFF_FORMAT), Language.getString(BIG_TIFF_FORMAT)});
      formatBox.setEditable(true);
      FormatListener listener = new FormatListener(this);
      formatBox.addActionListener(listener);
      formatBox.addFocusListener(listener);
      formatBox.setToolTipText(Language.getString("The TIFF format variant to use"));
    }
    return formatBox;
  }

}

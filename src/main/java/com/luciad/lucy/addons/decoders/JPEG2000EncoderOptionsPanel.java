/*
 * Builds a Swing form that edits JPEG2000 encoder options for a model-encoder context and stages
 * the edits before they reach the encoder. updateCustomizerPanelFromObject takes the encoder from
 * the context and starts an empty EncoderSettings. It then loads the encoder's current values into
 * the combo boxes, choosing lossless for rasters with an indexed color model. Each box's
 * OptionListener copies the user's choice into that shared settings object on an action or on
 * focus loss, or restores the last good value when the entry cannot be parsed. applyChangesImpl
 * writes only the edited options to the encoder and starts a fresh settings object, while the
 * shared updating flag mutes the listeners whenever the panel changes selections itself.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.IndexColorModel;
import java.text.ParseException;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Customizer panel for the JPEG2000 encoder options:
 * <ul>
 * <li>Compression: Lossy or Lossless.</li>
 * <li>Quality: the quality of the encoded image, 1 being the best and 0 the worst quality.</li>
 * <li>Quality layers: the number of quality layers, used for progressive decoding.</li>
 * <li>DWT Levels: the number of Discrete Wavelet Transform levels.</li>
 * <li>Tile size: the tile height and width in pixels, or the whole image.</li>
 * </ul>
 */
class JPEG2000EncoderOptionsPanel extends ALcyCustomizerPanel {
  /**
   * The boxes are created lazily by their getters; the first getter call, made from
   * layoutComponents during construction, builds each box and attaches its listener.
   */
  JComboBox compressionBox = null;
  JComboBox levelCountBox = null;
  JComboBox qualityBox = null;
  JComboBox qualityLayersBox = null;
  JComboBox tileHeightBox = null;
  JComboBox tileWidthBox = null;
  /**
   * Starts true so that listeners firing before any context is loaded do nothing while settings
   * and encoder are still null; updateCustomizerPanelFromObject sets it false once it has filled
   * the boxes.
   */
  boolean updating = true;
  /**
   * Encoder taken from the current context; null when no object is set.
   */
  TLcdJPEG2000ModelEncoder encoder;
  /**
   * Edits not yet written to the encoder; a field left null means that option was not edited.
   */
  EncoderSettings settings;
  /**
   * True when the model's raster uses an IndexColorModel; decides whether choosing lossy shows the
   * warning.
   */
  private boolean indexedColorRaster;
  private JLabel warningLabel;

  /**
   * The filter passes only model-encoder contexts whose encoder is a TLcdJPEG2000ModelEncoder,
   * which is what lets updateCustomizerPanelFromObject cast both the object and its encoder
   * without checks.
   */
  public JPEG2000EncoderOptionsPanel() {
    super(new ILcdFilter() {
      public boolean accept(Object o) {
        if (o instanceof TLcyModelEncoderContext) {
          TLcyModelEncoderContext context = (TLcyModelEncoderContext) o;
          return context.getModelEncoder() instanceof TLcdJPEG2000ModelEncoder;
        }
        return false;
      }
    });
    putValue(Action.NAME, TLcyLang.getString("JPEG2000 Encoder Options"));
    // Must run in the constructor because it creates warningLabel and the boxes that
    // updateEnabledState and the update method use.
    this.layoutComponents();
  }

  /**
   * Writes the staged settings to the encoder, then replaces them with an empty set so the next
   * round of edits starts with nothing staged and restore falls back to the encoder's now-updated
   * values.
   */
  protected boolean applyChangesImpl() {
    this.settings.applyTo(this.encoder);
    this.settings = new EncoderSettings();
    return true;
  }

  /**
   * Returns the first element that is a raster; for a multilevel raster it returns the last level,
   * e.g. getRaster(2) when there are three levels. A multilevel raster with no levels is skipped,
   * and null comes back when the model holds neither kind.
   */
  private ILcdRaster findRaster(ILcdModel aModel) {
    for (Enumeration enumeration = aModel.elements(); enumeration.hasMoreElements();) {
      Object o = enumeration.nextElement();
      if (o instanceof ILcdRaster) {
        return (ILcdRaster) o;
      } else if (o instanceof ILcdMultilevelRaster) {
        ILcdMultilevelRaster multilevelRaster = (ILcdMultilevelRaster) o;
        if (multilevelRaster.getRasterCount() > 0) {
          return multilevelRaster.getRaster(multilevelRaster.getRasterCount() - 1);
        }
      }
    }
    return null;
  }

  protected void updateCustomizerPanelFromObject() {
    if (this.getObject() != null) {
      TLcyModelEncoderContext context = (TLcyModelEncoderContext) getObject();
      this.encoder = (TLcdJPEG2000ModelEncoder) context.getModelEncoder();
      this.settings = new EncoderSettings();

      boolean lossless;

      ILcdModel model = context.getModelToEncode();
      // Without a model to inspect, the encoder's own lossless flag is kept and no warning can
      // apply.
      if (model == null) {
        lossless = this.encoder.isLossless();
        indexedColorRaster = false;
      } else {
        // With a model, lossless is chosen exactly when the raster has an indexed color model, and
        // it is written straight to the encoder rather than into settings, so the encoder changes
        // at once without an apply.
        ILcdRaster raster = findRaster(model);
        indexedColorRaster = raster != null && raster.getColorModel() instanceof IndexColorModel;
        lossless = indexedColorRaster;
        this.encoder.setLossless(lossless);
      }

      // Index 1 is "Lossless" and index 0 "Lossy", matching the item order in getCompressionBox.
      this.getCompressionBox().setSelectedIndex(lossless ? 1 : 0);
      this.updateEnabledState(lossless);
      this.getQualityBox().setSelectedItem(this.encoder.getQuality());
      this.getQualityLayersBox().setSelectedItem(this.encoder.getQualityLayerCount());

      // The level-count and tile selections below run with listeners muted, so loading the
      // encoder's values neither stages them as edits nor marks changes pending.
      this.updating = true;

      // A count below 1 means best value; index 0 holds Integer 0, which the renderer and editor
      // show as "Best value".
      if (this.encoder.getLevelCount() < 1) this.getLevelCountBox().setSelectedIndex(0);
      else this.getLevelCountBox().setSelectedItem(this.encoder.getLevelCount());

      // If either tile dimension is 0, both boxes show "Whole image"; e.g. height 256 with width 0
      // shows "Whole image" in both.
      if (this.encoder.getTileHeight() == 0 || this.encoder.getTileWidth() == 0) {
        this.getTileHeightBox().setSelectedIndex(0);
        this.getTileWidthBox().setSelectedIndex(0);
      } else {
        this.getTileHeightBox().setSelectedItem(this.encoder.getTileHeight());
        this.getTileWidthBox().setSelectedItem(this.encoder.getTileWidth());
      }

      this.updating = false;
    } else {
      // With no object set, there is no encoder or settings for the listeners and restore methods
      // to use.
      this.encoder = null;
      this.settings = null;
    }
  }

  /**
   * Lossless ignores quality, so its two boxes are disabled and the warning hidden; lossy enables
   * them and shows the warning only for an indexed-color raster.
   */
  final void updateEnabledState(boolean lossless) {
    if (lossless) {
      this.getQualityBox().setEnabled(false);
      this.getQualityLayersBox().setEnabled(false);
      warningLabel.setVisible(false);
    } else {
      if (indexedColorRaster) {
        warningLabel.setVisible(true);
      }
      this.getQualityBox().setEnabled(true);
      this.getQualityLayersBox().setEnabled(true);
    }
  }

  /**
   * Lays out a four-column GridBagLayout: labels in column 0, most boxes spanning columns 1 to 3
   * with horizontal fill, the warning on row 1 directly under the compression box, and tile height
   * and width sharing row 5 in columns 0 to 1 and 2 to 3.
   */
  private void layoutComponents() {

    //--------------
    // compression
    //--------------

    GridBagConstraints compression_label_constraints = new GridBagConstraints();
    compression_label_constraints.gridx = 0;
    compression_label_constraints.gridy = 0;
    compression_label_constraints.anchor = GridBagConstraints.WEST;
    compression_label_constraints.ipadx = 0;
    compression_label_constraints.ipady = 0;
    compression_label_constraints.insets = new Insets(5, 5, 5, 5);
    JLabel compression_label = new JLabel();
    compression_label.setText(TLcyLang.getString("Compression") + ":");
    compression_label.setLabelFor(this.getCompressionBox());
    GridBagConstraints compression_combobox_constraints = new GridBagConstraints();
    compression_combobox_constraints.gridy = 0;
    compression_combobox_constraints.gridx = 1;
    compression_combobox_constraints.gridwidth = 3;
    compression_combobox_constraints.weightx = 1.0;
    compression_combobox_constraints.ipadx = 0;
    compression_combobox_constraints.ipady = 0;
    compression_combobox_constraints.insets = new Insets(5, 5, 5, 5);
    compression_combobox_constraints.fill = GridBagConstraints.HORIZONTAL;
    GridBagConstraints compression_warning_constraints = new GridBagConstraints();
    compression_warning_constraints.gridy = 1;
    compression_warning_constraints.gridx = 1;
    compression_warning_constraints.gridwidth = 3;
    compression_warning_constraints.weightx = 1.0;
    compression_warning_constraints.ipadx = 0;
    compression_warning_constraints.ipady = 0;
    compression_warning_constraints.insets = new Insets(0, 0, 0, 0);
    compression_warning_constraints.fill = GridBagConstraints.HORIZONTAL;
    // Hidden at first; updateEnabledState shows it when lossy compression is chosen for an
    // indexed-color raster.
    warningLabel = new JLabel("WARNING: The raster has an index color model.");
    warningLabel.setForeground(Color.red);
    warningLabel.setToolTipText("<html>Lossy compression of an index color model image produces wrong colors.<br>" +
                                "You should only use it if the source image is gray-scale.</html>");
    warningLabel.setVisible(false);

    //---------
    // quality
    //---------

    GridBagConstraints quality_label_constraints = new GridBagConstraints();
    quality_label_constraints.gridy = 2;
    quality_label_constraints.gridx = 0;
    quality_label_constraints.anchor = GridBagConstraints.WEST;
    quality_label_constraints.ipadx = 0;
    quality_label_constraints.ipady = 0;
    quality_label_constraints.insets = new Insets(5, 5, 5, 5);
    JLabel quality_label = new JLabel();
    quality_label.setText(TLcyLang.getString("Quality") + ":");
    quality_label.setLabelFor(this.getQualityBox());
    GridBagConstraints quality_combobox_constraints = new GridBagConstraints();
    quality_combobox_constraints.gridy = 2;
    quality_combobox_constraints.gridx = 1;
    quality_combobox_constraints.gridwidth = 3;
    quality_combobox_constraints.weightx = 1.0;
    quality_combobox_constraints.ipadx = 0;
    quality_combobox_constraints.ipady = 0;
    quality_combobox_constraints.insets = new Insets(5, 5, 5, 5);
    quality_combobox_constraints.fill = GridBagConstraints.HORIZONTAL;

    //-----------
    // quality layers
    //-----------

    GridBagConstraints qualitylayers_label_constraints = new GridBagConstraints();
    qualitylayers_label_constraints.gridy = 3;
    qualitylayers_label_constraints.gridx = 0;
    qualitylayers_label_constraints.ipadx = 0;
    qualitylayers_label_constraints.ipady = 0;
    qualitylayers_label_constraints.insets = new Insets(5, 5, 5, 5);
    qualitylayers_label_constraints.anchor = GridBagConstraints.WEST;
    JLabel quality_layers_label = new JLabel();
    quality_layers_label.setText(TLcyLang.getString("Quality layers") + ":");
    quality_layers_label.setLabelFor(this.getQualityLayersBox());
    GridBagConstraints qualitylayers_combobox_constraints = new GridBagConstraints();
    qualitylayers_combobox_constraints.gridy = 3;
    qualitylayers_combobox_constraints.gridx = 1;
    qualitylayers_combobox_constraints.gridwidth = 3;
    qualitylayers_combobox_constraints.weightx = 1.0;
    qualitylayers_combobox_constraints.ipadx = 0;
    qualitylayers_combobox_constraints.ipady = 0;
    qualitylayers_combobox_constraints.insets = new Insets(5, 5, 5, 5);
    qualitylayers_combobox_constraints.fill = GridBagConstraints.HORIZONTAL;

    //-----------
    // DWT level
    //-----------

    GridBagConstraints levelcount_label_constraints = new GridBagConstraints();
    levelcount_label_constraints.gridy = 4;
    levelcount_label_constraints.gridx = 0;
    levelcount_label_constraints.ipadx = 0;
    levelcount_label_constraints.ipady = 0;
    levelcount_label_constraints.insets = new Insets(5, 5, 5, 5);
    levelcount_label_constraints.anchor = GridBagConstraints.WEST;
    JLabel level_count_label = new JLabel();
    level_count_label.setText(TLcyLang.getString("DWT Levels") + ":");
    level_count_label.setLabelFor(this.getLevelCountBox());
    GridBagConstraints levelcount_combobox_constraints = new GridBagConstraints();
    levelcount_combobox_constraints.gridy = 4;
    levelcount_combobox_constraints.gridx = 1;
    levelcount_combobox_constraints.gridwidth = 3;
    levelcount_combobox_constraints.weightx = 1.0;
    levelcount_combobox_constraints.ipadx = 0;
    levelcount_combobox_constraints.ipady = 0;
    levelcount_combobox_constraints.insets = new Insets(5, 5, 5, 5);
    levelcount_combobox_constraints.fill = GridBagConstraints.HORIZONTAL;


    //-----------
    // tile height
    //-----------

    GridBagConstraints tileheight_label_constraints = new GridBagConstraints();
    tileheight_label_constraints.gridy = 5;
    tileheight_label_constraints.gridx = 0;
    tileheight_label_constraints.ipadx = 0;
    tileheight_label_constraints.ipady = 0;
    tileheight_label_constraints.insets = new Insets(5, 5, 5, 5);
    tileheight_label_constraints.anchor = GridBagConstraints.WEST;
    JLabel tile_height_label = new JLabel();
    tile_height_label.setText(TLcyLang.getString("Tile height") + ":");
    tile_height_label.setLabelFor(this.getTileHeightBox());
    GridBagConstraints tileheight_combobox_constraints = new GridBagConstraints();
    tileheight_combobox_constraints.gridy = 5;
    tileheight_combobox_constraints.gridx = 1;
    tileheight_combobox_constraints.weightx = 1.0;
    tileheight_combobox_constraints.ipadx = 0;
    tileheight_combobox_constraints.ipady = 0;
    tileheight_combobox_constraints.insets = new Insets(5, 5, 5, 5);
    tileheight_combobox_constraints.fill = GridBagConstraints.HORIZONTAL;

    //----------
    // tile width
    //----------

    GridBagConstraints tilewidth_label_constraints = new GridBagConstraints();
    tilewidth_label_constraints.gridy = 5;
    tilewidth_label_constraints.gridx = 2;
    tilewidth_label_constraints.ipadx = 0;
    tilewidth_label_constraints.ipady = 0;
    tilewidth_label_constraints.insets = new Insets(5, 5, 5, 5);
    JLabel tile_width_label = new JLabel();
    tile_width_label.setText(TLcyLang.getString("Tile width") + ":");
    tile_width_label.setLabelFor(this.getTileWidthBox());
    GridBagConstraints tilewidth_combobox_constraints = new GridBagConstraints();
    tilewidth_combobox_constraints.gridy = 5;
    tilewidth_combobox_constraints.gridx = 3;
    tilewidth_combobox_constraints.weightx = 1.0;
    tilewidth_combobox_constraints.ipadx = 0;
    tilewidth_combobox_constraints.ipady = 0;
    tilewidth_combobox_constraints.insets = new Insets(5, 5, 5, 5);
    tilewidth_combobox_constraints.fill = GridBagConstraints.HORIZONTAL;

    this.setLayout(new GridBagLayout());
    // Fixed at 337 by 182 pixels, set as both the current and the preferred size.
    this.setSize(337, 182);
    this.setPreferredSize(new Dimension(337, 182));
    this.add(compression_label, compression_label_constraints);
    this.add(this.getCompressionBox(), compression_combobox_constraints);
    this.add(warningLabel, compression_warning_constraints);
    this.add(quality_label, quality_label_constraints);
    this.add(this.getQualityBox(), quality_combobox_constraints);
    this.add(quality_layers_label, qualitylayers_label_constraints);
    this.add(this.getQualityLayersBox(), qualitylayers_combobox_constraints);
    this.add(level_count_label, levelcount_label_constraints);
    this.add(this.getLevelCountBox(), levelcount_combobox_constraints);
    this.add(tile_height_label, tileheight_label_constraints);
    this.add(this.getTileHeightBox(), tileheight_combobox_constraints);
    this.add(tile_width_label, tilewidth_label_constraints);
    this.add(this.getTileWidthBox(), tilewidth_combobox_constraints);
  }

  /**
   * Items are Lossy then Lossless, so the selected index doubles as the lossless flag in applyEdit
   * and restore.
   */
  private JComboBox getCompressionBox() {
    if (this.compressionBox == null) {
      this.compressionBox = new JComboBox(new String[] {TLcyLang.getString("Lossy"),
                                                        TLcyLang.getString("Lossless")});

      OptionListener listener = new OptionListener() {
        public void applyEdit() throws ParseException {
          boolean lossless_compression = compressionBox.getSelectedIndex() == 1;
          settings.setLossless(lossless_compression);
          // Toggles the quality boxes and the warning at once, since they depend on the chosen
          // compression, before any apply happens.
          updateEnabledState(lossless_compression);
        }

        // Falls back to the encoder's value when nothing is staged or no settings exist.
        public void restore() {
          boolean lossless = settings == null || settings.getLossless() == null ?
                             encoder.isLossless() :
                             settings.getLossless();
          compressionBox.setSelectedIndex(lossless ? 1 : 0);
        }
      };
      this.compressionBox.addActionListener(listener);
      this.compressionBox.addFocusListener(listener);
      this.compressionBox.setToolTipText(TLcyLang.getString("Sets the compression type"));
    }
    return this.compressionBox;
  }

  private JComboBox getLevelCountBox() {
    if (this.levelCountBox == null) {
      // Integer 0 stands for best value; with the custom renderer and editor it displays as "Best
      // value" while the other items show as the numbers 1 to 10.
      this.levelCountBox = new JComboBox(new Integer[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
      // Twenty rows exceed the eleven items, so the whole list opens without scrolling.
      this.levelCountBox.setMaximumRowCount(20);
      this.levelCountBox.setRenderer(new BestValueRenderer());
      this.levelCountBox.setEditable(true);
      this.levelCountBox.setEditor(new BestValueEditor());
      OptionListener listener = new OptionListener() {
        public void applyEdit() throws ParseException {
          // The editor returns -1 for typed "Best value" text, so that choice is stored as -1;
          // other typed text is parsed, and an unparsable string raises ParseException, which
          // leads to restore.
          settings.setLevelCount(parseComboInteger(levelCountBox));
        }

        public void restore() {
          Integer lc = settings == null || settings.getLevelCount() == null ?
                       new Integer(encoder.getLevelCount()) :
                       settings.getLevelCount();
          levelCountBox.setSelectedItem(lc);
        }
      };
      this.levelCountBox.addActionListener(listener);
      this.levelCountBox.addFocusListener(listener);
      this.levelCountBox.setToolTipText(TLcyLang.getString("<html>Sets the number of Discrete Wavelet Transform levels.<br><br>" +
                                                           "If set to \"Best value\", the number of DWT levels is computed automatically<br> " +
                                                           "depending on the tile or image size"));
    }

    return this.levelCountBox;
  }

  private JComboBox getQualityBox() {
    if (this.qualityBox == null) {
      // Preset items are Float values; anything typed arrives as a String and is parsed in
      // applyEdit.
      this.qualityBox = new JComboBox(new Float[] {1.0f, 0.9f, 0.8f, 0.7f, 0.6f});
      this.qualityBox.setEditable(true);
      OptionListener listener = new OptionListener() {
        public void applyEdit() throws ParseException {
          Object item = qualityBox.getSelectedItem();
          if (item instanceof Float) {
            Float value = (Float) item;
            settings.setQuality(value);
          } else if (item instanceof String) {
            Float value;
            try {
              // For example, typing "0.75" stores 0.75f, while typing "high" throws
              // NumberFormatException, rethrown as ParseException so the box is restored.
              value = Float.valueOf((String) item);
            } catch (NumberFormatException nfe) {
              throw new ParseException("Number format Exception", -1);
            }
            settings.setQuality(value);
          } else {
            // Covers a selection that is neither Float nor String, including null.
            throw new ParseException("Not a valid item", -1);
          }
        }

        public void restore() {
          Float quality = settings == null || settings.getQuality() == null ?
                          new Float(encoder.getQuality()) :
                          settings.getQuality();
          qualityBox.setSelectedItem(quality);
        }
      };
      this.qualityBox.addActionListener(listener);
      this.qualityBox.addFocusListener(listener);
      this.qualityBox.setToolTipText(TLcyLang.getString("The quality of the encoded image (1 = best quality, 0 = worst quality)"));
    }
    return this.qualityBox;
  }

  private JComboBox getQualityLayersBox() {
    if (this.qualityLayersBox == null) {
      // The loop fills indices 0 to 48 with the values 1 to 49, so the listed layer counts run
      // from 1 to 49.
      final int MAX_LAYERS = 50;
      Integer values[] = new Integer[MAX_LAYERS];
      for (int i = 0; i < (MAX_LAYERS - 1); i++) {
        values[i] = i + 1;
      }
      this.qualityLayersBox = new JComboBox(values);
      this.qualityLayersBox.setEditable(true);
      OptionListener listener = new OptionListener() {
        public void applyEdit() throws ParseException {
          settings.setQualityLayerCount(parseComboInteger(qualityLayersBox));
        }

        public void restore() {
          Integer qlc = settings == null || settings.getQualityLayerCount() == null ?
                        new Integer(encoder.getQualityLayerCount()) :
                        settings.getQualityLayerCount();
          qualityLayersBox.setSelectedItem(qlc);
        }
      };
      this.qualityLayersBox.addActionListener(listener);
      this.qualityLayersBox.addFocusListener(listener);
      this.qualityLayersBox.setToolTipText(TLcyLang.getString("Sets the number of quality layers - used for progressive decoding."));
    }
    return this.qualityLayersBox;
  }

  /**
   * Returns an Integer item as is and parses a String item; e.g. "12" gives 12, while "12.5",
   * "abc" or a null selection throw ParseException with offset -1, which the listeners turn into a
   * restore.
   */
  final int parseComboInteger(JComboBox aComboBox) throws ParseException {
    Object item = aComboBox.getSelectedItem();
    if (item instanceof Integer) return ((Integer) item).intValue();
    else if (item instanceof String) {
      try {
        return Integer.valueOf((String) item).intValue();
      } catch (NumberFormatException nfe) {
        throw new ParseException("Number format Exception", -1);
      }
    } else {
      throw new ParseException("Not a valid item", -1);
    }
  }

  final JComboBox getTileHeightBox() {
    if (this.tileHeightBox == null) {
      // Index 0 is the localized "Whole image" entry, meaning tile size 0; the sizes follow at
      // indices 1 to 3.
      this.tileHeightBox = new JComboBox(new Object[] {TLcyLang.getString("Whole image"),
                                                       128,
                                                       256,
                                                       512});
      this.tileHeightBox.setEditable(true);

      OptionListener listener = new OptionListener() {
        public void applyEdit() throws ParseException {
          // Checked again here because the width listener can select items in this box while
          // updateCustomizerPanelFromObject is loading values.
          if (updating) return;
          // Choosing "Whole image" for the height also forces the width to "Whole image"; that
          // selection fires the width listener, which finds the height already at index 0 and
          // stores width 0, so both dimensions end up 0.
          if (tileHeightBox.getSelectedIndex() == 0) {
            if (getTileWidthBox().getSelectedIndex() != 0) getTileWidthBox().setSelectedIndex(0);
            settings.setTileHeight(0);
          } else {
            // A typed number is a String matching no list item, so its index is -1 and it is
            // parsed here; e.g. typing 300 stores height 300.
            settings.setTileHeight(parseComboInteger(tileHeightBox));
            // Picking a size while the width is still "Whole image" copies the same size to the
            // width box, so the pair stays consistent. For example, picking 256 here (index 2)
            // selects 256 there too. A width that is already set is left alone.
            if (getTileWidthBox().getSelectedIndex() == 0) getTileWidthBox().setSelectedItem(settings.getTileHeight());
          }
        }

        // Shows the height only when both the staged or encoder dimensions are positive, e.g.
        // height 512 with width 256 selects 512, while height 512 with width 0 shows "Whole
        // image".
        public void restore() {
          int height = settings == null || settings.getTileHeight() == null ?
                       encoder.getTileHeight() :
                       settings.getTileHeight();
          int width = settings == null || settings.getTileWidth() == null ?
                      encoder.getTileWidth() :
                      settings.getTileWidth();
          if (height > 0 && width > 0) {
            tileHeightBox.setSelectedItem(height);
          } else {
            tileHeightBox.setSelectedIndex(0);
          }
        }
      };
      this.tileHeightBox.addActionListener(listener);
      this.tileHeightBox.addFocusListener(listener);
      this.tileHeightBox.setToolTipText(TLcyLang.getString("The height of a tile expressed in pixels"));
    }

    return this.tileHeightBox;
  }

  final JComboBox getTileWidthBox() {
    if (this.tileWidthBox == null) {
      this.tileWidthBox = new JComboBox(new Object[] {TLcyLang.getString("Whole image"),
                                                      128,
                                                      256,
                                                      512});
      this.tileWidthBox.setEditable(true);

      OptionListener listener = new OptionListener() {
        public void applyEdit() throws ParseException {
          if (updating) return;
          // Mirror of the height listener: "Whole image" for the width resets the height too, and
          // the stored width becomes 0.
          if (tileWidthBox.getSelectedIndex() == 0) {
            if (getTileHeightBox().getSelectedIndex() != 0) getTileHeightBox().setSelectedIndex(0);
            settings.setTileWidth(0);
          } else {
            settings.setTileWidth(parseComboInteger(tileWidthBox));
            // Copies the same size to the height box, as the height listener does for the width.
            if (getTileHeightBox().getSelectedIndex() == 0) getTileHeightBox().setSelectedItem(settings.getTileWidth());
          }
        }

        // Same rule as the height restore, selecting the width only when both dimensions are
        // positive.
        public void restore() {
          int height = settings == null || settings.getTileHeight() == null ?
                       encoder.getTileHeight() :
                       settings.getTileHeight();
          int width = settings == null || settings.getTileWidth() == null ?
                      encoder.getTileWidth() :
                      settings.getTileWidth();
          if (height > 0 && width > 0) {
            tileWidthBox.setSelectedItem(width);
          } else {
            tileWidthBox.setSelectedIndex(0);
          }
        }
      };
      this.tileWidthBox.addActionListener(listener);
      this.tileWidthBox.addFocusListener(listener);
      this.tileWidthBox.setToolTipText(TLcyLang.getString("The width of a tile expressed in pixels"));
    }

    return this.tileWidthBox;
  }

  /**
   * Shared base for each box's listener: both an action and losing focus run process, so typed
   * text is taken in even when the user tabs away without pressing Enter.
   */
  abstract class OptionListener implements ActionListener, FocusListener {
    public void actionPerformed(ActionEvent ae) {
      this.process();
    }

    public void focusGained(FocusEvent focusEvent) {
    }

    public void focusLost(FocusEvent focusEvent) {
      this.process();
    }

    /**
     * Skips everything while updating; otherwise stages the edit and tells the base panel that
     * changes are pending. A ParseException skips setChangesPending and instead restores the box
     * to the staged or encoder value.
     */
    private void process() {
      try {
        if (!updating) {
          this.applyEdit();
          setChangesPending(true);
        }
      } catch (ParseException pe) {
        this.restore();
      }
    }

    /**
     * Implementations read their box and write the matching field of settings, throwing
     * ParseException when the entry can't be converted.
     */
    abstract public void applyEdit() throws ParseException;

    /**
     * Implementations put back the staged value, or the encoder's when nothing is staged.
     */
    abstract public void restore();
  }

  /**
   * Draws Integer values below 1 as "Best value" using one reused label; every other value goes to
   * a default renderer.
   */
  private class BestValueRenderer implements ListCellRenderer {
    private ListCellRenderer defaultRenderer = new DefaultListCellRenderer();

    private final JLabel label = new JLabel();

    public BestValueRenderer() {
      // Opaque so the background colors set below are actually painted.
      this.label.setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      if (value instanceof Integer) {
        if (((Integer) value).intValue() < 1) {
          // Copies the list's selection or normal colors so the label matches rows drawn by the
          // default renderer.
          if (isSelected) {
            label.setForeground(list.getSelectionForeground());
            label.setBackground(list.getSelectionBackground());
          } else {
            label.setForeground(list.getForeground());
            label.setBackground(list.getBackground());
          }
          label.setText(TLcyLang.getString("Best value"));
          return label;
        }
      }
      return this.defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }

  /**
   * Maps between the "Best value" text and an integer in the editable level-count box; editor is
   * the text field inherited from BasicComboBoxEditor.
   */
  private class BestValueEditor extends BasicComboBoxEditor {
    public Object getItem() {
      String text = editor.getText();
      // Matching ignores case against the localized text and yields -1, which parseComboInteger
      // accepts as an Integer; any other text goes back as a String to be parsed.
      if ((TLcyLang.getString("Best value")).equalsIgnoreCase(text)) return -1;
      return text;
    }

    public void setItem(Object aObject) {
      // Any Integer below 1, such as 0 or -1, is shown as "Best value" rather than as the number.
      if (aObject instanceof Integer && ((Integer) aObject).intValue() < 1) {
        editor.setText(TLcyLang.getString("Best value"));
      } else {
        editor.setText(aObject.toString());
      }
    }

  }

  /**
   * Staging area for edits; a null field means untouched, which lets applyTo skip it and lets
   * restore fall back to the encoder.
   */
  static class EncoderSettings {
    private Boolean lossless;
    private Integer levelCount;
    private Float quality;
    private Integer qualityLayerCount;
    private Integer tileHeight;
    private Integer tileWidth;

    /**
     * Private, so only the enclosing panel creates instances.
     */
    private EncoderSettings() {
    }

    /**
     * Writes only the fields that were set, in the order lossless, level count, quality, layer
     * count, tile height, tile width, leaving the encoder's other values as they are.
     */
    public void applyTo(TLcdJPEG2000ModelEncoder aModel) {
      if (lossless != null) aModel.setLossless(lossless.booleanValue());
      if (levelCount != null) aModel.setLevelCount(levelCount.intValue());
      if (quality != null) aModel.setQuality(quality.floatValue());
      if (qualityLayerCount != null) aModel.setQualityLayerCount(qualityLayerCount.intValue());
      if (tileHeight != null) aModel.setTileHeight(tileHeight.intValue());
      if (tileWidth != null) aModel.setTileWidth(tileWidth.intValue());
    }

    /**
     * The getters return null for options never set, which the restore methods test for.
     */
    public Integer getLevelCount() {
      return this.levelCount;
    }

    public Boolean getLossless() {
      return this.lossless;
    }

    public Float getQuality() {
      return this.quality;
    }

    public Integer getQualityLayerCount() {
      return this.qualityLayerCount;
    }

    public Integer getTileHeight() {
      return this.tileHeight;
    }

    public Integer getTileWidth() {
      return this.tileWidth;
    }

    /**
     * The setters box the primitive, so once set a field stays non-null for the life of this
     * instance.
     */
    public void setLevelCount(int aLevelCount) {
      this.levelCount = new Integer(aLevelCount);
    }

    public void setLossless(boolean aLossless) {
      this.lossless = aLossless ?
                      Boolean.TRUE :
                      Boolean.FALSE;
    }

    public void setQuality(float aQuality) {
      this.quality = new Float(aQuality);
    }

    public void setQualityLayerCount(int aQualityLayerCount) {
      this.qualityLayerCount = new Integer(aQualityLayerCount);
    }

    public void setTileHeight(int aTileHeight) {
      this.tileHeight = new Integer(aTileHeight);
    }

    public void setTileWidth(int aTileWidth) {
      this.tileWidth = new Integer(aTileWidth);
    }
  }
}

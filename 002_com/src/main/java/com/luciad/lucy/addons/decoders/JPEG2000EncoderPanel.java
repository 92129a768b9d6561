/*
 * Customizer panel that edits JPEG2000 encoder options for a ModelEncoderContext accepted by
 * JPEG2000ObjectFilter. updateCustomizerPanelFromObject takes the context's encoder, starts an
 * empty EncoderSettings and fills the combos from the encoder's values. Listener objects on each
 * combo record user choices into settings, and applyChangesImpl copies settings into the encoder
 * before starting a new empty EncoderSettings. The combos are created lazily by their getters and
 * read directly through package-private fields by the listener classes, so buildLayout, which runs
 * the getters from the constructor, must create them before any listener fires. Rasters with an
 * IndexColorModel get lossless preselected and a red warning when lossy is chosen.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanel;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.IndexColorModel;
import java.text.ParseException;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class JPEG2000EncoderPanel extends AbstractCustomizerPanel {
  JComboBox compressionCombo = null;
  JComboBox dwtLevelsCombo = null;
  JComboBox qualityCombo = null;
  JComboBox qualityLayersCombo = null;
  JComboBox tileHeightCombo = null;
  JComboBox tileWidthCombo = null;
  /**
   * Starts true and is raised again before the DWT-level and tile combos are set from the encoder,
   * then lowered once they are all set; the compression and quality combos are set before it is
   * raised.
   */
  boolean updating = true;
  /**
   * Both encoder and settings are null while no object is set; settings holds pending edits until
   * applyChangesImpl passes them to encoder.
   */
  TLcdJPEG2000ModelEncoder encoder;
  EncoderSettings settings;
  /**
   * True only when the model being encoded yields a raster with an IndexColorModel;
   * setLosslessMode uses it to decide whether lossy mode shows the warning.
   */
  private boolean hasIndexColorModel;
  private JLabel indexColorWarningLabel;

  public JPEG2000EncoderPanel() {
    super(new JPEG2000ObjectFilter());
    putValue(Action.NAME, Language.getString("JPEG2000 Encoder Options"));
    buildLayout();
  }

  @Override
  protected boolean applyChangesImpl() {
    settings.apply(encoder);
    settings = new EncoderSettings();
    return true;
  }

  /**
   * Scans the model's elements in order and returns the first ILcdRaster, or for a
   * MultilevelRaster its last raster, so a group holding 3 rasters yields getRaster(2); empty
   * groups are skipped and null comes back when nothing matches.
   */
  private ILcdRaster findRaster( ILcdModel aModel ) {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object o = elements.nextElement();

      if (o instanceof ILcdRaster) {
        return (ILcdRaster) o;
      }

      if (o instanceof MultilevelRaster) {
        MultilevelRaster rastergroup = (MultilevelRaster) o;
        if ( rastergroup.getRasterCount() > 0 ) {
          return rastergroup.getRaster( rastergroup.getRasterCount() - 1 );
        }
      }
    }

    return null;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if ( getObject() != null ) {
      ModelEncoderContext encoderContext = (ModelEncoderContext) getObject();
      encoder = (TLcdJPEG2000ModelEncoder) encoderContext.getModelEncoder();
      // A fresh settings object keeps edits made for an earlier context from reaching this
      // encoder.
      settings = new EncoderSettings();
      // determine whether to enable lossless encoding for index color model rasters in order to prevent the user
      // from selecting the wrong mode.
      boolean isLossless;
      ILcdModel model = encoderContext.getModelToEncode();
      // With no model there is no raster to inspect, so the encoder's own lossless flag is shown
      // unchanged and no warning can apply.
      if (model == null) {
        isLossless = encoder.isLossless();
        hasIndexColorModel = false;
      } else {
        // The encoder is switched to lossless exactly when the raster has an IndexColorModel and
        // to lossy otherwise, overriding its earlier mode; a model without any raster counts as
        // lossy.
        ILcdRaster aRaster = findRaster(model);
        hasIndexColorModel = aRaster != null && aRaster.getColorModel() instanceof IndexColorModel;
        isLossless = hasIndexColorModel;
        encoder.setLossless(isLossless);
      }

      // Index 1 is the Lossless entry in the combo's fixed item order; setLosslessMode then
      // enables or disables the quality combos and the warning to match.
      getCompressionCombo().setSelectedIndex(isLossless ? 1 : 0);
      setLosslessMode(isLossless);

      getQualityCombo().setSelectedItem(encoder.getQuality());
      getQualityLayersCombo().setSelectedItem(encoder.getQualityLayerCount());

      updating = true;
      // A level count below 1 selects index 0, the item 0 of the 0 to 10 list, while any other
      // count is selected as an Integer item, so a typed count outside the list still shows.
      if ( encoder.getLevelCount() < 1 ) {
        getDwtLevelsCombo().setSelectedIndex( 0 );
      } else {
        getDwtLevelsCombo().setSelectedItem( encoder.getLevelCount() );
      }

      // A zero height or zero width selects the Whole image entry for both combos, so height 256
      // with width 0 shows Whole image twice.
      if (encoder.getTileHeight() == 0 || encoder.getTileWidth() == 0) {
        getTileHeightCombo().setSelectedIndex(0);
        getTileWidthCombo().setSelectedIndex(0);
      } else {
        getTileHeightCombo().setSelectedItem( encoder.getTileHeight() );
        getTileWidthCombo().setSelectedItem( encoder.getTileWidth() );
      }
      updating = false;
    } else {
      // Clearing both references leaves the combos showing their last values while
      // applyChangesImpl has nothing to apply.
      encoder = null;
      settings = null;
    }
  }

  /**
   * Lossless disables the quality and quality-layer combos and hides the warning; lossy enables
   * them and shows the warning only when hasIndexColorModel is true, without hiding it otherwise.
   */
  final void setLosslessMode( boolean isLossless ) {
    if (isLossless) {
      getQualityCombo().setEnabled(false);
      getQualityLayersCombo().setEnabled(false);
      indexColorWarningLabel.setVisible( false );
    } else {
      if (hasIndexColorModel) {
        indexColorWarningLabel.setVisible( true );
      }
      getQualityCombo().setEnabled(true);
      getQualityLayersCombo().setEnabled(true);
    }
  }

  /**
   * Lays out a GridBagLayout with labels in column 0 and combos spanning columns 1 to 3 for
   * compression, quality, quality layers and DWT levels, the warning in row 1 under the
   * compression combo, and a shared row 5 holding tile height in column 1 and the tile width label
   * and combo in columns 2 and 3. Calling each getter here is also what creates every combo and
   * its listener.
   */
  private void buildLayout() {
    GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
    gridBagConstraints15.gridx = 0;
    gridBagConstraints15.gridy = 0;
    gridBagConstraints15.anchor = GridBagConstraints.WEST;
    gridBagConstraints15.ipadx = 0;
    gridBagConstraints15.ipady = 0;
    gridBagConstraints15.insets = new Insets( 5, 5, 5, 5 );
    JLabel compressionLabel = new JLabel();
    compressionLabel.setText(Language.getString("Compression") + ":");
    compressionLabel.setLabelFor( getCompressionCombo() );
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridwidth = 3;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.ipadx = 0;
    gridBagConstraints2.ipady = 0;
    gridBagConstraints2.insets = new Insets( 5, 5, 5, 5 );
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridwidth = 3;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.ipadx = 0;
    gridBagConstraints3.ipady = 0;
    // Zero insets keep the warning label close under the compression combo instead of adding a
    // full padded row.
    gridBagConstraints3.insets = new Insets( 0, 0, 0, 0 );
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    indexColorWarningLabel = new JLabel("WARNING: The raster has an index color model.");
    indexColorWarningLabel.setForeground(Color.red);
    indexColorWarningLabel.setToolTipText("<html>Lossy compression of an index color model image produces wrong colors.<br>" +
            "You should only use it if the source image is gray-scale.</html>");
    // Stays hidden until setLosslessMode sees lossy mode for an index color raster.
    indexColorWarningLabel.setVisible(false);
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridy = 2;
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.anchor = GridBagConstraints.WEST;
    gridBagConstraints4.ipadx = 0;
    gridBagConstraints4.ipady = 0;
    gridBagConstraints4.insets = new Insets( 5, 5, 5, 5 );
    JLabel qualityLabel = new JLabel();
    qualityLabel.setText(Language.getString("Quality") + ":");
    qualityLabel.setLabelFor( getQualityCombo() );
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridy = 2;
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridwidth = 3;
    gridBagConstraints5.weightx = 1.0;
    gridBagConstraints5.ipadx = 0;
    gridBagConstraints5.ipady = 0;
    gridBagConstraints5.insets = new Insets( 5, 5, 5, 5 );
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridy = 3;
    gridBagConstraints6.gridx = 0;
    gridBagConstraints6.ipadx = 0;
    gridBagConstraints6.ipady = 0;
    gridBagConstraints6.insets = new Insets( 5, 5, 5, 5 );
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    JLabel qualityLayersLabel = new JLabel();
    qualityLayersLabel.setText(Language.getString("Quality layers") + ":");
    qualityLayersLabel.setLabelFor( getQualityLayersCombo() );
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridy = 3;
    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridwidth = 3;
    gridBagConstraints7.weightx = 1.0;
    gridBagConstraints7.ipadx = 0;
    gridBagConstraints7.ipady = 0;
    gridBagConstraints7.insets = new Insets( 5, 5, 5, 5 );
    gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridy = 4;
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.ipadx = 0;
    gridBagConstraints8.ipady = 0;
    gridBagConstraints8.insets = new Insets( 5, 5, 5, 5 );
    gridBagConstraints8.anchor = GridBagConstraints.WEST;
    JLabel dwtLevelsLabel = new JLabel();
    dwtLevelsLabel.setText(Language.getString("DWT Levels") + ":");
    dwtLevelsLabel.setLabelFor(getDwtLevelsCombo());
    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.gridy = 4;
    gridBagConstraints9.gridx = 1;
    gridBagConstraints9.gridwidth = 3;
    gridBagConstraints9.weightx = 1.0;
    gridBagConstraints9.ipadx = 0;
    gridBagConstraints9.ipady = 0;
    gridBagConstraints9.insets = new Insets( 5, 5, 5, 5 );
    gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.gridy = 5;
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.ipadx = 0;
    gridBagConstraints10.ipady = 0;
    gridBagConstraints10.insets = new Insets( 5, 5, 5, 5 );
    gridBagConstraints10.anchor = GridBagConstraints.WEST;
    JLabel tileHeightLabel = new JLabel();
    tileHeightLabel.setText(Language.getString("Tile height") + ":");
    tileHeightLabel.setLabelFor(getTileHeightCombo());
    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.gridy = 5;
    gridBagConstraints11.gridx = 1;
    gridBagConstraints11.weightx = 1.0;
    gridBagConstraints11.ipadx = 0;
    gridBagConstraints11.ipady = 0;
    gridBagConstraints11.insets = new Insets( 5, 5, 5, 5 );
    gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
    GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridy = 5;
    gridBagConstraints12.gridx = 2;
    gridBagConstraints12.ipadx = 0;
    gridBagConstraints12.ipady = 0;
    gridBagConstraints12.insets = new Insets( 5, 5, 5, 5 );
    JLabel tileWidthLabel = new JLabel();
    tileWidthLabel.setText(Language.getString("Tile width") + ":");
    tileWidthLabel.setLabelFor(getTileWidthCombo());
    GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
    gridBagConstraints13.gridy = 5;
    gridBagConstraints13.gridx = 3;
    gridBagConstraints13.weightx = 1.0;
    gridBagConstraints13.ipadx = 0;
    gridBagConstraints13.ipady = 0;
    gridBagConstraints13.insets = new Insets( 5, 5, 5, 5 );
    gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
    this.setLayout(new GridBagLayout());
    // Size and preferred size are both fixed at 337 by 182 pixels.
    this.setSize(337, 182);
    this.setPreferredSize(new java.awt.Dimension(337, 182));
    this.add(compressionLabel, gridBagConstraints15);
    this.add(getCompressionCombo(), gridBagConstraints2);
    this.add(indexColorWarningLabel, gridBagConstraints3);
    this.add(qualityLabel, gridBagConstraints4);
    this.add(getQualityCombo(), gridBagConstraints5);
    this.add(qualityLayersLabel, gridBagConstraints6);
    this.add(getQualityLayersCombo(), gridBagConstraints7);
    this.add(dwtLevelsLabel, gridBagConstraints8);
    this.add(getDwtLevelsCombo(), gridBagConstraints9);
    this.add(tileHeightLabel, gridBagConstraints10);
    this.add(getTileHeightCombo(), gridBagConstraints11);
    this.add(tileWidthLabel, gridBagConstraints12);
    this.add(getTileWidthCombo(), gridBagConstraints13);
  }

  /**
   * Item order matters: CompressionListener and updateCustomizerPanelFromObject read index 1 as
   * lossless. One listener instance receives both action and focus events.
   */
  private JComboBox getCompressionCombo() {
    if (compressionCombo == null) {
      compressionCombo = new JComboBox( new String[] {
        Language.getString("Lossy"), Language.getString("Lossless")
      } );
      CompressionListener compressionListener = new CompressionListener(this);
      compressionCombo.addActionListener( compressionListener );
      compressionCombo.addFocusListener( compressionListener );
      compressionCombo.setToolTipText(Language.getString("Sets the compression type"));
    }
    return compressionCombo;
  }

  private JComboBox getDwtLevelsCombo() {
    if (dwtLevelsCombo == null) {
      // Eleven entries hold the levels 0 through 10, with entry i holding i.
      Integer[] levelliste = new Integer[ 11 ];
      for (int i = 0 ; i < levelliste.length ; i++) {
        levelliste[ i ] = i;
      }
      dwtLevelsCombo = new JComboBox( levelliste );
      // A row count of 20 exceeds the 11 entries, so the whole list shows without scrolling.
      dwtLevelsCombo.setMaximumRowCount(20);
      dwtLevelsCombo.setRenderer( new LevelCellRenderer( this ) );
      // Editable so other counts can be typed; the entered value reaches LevelCountListener
      // through getSelectedInt.
      dwtLevelsCombo.setEditable( true );
      dwtLevelsCombo.setEditor( new LevelCellEditor( this ) );
      LevelCountListener levelCountListener = new LevelCountListener(this);
      dwtLevelsCombo.addActionListener( levelCountListener );
      dwtLevelsCombo.addFocusListener( levelCountListener );

      dwtLevelsCombo.setToolTipText(Language.getString("<html>Sets the number of Discrete Wavelet Transform levels.<br><br>If set to \"Best value\", the number of DWT levels is computed automatically<br> depending on the tile or image size"));
    }
    return dwtLevelsCombo;
  }

  private JComboBox getQualityCombo() {
    if (qualityCombo == null) {
      // Presets run from 1.0 down to 0.6 in steps of 0.1 as Float items, and other values may be
      // typed.
      qualityCombo = new JComboBox( new Float[] {
              1.0f, 0.9f, 0.8f, 0.7f, 0.6f
      } );
      qualityCombo.setEditable( true );
      QualityListener qualityListener = new QualityListener(this);
      qualityCombo.addActionListener( qualityListener );
      qualityCombo.addFocusListener( qualityListener );
      qualityCombo.setToolTipText(Language.getString("The quality of the encoded image (1 = best quality, 0 = worst quality)"));
    }
    return qualityCombo;
  }

  private JComboBox getQualityLayersCombo() {
    if (qualityLayersCombo == null) {
      Integer[] layersListe = new Integer[ 50 ];
      // Entry i holds i + 1, so the presets start at one layer rather than zero.
      for (int i = 0 ; i < layersListe.length - 1 ; i++) {
        layersListe[ i ] = i + 1;
      }
      qualityLayersCombo = new JComboBox( layersListe );
      qualityLayersCombo.setEditable( true );
      QualityLayersListener qualityLayersListener = new QualityLayersListener(this);
      qualityLayersCombo.addActionListener( qualityLayersListener );
      qualityLayersCombo.addFocusListener( qualityLayersListener );
      qualityLayersCombo.setToolTipText(Language.getString("Sets the number of quality layers - used for progressive decoding."));
    }
    return qualityLayersCombo;
  }

  /**
   * An Integer item is returned as is and a String item is parsed as a decimal int, so "256" gives
   * 256; a string such as "12a" becomes a ParseException, and any other item, including null or a
   * Float, raises ParseException with offset -1.
   */
  final int getSelectedInt( JComboBox jcb ) throws ParseException {
    Object selected = jcb.getSelectedItem();
    if (selected instanceof Integer) {
      return (Integer) selected;
    } else if (selected instanceof String) {
      try {
        return (Integer.parseInt( (String) selected ));
      } catch (NumberFormatException e) {
        throw new ParseException( "Number format Exception", -1 );
      }
    } else {
      throw new ParseException("Not a valid item", -1);
    }
  }

  /**
   * Index 0 is the Whole image entry that a zero tile size selects; 128, 256 and 512 are presets
   * and other sizes may be typed.
   */
  final JComboBox getTileHeightCombo() {
    if (tileHeightCombo == null) {
      tileHeightCombo = new JComboBox( new Object[] {
              Language.getString("Whole image"), 128, 256, 512
      } );
      tileHeightCombo.setEditable( true );
      TileHeightListener tileHeightListener = new TileHeightListener(this);
      tileHeightCombo.addActionListener( tileHeightListener );
      tileHeightCombo.addFocusListener( tileHeightListener );
      tileHeightCombo.setToolTipText(Language.getString("The height of a tile expressed in pixels"));
    }
    return tileHeightCombo;
  }

  /**
   * Mirrors the tile height combo, with the same Whole image entry at index 0 and the same
   * presets.
   */
  final JComboBox getTileWidthCombo() {
    if (tileWidthCombo == null) {
      tileWidthCombo = new JComboBox( new Object[] {
              Language.getString("Whole image"), 128, 256, 512
      } );
      tileWidthCombo.setEditable( true );
      TileWidthListener tileWidthListener = new TileWidthListener(this);
      tileWidthCombo.addActionListener( tileWidthListener );
      tileWidthCombo.addFocusListener( tileWidthListener );
      tileWidthCombo.setToolTipText(Language.getString("The width of a tile expressed in pixels"));
    }
    return tileWidthCombo;
  }

}

/*
 * Swing panel that edits the encoding options of a GeoTIFF model encoder found inside a model
 * encoder context. When an object is set, updateCustomizerPanelFromObject unwraps the encoder,
 * starts a fresh PendingChanges and loads the encoder's values into the lazily created combo
 * boxes, while the updatingFromObject flag keeps their listeners quiet. Each combo's
 * CommitListener runs on an action event or on focus loss. It parses the selection into
 * PendingChanges and marks changes pending, or puts back the last valid value when parsing fails.
 * applyChangesImpl then writes only the fields that were set onto the encoder and starts again
 * with empty pending changes.
 */
package com.luciad.internal.lucy.addons.decoders;

import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * This ALcyCustomizer implementation edits options related to the {@link com.luciad.format.raster.TLcdGeoTIFFModelEncoder}.
 */
public class GeoTIFFOptionsPanel extends ALcyCustomizerPanel {

  static final String FORMAT_TIFF = "TIFF";
  static final String FORMAT_BIG_TIFF = "BigTIFF";

  /**
   * Filter accepting model encoder contexts whose (unwrapped) encoder is a {@link com.luciad.format.raster.TLcdGeoTIFFModelEncoder}
   */
  public static final ILcdFilter FILTER = new ILcdFilter() {
    // Accepts only TLcyModelEncoderContext objects and checks the encoder after UNWRAP_ENCODER, so
    // a lazily wrapped GeoTIFF encoder still matches; any other object is rejected.
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyModelEncoderContext) {
        TLcyModelEncoderContext context = (TLcyModelEncoderContext) aObject;
        ILcdModelEncoder modelEncoder = context.getModelEncoder();
        ILcdModelEncoder unpackedModelEncoder = TLcyLazyModelEncoderWrapperFactory.UNWRAP_ENCODER.morph(modelEncoder);
        return unpackedModelEncoder instanceof TLcdGeoTIFFModelEncoder;
      }
      return false;
    }
  };

  /**
   * Each combo is built on first use by its getter, which also attaches its listener, so code
   * should reach the combos through the getters.
   */
  JComboBox compressionCombo = null;
  JComboBox levelCountCombo = null;
  JComboBox qualityCombo = null;
  JComboBox scaleFactorCombo = null;
  JComboBox tileHeightCombo = null;
  JComboBox tileWidthCombo = null;
  JComboBox formatCombo = null;

  /**
   * Encoder unwrapped from the current context, or null when no object is set; changes are applied
   * to it, and restore falls back to its values.
   */
  TLcdGeoTIFFModelEncoder encoder;

  /**
   * Options edited since the last load or apply; a field left null means the encoder keeps its
   * current value for that option.
   */
  PendingChanges pendingChanges;

  /**
   * True while updateCustomizerPanelFromObject fills the combos, so the action events those
   * setters fire are not recorded as user edits.
   */
  private boolean updatingFromObject;
  /**
   * Creates a new <code>GeoTIFFOptionsPanel</code>.
   */
  public GeoTIFFOptionsPanel() {
    super(FILTER);

    //Set the translated name
    putValue(Action.NAME, TLcyLang.getString("GeoTIFF options"));

    buildLayout();
  }

  @Override
  protected boolean applyChangesImpl() {
    // Only the fields set in pendingChanges are written. Replacing it afterwards keeps the same
    // edits from being applied twice, and restore then falls back to the encoder's new values.
    pendingChanges.applyTo(encoder);
    pendingChanges = new PendingChanges();
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if (getObject() != null) {
      TLcyModelEncoderContext context = (TLcyModelEncoderContext) getObject();
      // The cast relies on the object having passed FILTER, so the unwrapped encoder is a
      // TLcdGeoTIFFModelEncoder.
      encoder = (TLcdGeoTIFFModelEncoder) TLcyLazyModelEncoderWrapperFactory.UNWRAP_ENCODER.morph(context.getModelEncoder());
      pendingChanges = new PendingChanges();
      // Selecting items fires action events; while this flag is set, CommitListener.process
      // ignores them, and the finally block clears the flag even if a setter throws.
      updatingFromObject = true;
      try {
        // Compression is chosen by index because the combo holds localized labels rather than
        // codes; for example, code 7 maps to index 1, the JPEG entry.
        getCompressionCombo().setSelectedIndex(compressionToIndex(encoder.getCompression()));
        getQualityCombo().setSelectedItem(encoder.getQuality());
        getScaleFactorCombo().setSelectedItem(encoder.getScaleFactor());
        getLevelCountCombo().setSelectedItem(encoder.getLevelCount());
        getTileHeightCombo().setSelectedItem(encoder.getTileHeight());
        getTileWidthCombo().setSelectedItem(encoder.getTileWidth());
        // Index 1 is the BigTIFF entry and index 0 is plain TIFF.
        getFormatCombo().setSelectedIndex(encoder.isEncodeBigTIFF() ? 1 : 0);
        // Called directly because the muted compression listener did not adjust the quality combo
        // during this load.
        updateQualityEnabled(encoder.getCompression());
      } finally {
        updatingFromObject = false;
      }
    } else {
      // With no object there is no encoder to read from or write to, and no edit buffer.
      encoder = null;
      pendingChanges = null;
    }
  }

  // Compression codes: 1 = none, 7 = JPEG, 32946 = deflate; combo indices: 0 = deflate, 1 = JPEG, 2 = none
  private int compressionToIndex(int aCompressionConstant) {
    // Unknown codes fall through to index 0, so the combo shows deflate for any compression other
    // than none or JPEG.
    switch (aCompressionConstant) {
      case 1:
        return 2;
      case 7:
        return 1;
      case 32946:
      default:
        return 0;
    }
  }

  /**
   * Inverse of compressionToIndex; an index outside 0..2, such as -1 when nothing is selected,
   * yields 1, no compression.
   */
  final int indexToCompression(int aCompressionIndex) {
    switch (aCompressionIndex) {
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
   * Builds a four-column grid. Labels sit in column 0 and combos span columns 1 to 3 on rows 0 to
   * 4. Row 5 places tile width in column 1, and the tile height label and combo in columns 2 and
   * 3.
   */
  private void buildLayout() {
    setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
    setLayout(new GridBagLayout());

    //Format
    add(createLabel(TLcyLang.getString("Format") + ":", getFormatCombo()), createConstraints(0, 0));
    add(getFormatCombo(), createSpanConstraints(1,0,3));

    //Compression
    add(createLabel(TLcyLang.getString("Compression") + ":", getCompressionCombo()), createConstraints(0, 1));
    add(getCompressionCombo(), createSpanConstraints(1, 1, 3));

    //Level count
    add(createLabel(TLcyLang.getString("Level count") + ":", getLevelCountCombo()), createConstraints(0, 2));
    add(getLevelCountCombo(), createSpanConstraints(1, 2, 3));

    //Quality
    add(createLabel(TLcyLang.getString("Quality") + ":", getQualityCombo()), createConstraints(0, 3));
    add(getQualityCombo(), createSpanConstraints(1, 3, 3));

    //Scale factor
    add(createLabel(TLcyLang.getString("Scale factor") + ":", getScaleFactorCombo()), createConstraints(0, 4));
    add(getScaleFactorCombo(), createSpanConstraints(1, 4, 3));

    //Tile Width
    add(createLabel(TLcyLang.getString("Tile width") + ":", getTileWidthCombo()), createConstraints(0, 5));
    add(getTileWidthCombo(), createSpanConstraints(1, 5, 1));

    //Tile Height
    add(createLabel(TLcyLang.getString("Tile height") + ":", getTileHeightCombo()), createConstraints(2, 5));
    add(getTileHeightCombo(), createSpanConstraints(3, 5, 1));
  }

  private JLabel createLabel(String aText, JComboBox aComponent) {
    JLabel formatLabel = new JLabel(aText);
    // setLabelFor ties the label to its combo, so assistive tools and label mnemonics refer to
    // that combo.
    formatLabel.setLabelFor(aComponent);
    return formatLabel;
  }

  /**
   * Labels keep weightx 0, so spare horizontal space goes to the combos, which
   * createSpanConstraints gives weight 1.
   */
  private GridBagConstraints createConstraints(int aX, int aY) {
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = aX;
    c.gridy = aY;
    c.anchor = GridBagConstraints.WEST;
    c.ipadx = 0;
    c.ipady = 0;
    c.insets = new Insets(5, 5, 5, 5);
    return c;
  }

  private GridBagConstraints createSpanConstraints(int aX, int aY, int aWidth) {
    GridBagConstraints c = createConstraints(aX, aY);
    c.weightx = 1.0;
    c.gridwidth = aWidth;
    return c;
  }

  /**
   * Commit logic shared by the combos. Both an action event and focus loss call process, so a
   * value typed into an editable combo is recorded even without pressing Enter.
   */
  abstract class CommitListener implements ActionListener, FocusListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      process();
    }

    @Override
    public void focusGained(FocusEvent e) {}

    @Override
    public void focusLost(FocusEvent e) {
      process();
    }

    /**
     * Edits are recorded only outside a reload. A ParseException from applyValue triggers restore
     * and skips marking changes pending.
     */
    private void process() {
      try {
        if (!updatingFromObject) {
          applyValue();
          // Marks the panel as changed after every successful applyValue, even when the value
          // equals the current one.
          setChangesPending(true);
        }

      } catch (ParseException e) {
        restore();
      }
    }

    /**
     * Add the current panel settings to the pending changes.
     *
     * @throws ParseException Not a valid item
     */
    public abstract void applyValue() throws ParseException;

    /**
     * Restore the selected item to the latest possible valid setting
     */
    public abstract void restore();
  }

  private JComboBox getCompressionCombo() {
    if (compressionCombo == null) {
      compressionCombo = new JComboBox(new String[]{
          TLcyLang.getString("Deflate - lossless"),
          TLcyLang.getString("JPEG - lossy"),
          TLcyLang.getString("None")
      });
      CommitListener listener = new CommitListener() {
        @Override
        public void applyValue() {
          // Turns the selected label index back into a compression code and at once enables or
          // disables the quality combo to match.
          int compression_constant = indexToCompression(compressionCombo.getSelectedIndex());
          pendingChanges.setCompression(compression_constant);
          updateQualityEnabled(compression_constant);
        }

        @Override
        public void restore() {
          //nothing to do here, the selection cannot be invalid
        }
      };
      compressionCombo.addActionListener(listener);
      compressionCombo.addFocusListener(listener);
      compressionCombo.setToolTipText("Sets the compression");
    }
    return compressionCombo;
  }

  /**
   * Quality is disabled for the deflate and none codes and enabled otherwise, which among this
   * panel's choices means JPEG; the tooltip changes to explain the state.
   */
  final void updateQualityEnabled(int aCompressionConstant) {
    if (aCompressionConstant == 32946 || aCompressionConstant == 1) {
      getQualityCombo().setEnabled(false);
      getQualityCombo().setToolTipText(TLcyLang.getString("Only relevant in combination with JPEG compression"));
    } else {
      getQualityCombo().setEnabled(true);
      getQualityCombo().setToolTipText(TLcyLang.getString("Determines how lossy the JPEG compression is. High values result in little losses"));
    }
  }

  private JComboBox getLevelCountCombo() {
    if (levelCountCombo == null) {
      // Value 0 stands for keeping the original levels; the custom renderer and editor show it as
      // the Keep original text.
      levelCountCombo = new JComboBox(new Integer[]{
          0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10
      });
      levelCountCombo.setMaximumRowCount(20);
      levelCountCombo.setRenderer(new KeepOriginalRenderer());
      levelCountCombo.setEditable(true);
      // Wrapping the default editor maps 0 to that text and back, so choosing or typing the text
      // yields 0 instead of a parse failure.
      levelCountCombo.setEditor(new KeepOriginalEditor(levelCountCombo.getEditor()));

      CommitListener listener = new CommitListener() {
        @Override
        public void applyValue() throws ParseException {
          Object item = levelCountCombo.getSelectedItem();
          // List entries arrive as Integer and typed text arrives as String. Typing 4 parses to 4,
          // while text such as abc raises ParseException, and restore then runs.
          if (item instanceof Integer) {
            Integer integer = (Integer) item;
            pendingChanges.setLevelCount(integer);
          } else if (item instanceof String) {
            Integer integer;
            try {
              integer = new Integer((String) item);
            } catch (NumberFormatException e) {
              throw new ParseException("Number format Exception", -1);
            }
            pendingChanges.setLevelCount(integer);
          } else {
            throw new ParseException("Not a valid item", -1);
          }
        }

        @Override
        public void restore() {
          // Prefers the last recorded edit and otherwise shows the encoder's current level count.
          levelCountCombo.setSelectedItem(pendingChanges.getLevelCount() != null ? pendingChanges.getLevelCount() : new Integer(encoder.getLevelCount()));
        }
      };
      levelCountCombo.addActionListener(listener);
      levelCountCombo.addFocusListener(listener);
      levelCountCombo.setToolTipText(TLcyLang.getString("<html>" +
                                                        "Sets the number of raster levels with varying levels of detail<br>" +
                                                        "that should be computed on the fly and written into the GeoTIFF file.<br>" +
                                                        "<br>" +
                                                        "Keep original means that only the original levels of the input rasters are encoded.<br>" +
                                                        "If set to a value larger than 1, the additional levels of detail are computed and encoded"));
    }
    return levelCountCombo;
  }

  private JComboBox getQualityCombo() {
    if (qualityCombo == null) {
      // Editable, so unlisted values can be typed; typed text such as 0.75 is parsed by the String
      // constructor of Float in applyValue.
      qualityCombo = new JComboBox(new Float[]{
          0.9f, 0.8f, 0.7f, 0.6f
      });
      qualityCombo.setEditable(true);
      CommitListener listener = new CommitListener() {
        @Override
        public void applyValue() throws ParseException {
          Object item = qualityCombo.getSelectedItem();
          if (item instanceof Float) {
            Float aFloat = (Float) item;
            pendingChanges.setQuality(aFloat);
          } else if (item instanceof String) {
            Float aFloat;
            try {
              aFloat = new Float((String) item);
            } catch (NumberFormatException e) {
              throw new ParseException("Number format Exception", -1);
            }
            pendingChanges.setQuality(aFloat);
          } else {
            throw new ParseException("Not a valid item", -1);
          }
        }

        @Override
        public void restore() {
          // Falls back from the latest recorded quality to the encoder's current value.
          qualityCombo.setSelectedItem(pendingChanges.getQuality() != null ? pendingChanges.getQuality() : new Float(encoder.getQuality()));
        }
      };

      qualityCombo.addActionListener(listener);
      qualityCombo.addFocusListener(listener);

      qualityCombo.setToolTipText(TLcyLang.getString("Only relevant in combination with JPEG compression"));
    }
    return qualityCombo;
  }

  private JComboBox getScaleFactorCombo() {
    if (scaleFactorCombo == null) {
      scaleFactorCombo = new JComboBox(new Double[]{
          0.15, 0.2, 0.25, 0.3, 0.35, 0.4, 0.45, 0.5
      });
      // Editable, so any factor that Double can parse, such as 0.6, can be entered as well as the
      // listed steps.
      scaleFactorCombo.setEditable(true);

      CommitListener listener = new CommitListener() {
        @Override
        public void applyValue() throws ParseException {
          Object item = scaleFactorCombo.getSelectedItem();
          if (item instanceof Double) {
            Double aDouble = (Double) item;
            pendingChanges.setScaleFactor(aDouble);
          } else if (item instanceof String) {
            Double aDouble;
            try {
              aDouble = new Double((String) item);
            } catch (NumberFormatException e) {
              throw new ParseException("Number format Exception", -1);
            }
            pendingChanges.setScaleFactor(aDouble);
          } else {
            throw new ParseException("Not a valid item", -1);
          }
        }

        @Override
        public void restore() {
          // Falls back from the latest recorded scale factor to the encoder's current value.
          scaleFactorCombo.setSelectedItem(pendingChanges.getScaleFactor() != null ? pendingChanges.getScaleFactor() : new Double(encoder.getScaleFactor()));
        }
      };

      scaleFactorCombo.addActionListener(listener);
      scaleFactorCombo.addFocusListener(listener);
      scaleFactorCombo.setToolTipText(TLcyLang.getString("Sets the scale factor between subsequent levels"));
    }
    return scaleFactorCombo;
  }

  private JComboBox getTileHeightCombo() {
    if (tileHeightCombo == null) {
      tileHeightCombo = new JComboBox(new Integer[]{
          128, 256, 512
      });

      // Editable, so tile sizes other than 128, 256 and 512 can be typed and are parsed as
      // Integer.
      tileHeightCombo.setEditable(true);

      CommitListener listener = new CommitListener() {
        @Override
        public void applyValue() throws ParseException {
          Object item = tileHeightCombo.getSelectedItem();
          if (item instanceof Integer) {
            Integer integer = (Integer) item;
            pendingChanges.setTileHeight(integer);
          } else if (item instanceof String) {
              Integer integer;
              try {
                integer = new Integer((String) item);
              } catch (NumberFormatException e) {
                throw new ParseException("Number format Exception", -1);
              }
              pendingChanges.setTileHeight(integer);
          } else {
            throw new ParseException("Not a valid item", -1);
          }

        }

        @Override
        public void restore() {
          // Falls back from the latest recorded tile height to the encoder's current value.
          tileHeightCombo.setSelectedItem(pendingChanges.getTileHeight() != null ? pendingChanges.getTileHeight() : new Integer(encoder.getTileHeight()));
        }

      };

      tileHeightCombo.addActionListener(listener);
      tileHeightCombo.addFocusListener(listener);
      tileHeightCombo.setToolTipText(TLcyLang.getString("The height of a tile expressed in pixels"));
    }

    return tileHeightCombo;
  }

  private JComboBox getTileWidthCombo() {
    if (tileWidthCombo == null) {
      tileWidthCombo = new JComboBox(new Integer[]{
          128, 256, 512
      });

      tileWidthCombo.setEditable(true);

      CommitListener listener = new CommitListener() {
        @Override
        public void applyValue() throws ParseException {
          Object item = tileWidthCombo.getSelectedItem();
          if (item instanceof Integer) {
            Integer integer = (Integer) item;
            pendingChanges.setTileWidth(integer);
          } else if (item instanceof String) {
            Integer integer;
            try {
              integer = new Integer((String) item);
            } catch (NumberFormatException e) {
              throw new ParseException("Number format Exception", -1);
            }
            pendingChanges.setTileWidth(integer);
          } else {
            throw new ParseException("Not a valid item", -1);
          }
        }

        @Override
        public void restore() {
          // Falls back from the latest recorded tile width to the encoder's current value.
          tileWidthCombo.setSelectedItem(pendingChanges.getTileWidth() != null ? pendingChanges.getTileWidth() : new Integer(encoder.getTileWidth()));
        }

      };
      tileWidthCombo.addActionListener(listener);
      tileWidthCombo.addFocusListener(listener);
      tileWidthCombo.setToolTipText(TLcyLang.getString("The width of a tile expressed in pixels"));
    }
    return tileWidthCombo;
  }

  private JComboBox getFormatCombo() {
    if (formatCombo == null) {
      formatCombo = new JComboBox(new String[]{
          TLcyLang.getString("TIFF"),
          TLcyLang.getString("BigTIFF")
      });
      formatCombo.setEditable(true);
      CommitListener listener = new CommitListener() {
        @Override
        public void applyValue() {
          // Only the selected index is read: index 0 gives plain TIFF, and any other index,
          // including -1 when typed text matches no entry, requests BigTIFF.
          int index = formatCombo.getSelectedIndex();
          pendingChanges.setEncodeBigTIFF(index != 0);
        }

        @Override
        public void restore() {
          // Looks only at the recorded edit, not at the encoder; with no edit recorded it selects
          // plain TIFF.
          formatCombo.setSelectedIndex(pendingChanges.isEncodeBigTiff() != null && pendingChanges.isEncodeBigTiff() ? 1 : 0);
        }
      };
      formatCombo.addActionListener(listener);
      formatCombo.addFocusListener(listener);
      formatCombo.setToolTipText(TLcyLang.getString("The TIFF format variant to use"));
    }
    return formatCombo;
  }

  /**
   * Shows the list entry 0 as the localized Keep original text; other values render unchanged, and
   * the stored item stays the Integer 0.
   */
  private static class KeepOriginalRenderer extends DefaultListCellRenderer {

    public KeepOriginalRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
      // equals(0) compares against an Integer, so only an Integer item with value 0 gets the Keep
      // original text.
      if (value.equals(0)) {
        return(super.getListCellRendererComponent(list,
                                                  TLcyLang.getString("Keep original"),
                                                  index,
                                                  isSelected,
                                                  cellHasFocus));
      }
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }

  /**
   * Decorates another ComboBoxEditor. It forwards component, selection and listener calls and
   * changes only getItem and setItem, which translate between 0 and the Keep Original text.
   */
  private static class KeepOriginalEditor implements ComboBoxEditor {

    private final ComboBoxEditor delegate;

    private KeepOriginalEditor(ComboBoxEditor aEditor) {
      delegate = aEditor;
    }

    @Override
    public Component getEditorComponent() {
      return delegate.getEditorComponent();
    }

    @Override
    public void selectAll() {
      delegate.selectAll();
    }

    @Override
    public void addActionListener(ActionListener l) {
      delegate.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
      delegate.removeActionListener(l);
    }

    @Override
    public Object getItem() {
      Object item = delegate.getItem();
      // The comparison ignores case, so the text in any casing maps back to 0; other text is
      // returned as is, for the level count listener to parse.
      if (TLcyLang.getString("Keep Original").equalsIgnoreCase(item.toString())) {
        return 0;
      } else {
        return item;
      }
    }

    @Override
    public void setItem(Object aObject) {
      // Integer 0 is shown as the text; any other value, including typed strings, passes to the
      // wrapped editor unchanged.
      if (aObject.equals(0)) {
        delegate.setItem(TLcyLang.getString("Keep Original"));
      } else {
        delegate.setItem(aObject);
      }
    }
  }

  /**
   * Edit buffer in which each field stays null until its setter is called. applyTo copies the
   * non-null fields onto an encoder, and the getters let restore prefer an edit over the encoder's
   * value.
   */
  static class PendingChanges {

    private Integer compression;
    private Integer levelCount;
    private Float quality;
    private Double scaleFactor;
    private Integer tileHeight;
    private Integer tileWidth;
    private Boolean encodeBigTiff;

    private PendingChanges() {
    }

    /**
     * True once any setter has been called on this instance, since setters never store null.
     */
    public boolean isChangesPending() {
      return compression != null ||
             levelCount != null ||
             quality != null ||
             scaleFactor != null ||
             tileHeight != null ||
             tileWidth != null ||
             encodeBigTiff != null;
    }

    /**
     * Writes in a fixed order, compression first and BigTIFF last; unset fields leave the
     * encoder's values untouched.
     */
    public void applyTo(TLcdGeoTIFFModelEncoder aEncoder) {
      if (compression != null) {
        aEncoder.setCompression(compression);
      }
      if (levelCount != null) {
        aEncoder.setLevelCount(levelCount);
      }
      if (quality != null) {
        aEncoder.setQuality(quality);
      }
      if (scaleFactor != null) {
        aEncoder.setScaleFactor(scaleFactor);
      }
      if (tileHeight != null) {
        aEncoder.setTileHeight(tileHeight);
      }
      if (tileWidth != null) {
        aEncoder.setTileWidth(tileWidth);
      }
      if (encodeBigTiff != null) {
        aEncoder.setEncodeBigTIFF(encodeBigTiff);
      }
    }

    public Integer getCompression() {
      return compression;
    }

    public Integer getLevelCount() {
      return levelCount;
    }

    public Float getQuality() {
      return quality;
    }

    public Integer getTileHeight() {
      return tileHeight;
    }

    public Integer getTileWidth() {
      return tileWidth;
    }

    public Double getScaleFactor() {
      return scaleFactor;
    }

    public Boolean isEncodeBigTiff() {
      return encodeBigTiff;
    }

    public void setCompression(int aCompression) {
      compression = aCompression;
    }

    public void setLevelCount(int aLevelCount) {
      levelCount = aLevelCount;
    }

    public void setQuality(float aQuality) {
      quality = aQuality;
    }

    public void setTileHeight(int aTileHeight) {
      tileHeight = aTileHeight;
    }

    public void setTileWidth(int aTileWidth) {
      tileWidth = aTileWidth;
    }

    public void setScaleFactor(double aScaleFactor) {
      scaleFactor = aScaleFactor;
    }

    public void setEncodeBigTIFF(boolean aEncodeBigTIFF) {
      encodeBigTiff = aEncodeBigTIFF;
    }
  }
}

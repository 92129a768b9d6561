/*
 * Builds a wizard panel that shows the ground size of a terrain area, a resolution level combo,
 * and the pixel count that level implies. updateArea measures the area's width and height on the
 * ellipsoid and derives a small even pixel grid with the same aspect ratio. It then refreshes the
 * combo model. ResolutionChangeListener reads that grid and the selected level to fill
 * resolutionLabel. Levels 4 and 7 are reported through flags, with -1 meaning disabled.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.shape.shape2D.LonLatPoint;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class QualityModel extends JPanel {

  private JComboBox resolutionCombo;
  ResolutionComboModel resolutionModel;

  private JLabel sizeLabel;
  JLabel resolutionLabel;

  /**
   * Set up in the constructor to print exactly two decimals with grouping, in the default locale.
   */
  private NumberFormat numberFormat =NumberFormat.getNumberInstance();

  private boolean level4Enabled;
  private boolean level7Enabled;

  /**
   * Ground extent from the last updateArea call; formatDistance treats these values as metres.
   */
  private double terrainWidth;
  private double terrainHeight;
  /**
   * Smallest even grid with the area's aspect ratio, scaled per level by ResolutionChangeListener.
   */
  private int pixelWidth;
  private int pixelHeight;

  public QualityModel() {
    numberFormat.setMinimumFractionDigits(2);
    numberFormat.setMaximumFractionDigits(2);
    numberFormat.setGroupingUsed(true);
    numberFormat.setMinimumIntegerDigits(1);

    initComponents();
    setResolutionEnabled(true);
    setLevel4Enabled(true);
    setLevel7Enabled(true);
    // With null bounds the whole world is measured, so the labels and the grid have values before
    // any area is set.
    updateArea(null, null);
  }

  public void setResolutionEnabled(boolean aEnabled) {
    // Acts only on a change. Enabling reselects level 8; disabling clears the selection, so
    // getSelectedLevel returns -1 and setLevelClamped does nothing.
    if (aEnabled != resolutionCombo.isEnabled()) {
      if (aEnabled) {
        resolutionCombo.setEnabled(true);
        resolutionModel.selectLevel(8);
      } else {
        resolutionCombo.setEnabled(false);
        resolutionCombo.setSelectedIndex(-1);
      }
    }
  }

  public int getSelectedLevel() {
    // A result of -1 means no level: the combo is disabled or has nothing selected.
    if (!resolutionCombo.isEnabled() || resolutionCombo.getSelectedIndex() == -1) {
      return -1;
    } else {
      return resolutionModel.getSelectedLevel();
    }
  }

  public void setLevel4Enabled(boolean aEnabled) {
    level4Enabled = aEnabled;
  }

  /**
   * Returns 4 while enabled and -1 otherwise; getLevel7 works the same way with 7.
   */
  public int getLevel4() {
    if (level4Enabled) {
      return 4;
    } else {
      return -1;
    }
  }

  public void setLevel7Enabled(boolean aEnabled) {
    level7Enabled = aEnabled;
  }

  public int getLevel7() {
    if (level7Enabled) {
      return 7;
    } else {
      return -1;
    }
  }

  public void setLevelClamped(int aPreferredLevel, int aLowerLimit, int aUpperLimit) {
    if (!resolutionCombo.isEnabled() || resolutionCombo.getSelectedIndex() == -1) {
      return;
    }
    // A level within the model's min and max is selected as is; any other level falls back to 8.
    if (aPreferredLevel >= resolutionModel.getMinLevel() && aPreferredLevel <= resolutionModel.getMaxLevel()) {
      resolutionModel.selectLevel(aPreferredLevel);
    } else {
      resolutionModel.selectLevel(8);
    }
  }

  public void updateArea(ILcdBounds bounds, ILcdGeoReference reference) {
    // A non-null bounds needs a non-null reference, since its ellipsoid is read below.
    if (bounds == null) {
      bounds = new LonLatBounds(-180, -90, 360, 180);
      reference = new TLcdGeodeticReference();
    }
    double[] result = new double[2];
    // measure the width along the parallel closest to the equator
    double y;
    // Example: latitudes 10 to 30 give y = 10, -30 to -10 give y = -10, and -10 to 20 give y = 0.
    if (bounds.getLocation().getY() > 0) {
      y = bounds.getLocation().getY();
    } else if (bounds.getLocation().getY() + bounds.getHeight() < 0) {
      y = bounds.getLocation().getY() + bounds.getHeight();
    } else {
      y = 0;
    }

    double d = bounds.getLocation().getX();
    double e = bounds.getLocation().getX() + bounds.getWidth();
    // The width is summed over 36 equal longitude steps; for the whole world each step covers 10
    // degrees of the equator. Math.min stops the last step at the east edge when rounding leaves a
    // sliver.
    double f = (e - d) / 36;

    double total = 0.0;
    while (d < e) {
      GeodesyUtil.distance(
          new LonLatPoint(d, y),
          new LonLatPoint(Math.min(d + f, e), y),
          reference.getGeodeticDatum().getEllipsoid(),
          result);
      total += result[0];
      d += f;
    }
    terrainWidth = total;

    // The height is measured the same way, in 18 latitude steps along the meridian of the west
    // edge; x holds a latitude here.
    double x = bounds.getLocation().getY();
    d = bounds.getLocation().getY() + bounds.getHeight();
    f = (d - x) / 18;

    total = 0.0;
    while (x < d) {
      GeodesyUtil.distance(
          new LonLatPoint(bounds.getLocation().getX(), x),
          new LonLatPoint(bounds.getLocation().getX(), Math.min(x + f, d)),
          reference.getGeodeticDatum().getEllipsoid(),
          result);
      total += result[0];
      x += f;
    }
    terrainHeight = total;

    // The shorter side gets 2 pixels and the other is scaled by the aspect ratio, with a minimum
    // of 2. Example: an area 3 times as wide as it is high gives 6 x 2.
    if (terrainWidth < terrainHeight) {
      pixelWidth = 2;
      pixelHeight = Math.max(2, (int) Math.round(pixelWidth * terrainHeight / terrainWidth));
    } else {
      pixelHeight = 2;
      pixelWidth = Math.max(2, (int) Math.round(pixelHeight * terrainWidth / terrainHeight));
    }
    // Doubling both keeps the ratio and makes both even: an area 1.5 times as wide gives 3 x 2,
    // then 6 x 4.
    if (pixelWidth % 2 != 0 || pixelHeight % 2 != 0) {
      pixelWidth *= 2;
      pixelHeight *= 2;
    }

    sizeLabel.setText("<html>" + formatDistance(terrainWidth) + " x " + formatDistance(terrainHeight) + "</html>");
    resolutionModel.refresh();
  }

  /**
   * Example: 0.5 m prints as 50.00 cm, 250 m as 250.00 m, and 1500 m as 1.50 km.
   */
  final String formatDistance(double aMeters) {
    double cm = aMeters * 100;
    if (cm < 100) {
      return numberFormat.format(cm) + " cm";
    } else if (cm < 100000) {
      return numberFormat.format(cm / 100) + " m";
    } else {
      return numberFormat.format(cm / 100000) + " km";
    }
  }

  final String formatPixels(double aPixels) {
    // Below a million, the raw double is concatenated without numberFormat.
    if (aPixels < 1E6) {
      return aPixels + " pixels";
    } else if (aPixels < 1E9) {
      return numberFormat.format(aPixels / 1E6) + " Mpixels";
    } else {
      return numberFormat.format(aPixels / 1E9) + " Gpixels";
    }
  }

  private String formatBytes(long aBytes) {
    if (aBytes < 1024) {
      return aBytes + " bytes";
    } else if (aBytes < 1024 * 1024) {
      return numberFormat.format(aBytes / 1024.0) + "KB";
    } else if (aBytes < 1024 * 1024 * 1024) {
      return numberFormat.format(aBytes / (1024.0 * 1024.0)) + " MB";
    } else if (aBytes < 1024 * 1024 * 1024 * 1024l) {
      return numberFormat.format(aBytes / (1024.0 * 1024.0 * 1024.0)) + " GB";
    } else {
      return numberFormat.format(aBytes / (1024.0 * 1024.0 * 1024.0 * 1024.0)) + " TB";
    }
  }


  final double getTerrainWidth() {
    return terrainWidth;
  }

  final double getTerrainHeight() {
    return terrainHeight;
  }

  public int getPixelWidth() {
    return pixelWidth;
  }

  public int getPixelHeight() {
    return pixelHeight;
  }


  private void initComponents() {
    JLabel l = new JLabel(Language.getString("Terrain area"));
    JLabel l2 = new JLabel(Language.getString("Pixel size"));
    JLabel l3 = new JLabel(Language.getString("Resolution"));
    resolutionCombo = new JComboBox();
    // Level 8 is picked before the model is installed and before the listener is added, so no item
    // event fires for it.
    resolutionModel = new ResolutionComboModel(this, 1, 12);
    resolutionModel.selectLevel(8);
    resolutionCombo.setModel(resolutionModel);
    sizeLabel = new JLabel();
    resolutionLabel = new JLabel();

    resolutionCombo.addItemListener(new ResolutionChangeListener(this));


    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = 10;
    add(l, c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    add(sizeLabel, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(5), c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = 10;
    add(l2, c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 2;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    add(resolutionCombo, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 3;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(5), c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 4;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    add(l3, c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 4;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    add(resolutionLabel, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 5;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(5), c);

    c = new GridBagConstraints();
    // Horizontal glue in column 2 takes the extra width, and the glue in row 7 pushes the rows to
    // the top; the struts in rows 1, 3 and 5 add 5-pixel gaps.
    c.gridx = 2;
    c.gridy = 0;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    add(Box.createHorizontalGlue(), c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 7;
    c.weightx = 0;
    c.weighty = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalGlue(), c);
  }
}

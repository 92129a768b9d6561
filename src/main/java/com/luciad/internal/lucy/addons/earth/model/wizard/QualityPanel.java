/*
 * Swing panel that measures the ground width and height of a lon/lat area and derives a level-0
 * tile grid from them. It fills a combo box with, for each level count from 1 to 12, the ground
 * size of one pixel, and shows the total pixel resolution of the selected level. setBounds must
 * run before the tile counts or level texts mean anything; the constructor calls it with null, so
 * a whole-globe area is the default. Callers read the chosen level, the tile counts and fixed
 * geometry and texture limits, each of which returns -1 when disabled.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class QualityPanel extends JPanel {

  private JComboBox levelCombo;
  private LevelComboBoxModel levelModel;
  private JLabel sizeLabel;
  private JLabel resolutionLabel;

  private NumberFormat numberFormat = NumberFormat.getNumberInstance();

  private boolean geometryLimitEnabled;
  private boolean textureLimitEnabled;
  private double widthMeters;
  private double heightMeters;
  /**
   * Level-0 tile grid set by setBounds and read by the level texts and the resolution label.
   */
  private int tilesX;
  private int tilesY;

  public QualityPanel() {
    numberFormat.setMinimumFractionDigits(2);
    numberFormat.setMaximumFractionDigits(2);
    numberFormat.setGroupingUsed(true);
    numberFormat.setMinimumIntegerDigits(1);

    initComponents();

    // The combo box is enabled by default, so this call changes nothing; level 8 is already
    // selected in initComponents.
    setLevelSelectorEnabled(true);
    setGeometryLimitEnabled(true);
    setTextureLimitEnabled(true);
    setBounds(null, null);
  }

  public void setLevelSelectorEnabled(boolean aEnabled) {
    // Acts only when the enabled state changes. Enabling reselects level 8, and disabling clears
    // the selection, so getSelectedLevel then returns -1.
    if (aEnabled != levelCombo.isEnabled()) {
      if (aEnabled) {
        levelCombo.setEnabled(true);
        levelModel.selectLevel(8);
      } else {
        levelCombo.setEnabled(false);
        levelCombo.setSelectedIndex(-1);
      }
    }
  }

  public int getSelectedLevel() {
    if (levelCombo.isEnabled() && levelCombo.getSelectedIndex() != -1) {
      return levelModel.getSelectedLevel();
    } else {
      return -1;
    }
  }

  public void setGeometryLimitEnabled(boolean aEnabled) {
    geometryLimitEnabled = aEnabled;
  }

  /**
   * Fixed limit, or -1 when the limit is disabled; getTextureLimit follows the same rule.
   */
  public int getGeometryLimit() {
    if (geometryLimitEnabled) {
      return 4;
    } else {
      return -1;
    }
  }

  public void setTextureLimitEnabled(boolean aEnabled) {
    textureLimitEnabled = aEnabled;
  }

  public int getTextureLimit() {
    if (textureLimitEnabled) {
      return 7;
    } else {
      return -1;
    }
  }

  public void set(int aLevelCount, int aElevationTileExponent, int aTextureTileExponent) {
    if (levelCombo.isEnabled() && levelCombo.getSelectedIndex() != -1) {
      // Out-of-range counts fall back to 8 rather than being clamped: 15 with a 1..12 range
      // selects 8, not 12.
      if (aLevelCount < levelModel.getMinLevel() || aLevelCount > levelModel.getMaxLevel()) {
        aLevelCount = 8;
      }
      levelModel.selectLevel(aLevelCount);
    }
  }

  /**
   * Bounds are read as longitude and latitude in degrees, and aReference supplies the ellipsoid
   * for the distance calls.
   */
  public void setBounds(ILcdBounds aBounds, ILcdGeoReference aReference) {
    // we'll measure the width and height of the bounds by sampling and computing geographic distances
    if (aBounds == null) {
      //if bounds is null, we assume the entire globe
      aBounds = new TLcdLonLatBounds(-180, -90, 360, 180);
      aReference = new TLcdGeodeticReference();
    }
    double[] tmp = new double[2];
    double lat;
    // Picks the latitude inside the box closest to the equator, where a parallel is longest. That
    // is the bottom edge for a northern box, the top edge for a southern box, and 0 when the box
    // spans the equator.
    if (aBounds.getLocation().getY() > 0) {
      lat = aBounds.getLocation().getY(); // bounding box in northern hemisphere
    } else if (aBounds.getLocation().getY() + aBounds.getHeight() < 0) {
      lat = aBounds.getLocation().getY() + aBounds.getHeight(); // bounding box in southern hemisphere
    } else {
      lat = 0.0;
    }
    double currX = aBounds.getLocation().getX();
    double endX = aBounds.getLocation().getX() + aBounds.getWidth();
    // The width is summed over 36 geodesic segments. Math.min keeps the last segment from passing
    // endX when floating-point steps overshoot, and a zero width skips the loop and leaves 0.
    double stepX = (endX - currX) / 36;
    double distX = 0;
    while (currX < endX) {
      TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(
          new TLcdLonLatPoint(currX, lat),
          new TLcdLonLatPoint(Math.min(currX + stepX, endX), lat),
          aReference.getGeodeticDatum().getEllipsoid(),
          tmp);
      distX += tmp[0];
      currX += stepX;
    }

    double currY = aBounds.getLocation().getY();
    double endY = aBounds.getLocation().getY() + aBounds.getHeight();
    // The height is summed over 18 segments along the western meridian.
    double stepY = (endY - currY) / 18;
    double distY = 0;
    while (currY < endY) {
      TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(
          new TLcdLonLatPoint(aBounds.getLocation().getX(), currY),
          new TLcdLonLatPoint(aBounds.getLocation().getX(), Math.min(currY + stepY, endY)),
          aReference.getGeodeticDatum().getEllipsoid(),
          tmp);
      distY += tmp[0];
      currY += stepY;
    }

    widthMeters = distX;
    heightMeters = distY;

    // The shorter side gets 2 tiles and the longer side a proportional, rounded count. For the
    // whole globe (about 40,075 km by 20,004 km), tilesY = 2 and tilesX = round(2 × 2.003) = 4.
    if (widthMeters < heightMeters) {
      tilesX = 2;
      tilesY = Math.max(2, (int) Math.round(tilesX * heightMeters / widthMeters));
    } else {
      tilesY = 2;
      tilesX = Math.max(2, (int) Math.round(tilesY * widthMeters / heightMeters));
    }

    // Both counts are kept even. For example, 2,500 km by 1,000 km gives 5 by 2, which is doubled
    // to 10 by 4 so the aspect ratio is kept.
    if (tilesX % 2 != 0 || tilesY % 2 != 0) {
      tilesX *= 2;
      tilesY *= 2;
    }

    sizeLabel.setText("<html>" + formatDistance(widthMeters) + " x " + formatDistance(heightMeters) + "</html>");
    // Runs after the fields are updated, because every level text reads widthMeters, heightMeters
    // and the tile counts.
    levelModel.refresh();
  }

  private String formatDistance(double aMeters) {
    // Units step at 1 m and 1 km: 1,500 m is 150,000 cm and prints as "1.50 km".
    double cm = aMeters * 100;
    if (cm < 100) {
      return numberFormat.format(cm) + " cm";
    } else if (cm < 100000) {
      return numberFormat.format(cm / 100) + " m";
    } else {
      return numberFormat.format(cm / 100000) + " km";
    }
  }

  private String formatPixels(double aValue) {
    if (aValue < 1e6) {
      // Below a million, the raw double is concatenated without numberFormat, giving text like
      // "65536.0 pixels".
      return aValue + " pixels";
    } else if (aValue < 1e9) {
      return numberFormat.format(aValue / 1e6) + " Mpixels";
    } else {
      return numberFormat.format(aValue / 1e9) + " Gpixels";
    }
  }

  private String formatBytes(long aValue) {
    //not a typo ! a KB is supposed to be 1024 bytes, helps to just denormalize the bytes to kb rather than to 1000 bytes
    if (aValue < 1024) {
      return aValue + " bytes";
    } else if (aValue < 1048576) {
      return numberFormat.format(((double) aValue / 1024)) + "KB";
    } else if (aValue < 1073741824) {
      return numberFormat.format(((double) aValue / 1048576)) + " MB";
    } else if (aValue < 1099511627776l) {
      return numberFormat.format(((double) aValue / 1073741824)) + " GB";
    } else {
      return numberFormat.format(((double) aValue / 1099511627776l)) + " TB";
    }
  }

  private double getWidthMeters() {
    return widthMeters;
  }

  private double getHeightMeters() {
    return heightMeters;
  }

  public int getTilesX() {
    return tilesX;
  }

  public int getTilesY() {
    return tilesY;
  }

  /**
   * Creates the ui components
   */
  private void initComponents() {
    JLabel areaText = new JLabel(TLcyLang.getString("Terrain area"));
    JLabel levelCountText = new JLabel(TLcyLang.getString("Pixel size"));
    JLabel resolutionText = new JLabel(TLcyLang.getString("Resolution"));
    levelCombo = new JComboBox();
    levelModel = new LevelComboBoxModel(1, 12);
    // Selected before setModel and before the listener is added, so this fires no item event and
    // the resolution label stays empty until the selection changes.
    levelModel.selectLevel(8);
    levelCombo.setModel(levelModel);
    sizeLabel = new JLabel();
    resolutionLabel = new JLabel();

    levelCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        long levelCount = levelModel.getSelectedLevel();
        // Tiles per side double with each level: with tilesX = 4 at level 8, 4 << 7 = 512 tiles,
        // and 512 × 128 = 65,536 pixels.
        long nTilesX = (((long) getTilesX()) << (levelCount - 1));
        long nTilesY = (((long) getTilesY()) << (levelCount - 1));
        long textureResolution = 128;
        long geometryResolution = 16;
        resolutionLabel.setText("<html>" + formatPixels(nTilesX * textureResolution) + " x " + formatPixels(nTilesY * textureResolution) + "</html>");

        //compute size on disk to cache
        long nBytesPerTexTile = Math.round((textureResolution * textureResolution * 4) * .1);
        long nBytesPerGeomTile = Math.round(((geometryResolution + 1) * (geometryResolution + 1) * 8 * 4) * .8);
        long nBytes = nTilesX * nTilesY * (nBytesPerTexTile + nBytesPerGeomTile);
      }
    });

    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.right = 10;
    add(areaText, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(sizeLabel, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(5), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.right = 10;
    add(levelCountText, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    add(levelCombo, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(5), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(resolutionText, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    add(resolutionLabel, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalStrut(5), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createHorizontalGlue(), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.weightx = 0;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.anchor = GridBagConstraints.WEST;
    add(Box.createVerticalGlue(), gbc);

  }

  /**
   * Lists one entry per level count from minLevel to maxLevel; entry i stands for level minLevel +
   * i.
   */
  private class LevelComboBoxModel extends DefaultComboBoxModel {

    private int minLevel;
    private int maxLevel;

    public LevelComboBoxModel(int aMinLevelCount, int aMaxLevelCount) {
      this.minLevel = aMinLevelCount;
      this.maxLevel = aMaxLevelCount;
      // Runs before the outer panel has measured any bounds, so these first texts use zero sizes;
      // the constructor's setBounds call rebuilds them.
      refresh();
    }

    public void setMinLevel(int aMinLevelCount) {
      this.minLevel = aMinLevelCount;
      if (maxLevel < minLevel) {
        maxLevel = minLevel;
      }
      refresh();
    }

    public void setMaxLevel(int aMaxLevelCount) {
      this.maxLevel = aMaxLevelCount;
      refresh();
    }

    public int getMinLevel() {
      return minLevel;
    }

    public int getMaxLevel() {
      return maxLevel;
    }

    public void refresh() {
      // LevelItem has no equals, so the new items never match the old ones. The selected index is
      // saved before clearing and restored afterwards, clamped to the new size, and with no prior
      // selection the first entry is chosen.
      int selectedIndex = getIndexOf(getSelectedItem());
      super.removeAllElements();
      for (int i = minLevel; i <= maxLevel; i++) {
        String text = getText(i);
        addElement(new LevelItem(text));
      }
      fireContentsChanged(this, 0, maxLevel - minLevel);
      if (selectedIndex >= getSize()) {
        setSelectedItem(getElementAt(getSize() - 1));
      } else if (selectedIndex < 0) {
        setSelectedItem(getElementAt(0));
      } else {
        setSelectedItem(getElementAt(selectedIndex));
      }
    }

    protected String getText(int aLevelCount) {
      return "<html>" + formatLevelText(aLevelCount) + "</html>";
    }

    private String formatLevelText(int aLevelCount) {
      // Ground size of one pixel per axis. For the whole globe at level 8, about 40,075 km /
      // 65,536 pixels is roughly 611 m.
      return formatDistance(getWidthMeters() / computePixelSize(aLevelCount, getTilesX())) + " x " + formatDistance(getHeightMeters() / computePixelSize(aLevelCount, getTilesY()));
    }

    /*
     * Computes the number of pixels along one side of a square region, given the level and the number of tiles along one side at level 0.
     */
    private long computePixelSize(int aLevelCount, int aNumLevel0Tiles) {
      // The shift doubles the level-0 count once per level above 1: 2 tiles at level 3 gives 8
      // tiles, or 1,024 pixels.
      long sqrtNTiles = (((long) aNumLevel0Tiles) << (aLevelCount - 1));
      long sqrtNPixelsPerTile = 128;
      return sqrtNTiles * sqrtNPixelsPerTile;
    }

    /**
     * Convenience method to get the selected level
     */
    public int getSelectedLevel() {
      // Turns the selected index back into a level; with minLevel 1, index 7 is level 8.
      return getIndexOf(getSelectedItem()) + getMinLevel();
    }

    /**
     * Convenience method to set the selected level
     */
    public void selectLevel(int aExponent) {
      // Clamps to the list: 20 with levels 1..12 selects index 11 (level 12), and 0 selects index
      // 0.
      int selectedIndex = aExponent - getMinLevel();
      if (selectedIndex >= getSize()) {
        selectedIndex = getSize() - 1;
      }
      if (selectedIndex < 0) {
        selectedIndex = 0;
      }
      setSelectedItem(getElementAt(selectedIndex));
    }
  }

  /**
   * Combo entry whose toString is its HTML text. Equality is by identity, which is why refresh
   * keeps the selected index rather than the item.
   */
  private static class LevelItem {
    private final String text;

    public LevelItem(String aText) {
      text = aText;
    }

    public String toString() {
      return text;
    }
  }
}

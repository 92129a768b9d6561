package selveria.cfmu.map.vertical.renderer;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.vertical.ILcdVVXAxisRenderer;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.HashSet;
import java.util.Set;

/**
 * Responsible for drawing an icon, with a label for each point on the x-axis.<br>
 * The icon and its color are derived from the <code>PointStyle</code> belonging to this renderer; the label text is the
 * business id of the point.<br>
 * If a point is marked as <i>highlighted</i>, this point will be painted with the selection icon and selection color
 * of the <code>PointStyle</code>, on top of the other points.
 * <p/>
 * Finally, points that are marked as <i>system generated</i> will only be painted when the preferences indicate that these points should be painted.
 */
public class TVVMainProfileModelXAxisRenderer
    implements ILcdVVXAxisRenderer {

  // Used to determine the size of the icons
  protected static final ScaledIconSizes ICON_SIZE = ScaledIconSizes.MEDIUM_SIZE;

  private PointStyle pointStyle = null;
  private final int fontHeight = 10;
  private Font pointLabelFont = new Font("Dialog", Font.PLAIN, fontHeight);
  /**
   * Keeps the unrotated font for painting, because the constructor may replace pointLabelFont with
   * a rotated copy.
   */
  private final Font originalFont = pointLabelFont;
  private Color pointLabelBackgroundColor;
  private int rotation;

  private ILcdIcon[] iconList = null;
  private Color[] colorList = null;
  private String[] stringList = null;

  private ILcdIcon[] selectedIconList = null;
  private Color[] selectedColorList = null;
  private String[] selectedStringList = null;

  private int height = -1;
  private MainProfile mainProfile;
  private int pointIndexToHighLight = -1;
  private TVVStringDrawer stringDrawer;
  private Set<Integer> systemGeneratedPointSet = null;

  public TVVMainProfileModelXAxisRenderer(Color aPointLabelBackgroundColor, int aPointLabelRotation, TVVStringDrawer aStringDrawer) {
    stringDrawer = aStringDrawer;
    pointLabelBackgroundColor = aPointLabelBackgroundColor;
    rotation = aPointLabelRotation;
    double rotRad = Math.toRadians(rotation);
    if (rotRad != 0) {
      // The rotated font is used only to measure label height in getFontHeight; painting uses
      // originalFont and rotates the cached text image instead, so the rotation is not applied
      // twice.
      pointLabelFont = transformFont(pointLabelFont, rotRad, 1.0, 1.0);
    }
  }

  /**
   * When set, the point with the given index will be painted differently then the rest of the points
   *
   * @param aIndex the index to highlight, if -1 no point will be highlighted
   */
  public void setPointIndexToHighLight(int aIndex) {
    pointIndexToHighLight = aIndex;
  }

  public void setSignificantPointTypeStyle(PointStyle aStyle) {
    pointStyle = aStyle;
  }

  public MainProfile getMainProfile() {
    return mainProfile;
  }

  /**
   * Precomputes icon, color and label per point index in both normal and selected form, so
   * painting only needs array lookups; the point style must be set before this is called.
   */
  public void setMainProfileModel(MainProfile aMainProfileModel) {
    mainProfile = aMainProfileModel;

    int length = mainProfile.getPointCount();

    // normal
    iconList = new ILcdIcon[length];
    colorList = new Color[length];
    stringList = new String[length];

    // selected
    selectedIconList = new ILcdIcon[length];
    selectedColorList = new Color[length];
    selectedStringList = new String[length];

    // only paint system generated points on the profile when the preference for this
    // is set to true.
    systemGeneratedPointSet = new HashSet<Integer>();

    // Resets the cached axis height so getHeight recomputes it for the new profile's icons and
    // labels.
    height = -1;

    ILcdPoint point;
    IPoint iPoint;

    for (int index = 0; index < length; index++) {
      point = mainProfile.getPoint(index);
      // Points that are not IPoint leave null entries in all six arrays; drawPoint skips a null
      // icon, but getHeight and getFontHeight expect entries to be filled.
      if (point instanceof IPoint) {
        iPoint = (IPoint) point;

        // normal
        iconList[index] = getXAxisIcon(iPoint, false);
        colorList[index] = getXAxisLabelColor(iPoint, false);
        stringList[index] = getXAxisLabel(iPoint);

        // selected
        selectedIconList[index] = getXAxisIcon(iPoint, true);
        selectedColorList[index] = getXAxisLabelColor(iPoint, true);
        selectedStringList[index] = getXAxisLabel(iPoint);

        // Indices are collected here so that paintOnXAxis can hide these points with a set lookup,
        // without checking the point type again on every paint.
        if (iPoint.getType() == FlightPointType.SYSTEM_GENERATED) {
          systemGeneratedPointSet.add(index);
        }
      }
    }
  }

  @Override
  public int getHeight(Graphics aGraphics, TLcdVVJPanel aVV) {
    // The height is computed once and cached until setMainProfileModel resets it to -1; a later
    // change of graphics or font does not update it.
    if (height == -1) {
      int iconHeight = 0;
      int labelHeight = 0;

      int pointCount = mainProfile.getPointCount();

      for (int i = 0; i < pointCount; i++) {
        iconHeight = Math.max(iconHeight, iconList[i].getIconHeight());
        labelHeight = Math.max(labelHeight, getFontHeight(i, aGraphics));
      }

      // The icon is centred on the axis line, so only its lower half adds to the height, and the
      // label hangs below it. Example: a 16 px icon with a 22 px label gives 8 + 22 = 30.
      height = (iconHeight / 2) + labelHeight;
    }

    return height;
  }

  @Override
  public void paintOnXAxis(int[] aXLabelPositionArray, int aStartPointIndex, int aLength, Rectangle aBounds, Graphics aGraphics, TLcdVVJPanel aVV) {
    int aboundsY = (int) (aBounds.getY());
    ILcdIcon icon;
    String label;
    Color color;

    // Set up the font and the rotation angle of the labels
    Graphics2D graph2D = (Graphics2D) aGraphics;
    graph2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    graph2D.setFont(originalFont);
    double rotRad = Math.toRadians(rotation);
    int pointIndex;

    // Read once per paint so that a preference change shows on the next repaint without reloading
    // the profile.
    boolean showSystemGenerated = PreferenceService.getValue(MapPreferences.DossierFlightShowSystemGeneratedAOProfile);

    // first paint the normal points
    for (int index = 0; index < aLength; index++) {
      // Converts the visible slot index into an index into the whole profile; the per-point arrays
      // are indexed by this combined value.
      pointIndex = index + aStartPointIndex + aVV.getStartingPointIndex();
      if (pointIndexToHighLight != pointIndex) {
        if (showSystemGenerated || !systemGeneratedPointSet.contains(pointIndex)) {
          icon = iconList[pointIndex];

          label = stringList[pointIndex];
          color = colorList[pointIndex];
          drawPoint(aGraphics, icon, aXLabelPositionArray[index], aboundsY, pointIndex, label, color, rotRad);
        }
      }
    }

    // Then paint the selected point
    for (int index = 0; index < aLength; index++) {
      pointIndex = index + aStartPointIndex + aVV.getStartingPointIndex();
      if (pointIndexToHighLight == pointIndex) {
        // only paint system generated points on the profile when the preference for this
        // is set to true.
        if (showSystemGenerated || !systemGeneratedPointSet.contains(pointIndex)) {
          icon = selectedIconList[pointIndex];

          label = selectedStringList[pointIndex];
          color = selectedColorList[pointIndex];
          drawPoint(aGraphics, icon, aXLabelPositionArray[index], aboundsY, pointIndex, label, color, rotRad);
        }
      }
    }
  }

  protected void drawPoint(Graphics aGraphics, ILcdIcon aIcon, int aX, int aY, int aPointIndex, String aLabel, Color aColor, double aRotRad) {
    ILcdIcon icon = aIcon;
    int halfIconHeight;
    int halfIconWidth;

    // When there is no icon, the label is not drawn either.
    if (icon != null) {
      halfIconHeight = icon.getIconHeight() / 2;
      halfIconWidth = icon.getIconWidth() / 2;

      // The icon is centred on (aX, aY); the label is placed with its top edge at the bottom of
      // the icon.
      aIcon.paintIcon(null, aGraphics, aX - halfIconWidth, aY - halfIconHeight);
      if (aLabel != null && aLabel.length() > 0) {
        // Always use the pointLabelBackgroundColor as background color
        stringDrawer.drawString(aLabel, aGraphics, aX, aY + halfIconHeight, aColor, pointLabelBackgroundColor, (float) aRotRad,
                                TVVStringDrawer.UPPER_CENTER, aGraphics.getFont());
      }
    }
  }

// H E L P E R   M E T H O D S

  private static Font transformFont(Font aFont, double aRotAngle, double aXScale, double aYScale) {
    AffineTransform transform = AffineTransform.getRotateInstance(aRotAngle);
    // Rotation is applied after scaling, so the glyphs are scaled first and then rotated.
    transform.concatenate(AffineTransform.getScaleInstance(aXScale, aYScale));
    return aFont.deriveFont(transform);
  }

  private int getFontHeight(int aPointIndex, Graphics aGraphics) {
    Graphics2D graph2d = (Graphics2D) aGraphics;
    String str = stringList[aPointIndex];
    // An empty label adds no height; a null label throws here, even though drawPoint allows one.
    if (str.length() == 0) {
      return 0;
    }

    graph2d.setFont(pointLabelFont);
    TextLayout txtLayout = new TextLayout(str, pointLabelFont, graph2d.getFontRenderContext());
    // Adds the text's own bounds to a full line height from the font metrics, which leaves room
    // below the tightly bounded glyphs.
    double height = txtLayout.getBounds().getHeight() + graph2d.getFontMetrics().getHeight();
    return (int) height;
  }

  private ILcdIcon getXAxisIcon(IPoint aPoint, boolean aSelected) {
    if (aSelected) {
      return pointStyle.getSelectionIcon(aPoint, null, ICON_SIZE);
    }
    else {
      return pointStyle.getIcon(aPoint, null, ICON_SIZE);
    }
  }

  private Color getXAxisLabelColor(IPoint aPoint, boolean aSelected) {
    if (aSelected) {
      return pointStyle.getSelectionIconColor(aPoint, null);
    }
    else {
      return pointStyle.getIconColor(aPoint, null);
    }
  }

  private static String getXAxisLabel(IPoint aPoint) {
    return aPoint.getBusinessId();
  }

}

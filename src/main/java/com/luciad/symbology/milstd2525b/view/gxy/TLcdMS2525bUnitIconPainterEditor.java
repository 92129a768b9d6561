package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdPoint;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bIconProvider;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bSelectionIconProvider;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * GXYPainter and GXYEditor for the MilStd 2525 shapes (icons)
 * used to paint a shape using a MilStd 2525 icon provider and editing capabilities.
 * It also paints the text modifiers of the shape as labels around the icon.
 */
public class TLcdMS2525bUnitIconPainterEditor extends TLcdGXYIconPainter implements ILcdGXYLabelPainter, ILcdGXYLabelPainterProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bUnitIconPainterEditor.class.getName());

  /**
   * The MilStd 2525 icon provider.
   */
  private TLcdMS2525bIconProvider milStd2525IconProvider;
  /**
   * The MilStd 2525 selection icon provider.
   */
  private TLcdMS2525bSelectionIconProvider milStd2525SelectionIconProvider;

  /**
   * Font to use for label.
   */
  private Font font;

  /**
   * Color to paint the labels in.
   */
  private Color iconColor = Color.black;

  /**
   * Size of the icon.
   */
  private int iconSize = 48;

  /**
   * Internal StringBuffer for combining several field values into one label.
   */
  private StringBuffer labelBuffer = new StringBuffer();

  /**
   * Sets anti-aliasing on or off.
   */
  private boolean antiAliasing = true;

  /**
   * Creates a new MilStd 2525 painter.
   */
  public TLcdMS2525bUnitIconPainterEditor() {
    super();
  }

  /**
   * Returns the TLcdMS2525IconProvider used.
   *
   * @return The provider used to supply the icons.
   */
  public TLcdMS2525bIconProvider getMilStd2525IconProvider() {
    return milStd2525IconProvider;
  }

  /**
   * Sets which TLcdMS2525IconProvider to use for supplying the icons to use.
   *
   * @param aMilStd2525IconProvider The provider to use in future.
   */
  public void setMilStd2525IconProvider(TLcdMS2525bIconProvider aMilStd2525IconProvider) {
    milStd2525IconProvider = aMilStd2525IconProvider;
    iconSize = milStd2525IconProvider.getIconSize();
    final int font_height = iconSize / 5;
    font = new Font("Dialog", Font.PLAIN, font_height);
  }

  /**
   * Returns the TLcdMS2525bSelectionIconProvider used.
   *
   * @return The provider used to supply the selection icons.
   */
  public TLcdMS2525bSelectionIconProvider getMilStd2525SelectionIconProvider() {
    return milStd2525SelectionIconProvider;
  }

  /**
   * Sets which TLcdMS2525bSelectionIconProvider to use for supplying the selection icons to use.
   *
   * @param aMilStd2525SelectionIconProvider The provider to use in future.
   */
  public void setMilStd2525SelectionIconProvider(TLcdMS2525bSelectionIconProvider aMilStd2525SelectionIconProvider) {
    milStd2525SelectionIconProvider = aMilStd2525SelectionIconProvider;
  }

  /**
   * {@inheritDoc}
   */
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdMS2525bCoded) {
      super.setObject(aObject);
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Returns the selection icon if the selected bit (0x20) is set in the given state, the normal icon otherwise.
   * @param aState the state.
   * @return the icon.
   */
  protected ILcdIcon getIcon(int aState) {
    if ((aState & 0x20) != 0) {
      return getSelectionIcon();
    } else {
      return getIcon();
    }
  }

  /**
   * Returns the ILcdIcon needed to paint the given MilStd 2525 object.
   *
   * @return The ILcdIcon needed to paint the given MilStd 2525 object.
   */
  public ILcdIcon getIcon() {
    if (getObject() == null) {
      return new TLcdSymbol(0);
    }

    if (milStd2525IconProvider == null) {
      setMilStd2525IconProvider(new TLcdMS2525bIconProvider());
    }

    ILcdIcon icon = milStd2525IconProvider.getIcon(getObject());
    return icon;
  }

  /**
   * Returns the ILcdIcon needed to paint Selection indicator.
   *
   * @return The ILcdIcon needed to paint the given selection indicator.
   */
  public ILcdIcon getSelectionIcon() {
    if (milStd2525SelectionIconProvider == null) {
      setMilStd2525SelectionIconProvider(new TLcdMS2525bSelectionIconProvider());
    }

    ILcdIcon icon = milStd2525SelectionIconProvider.getIcon(getObject());
    return icon;
  }

  /**
   * Returns the size the icons are painted in.
   *
   * @return The icon size used.
   */
  public int getIconSize() {
    return iconSize;
  }

  /**
   * Use this method to set the size the icons and selection icons should be painted in.
   * The label font size is derived from it.
   *
   * @param aIconSize the new size of the icons.
   */
  public void setIconSize(int aIconSize) {
    if (milStd2525IconProvider == null) {
      setMilStd2525IconProvider(new TLcdMS2525bIconProvider());
    }

    if (milStd2525SelectionIconProvider == null) {
      setMilStd2525SelectionIconProvider(new TLcdMS2525bSelectionIconProvider());
    }

    iconSize = aIconSize;
    milStd2525IconProvider.setIconSize(aIconSize);
    milStd2525SelectionIconProvider.setIconSize(aIconSize);
    final int font_height = iconSize / 5;
    font = new Font("Dialog", Font.PLAIN, font_height);

  }
  /**
   * Use this method to use the icons on a dark background. the Painter sets the label colour and the Appearance for both icons and selection icons accordingly.
   * <p/>
   *
   * @param aUsedOnDarkBackground true if the icons are painted on a dark background.
   */
  public void setUsedOnDarkBackground(boolean aUsedOnDarkBackground) {
    if (milStd2525IconProvider == null) {
      setMilStd2525IconProvider(new TLcdMS2525bIconProvider());
    }

    if (milStd2525SelectionIconProvider == null) {
      setMilStd2525SelectionIconProvider(new TLcdMS2525bSelectionIconProvider());
    }

    milStd2525IconProvider.setUseIconsForDarkBackground(aUsedOnDarkBackground);
    milStd2525SelectionIconProvider.setUseIconsForDarkBackground(aUsedOnDarkBackground);
    if (aUsedOnDarkBackground) {
      iconColor = Color.white;
    } else {
      iconColor = Color.black;
    }
  }

  /**
   * Is anti aliasing set when painting the symbol.
   *
   * @return If antialiasing is set.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * As the interface requires the following 2 methods we better provide them (dummy implementation).
   *
   * @param aLocationIndex The index.
   */
  public void setLocationIndex(int aLocationIndex) {
  }

  /**
   * As the interface requires the following 2 methods we better provide them (dummy implementation).
   *
   * @return The location index.
   */
  public int getLocationIndex() {
    return 0;
  }

  /**
   * Sets if anti aliasing has to bet set when painting the symbol.
   *
   * @param aAntiAliasing set antialiasing on or off.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Paints the MilStd 2525 icon on the given location.
   *
   * @param aGraphics   Graphics object representing the Graphics to paint on.
   * @param aState      Editor state information.
   * @param aGXYContext the GXYContext the icon is painted in.
   */
  public void paint(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {

    if (isAntiAliasing() && aGraphics instanceof Graphics2D) {
      final Graphics2D graphics2D = (Graphics2D) aGraphics;
      final Object antialiasing_to_restore = graphics2D.getRenderingHint(
          RenderingHints.KEY_ANTIALIASING
      );
      graphics2D.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON
      );
      super.paint(graphics2D, aState, aGXYContext);
      graphics2D.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING,
          antialiasing_to_restore
      );
    } else {
      super.paint(aGraphics, aState, aGXYContext);
    }
  }

  /**
   * Paint all the labels - a different one dependent on position around the icon.
   *
   * @param aGraphics   the Graphics to paint the label in.
   * @param aState      the state the Labe is painted in.
   * @param aGXYContext the context the label is painted in.
   */
  public void paintLabel(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {

    final ILcdMS2525bCoded symbol = (ILcdMS2525bCoded) getObject();
    try {
      aGXYContext.getGXYPen().moveTo((ILcdPoint) getObject(),
                                     aGXYContext.getModelXYWorldTransformation(),
                                     aGXYContext.getGXYViewXYWorldTransformation());

      int center_x = aGXYContext.getGXYPen().getX();
      int center_y = aGXYContext.getGXYPen().getY();

      int x = 0;
      int y = 0;
      final int top = center_y - iconSize / 2;
      final int left = center_x - iconSize / 2;
      final int right = center_x + iconSize / 2;

      aGraphics.setColor(iconColor);
      aGraphics.setFont(font);

      // draw the various labels here.

      // add some stuff to be painted in the top
      String quantity = symbol.getTextModifierValue("Quantity");
      if (quantity != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(quantity, aGraphics);
        x = center_x - (int) (bounds.getWidth() / 2d);
        y = top + iconSize / 5;
        aGraphics.drawString(quantity, x, y);
      }

      String reinforced = symbol.getTextModifierValue("ReinforcedOrReduced");
      if (reinforced != null) {
        x = right + iconSize / 10;
        y = top + iconSize / 5;
        aGraphics.drawString(reinforced, x, y);
      }

      String comments = symbol.getTextModifierValue("StaffComments");
      if (comments != null) {
        x = right;
        y = top + 2 * iconSize / 5;
        aGraphics.drawString(comments, x, y);
      }

      String info = symbol.getTextModifierValue("AdditionalInformation");
      if (info != null) {
        x = right;
        y = top + 3 * iconSize / 5;
        aGraphics.drawString(info, x, y);
      }

      String formation = symbol.getTextModifierValue("HigherFormation");
      if (formation != null) {
        x = right;
        y = top + 4 * iconSize / 5;
        aGraphics.drawString(formation, x, y);
      }

      labelBuffer.delete(0, labelBuffer.length());
      String rating = symbol.getTextModifierValue("EvaluationRating");
      if (rating != null) {
        labelBuffer.append(rating);
      }

      String combat = symbol.getTextModifierValue("CombatEffectiveness");
      if (combat != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(combat);
      }

      String signature = symbol.getTextModifierValue("SignatureEquipment");
      if (signature != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(signature);
      }

      String hostile = symbol.getTextModifierValue("Hostile");
      if (hostile != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(hostile);
      }

      String iffsif = symbol.getTextModifierValue("IFFSIF");
      if (iffsif != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(iffsif);
      }

      if (labelBuffer.length() > 0) {
        x = right;
        y = top + iconSize;
        aGraphics.drawString(labelBuffer.toString(), x, y);
      }

      String mobility = symbol.getTextModifierValue("MobilityIndicator");
      if (mobility != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(mobility, aGraphics);
        x = center_x - (int) (bounds.getWidth() / 2d);
        y = top + 11 * iconSize / 10;
        aGraphics.drawString(mobility, x, y);
      }

      // add some stuff to be painted in left
      String datetime = symbol.getTextModifierValue("DateTimeGroup");
      if (datetime != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(datetime, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + iconSize / 5;
        aGraphics.drawString(datetime, x, y);
      }

      // both strings need to be right aligned.
      labelBuffer.delete(0, labelBuffer.length());
      String altitude = symbol.getTextModifierValue("AltitudeDepth");
      if (altitude != null) {
        labelBuffer.append(altitude);
      }
      String location = symbol.getTextModifierValue("LocationLabel");
      if (location != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(location);
      }
      if (labelBuffer.length() > 0) {
        String alt_loc = labelBuffer.toString();
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(alt_loc, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + 2 * iconSize / 5;
        aGraphics.drawString(alt_loc, x, y);
      }

      // both strings need to be right aligned.
      String type = symbol.getTextModifierValue("TypeLabel");
      if (type != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(type, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + 3 * iconSize / 5;
        aGraphics.drawString(type, x, y);
      }

      // both strings need to be right aligned.
      String designation = symbol.getTextModifierValue("UniqueDesignation");
      if (designation != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(designation, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + 4 * iconSize / 5;
        aGraphics.drawString(designation, x, y);
      }

      String speed = symbol.getTextModifierValue("SpeedLabel");
      if (speed != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(speed, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + iconSize;
        aGraphics.drawString(speed, x, y);
      }

      String hq = symbol.getTextModifierValue("SpecialHeadquarters");
      if (hq != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(hq, aGraphics);
        x = center_x - (int) (bounds.getWidth() / 2d);
        y = center_y + iconSize / 10;
        aGraphics.drawString(hq, x, y);
      }
    }
    catch (TLcdOutOfBoundsException e) {
      ;
    }
  }

  /**
   * Returns the number of locations the label can be positioned dependent on the graphics in which the label is painted.
   *
   * @param aGraphics the  in which the label is painted.
   * @return The number of locations.
   */
  public int getPossibleLocationCount(Graphics aGraphics) {
    return 1;
  }

  /**
   * Calculates the bounds of all the labels painted around the icon and stores them in the given rectangle.
   *
   * @param aGraphics   the Graphics to paint the label in.
   * @param aState      the state label is painted in.
   * @param aGXYContext the context the label is painted in.
   * @param aRectangle  the bounding bounds for the label to paint.
   * @return always 0.
   * @throws TLcdNoBoundsException if no bounds exist.
   */
  public double labelBoundsSFCT(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext, Rectangle aRectangle) throws TLcdNoBoundsException {

    aGraphics.setFont(font);
    Rectangle temp_rect = new Rectangle();

    final ILcdMS2525bCoded symbol = (ILcdMS2525bCoded) getObject();
    try {
      aGXYContext.getGXYPen().moveTo((ILcdPoint) getObject(),
                                     aGXYContext.getModelXYWorldTransformation(),
                                     aGXYContext.getGXYViewXYWorldTransformation());
      int center_x = aGXYContext.getGXYPen().getX();
      int center_y = aGXYContext.getGXYPen().getY();
      aRectangle.setBounds(center_x, center_y, 1, 1);

      int x = 0;
      int y = 0;
      final int top = center_y - iconSize / 2;
      final int left = center_x - iconSize / 2;
      final int right = center_x + iconSize / 2;

      // measure the various labels here.

      // add some stuff to be painted in the top
      String quantity = symbol.getTextModifierValue("Quantity");
      if (quantity != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(quantity, aGraphics);
        x = center_x - (int) (bounds.getWidth() / 2d);
        y = top + iconSize / 5;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      String reinforced = symbol.getTextModifierValue("ReinforcedOrReduced");
      if (reinforced != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(reinforced, aGraphics);
        x = right + iconSize / 10;
        y = top + iconSize / 5;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      String comments = symbol.getTextModifierValue("StaffComments");
      if (comments != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(comments, aGraphics);
        x = right;
        y = top + 2 * iconSize / 5;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      String info = symbol.getTextModifierValue("AdditionalInformation");
      if (info != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(info, aGraphics);
        x = right;
        y = top + 3 * iconSize / 5;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      String formation = symbol.getTextModifierValue("HigherFormation");
      if (formation != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(formation, aGraphics);
        x = right;
        y = top + 4 * iconSize / 5;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      labelBuffer.delete(0, labelBuffer.length());
      String rating = symbol.getTextModifierValue("EvaluationRating");
      if (rating != null) {
        labelBuffer.append(rating);
      }

      String combat = symbol.getTextModifierValue("CombatEffectiveness");
      if (combat != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(combat);
      }

      String signature = symbol.getTextModifierValue("SignatureEquipment");
      if (signature != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(signature);
      }

      String hostile = symbol.getTextModifierValue("Hostile");
      if (hostile != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(hostile);
      }

      String iffsif = symbol.getTextModifierValue("IFFSIF");
      if (iffsif != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(iffsif);
      }

      if (labelBuffer.length() > 0) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(labelBuffer.toString(), aGraphics);
        x = right;
        y = top + iconSize;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      String mobility = symbol.getTextModifierValue("MobilityIndicator");
      if (mobility != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(mobility, aGraphics);
        x = center_x - (int) (bounds.getWidth() / 2d);
        y = top + 11 * iconSize / 10;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      // add some stuff to be painted in left
      String datetime = symbol.getTextModifierValue("DateTimeGroup");
      if (datetime != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(datetime, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + iconSize / 5;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      // both strings need to be right aligned.
      labelBuffer.delete(0, labelBuffer.length());
      String altitude = symbol.getTextModifierValue("AltitudeDepth");
      if (altitude != null) {
        labelBuffer.append(altitude);
      }
      String location = symbol.getTextModifierValue("LocationLabel");
      if (location != null) {
        if (labelBuffer.length() > 0) {
          labelBuffer.append(' ');
        }
        labelBuffer.append(location);
      }
      if (labelBuffer.length() > 0) {
        String alt_loc = labelBuffer.toString();
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(alt_loc, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + 2 * iconSize / 5;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      // both strings need to be right aligned.
      String type = symbol.getTextModifierValue("TypeLabel");
      if (type != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(type, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + 3 * iconSize / 5;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      // both strings need to be right aligned.
      String designation = symbol.getTextModifierValue("UniqueDesignation");
      if (designation != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(designation, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + 4 * iconSize / 5;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      String speed = symbol.getTextModifierValue("SpeedLabel");
      if (speed != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(speed, aGraphics);
        x = left - (int) bounds.getWidth();
        y = top + iconSize;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }

      String hq = symbol.getTextModifierValue("SpecialHeadquarters");
      if (hq != null) {
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(hq, aGraphics);
        x = center_x - (int) (bounds.getWidth() / 2d);
        y = center_y + iconSize / 10;
        temp_rect.setFrame(bounds);
        temp_rect.translate(x, y);
        aRectangle.add(temp_rect);
      }
    }
    catch (TLcdOutOfBoundsException e) {
      ;
    }
    return 0;
  }

  /**
   * Returns this painter as label painter for all objects.
   *
   * @param aObject the Object to find the painter for.
   * @return the ILcdGXYLabelPainter.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return this;
  }

  /**
   * Paints the MilStd 2525 object, in XOR mode with red when the selected bit (0x20) is set in the state.
   *
   * @param aGraphics   the Graphics in which the icon has to be painted.
   * @param aState      the state the icon is painted in.
   * @param aGXYContext the context the icon is painted in.
   */
  private void paintSelected(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {

    sLogger.trace("executing paint .... by [" + this + "]");
    if ((aState & 0x20) > 0) {
      sLogger.trace("Painting Selected [" + getObject() + "]");
      aGraphics.setXORMode(Color.red);
    } else {
      sLogger.trace("Painting not Selected [" + getObject() + "]");
    }
    super.paint(aGraphics, aState, aGXYContext);
    aGraphics.setPaintMode();
  }
}

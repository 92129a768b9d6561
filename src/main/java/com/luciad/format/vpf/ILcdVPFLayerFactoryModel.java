package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.ILcdInterval;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * Gives information necessary to create layers with appropriate look and feel without attributing these functions to the layers themselves.
 */
public interface ILcdVPFLayerFactoryModel {

  /**
   * Gives the icon to represent the layer of the given feature class.
   * @param aFeatureClass a feature class
   * @return an icon for the layer of the feature class.
   */
  ILcdIcon getGXYLayerIcon( TLcdVPFFeatureClass aFeatureClass );

  /**
   * Gives the icon to use for unselected point features
   * @param aFeatureClass a feature class
   * @return an icon or <code>null</code> if none is defined
   */
  ILcdIcon getPointIcon( TLcdVPFFeatureClass aFeatureClass );

  /**
   * Gives the icon to use for selected point features
   * @param aFeatureClass a feature class
   * @return an icon or <code>null</code> if none is defined
   */
  ILcdIcon getPointSelectionIcon( TLcdVPFFeatureClass aFeatureClass );

  /**
   * Gives the foreground color for a text feature class.
   * @param aFeatureClass a feature class
   * @return the foreground color for the text
   */
  Color getTextForeground( TLcdVPFFeatureClass aFeatureClass );

  /**
   * Gives the font for a text feature class.
   * @param aFeatureClass a feature class
   * @return the font for the text
   */
  Font getTextFont( TLcdVPFFeatureClass aFeatureClass );

  /**
   * Gives the line style for line and area features classes.
   * @param aFeatureClass a feature class
   * @return a line style or <code>null</code> if no line should be drawn for this feature class
   */
  ILcdGXYPainterStyle getLineStyle( TLcdVPFFeatureClass aFeatureClass );

  /**
   * Gives the fill style for an area feature class.
   * @param aFeatureClass a feature class
   * @return a fill style or <code>null</code> if no area should be filled
   */
  ILcdGXYPainterStyle getFillStyle( TLcdVPFFeatureClass aFeatureClass );

  /**
   * Returns the model type of the feature class.
   * @param aFeatureClass the requested feature class.
   * @return <code>TLcdVPFFeatureClass.LINE</code>, <code>TLcdVPFFeatureClass.AREA</code>, or <code>TLcdVPFFeatureClass.POINT</code>.
   * @see TLcdVPFFeatureClass#getType()
   */
  int getModelType( TLcdVPFFeatureClass aFeatureClass );

  /**
   * Returns a scale range if an appropriate one was found for this class.
   * @param aFeatureClass a VPF feature class
   * @return a scale range or null if none was given for this feature class
   */
  ILcdInterval getScaleRange( TLcdVPFFeatureClass aFeatureClass );

  /**
   * Returns whether the area features should be filled.
   * @param aFeatureClass the feature class to check.
   * @return <code>true</code> if the features should be filled, <code>false</code> if only the boundary is drawn.
   */
  boolean isAreaFilled( TLcdVPFFeatureClass aFeatureClass );
}

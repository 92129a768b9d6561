/*
 * Describes TLcdSymbol to GUI builders. getPropertyDescriptors declares four read/write properties
 * on beanClass, with Shape edited through TLcdSymbolShapeEditor. getIcon maps each BeanInfo icon
 * kind to one of four image file fields and loads the image only when that field is set. The
 * instance initializer fixes beanClass before either method can run.
 */
package com.luciad.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class that makes {@link com.luciad.gui.TLcdSymbol} GUI-builder compatible.
 */
public class TLcdSymbolBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSymbolBeanInfo.class.getName());

  Class beanClass;
  String colorIconFile;
  String colorLargeIconFile;
  String monoIconFile;
  String monoLargeIconFile;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each descriptor names its getter and setter explicitly, so if beanClass lacks any one of
      // them, an IntrospectionException aborts the whole array.
      PropertyDescriptor _borderColor = new PropertyDescriptor( "BorderColor", beanClass, "getBorderColor", "setBorderColor" );
      PropertyDescriptor _fillColor = new PropertyDescriptor( "FillColor", beanClass, "getFillColor", "setFillColor" );
      PropertyDescriptor _shape = new PropertyDescriptor( "Shape", beanClass, "getShape", "setShape" );
      // Lets the Shape integer be picked by name in a builder rather than typed as a number.
      _shape.setPropertyEditorClass( TLcdSymbolShapeEditor.class );
      PropertyDescriptor _size = new PropertyDescriptor( "Size", beanClass, "getSize", "setSize" );

      PropertyDescriptor[] pds = new PropertyDescriptor[]{_borderColor, _fillColor, _shape, _size};

      return pds;
    } catch ( IntrospectionException ex ) {
      sLogger.warn( "Could not retrieve property descriptors", ex );
      // A null result makes bean introspection fall back to its automatic analysis of the class.
      return null;
    }
  }

  @Override
  public Image getIcon( int iconKind ) {
    // A kind whose file field is null, or an unlisted kind, yields null, meaning no icon.
    switch ( iconKind ) {
      case BeanInfo.ICON_COLOR_16x16:
        return colorIconFile != null ? loadImage( colorIconFile ) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return colorLargeIconFile != null ? loadImage( colorLargeIconFile ) : null;
      case BeanInfo.ICON_MONO_16x16:
        return monoIconFile != null ? loadImage( monoIconFile ) : null;
      case BeanInfo.ICON_MONO_32x32:
        return monoLargeIconFile != null ? loadImage( monoLargeIconFile ) : null;
    }
    // no icon provided
    return null;
  }
  {
    // Runs at construction, before any descriptor is built, so every descriptor resolves its
    // methods on TLcdSymbol.
    beanClass = TLcdSymbol.class;
  }
}

package com.luciad.view.map;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for {@link TLcdMapLonLatGridLayer}.
 */
public class TLcdMapLonLatGridLayerBeanInfo extends SimpleBeanInfo {

  /**
   * Shared logger for warnings about failed introspection.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapLonLatGridLayerBeanInfo.class.getName());

  /**
   * All descriptors and the additional bean info are taken from this class.
   */
  Class layerClass = TLcdMapLonLatGridLayer.class;

  /**
   * Path for the 16x16 colored icon.
   */
  String color16IconPath;
  /**
   * Path for the 32x32 colored icon.
   */
  String color32IconPath;
  /**
   * Path for the 16x16 monochrome icon.
   */
  String mono16IconPath;
  /**
   * Path for the 32x32 monochrome icon.
   */
  String mono32IconPath;

  /**
   * Reveals all exposed properties.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each descriptor names its accessor methods explicitly; renaming a method in the layer
      // makes the constructor throw IntrospectionException.
      PropertyDescriptor _labeled = new PropertyDescriptor( "Labeled", layerClass, "isLabeled", "setLabeled" );
      PropertyDescriptor _visible = new PropertyDescriptor( "Visible", layerClass, "isVisible", "setVisible" );
      PropertyDescriptor _gridPainter = new PropertyDescriptor( "Display", layerClass, "getGridPainter", "setGridPainter" );
      _gridPainter.setPropertyEditorClass( TLcdGenericPropertyEditor.class );
      PropertyDescriptor _scaleRange = new PropertyDescriptor( "ScaleRange", layerClass, "getScaleRange", "setScaleRange" );
      _scaleRange.setPropertyEditorClass( TLcdGenericPropertyEditor.class );
      // The "Spacing" property edits the whole lon-lat grid object, not a single spacing value.
      PropertyDescriptor _spacing = new PropertyDescriptor( "Spacing", layerClass, "getLonLatGrid", "setLonLatGrid" );
      _spacing.setPropertyEditorClass( TLcdGenericPropertyEditor.class );

      PropertyDescriptor[] pds = {
          _labeled, _visible, _gridPainter,
          _scaleRange, _spacing
      };
      return pds;
    }
    catch ( IntrospectionException ex ) {
      sLogger.warn( "Could not retrieve property descriptors", ex );
      // Returning null lets bean tools fall back to automatic introspection.
      return null;
    }
  }

  /**
   * To read the properties of this bean.
   *
   * @return an array which contains beans information, the superbean in this case.
   */
  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    // For the layer this is Object, since the layer implements interfaces without extending a
    // class.
    Class superclass = layerClass.getSuperclass();
    try {
      BeanInfo superBeanInfo = Introspector.getBeanInfo( superclass );
      return new BeanInfo[]{
          superBeanInfo
      };
    }
    catch ( IntrospectionException ex ) {
      sLogger.warn( "Could not retrieve additional bean info", ex );
      // Null means no additional bean info; introspection continues without the superclass
      // information.
      return null;
    }
  }

  /**
   * This method can be used to give an access to the component's icon.
   * @param iconKind the wanted kind of icon
   * @return the icon of the given kind, or null if none is set.
   */
  @Override
  public Image getIcon( int iconKind ) {
    // Each icon is loaded only when its path has been set; unset paths and unknown kinds give
    // null.
    switch ( iconKind ) {
      case BeanInfo.ICON_COLOR_16x16:
        return color16IconPath != null ? loadImage( color16IconPath ) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return color32IconPath != null ? loadImage( color32IconPath ) : null;
      case BeanInfo.ICON_MONO_16x16:
        return mono16IconPath != null ? loadImage( mono16IconPath ) : null;
      case BeanInfo.ICON_MONO_32x32:
        return mono32IconPath != null ? loadImage( mono32IconPath ) : null;
      default:
        return null;
    }
  }

}

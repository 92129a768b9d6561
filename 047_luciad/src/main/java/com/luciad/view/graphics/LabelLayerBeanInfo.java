/*
 * Describes ModelGXYLayer to bean introspection with five property descriptors: labeling,
 * selection labeling, label painter provider, pen and painter provider. It also adds the
 * superclass's bean info so inherited properties appear too. Icons come from optional path fields,
 * and introspection failures are logged and reported as null.
 */
package com.luciad.view.graphics;

import com.luciad.beanedit.ObjectEditor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info describing the labeling, pen and painter properties of <code>ModelGXYLayer</code>.
 */
public class LabelLayerBeanInfo extends SimpleBeanInfo {
  private static Logger sLogger = LoggerFactory.getLogger( LabelLayerBeanInfo.class.getName() );

  /**
   * Every descriptor is bound to this class, and getAdditionalBeanInfo introspects its superclass.
   */
  Class layerClass = ModelGXYLayer.class;
  /**
   * A null path makes getIcon return null for the matching icon kind.
   */
  String icon16Path;
  String icon32Path;
  String icon16MonoPath;
  String icon32MonoPath;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each descriptor looks up its named getter and setter on layerClass; a missing or
      // mismatched method throws IntrospectionException and aborts the whole array.
      PropertyDescriptor anActiveProperty = new PropertyDescriptor( "labeled", layerClass, "isLabeled", "setLabeled" );
      PropertyDescriptor anActiveForSelectionProperty = new PropertyDescriptor( "selectionLabeled", layerClass, "isSelectionLabeled", "setSelectionLabeled" );
      PropertyDescriptor aStyleProperty = new PropertyDescriptor( "GXYLabelPainterProvider", layerClass, "getGXYLabelPainterProvider", "setGXYLabelPainterProvider" );
      aStyleProperty.setDisplayName( "Labelling" );
      aStyleProperty.setPropertyEditorClass( ObjectEditor.class );

      PropertyDescriptor aPenProperty = new PropertyDescriptor( "GXYPen", layerClass, "getGXYPen", "setGXYPen" );
      aPenProperty.setDisplayName( "Pen" );
      aPenProperty.setPropertyEditorClass( ObjectEditor.class );
      PropertyDescriptor aGXYPainterProviderProperty = new PropertyDescriptor( "GXYPainterProvider", layerClass, "getGXYPainterProvider", "setGXYPainterProvider" );
      aGXYPainterProviderProperty.setDisplayName( "Display" );
      return new PropertyDescriptor[]{
          anActiveProperty,
          anActiveForSelectionProperty,
          aStyleProperty,
          aGXYPainterProviderProperty,
          aPenProperty
      };
    } catch ( IntrospectionException e ) {
      sLogger.warn( "Could not retrieve property descriptors", e );
      // Under the BeanInfo contract, null tells the Introspector to fall back to reflection for
      // properties instead of using these descriptors.
      return null;
    }
  }

  @Override
  public Image getIcon( int aIconKind ) {
    // Only the four standard icon kinds are recognised; any other value yields null.
    switch ( aIconKind ) {
      case BeanInfo.ICON_COLOR_16x16: {
        return ( icon16Path != null ) ? loadImage( icon16Path ) : null;
      }
      case BeanInfo.ICON_COLOR_32x32: {
        return ( icon32Path != null ) ? loadImage( icon32Path ) : null;
      }
      case BeanInfo.ICON_MONO_16x16: {
        return ( icon16MonoPath != null ) ? loadImage( icon16MonoPath ) : null;
      }
      case BeanInfo.ICON_MONO_32x32: {
        return ( icon32MonoPath != null ) ? loadImage( icon32MonoPath ) : null;
      }
      default: {
        return null;
      }
    }
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    // The superclass's bean info supplies the properties inherited by ModelGXYLayer alongside the
    // ones declared above.
    Class layerSuperClass = layerClass.getSuperclass();
    try {
      BeanInfo layerBeanInfo = Introspector.getBeanInfo( layerSuperClass );
      return new BeanInfo[]{layerBeanInfo};
    } catch ( IntrospectionException e ) {
      sLogger.warn( "Could not retrieve additional bean info.", e );
      // Returning null means no additional bean info is merged.
      return null;
    }
  }
}

/*
 * Describes three bean properties of the UTM grid layer to bean introspection: Labeled, Display
 * (the zone painter, edited with a generic property editor) and Visible. If a descriptor cannot be
 * built, it logs a warning and returns null, which per java.beans makes introspection fall back to
 * automatic analysis.
 */
package com.luciad.view.map;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for {@link TLcdUTMGridLayer}.
 */
public class TLcdUTMGridLayerBeanInfo extends SimpleBeanInfo {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdUTMGridLayerBeanInfo.class.getName() );

  Class layerClass;

  public TLcdUTMGridLayerBeanInfo() {
    layerClass = TLcdUTMGridLayer.class;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each descriptor names its getter and setter explicitly; a missing or mismatched method
      // raises IntrospectionException.
      PropertyDescriptor _labeled = new PropertyDescriptor( "Labeled", layerClass, "isLabeled", "setLabeled" );
      PropertyDescriptor _UTMZonePainter = new PropertyDescriptor( "Display", layerClass, "getUTMZonePainter", "setUTMZonePainter" );
      _UTMZonePainter.setPropertyEditorClass( TLcdGenericPropertyEditor.class );
      PropertyDescriptor _visible = new PropertyDescriptor( "Visible", layerClass, "isVisible", "setVisible" );

      PropertyDescriptor pds[] = { _labeled, _UTMZonePainter, _visible };
      return pds;
    }
    catch ( IntrospectionException ex ) {
      sLogger.warn( "Could not retrieve property descriptors", ex );
    }
    return null;
  }
}

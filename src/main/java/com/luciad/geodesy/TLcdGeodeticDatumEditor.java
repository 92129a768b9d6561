/*
 * Edits geodetic datum bean properties by mapping between a datum and its name through the alias
 * names of a TLcdNIMA8350GeodeticDatumFactory. setAsText resolves text to an alias ID, builds the
 * datum and stores it, while getAsText, getTags and getJavaInitializationString read from the
 * stored datum or the alias list.
 */
package com.luciad.geodesy;

import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;

/**
 *  This class is capable of rendering a string format of a geodetic datum.
 */
public class TLcdGeodeticDatumEditor extends PropertyEditorSupport
{
  static {
    // Registers this editor for ILcdGeodeticDatum properties
    PropertyEditorManager.registerEditor( ILcdGeodeticDatum.class,
                                          TLcdGeodeticDatumEditor.class );
  }

  private ILcdGeodeticDatum datum;
  private TLcdNIMA8350GeodeticDatumFactory factory;

  public TLcdGeodeticDatumEditor()
  {
    factory = new TLcdNIMA8350GeodeticDatumFactory();
  }

  public String getJavaInitializationString()
  {
    if (datum != null)
    {
      // The generated source rebuilds the datum from its alias ID rather than its parameters.
      int id = factory.getAliasNames().findID(datum.getName());
      return "( new TLcdNIMA8350GeodeticDatumFactory() ).createGeodeticDatum( "+id+" )";
    }
    else
      return "???";
  }

  public String getAsText()
  {
    if (datum != null)
      return datum.getName();
    else
      return "null";
  }

  public void setAsText( String text ) throws IllegalArgumentException
  {
    int id = factory.getAliasNames().findID(text);
    // A negative ID means no alias matched, so the stored datum stays unchanged and the caller
    // gets an exception.
    if (id > -1)
    {
      datum = factory.createGeodeticDatum(id);
      setValue(datum);
    }
    else
    throw new IllegalArgumentException("Unknown Geodetic Datum["+text+"]");
  }

  public String[] getTags() {
    return factory.getAliasNames().getNames();
  }

  public void setValue( Object value) {
    // Values that are not ILcdGeodeticDatum, null included, are ignored without firing a change,
    // so the previous datum remains.
    if (value instanceof ILcdGeodeticDatum) {
      datum = (ILcdGeodeticDatum) value;
      firePropertyChange();
    }
  }

  public Object getValue() {
    return datum;
  }

}

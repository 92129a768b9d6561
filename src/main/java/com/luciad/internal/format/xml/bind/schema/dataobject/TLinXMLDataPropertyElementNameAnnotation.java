package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * This {@link com.luciad.datamodel.ILcdAnnotation} can be attached to a {@link com.luciad.datamodel.TLcdDataProperty} to indicate that the preceding
 * term in the parent document corresponds with the data property.
 */
@SuppressWarnings("UnusedDeclaration")
public class TLinXMLDataPropertyElementNameAnnotation implements ILcdAnnotation {

}

/*
 * Carries no data; it works only as a marker, by its presence.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;

public class TLinXMLAddToSchemaPoolAnnotation implements ILcdAnnotation {
}

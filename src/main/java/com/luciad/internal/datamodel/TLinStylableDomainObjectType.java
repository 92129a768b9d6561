package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * Internal marker annotation denoting a type as a stylable domain object type.
 */
public final class TLinStylableDomainObjectType implements ILcdAnnotation {

}

package com.luciad.format.xml.bind.schema;

import com.luciad.util.ILcdCollectionFeaturedDescriptor;

/**
 * Descriptor for object types that exist in a schema-based context.
 */
public class TLcdXMLFeaturedDescriptor implements ILcdCollectionFeaturedDescriptor {

  private TLcdXMLSchemaBasedMapping xmlMapping;
  private TLcdXMLSchemaType xmlType;

  /**
   * Every feature query is delegated to this descriptor, and the mapping and XML type only add
   * context. It must be non-null before any feature method is called.
   */
  private ILcdCollectionFeaturedDescriptor collectionFeaturedDescriptor;

  /**
   * Creates a new TLcdXMLFeaturedDescriptor.
   *
   * @param aSchemaMapping                 The XML mapping to which the descriptor belongs.
   * @param aCollectionFeaturedDescriptor  The underlying ILcdCollectionFeaturedDescriptor
   * @param aType                          The XML type of the object described by this descriptor.
   */
  public TLcdXMLFeaturedDescriptor(TLcdXMLSchemaBasedMapping aSchemaMapping, ILcdCollectionFeaturedDescriptor aCollectionFeaturedDescriptor, TLcdXMLSchemaType aType) {
    // Arguments are stored as given, without null checks.
    xmlMapping = aSchemaMapping;
    collectionFeaturedDescriptor = aCollectionFeaturedDescriptor;
    xmlType = aType;
  }

  /**
   * Returns mapping to which this descriptor belongs.
   * @return The schema based mapping.
   */
  public TLcdXMLSchemaBasedMapping getXMLMapping() {
    return xmlMapping;
  }

  /**
   * Returns the XML type of the objects described by this descriptor
   * @return the XML type of the objects described by this descriptor
   */
  public TLcdXMLSchemaType getXMLType() {
    return xmlType;
  }

  /**
   * A non-null element class marks a multi-valued feature. TLcdXMLFeaturedObject relies on this to
   * create and clone lists lazily.
   */
  @Override
  public Class getFeatureElementClass( int aFeatureIndex ) {
    return collectionFeaturedDescriptor.getFeatureElementClass(aFeatureIndex);
  }

  @Override
  public Class getFeatureClass( int aIndex ) {
    return collectionFeaturedDescriptor.getFeatureClass(aIndex);
  }

  @Override
  public int getFeatureCount() {
    return collectionFeaturedDescriptor.getFeatureCount();
  }

  @Override
  public int getFeatureIndex( String aName ) {
    return collectionFeaturedDescriptor.getFeatureIndex(aName);
  }

  @Override
  public String getFeatureName( int aIndex ) {
    return collectionFeaturedDescriptor.getFeatureName(aIndex);
  }
}

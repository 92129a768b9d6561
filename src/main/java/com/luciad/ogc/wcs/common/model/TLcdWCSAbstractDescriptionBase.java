package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.base.ILcdGML3MetaDataProperty;

/**
 * Base class for all gml object in the WCS coverages model
 * 
 * 
 */

public class TLcdWCSAbstractDescriptionBase extends TLcdGMLAbstractGML {

  /**
   * 
   * Default constructor
   * 
   */
  public TLcdWCSAbstractDescriptionBase() {
  }

  /**
   * Adds the specified object to the vector list of <code>TLcdWCSMetadataLink</code>s.
   * @param aMetadataLink The metadata link to be added.
   **/

  public void addMetadataLink(TLcdWCSMetadataLink aMetadataLink) {
    // Calls the superclass method directly, because the override below calls back into this
    // method. Going through the override from here would recurse endlessly.
    super.addMetaDataProperty(aMetadataLink);
  }

  /**
   * Returns the size of the vector list of <code>TLcdWCSMetadataLink</code>s.
   *
   * @return The size of the vector list.
   */

  public int getMetadataLinkCount() {
    return super.getMetaDataPropertyCount();
  }

  /**
   * Removes the metadata link at the index specified.
   *
   * @param aIndex The index at which to remove the metadata link; this must be a valid index within the list.
   */

  public void removeMetadataLink(int aIndex) {
    super.removeMetaDataProperty(aIndex);
  }

  /**
   * Returns the metadata link at the index specified.
   * The metadata link should be of type <code>TLcdWCSMetadataLink</code>.
   *
   * @param aIndex The index of which to retrieve the metadatalink; this must be a valid index within the list.
   * @return The metadata link at the index specified.
   */

  public TLcdWCSMetadataLink getMetadataLink(int aIndex) {
    // The override below ensures that every stored property is a TLcdWCSMetadataLink, so this cast
    // holds for everything added through this class.
    return (TLcdWCSMetadataLink) super.getMetaDataProperty(aIndex);
  }

  /**
   * Adds the specified ILcdGML3MetaDataProperty object to the vector list.
   * The metadata-link should be of type <code>TLcdWCSMetadataLink</code>.
   * @param aMetaDataProperty The meta data link object to be added.
   * @throws IllegalArgumentException if the metadata-link is not of type TLcdWCSMetadataLink
   * 
   **/

  @Override
  public void addMetaDataProperty(ILcdGML3MetaDataProperty aMetaDataProperty) {
    // A null argument fails this check and ends in IllegalArgumentException, whose message starts
    // with "[null]".
    if (aMetaDataProperty instanceof TLcdWCSMetadataLink) {
      TLcdWCSMetadataLink metadataLink = (TLcdWCSMetadataLink) aMetaDataProperty;
      addMetadataLink(metadataLink);
      return;
    }
    // Nothing is added when this is thrown. When setMetaDataProperties is the caller, the list has
    // already been emptied by then.
    throw new IllegalArgumentException("[" + aMetaDataProperty
        + "] is not an instance of " + TLcdWCSMetadataLink.class);
  }
}

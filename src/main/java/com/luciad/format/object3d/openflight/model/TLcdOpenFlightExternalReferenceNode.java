package com.luciad.format.object3d.openflight.model;

public class TLcdOpenFlightExternalReferenceNode extends TLcdOpenFlightTransformableNode {


  /**
   * Bit positions in the flags field, not masks; for example the texture palette override is mask
   * 1 << 2, which is 4.
   */
  public static final int FLAGS_COLOR_PALETTE_OVERRIDE = 0;
  public static final int FLAGS_MATERIAL_PALETTE_OVERRIDE = 1;
  public static final int FLAGS_TEXTURE_PALETTE_OVERRIDE = 2;
  public static final int FLAGS_LINE_STYLE_PALETTE_OVERRIDE = 3;
  public static final int FLAGS_SOUND_PALETTE_OVERRIDE = 4;
  public static final int FLAGS_LIGHT_SOURCE_PALETTE_OVERRIDE = 5;
  public static final int FLAGS_LIGHT_POINT_PALETTE_OVERRIDE = 6;
  public static final int FLAGS_SHADER_PALETTE_OVERRIDE = 7;

  private String externalReference;
  private int flags;
  private boolean viewAsBoundingBox;

  public TLcdOpenFlightExternalReferenceNode( ILcdOpenFlightNode aParent, String aReference ) {
    super( aParent );
    // The reference is stored as given and has no setter, so it stays fixed for the node's
    // lifetime.
    externalReference = aReference;
  }

  public String getExternalReference() {
    return externalReference;
  }

  /**
   * {@inheritDoc} Overwritten to display the external reference field.
   *
   * @return The string representation of this instance.
   */
  @Override
  public String toString() {
    // Returns null when the node was built with a null reference, instead of a text.
    return externalReference;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags( int aFlags ) {
    flags = aFlags;
  }

  /**
   * Returns whether or not this node is to be displayed as a bounding box.
   *
   * @return whether or not this node is to be displayed as a bounding box.
   */
  public boolean isViewAsBoundingBox() {
    return viewAsBoundingBox;
  }

  /**
   * Sets whether or not this node is to be displayed as a bounding box.
   *
   * @param aViewAsBoundingBox whether or not this node is to be displayed as a bounding box.
   */
  public void setViewAsBoundingBox( boolean aViewAsBoundingBox ) {
    // Only stored here; this class does not change traversal or children based on this value.
    viewAsBoundingBox = aViewAsBoundingBox;
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }
}

package com.luciad.view.lightspeed;

import java.util.ArrayList;

/**
 * A paint phase indicates whether the object will be painted in an opaque or transparent pass,
 * whether it will be draped, and for which stereo eye it is painted.
 * Instances are shared: {@link #getInstance} returns the same phase for the same combination of values.
 */
public final class TLspPaintPhase {

  /**
   * Represents whether an element is rendered as opaque or transparent.
   */
  public static enum PaintOpacity {
    /**
     * Indicates that the element is rendered as transparent.
     */
    TRANSPARENT("Transparent"),

    /**
     * Indicates that the element is rendered as opaque.
     */
    OPAQUE("Opaque"),

    /**
     * Indicates that the element is rendered as opaque and transparent.
     */
    ALL("Opaque and Transparent");

    private final String fName;

    PaintOpacity(String aName) {
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  /**
   * Represents whether an element is rendered on the ground (i.e. draped on terrain).
   */
  public static enum PaintDraping {
    /**
     * Indicates that the element is rendered on top of or wrapped onto the ground.
     */
    DRAPING("Draping"),

    /**
     * Indicates that the element is rendered without wrapping on the ground.
     */
    NOT_DRAPING("Not Draping"),

    /**
     * Indicates that the element is rendered with or without wrapping on the ground.
     */
    ALL("Draping and Not Draping");

    private final String fName;

    PaintDraping(String aName) {
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  /**
   * Represents whether a paint request is intended for stereoscopic left eye, right eye, or no stereo.
   */
  public static enum PaintStereo {
    /**
     * Indicates that the element is not rendered in stereo mode.
     */
    NON_STEREO("No Stereo"),

    /**
     * Indicates that the element is rendered for the left eye during stereo mode.
     */
    STEREO_LEFT("Stereo Left"),

    /**
     * Indicates that the element is rendered for the right eye during stereo mode.
     */
    STEREO_RIGHT("Stereo Right");

    private final String fName;

    PaintStereo(String aName) {
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  /**
   * Registry of all phases created so far; at most 3 x 3 x 3 = 27 entries since every field is an
   * enum.
   */
  private static final ArrayList<TLspPaintPhase> instances = new ArrayList<TLspPaintPhase>();

  private final PaintOpacity paintOpacity;
  private final PaintDraping paintDraping;
  private final PaintStereo paintStereo;

  private TLspPaintPhase(PaintOpacity aPaintOpacity, PaintDraping aPaintDraping, PaintStereo aPaintStereo) {
    paintOpacity = aPaintOpacity;
    paintDraping = aPaintDraping;
    paintStereo = aPaintStereo;
  }

  /**
   * Factory method for paint phases without stereo, useful for sorting by paint order as well as referencing in paint requests and meshes.
   * @param aPaintOpacity the paint opacity that the associated element is intended for.
   * @param aPaintDraping the draping that the associated element is intended for.
   * @return the paint phase instance matching aPaintOpacity and aPaintDraping.
   */
  public static TLspPaintPhase getInstance(PaintOpacity aPaintOpacity, PaintDraping aPaintDraping) {
    // Phases without stereo are the NON_STEREO variant, so this returns the same instance as the
    // three-argument call with NON_STEREO.
    return getInstance(aPaintOpacity, aPaintDraping, PaintStereo.NON_STEREO);
  }

  /**
   * Factory method for paint phases with stereo, useful for sorting by paint order as well as referencing in paint requests and meshes.
   * @param aPaintOpacity    the paint opacity that the associated element is intended for.
   * @param aPaintDraping    the draping that the associated element is intended for.
   * @param aPaintStereo     the stereo state that the associated element is intended for.
   * @return the paint phase instance matching aPaintOpacity, aPaintDraping and aPaintStereo.
   */
  public static TLspPaintPhase getInstance(PaintOpacity aPaintOpacity, PaintDraping aPaintDraping, PaintStereo aPaintStereo) {
    // Search and insert share one lock so concurrent callers always receive the same instance for
    // the same combination.
    synchronized (instances) {
      for (int i = 0; i < instances.size(); i++) {
        TLspPaintPhase instance = instances.get(i);
        // Enum values are compared by identity, which is exact for enums.
        if (instance.getPaintDraping() == aPaintDraping &&
            instance.getPaintOpacity() == aPaintOpacity &&
            instance.getPaintStereo() == aPaintStereo) {
          return instance;
        }
      }
      TLspPaintPhase newInstance = new TLspPaintPhase(aPaintOpacity, aPaintDraping, aPaintStereo);
      instances.add(newInstance);
      return newInstance;
    }
  }

  /**
   * @return the paint opacity associated to this phase.
   */
  public PaintOpacity getPaintOpacity() {
    return paintOpacity;
  }

  /**
   * @return the paint draping associated to this phase.
   */
  public PaintDraping getPaintDraping() {
    return paintDraping;
  }

  /**
   * @return the paint stereo state associated to this phase.
   */
  public PaintStereo getPaintStereo() {
    return paintStereo;
  }

  /**
   * Produces e.g. "Opaque|Draping|No Stereo" from the enum display names.
   */
  @Override
  public String toString() {
    return getPaintOpacity() + "|" + getPaintDraping() + "|" + getPaintStereo();
  }
}

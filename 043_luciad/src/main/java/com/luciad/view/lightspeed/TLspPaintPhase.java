package com.luciad.view.lightspeed;

import java.util.ArrayList;

/**
 * Value that specifies which canvas objects should be painted during a particular paint action.
 *
 */
public final class TLspPaintPhase {

  /**
   * Which shapes a phase admits by opacity; ALL admits both kinds.
   */
  public enum PaintOpacity {

    /**
     * Allow only painting of transparent shapes.
     */
    TRANSPARENT("Transparent"),

    /**
     * Allow only painting of opaque shapes.
     */
    OPAQUE("Opaque"),

    /**
     * Allow painting of all shapes.
     */
    ALL("Opaque and Transparent");

    private final String fName;

    private PaintOpacity(String aName) {
      fName = aName;
    }

    public String toString() {
      return fName;
    }
  }

  /**
   * Which shapes a phase admits by whether their representation drapes; ALL admits both.
   */
  public enum PaintDraping {

    /**
     * Allow only painting of draping shape representations.
     */
    DRAPING("Draping"),

    /**
     * Allow only painting of shape representations that <em>don't</em> drape.
     */
    NOT_DRAPING("Not Draping"),

    /**
     * Allow painting of all shapes, regardless of whether their representations drape or not.
     */
    ALL("Draping and Not Draping");

    private final String fName;

    private PaintDraping(String aName) {
      fName = aName;
    }

    public String toString() {
      return fName;
    }
  }

  /**
   * Which eye a phase renders for; NON_STEREO is used for ordinary single-image painting.
   */
  public enum PaintStereo {
    NON_STEREO("No Stereo"),
    STEREO_LEFT("Stereo Left"),
    STEREO_RIGHT("Stereo Right");

    private final String fName;

    private PaintStereo(String aName) {
      fName = aName;
    }

    public String toString() {
      return fName;
    }
  }

  /**
   * Registry of every phase handed out so far; getInstance returns the same object for equal
   * values, so phases can be compared with == and the list never shrinks.
   */
  private static final ArrayList<TLspPaintPhase> instances = new ArrayList<>();

  private final PaintOpacity opacity;
  private final PaintDraping draping;
  private final PaintStereo stereo;

  /**
   * Two-argument form always yields a non-stereo phase.
   */
  private TLspPaintPhase(PaintOpacity aPaintOpacity, PaintDraping aPaintDraping) {
    this(aPaintOpacity, aPaintDraping, PaintStereo.NON_STEREO);
  }

  private TLspPaintPhase(PaintOpacity aPaintOpacity, PaintDraping aPaintDraping, PaintStereo aPaintStereo) {
    opacity = aPaintOpacity;
    draping = aPaintDraping;
    stereo = aPaintStereo;
  }

  /**
   * Returns the paint phase instance for the given opacity and draping.
   *
   * @param aPaintOpacity The opacity of the paint object
   * @param aPaintDraping The draping of the paint object
   * @return A {@link com.luciad.view.lightspeed.TLspPaintPhase} with the given opacity and draping
   */
  public static TLspPaintPhase getInstance(PaintOpacity aPaintOpacity, PaintDraping aPaintDraping) {
    return getInstance(aPaintOpacity, aPaintDraping, PaintStereo.NON_STEREO);
  }

  /**
   * Returns the paint phase instance for the given opacity, draping and stereo, creating it if needed.
   *
   * @param aPaintOpacity The opacity of the paint object
   * @param aPaintDraping The draping of the paint object
   * @param aPaintStereo The stereo of the paint object
   * @return A {@link com.luciad.view.lightspeed.TLspPaintPhase} with the given opacity, draping and stereo
   */
  public static TLspPaintPhase getInstance(PaintOpacity aPaintOpacity, PaintDraping aPaintDraping, PaintStereo aPaintStereo) {
    // Lookup and insert happen under one lock, so two threads asking for the same combination
    // never create two instances.
    synchronized (instances) {
      // Linear scan is enough: there are at most 3 x 3 x 3 = 27 distinct combinations.
      for (int i = 0; i < instances.size(); i++) {
        TLspPaintPhase paintPhase = instances.get(i);
        if (paintPhase.getPaintDraping() == aPaintDraping &&
            paintPhase.getPaintOpacity() == aPaintOpacity &&
            paintPhase.getPaintStereo() == aPaintStereo) {
          return paintPhase;
        }
      }

      // Reached only when no match exists, so each (opacity, draping, stereo) triple is stored
      // exactly once.
      TLspPaintPhase paintPhase = new TLspPaintPhase(aPaintOpacity, aPaintDraping, aPaintStereo);
      instances.add(paintPhase);
      return paintPhase;
    }
  }

  /**
   * Gets the paint opacity.
   *
   * @return the paint opacity
   */
  public PaintOpacity getPaintOpacity() {
    return opacity;
  }

  /**
   * Gets the paint draping.
   *
   * @return the paint draping
   */
  public PaintDraping getPaintDraping() {
    return draping;
  }

  public PaintStereo getPaintStereo() {
    return stereo;
  }

  @Override
  public String toString() {
    // Example: an opaque, draping, non-stereo phase prints as "Opaque|Draping|No Stereo".
    return getPaintOpacity() + "|" + getPaintDraping() + "|" + getPaintStereo();
  }
}

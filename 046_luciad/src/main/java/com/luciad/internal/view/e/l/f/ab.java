/*
 * Computes where a label goes and how big it is: its anchor point, view position, rotation angle,
 * size, offset and bounding box, plus the object or parent label it is attached to. Each public
 * entry point gets a context (ac) from a small pool kept in the view's cache, passes it to an
 * overload that takes a context, and calls bUJ on it in a finally block. Inside one context, each
 * intermediate result is stored in a field of ac on first use, so later steps reuse it instead of
 * recomputing it. Point-located options (g.c.a.a) are handled here; path-located options (g.c.a.e)
 * are passed to aParp.dZc(); any other option type raises IllegalArgumentException. Labels
 * attached to another label get their position from that parent label, and that lookup can recurse
 * up a chain of labels.
 */
package com.luciad.internal.view.e.l.f;

import com.luciad.internal.view.e.c.b;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.aL;
import com.luciad.view.lightspeed.f.b.a;
import com.luciad.view.lightspeed.g.c.c;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.k.aH;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Dimension2D;
import java.util.Collections;
import java.util.List;

/**
 * Computes the location and size for a label.
 * Intermediate results are cached per label in a reusable context.
 */
public final class ab {
  /**
   * Number of slots in the per-view pool of ad objects. When none of the five slots returns true
   * from a(...), callers get a new ad that is not put in the pool.
   */
  private static final int Meo = 5;
  /**
   * Number of slots in the per-view pool of ac contexts. It works like the ad pool: after five
   * slots return false, an extra context is created outside the pool.
   */
  private static final int Mep = 5;

  /**
   * Each argument that is a c is first replaced by P.dZF().a(...) of itself, so a c and the object
   * it maps to compare as equal. The test is identity, not equals, so two null arguments also give
   * true.
   */
  static boolean a(com.luciad.view.lightspeed.g.c.a_2 aParent, com.luciad.view.lightspeed.g.c.a_2 aOtherParent) {
    if (aParent instanceof c) {
      aParent = P.dZF().a((c) aParent);
    }
    if (aOtherParent instanceof c) {
      aOtherParent = P.dZF().a((c) aOtherParent);
    }
    return aParent == aOtherParent;
  }

  /**
   * When the view is a b, this walks the pooled array and fills any null slot with a new ad before
   * trying it. It returns the first slot whose a(...) returns true for these arguments. Every slot
   * it passes over has still received the a(...) call. In all other cases it builds a new ad,
   * calls a(...) once, ignores the result and returns it.
   */
  public static ad a(com.luciad.view.lightspeed.layer.p aLayer, com.luciad.view.lightspeed.layer.R aRep, Object aObject, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView) {
    if (aView instanceof b) {
      ad[] states = e((b) aView);
      for (int i = 0; i < states.length; i++) {
        ad state = states[i];
        if (state == null) {
          state = new ad();
          states[i] = state;
        }
        if (state.a(aLayer, aRep, aObject, aParp, aStyle)) {
          return state;
        }
      }
    }
    // Reached for a view that is not a b, or when all pooled slots returned false. This object
    // never goes back into the pool array.
    ad state = new ad();
    state.a(aLayer, aRep, aObject, aParp, aStyle);
    return state;
  }

  /**
   * Looks up the ad state for the label's layer, representation and domain object first, then
   * searches the context pool in the same way as for ad. The options and the aComputeAll flag are
   * passed to ac.a together with that state. Callers in this class release the result with bUJ in
   * a finally block.
   */
  public static ac a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, a aLabelOptions, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, boolean aComputeAll, com.luciad.view.lightspeed.TLspContext aView) {
    ad state = a(aLabel.getLayer(), aLabel.dSs(), aLabel.getDomainObject(), aParp, aStyle, aView);
    if (aView instanceof b) {
      ac[] contexts = f((b) aView);
      for (int i = 0; i < contexts.length; i++) {
        ac context = contexts[i];
        if (context == null) {
          context = new ac();
          contexts[i] = context;
        }
        if (context.a(aLabel, aParp, aLabelOptions, aParams, aStyle, aComputeAll, state)) {
          return context;
        }
      }
    }
    ac context = new ac();
    context.a(aLabel, aParp, aLabelOptions, aParams, aStyle, aComputeAll, state);
    return context;
  }

  /**
   * Params come from e.aK(aView), and the layer context and style come from aFactory. The a_2 is
   * taken from com.luciad.internal.samples.lightspeed.c.a.c.a(aLabel), and then the five-argument
   * lookup is used. The returned context has not had bUJ called on it.
   */
  public static ac d(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.f.a.f aFactory, ILspView aView) {
    com.luciad.view.lightspeed.f.b.b params = e.aK(aView);
    com.luciad.view.lightspeed.TLspContext layerView = aFactory.c(aLabel.getLayer(), aView);
    com.luciad.view.lightspeed.layer.T labelStyle = aFactory.d(aLabel, aView);
    return a(aLabel, com.luciad.internal.samples.lightspeed.c.a.c.a(aLabel), params, labelStyle, layerView);
  }

  /**
   * Same pool search as above, without label options or a compute flag, using the matching
   * overload of ac.a.
   */
  public static ac a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView) {
    ad state = a(aLabel.getLayer(), aLabel.dSs(), aLabel.getDomainObject(), aParp, aStyle, aView);
    if (aView instanceof b) {
      ac[] contexts = f((b) aView);
      for (int i = 0; i < contexts.length; i++) {
        ac context = contexts[i];
        if (context == null) {
          context = new ac();
          contexts[i] = context;
        }
        if (context.a(aLabel, aParp, aParams, aStyle, state)) {
          return context;
        }
      }
    }
    ac context = new ac();
    context.a(aLabel, aParp, aParams, aStyle, state);
    return context;
  }

  /**
   * Smallest form of the pool search, needing only the a_2 and the style. The entry points for
   * size, offset, attached object, anchor point and items use it.
   */
  public static ac b(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView) {
    ad state = a(aLabel.getLayer(), aLabel.dSs(), aLabel.getDomainObject(), aParp, aStyle, aView);
    if (aView instanceof b) {
      ac[] contexts = f((b) aView);
      for (int i = 0; i < contexts.length; i++) {
        ac context = contexts[i];
        if (context == null) {
          context = new ac();
          contexts[i] = context;
        }
        if (context.a(aLabel, aParp, aStyle, state)) {
          return context;
        }
      }
    }
    ac context = new ac();
    context.a(aLabel, aParp, aStyle, state);
    return context;
  }

  // Pool of reusable state objects, kept in the cache of the view.
  private static ad[] e(b aCache) {
    // The array is stored in the map from dPh() under the key ad.class, so every call on the same
    // cache sees the same slots, and the objects in them persist between calls.
    ad[] states = (ad[]) aCache.dPh().get(ad.class);
    if (states == null) {
      // Created on first use with Meo (5) slots. All slots stay null until the lookup loop fills
      // them one by one.
      states = new ad[Meo];
      aCache.dPh().put(ad.class, states);
    }
    return states;
  }

  // Pool of reusable contexts, kept in the cache of the view.
  private static ac[] f(b aCache) {
    // Kept under the key ac.class in the same map, separately from the ad pool, so the two pools
    // never mix.
    ac[] contexts = (ac[]) aCache.dPh().get(ac.class);
    if (contexts == null) {
      // Created on first use with Mep (5) slots. The lookup fills them with new contexts as it
      // reaches them.
      contexts = new ac[Mep];
      aCache.dPh().put(ac.class, contexts);
    }
    return contexts;
  }

  public static double a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, a aLabelOptions, com.luciad.view.lightspeed.f.b.b aParams,
                         com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, com.luciad.shape.b.v oAabb, boolean aComputeShape) throws aL {
    // The context is released in the finally block even when aL is thrown while placing the label.
    ac context = a(aLabel, aParp, aLabelOptions, aParams, aStyle, aComputeShape, aView);
    try {
      return a(aLabel, aParp, aLabelOptions, aParams, aStyle, aView, aApproximate, oAabb, aComputeShape, context);
    } finally {
      context.bUJ();
    }
  }

  /**
   * Fills oAabb and returns the rotation angle in radians. For point locations it gets the cached
   * size, location, anchor point and offset, and moves the box origin to the point minus the
   * offset, rotated by the angle when the angle is not zero. For path locations the painter's
   * dZc() fills the box and returns the angle. Null or unknown options give
   * IllegalArgumentException.
   */
  public static double a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, a aLabelOptions, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, com.luciad.shape.b.v oAabb, boolean aComputeShape, ac aContext) throws aL {
    if (aLabelOptions instanceof com.luciad.view.lightspeed.g.c.a.a) {
      com.luciad.view.lightspeed.g.c.a.a pointLoc = (com.luciad.view.lightspeed.g.c.a.a) aLabelOptions;
      // The size is requested with aCache true, so it is stored in the context's Mez even when the
      // view scale is not 1.
      Dimension2D size = a(aLabel, aParp, aStyle, aView, aApproximate, true, aContext);
      com.luciad.view.lightspeed.g.c.a.b loc = a(aLabel, aParp, pointLoc, aParams, aStyle, aView, aContext);
      // The point is written into an object taken from aContext.dZr().blN(), and its coordinates
      // are copied into locals at once. The scratch object can then be reused without losing them.
      com.luciad.internal.earth.c.O scratchPoint = aContext.dZr().blN();
      double angle = a(aLabel, aParp, loc, aParams, aStyle, aView, aApproximate, scratchPoint, aComputeShape, aContext);
      double x = scratchPoint.getX();
      double y = scratchPoint.getY();
      double z = scratchPoint.getZ();
      // aApproximate is passed as true, so the offset goes through the memoised Mey branch
      // whatever the view scale is.
      com.luciad.shape.ILcdPoint offset = a(aLabel, aParp, size, aStyle, aView, true, aContext);
      // The offset vector is rotated by the angle before it is subtracted. Example: angle π/2 and
      // offset (10,4) give cos 0 and sin 1, so x -= (0·10 − 1·4), raising x by 4, and y -= (1·10 +
      // 0·4), lowering y by 10. An angle of exactly 0 skips the trigonometry.
      if (angle != 0) {
        // A zero offset needs no rotation and leaves x and y unchanged.
        if (offset.getX() != 0 || offset.getY() != 0) {
          double cosAngle = Math.cos(angle);
          double sinAngle = Math.sin(angle);
          x -= cosAngle * offset.getX() - sinAngle * offset.getY();
          y -= sinAngle * offset.getX() + cosAngle * offset.getY();
        }
      } else {
        x -= offset.getX();
        y -= offset.getY();
      }
      oAabb.move3D(x, y, z);
      oAabb.setWidth(size.getWidth());
      oAabb.setHeight(size.getHeight());
      // The box's coordinates were fully set by the calls above, but only this value is passed as
      // zero.
      oAabb.ae(0);
      return angle;
    } else if (aLabelOptions instanceof com.luciad.view.lightspeed.g.c.a.e) {
      // ap(aView) is called on the painter before its path helper or its item lists are used, just
      // as in the size measurement below.
      aParp.ap(aView);
      com.luciad.view.lightspeed.g.c.a.e pathLoc = (com.luciad.view.lightspeed.g.c.a.e) aLabelOptions;
      List labelItems = a(aParp, aLabel, aStyle, aView, aApproximate, aContext);
      return aParp.dZc().a(aLabel, pathLoc, aStyle, aView, aApproximate, oAabb, labelItems);
    } else {
      // The message reads "null" for missing options, otherwise the class of the options object.
      throw new IllegalArgumentException("Unknown label location type: " + (aLabelOptions == null ? "null" : aLabelOptions.getClass()));
    }
  }

  /**
   * On the first call for a context, this creates a new a.b, lets aLoc.a fill it and stores it in
   * Mex. Later calls return the stored object and ignore aLoc. If aLoc.a throws aL, Mex stays null
   * and the next call tries again.
   */
  public static com.luciad.view.lightspeed.g.c.a.b a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a.d aParp, com.luciad.view.lightspeed.g.c.a.a aLoc, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, ac aContext) throws aL {
    com.luciad.view.lightspeed.g.c.a.b loc = aContext.Mex;
    if (loc == null) {
      loc = new com.luciad.view.lightspeed.g.c.a.b();
      aLoc.a(aLabel, aParams, aParp, aStyle, aView, loc);
      aContext.Mex = loc;
    }
    return loc;
  }

  /**
   * Hit test for an anchor. It returns null when the label does not cover the anchor, and releases
   * the context in the finally block.
   */
  public static com.luciad.view.lightspeed.layer.k a(com.luciad.internal.view.e.i.b.a aAnchor, com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, a aAnchorType, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, boolean aComputeShape) {
    ac context = a(aLabel, aParp, aAnchorType, aParams, aStyle, aComputeShape, aView);
    try {
      return a(aAnchor, aLabel, aParp, aAnchorType, aParams, aStyle, aView, aApproximate, aComputeShape, context);
    } finally {
      context.bUJ();
    }
  }

  /**
   * Path-located labels are tested by the painter's dZc() helper. For any other options, the label
   * box and angle are computed and checked with e.a against a square window around the anchor. On
   * a hit it returns a U that holds the domain object and the anchor position. Any aL from the
   * placement steps becomes null.
   */
  private static com.luciad.view.lightspeed.layer.k a(com.luciad.internal.view.e.i.b.a aAnchor, com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, a aAnchorType, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, boolean aComputeShape, ac aContext) {
    if (aAnchorType instanceof com.luciad.view.lightspeed.g.c.a.e) {
      com.luciad.view.lightspeed.g.c.a.e pathLoc = (com.luciad.view.lightspeed.g.c.a.e) aAnchorType;
      List labelItems = a(aParp, aLabel, aStyle, aView, aApproximate, aContext);
      return aParp.dZc().a(aAnchor, aLabel, pathLoc, aStyle, aView, aApproximate, labelItems, true);
    }
    try {
      com.luciad.shape.b.v labelAabb = aContext.dZT().dFG();
      double angle = a(aLabel, aParp, aAnchorType, aParams, aStyle, aView, aApproximate, labelAabb, aComputeShape, aContext);
      // A negative value from dUT() or dUU() means no margin, so the window has a width of 1 and
      // starts exactly at the anchor coordinate.
      double minOffsetX = aAnchor.dUT() >= 0 ? aAnchor.dUT() : 0;
      double minOffsetY = aAnchor.dUU() >= 0 ? aAnchor.dUU() : 0;
      // Example: dUT() = 2 makes the window start at x − 2 and span 2·2+1 = 5 units, so it covers
      // x − 2 through x + 2 with the anchor in the centre.
      double sizeX = aAnchor.dUT() >= 0 ? 2 * aAnchor.dUT() + 1 : 1;
      double sizeY = aAnchor.dUU() >= 0 ? 2 * aAnchor.dUU() + 1 : 1;
      boolean hit = e.a(labelAabb, angle, aAnchor.getX() - minOffsetX, aAnchor.getY() - minOffsetY, sizeX, sizeY);
      if (!hit) {
        return null;
      }

      // update the anchor for the added label
      com.luciad.shape.b.aj anchorPoint = new com.luciad.shape.b.aj(aAnchor.getX(), aAnchor.getY(), labelAabb.getLocation().getZ());
      // x and y are the anchor's own values, while z comes from the computed box location. The
      // returned point therefore keeps the depth computed for the label.
      return new com.luciad.view.lightspeed.layer.U(aLabel.getDomainObject(), anchorPoint, false);
    } catch (aL ex) {
      // An aL here means the label could not be placed. That is treated as no hit rather than
      // passed on to the caller.
      return null;
    }

  }

  /**
   * Moves aMovable by the offset computed in approximate mode. The offset is memoised in the
   * pooled context's Mey, and the context is released in finally.
   */
  public static void a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, Dimension2D aSize, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, com.luciad.shape.shape2D.ILcd2DEditablePoint aMovable) {
    ac context = b(aLabel, aParp, aStyle, aView);
    try {
      aMovable.move2D(a(aLabel, aParp, aSize, aStyle, aView, true, context));
    } finally {
      context.bUJ();
    }
  }

  /**
   * The offset is memoised in Mey only when aApproximate is true or the scale from g.aX(aView) is
   * exactly 1. In every other case it is recomputed on each call and not stored. aSize is not part
   * of the memo, so once Mey is set, a later call with a different size gets the first result
   * back.
   */
  public static com.luciad.shape.ILcdPoint a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, Dimension2D aSize, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) {
    double scale = com.luciad.internal.view.e.u.g.aX(aView);
    if (aApproximate || scale == 1) {
      com.luciad.shape.ILcdPoint offset = aContext.Mey;
      if (offset == null) {
        offset = a(aLabel, aParp, aSize, aStyle, aView, aContext);
        aContext.Mey = offset;
      }
      return offset;
    } else {
      return a(aLabel, aParp, aSize, aStyle, aView, aContext);
    }
  }

  /**
   * The label's style items are fetched in non-approximate mode. If they contain an L whose icon
   * is a com.luciad.gui.f, the icon's anchorPointSFCT writes the offset into a new java.awt.Point.
   * Otherwise the offset is the centre of aSize; for example, 80×20 gives (40,10).
   */
  private static com.luciad.shape.ILcdPoint a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, Dimension2D aSize, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, ac aContext) {
    com.luciad.view.lightspeed.k.L pin = e.c(a(aParp, aLabel, aStyle, aView, false, aContext), com.luciad.view.lightspeed.k.L.class);
    if (pin != null && pin.getIcon() instanceof com.luciad.gui.f) {
      com.luciad.gui.f sfct = (com.luciad.gui.f) pin.getIcon();
      Point point = new Point();
      sfct.anchorPointSFCT(point);
      return new TLcdXYPoint(point.getX(), point.getY());
    } else {
      return new TLcdXYPoint(0.5 * aSize.getWidth(), 0.5 * aSize.getHeight());
    }
  }

  /**
   * Public entry that fills an x-typed box for the label, with the context released in the finally
   * block.
   */
  public static void a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, a aLabelOptions, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, com.luciad.shape.b.x oAabb, boolean aComputeShape) throws aL {
    ac context = a(aLabel, aParp, aLabelOptions, aParams, aStyle, aComputeShape, aView);
    try {
      a(aLabel, aParp, aLabelOptions, aParams, aStyle, aView, aApproximate, oAabb, aComputeShape, context);
    } finally {
      context.bUJ();
    }
  }

  /**
   * Three cases: a_2 painters go to the point/path overload below, c painters go through P.dZF(),
   * and any other painter fills the box through its own a(...). In that last case aApproximate,
   * aComputeShape and the context are not used.
   */
  private static void a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, a aLabelOptions, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, com.luciad.shape.b.x oAabb, boolean aComputeShape, ac aContext) throws aL {
    if (aParp instanceof a_2) {
      a_2 painter = (a_2) aParp;
      a(aLabel, painter, aLabelOptions, aParams, aStyle, aView, aApproximate, oAabb, aComputeShape, aContext);
    } else if (aParp instanceof c) {
      c nested = (c) aParp;
      P.dZF().a(nested, aLabel, aLabelOptions, aParams, aStyle, aView, aApproximate, aComputeShape, oAabb, aContext);
    } else {
      aParp.a(aLabel, aLabelOptions, aParams, aStyle, aView, oAabb);
    }
  }

  /**
   * In this form only the box location is set: for point locations the cached anchor point is
   * moved into oAabb, using the location memoised in Mex. Path locations are passed to dZc(). Null
   * or unknown options give IllegalArgumentException.
   */
  public static void a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, a aLabelOptions, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, com.luciad.shape.b.x oAabb, boolean aComputeShape, ac aContext) throws aL {
    if (aLabelOptions instanceof com.luciad.view.lightspeed.g.c.a.a) {
      com.luciad.view.lightspeed.g.c.a.a pointLoc = (com.luciad.view.lightspeed.g.c.a.a) aLabelOptions;
      a(aLabel, aParp, a(aLabel, aParp, pointLoc, aParams, aStyle, aView, aContext), aParams, aStyle, aView, aApproximate, oAabb, aComputeShape, aContext);
    } else if (aLabelOptions instanceof com.luciad.view.lightspeed.g.c.a.e) {
      com.luciad.view.lightspeed.g.c.a.e pathLoc = (com.luciad.view.lightspeed.g.c.a.e) aLabelOptions;
      List labelItems = a(aParp, aLabel, aStyle, aView, aApproximate, aContext);
      aParp.dZc().a(aLabel, pathLoc, aStyle, aView, aApproximate, oAabb, labelItems);
    } else {
      throw new IllegalArgumentException("Unknown label location type: " + (aLabelOptions == null ? "null" : aLabelOptions.getClass()));
    }
  }

  /**
   * The point and angle are memoised together in MeG and MeH. Only MeG being null starts the
   * computation, so MeH is read only after both were stored. The point is copied into oPoint, so
   * callers never receive the cached point object itself.
   */
  private static double a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, com.luciad.view.lightspeed.g.c.a.b aLocation, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, com.luciad.shape.b.x oPoint, boolean aComputeShape, ac aContext) throws aL {
    com.luciad.shape.ILcdPoint point = aContext.MeG;
    double angle = aContext.MeH;
    if (point == null) {
      com.luciad.shape.b.aj newPoint = new com.luciad.shape.b.aj();
      angle = b(aLabel, aParp, aLocation, aParams, aStyle, aView, aApproximate, newPoint, aComputeShape, aContext);
      aContext.MeH = angle;
      aContext.MeG = newPoint;
      point = newPoint;
    }
    oPoint.move3D(point);
    return angle;
  }

  /**
   * If aLocation.fCK() is true, the location supplies the point through B, z is forced to 0, and
   * fCL() is returned as the angle. Otherwise the point comes from the parent label or from the
   * transformed anchor of the resolved object. A rotation may be derived from the location's
   * direction. B's offset is then rotated by that rotation and added, and the result is fCL() plus
   * the rotation.
   */
  private static double b(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, com.luciad.view.lightspeed.g.c.a.b aLocation, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, com.luciad.shape.b.x oPoint, boolean aComputeShape, ac aContext) throws aL {
    if (aLocation.fCK()) {
      aLocation.B(oPoint);
      oPoint.move3D(oPoint.getX(), oPoint.getY(), 0.0);
      return aLocation.fCL();
    }
    double rotation = 0.0;
    // This scratch point is reused in order: first for the delta from C, then the direction from
    // D, then the projected end point, and finally the offset from B. Each use overwrites the
    // previous value, so the steps cannot be reordered.
    com.luciad.shape.b.x scratch = aContext.dZr().blN();
    if (a(aLabel, (com.luciad.view.lightspeed.g.c.a_2) aParp, aStyle, aView, aApproximate, aContext) instanceof com.luciad.view.lightspeed.g.c.b_2) {
      // An attached label starts from its parent's position, so no anchor transform or
      // direction-based rotation is applied to it.
      oPoint.move3D(a(aLabel, aParp, aParams, aStyle, aView, aApproximate, aComputeShape, aContext));
    } else {
      Object resolved = c(aLabel, aParp, aStyle, aView, aApproximate, aContext);
      boolean noModelReference = s(resolved, aView);
      // Cloned because the steps below translate the point. Changing it in place would corrupt the
      // anchor memoised in the context's MeE.
      com.luciad.shape.b.x anchorPoint = c(aLabel, aParp, resolved, aStyle, aView, aApproximate, aContext).cloneAs3DEditablePoint();
      // Translates the anchor by the delta that the location's C method writes into scratch.
      a(anchorPoint, aLocation, scratch);
      e.a(anchorPoint, aParp.dZj(), noModelReference, aView);
      e.a(anchorPoint, aView, noModelReference, oPoint);
      // Derive the label rotation from the direction of the offset in view space.
      if (aLocation.D(scratch)) {
        double directionX = scratch.getX();
        double directionY = scratch.getY();
        double directionZ = scratch.getZ();
        double startX = oPoint.getX();
        double startY = oPoint.getY();
        anchorPoint.translate3D(directionX, directionY, directionZ);
        // The start point was already saved in locals, so the projected end can safely overwrite
        // scratch.
        e.a(anchorPoint, aView, noModelReference, scratch);
        double endX = scratch.getX();
        double endY = scratch.getY();
        double deltaX = endX - startX;
        double deltaY = endY - startY;
        // If both deltas are within 1e-12, the rotation stays 0 instead of taking atan2 of an
        // almost zero vector. Example: a delta of (0,5) gives π/2 and (−3,0) gives π.
        if (Math.abs(deltaX) > 1e-12 || Math.abs(deltaY) > 1e-12) {
          rotation = Math.atan2(deltaY, deltaX);
        }
      }
      // This extra adjustment runs only when a shape is requested and the view's cpQ() is a b.i.
      // It then uses the fGk and fGl values of an aH style item when one is present.
      if (aComputeShape && aView.cpQ() instanceof com.luciad.view.lightspeed.b.i) {
        aH style = e.c(a(aParp, aLabel, aStyle, aView, aApproximate, aContext), aH.class);
        if (style != null) {
          e.a(anchorPoint, oPoint, style.fGk(), style.fGl(), noModelReference, aView);
        }
      }
    }
    // B is called a second time here and yields the offset added after placement. In the fCK case
    // above, B gave the whole point instead.
    aLocation.B(scratch);
    double offsetX = scratch.getX();
    double offsetY = scratch.getY();
    // Example: rotation π/2 turns the offset (6,0) into (0,6). A zero rotation or a zero offset
    // leaves the offset as it is.
    if (rotation != 0.0 && (offsetX != 0.0 || offsetY != 0.0)) {
      double cosAngle = Math.cos(rotation);
      double sinAngle = Math.sin(rotation);
      double rotatedX = cosAngle * offsetX - sinAngle * offsetY;
      double rotatedY = sinAngle * offsetX + cosAngle * offsetY;
      offsetX = rotatedX;
      offsetY = rotatedY;
    }
    oPoint.translate3D(offsetX, offsetY, 0.0);
    // The final angle is the location's own fCL() plus the direction-based rotation, which is 0
    // when no direction applied.
    return aLocation.fCL() + rotation;
  }

  /**
   * Writes the label size into oSize. aCache is passed as true, so the memoised Mez is filled or
   * reused, and the context is released in finally.
   */
  public static void a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, Dimension2D oSize) throws aL {
    ac context = b(aLabel, aParp, aStyle, aView);
    try {
      oSize.setSize(a(aLabel, aParp, aStyle, aView, aApproximate, true, context));
    } finally {
      context.bUJ();
    }
  }

  /**
   * The size is memoised in Mez, measured at the view scale, when aCache is true or the scale is
   * exactly 1. Otherwise it is measured at scale 1.0 on every call and not stored. Example: at
   * view scale 2 with aCache false, a label measuring 40×12 gives 40×12; with aCache true it gives
   * 80×24, which is then stored. Once stored, aApproximate no longer affects the result.
   */
  public static Dimension2D a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, boolean aCache, ac aContext) throws aL {
    double scale = com.luciad.internal.view.e.u.g.aX(aView);
    if (aCache || scale == 1) {
      Dimension2D size = aContext.Mez;
      if (size == null) {
        size = a(aLabel, aParp, aStyle, aView, aApproximate, scale, aContext);
        aContext.Mez = size;
      }
      return size;
    } else {
      return a(aLabel, aParp, aStyle, aView, aApproximate, 1.0, aContext);
    }
  }

  /**
   * First tries the painter state's cache for this label and scale, and on a miss measures, scales
   * and stores the result there. Without a painter state, it measures only in non-approximate
   * mode, without caching. A missing size, or one with zero width or height, becomes aL.
   */
  private static Dimension2D a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, double aScale, ac aContext) throws aL {
    ae labelPainter = a(aLabel.getDomainObject(), aLabel.dSs(), aParp, aStyle, aView, aContext);
    Dimension2D size = null;
    if (labelPainter != null) {
      // - get the (possibly) cached size
      size = labelPainter.b(aLabel, aScale);
      // - cached size not available, measure it
      if (size == null) {
        size = a(aLabel, aParp, aStyle, aView, aApproximate, aContext);
        // The scale is applied before storing, so the painter cache holds scaled sizes. The size
        // is a java.awt.Dimension here, so setSize rounds up to whole numbers. Example: 41×13 at
        // scale 1.5 gives 61.5×19.5, stored as 62×20.
        size.setSize(size.getWidth() * aScale, size.getHeight() * aScale);
        // - update the cache
        labelPainter.a(aLabel, aScale, size);
      }
    } else if (!aApproximate) {
      // - measure the label without caching
      size = a(aLabel, aParp, aStyle, aView, false, aContext);
      // The same scaling and rounding up happen here, but the result is not kept anywhere.
      size.setSize(size.getWidth() * aScale, size.getHeight() * aScale);
    }
    if (size == null || size.getWidth() == 0 || size.getHeight() == 0) {
      throw aL.ffp();
    }
    return size;
  }

  /**
   * The painter state is memoised in Mew, and Mev marks it as looked up. A null result is
   * therefore remembered too, and is not looked up again for the same context.
   */
  public static ae a(Object aObject, com.luciad.view.lightspeed.layer.R aRep, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, ac aContext) {
    ae labelPainter = aContext.Mew;
    if (!aContext.Mev) {
      labelPainter = a(aObject, aRep, aParp, aStyle, aView);
      aContext.Mew = labelPainter;
      aContext.Mev = true;
    }
    return labelPainter;
  }

  /**
   * a_2 painters build the state themselves, and c painters go through P.dZF(). Either may return
   * null, and every other painter type gives IllegalArgumentException.
   */
  public static ae a(Object aObject, com.luciad.view.lightspeed.layer.R aRep, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView) {
    ae labelPainter;
    if (aParp instanceof a_2) {
      a_2 stylingPainter = (a_2) aParp;
      labelPainter = stylingPainter.a(aObject, aRep, aStyle, aView);
    } else if (aParp instanceof c) {
      c nested = (c) aParp;
      labelPainter = P.dZF().a(nested, aObject, aRep, aStyle, aView);
    } else {
      throw new IllegalArgumentException("Unknown label painter: " + aParp);
    }
    return labelPainter;
  }

  /**
   * Returns a new Dimension each time. ap(aView) runs first, then the painter's dZd() measures the
   * label from its style items and writes the size into that Dimension.
   */
  private static Dimension2D a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) throws aL {
    aParp.ap(aView);
    Dimension oSize = new Dimension();
    List list = a(aParp, aLabel, aStyle, aView, aApproximate, aContext);
    aParp.dZd().a(aLabel, list, aView, aParp.dXR(), oSize);
    return oSize;
  }

  /**
   * Returns the object the label is attached to, which may itself be another label. A pooled
   * context is used and released in finally.
   */
  public static Object a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate) throws aL {
    ac context = b(aLabel, aParp, aStyle, aView);
    try {
      return a(aLabel, aParp, aStyle, aView, aApproximate, context);
    } finally {
      context.bUJ();
    }
  }

  /**
   * Memoised in MeA, with MeB marking it as computed, so a null result is also kept for this
   * context.
   */
  public static Object a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) throws aL {
    Object obj = aContext.MeA;
    if (!aContext.MeB) {
      obj = b(aLabel, aParp, aStyle, aView, aApproximate, aContext);
      aContext.MeA = obj;
      aContext.MeB = true;
    }
    return obj;
  }

  /**
   * For a_2 painters, the answer comes from the painter state when one exists. In non-approximate
   * mode without a state, it comes from styler resolution through dZU(), and a failed resolution
   * becomes aL. In approximate mode without a state, aL is thrown. c painters go through P.dZF(),
   * and any other painter answers through its own b(...).
   */
  private static Object b(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) throws aL {
    if (aParp instanceof a_2) {
      a_2 painter = (a_2) aParp;
      ae state = a(aLabel.getDomainObject(), aLabel.dSs(), painter, aStyle, aView, aContext);
      if (state != null) {
        return state.a(aLabel, aView, aApproximate);
      } else if (!aApproximate) {
        com.luciad.view.lightspeed.style.styler.ILspStyler request = aParp.a(aStyle);
        V resolved = aContext.dZU().a(aLabel.getDomainObject(), request, aView);
        if (resolved == null) {
          throw aL.ffp();
        }
        return resolved.g(aLabel, aView);
      } else {
        throw aL.ffp();
      }
    } else if (aParp instanceof c) {
      c nested = (c) aParp;
      return P.dZF().a(nested, aLabel, aStyle, aView, aApproximate, aContext);
    } else {
      return aParp.b(aLabel, aStyle, aView);
    }
  }

  /**
   * Memoised in MeE. aObject is not part of the memo, so within one context the first object
   * passed decides the result.
   */
  public static com.luciad.shape.ILcdPoint a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, Object aObject, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) throws aL {
    com.luciad.shape.ILcdPoint point = aContext.MeE;
    if (point == null) {
      point = b(aLabel, aParp, aObject, aStyle, aView, aApproximate, aContext);
      aContext.MeE = point;
    }
    return point;
  }

  /**
   * The anchor type comes from the label's style items. The point is computed from the object's
   * shape in the model reference and written into a new point.
   */
  private static com.luciad.shape.ILcdPoint b(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, Object aObject, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) throws aL {
    com.luciad.view.lightspeed.k.o anchorType = e(aLabel, aParp, aStyle, aView, aApproximate, aContext);

    // Objects with their own style target use that target and its reference instead of the view's.
    ILcdModelReference referenceModel = aView.getModelReference();
    Object checkedObject = aObject;
    // For a style target provider, the shape is taken from e.a(provider, domain object, view), and
    // the provider's reference replaces the view's. The reference may then be null.
    if (aObject instanceof com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider) {
      com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider provider = (com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider) aObject;
      checkedObject = e.a(provider, aLabel.getDomainObject(), aView);
      referenceModel = provider.getStyleTargetReference(aView);
    }

    com.luciad.shape.b.aj point = new com.luciad.shape.b.aj();
    com.luciad.shape.ILcdPoint shape = a(checkedObject, aParp, aLabel.dSs(), aStyle, aView, aContext);
    e.a(shape, anchorType, referenceModel, aView, point);
    return point;
  }

  /**
   * Uses the painter state's t(...) when a state exists, and e.r(...) otherwise.
   */
  private static com.luciad.shape.ILcdPoint a(Object aObject, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.R aRep, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, ac aContext) throws aL {
    ae state = a(aObject, aRep, aParp, aStyle, aView, aContext);
    if (state == null) {
      return e.r(aObject, aView);
    }
    return state.t(aObject, aView);
  }

  /**
   * Labels always give false. For other objects the result is true when no model reference
   * applies: for a style target provider that is its own target reference, otherwise the view's
   * reference.
   */
  public static boolean s(Object aObject, com.luciad.view.lightspeed.TLspContext aView) {
    if (aObject instanceof com.luciad.view.lightspeed.g.c.b_2) {
      return false;
    }
    ILcdModelReference referenceModel = aView.getModelReference();
    if (aObject instanceof com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider) {
      com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider provider = (com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider) aObject;
      referenceModel = provider.getStyleTargetReference(aView);
    }
    return referenceModel == null;
  }

  /**
   * Returns the resolved object after the label chain has been followed, using a pooled context
   * that is released in finally.
   */
  public static Object b(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate) throws aL {
    ac context = b(aLabel, aParp, aStyle, aView);
    try {
      return c(aLabel, aParp, aStyle, aView, aApproximate, context);
    } finally {
      context.bUJ();
    }
  }

  /**
   * Gets the resolved label object of the label. If the object of the label is another label, the labels are
   * followed in the hierarchy until another object is reached. If no object is found, the domain object of the
   * label is used.<br>
   * Throws an {@link aL} if the hierarchy of labels cannot be followed.
   */
  public static Object c(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) throws aL {
    Object obj = aContext.MeC;
    if (!aContext.MeD) {
      obj = d(aLabel, aParp, aStyle, aView, aApproximate, aContext);
      aContext.MeC = obj;
      aContext.MeD = true;
    }
    // MeD is set even when the result is null, so a failed resolution throws aL on every call
    // without being repeated.
    if (obj == null) {
      throw aL.ffp();
    }
    return obj;
  }

  /**
   * Follows the chain of attached labels. Example: label A attached to label B, which is attached
   * to object X, resolves to X. Each step after the first uses the five-argument entry, and so a
   * fresh pooled context and non-approximate mode. A label on a layer that is not a layer.o, or
   * whose painter is not an a_2, yields null. A null step falls back to the original label's
   * domain object.
   */
  private static Object d(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) throws aL {
    Object result = a(aLabel, aParp, aStyle, aView, aApproximate, aContext);
    while (result instanceof com.luciad.view.lightspeed.g.c.b_2) {
      com.luciad.view.lightspeed.g.c.b_2 newLabel = (com.luciad.view.lightspeed.g.c.b_2) result;
      if (!(newLabel.getLayer() instanceof com.luciad.view.lightspeed.layer.o)) {
        return null;
      }
      if (((com.luciad.view.lightspeed.layer.o) newLabel.getLayer()).getPainter(newLabel.dSs()) instanceof com.luciad.view.lightspeed.g.c.a_2 painter) {
        result = a(newLabel, painter, aStyle, aView, false);
      } else {
        return null;
      }
    }

    if (result == null) {
      result = aLabel.getDomainObject();
    }
    return result;
  }

  /**
   * The anchor type is derived from the style items memoised in the context.
   */
  private static com.luciad.view.lightspeed.k.o e(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aPainter, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) throws aL {
    return fb(a(aPainter, aLabel, aStyle, aView, aApproximate, aContext));
  }

  /**
   * Item types are checked in the order aC, then L, then ag, and the first non-null one supplies
   * cNR(). If none is found, the result is OBJECT_DEPENDENT.
   */
  public static com.luciad.view.lightspeed.k.o fb(List<? extends com.luciad.view.lightspeed.k.e> aItems) throws aL {
    aC anchor = e.c(aItems, aC.class);
    if (anchor != null) {
      return anchor.cNR();
    }
    com.luciad.view.lightspeed.k.L pin = e.c(aItems, com.luciad.view.lightspeed.k.L.class);
    if (pin != null) {
      return pin.cNR();
    }
    com.luciad.view.lightspeed.k.ag position = e.c(aItems, com.luciad.view.lightspeed.k.ag.class);
    if (position != null) {
      return position.cNR();
    }
    return com.luciad.view.lightspeed.k.o.OBJECT_DEPENDENT;
  }

  /**
   * Copies the memoised view position into oDestination, and releases the context in finally.
   */
  public static void a(com.luciad.view.lightspeed.g.c.b_2 aLabel, a_2 aParp, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, com.luciad.shape.b.x oDestination, boolean aApproximate, boolean aComputeShape) throws aL {
    ac context = a(aLabel, aParp, aParams, aStyle, aView);
    try {
      com.luciad.shape.ILcdPoint location = a(aLabel, aParp, aParams, aStyle, aView, aApproximate, aComputeShape, context);
      oDestination.move3D(location);
    } finally {
      context.bUJ();
    }
  }

  /**
   * Memoised in MeF, so the parent lookup or the transform below runs at most once per context.
   */
  public static com.luciad.shape.ILcdPoint a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, boolean aComputeShape, ac aContext) throws aL {
    com.luciad.shape.ILcdPoint position = aContext.MeF;
    if (position == null) {
      position = b(aLabel, aParp, aParams, aStyle, aView, aApproximate, aComputeShape, aContext);
      aContext.MeF = position;
    }
    return position;
  }

  /**
   * A label attached to another label takes the point that the x-typed box entry writes for the
   * parent. That entry uses its own pooled context, and repeats this recursion when the parent is
   * attached in turn. A null parent location, or a parent painter that cannot be reached through a
   * layer.o, gives aL. Other labels use the transformed anchor of the resolved object.
   */
  private static com.luciad.shape.ILcdPoint b(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aPainter, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, boolean aComputeShape, ac aContext) throws aL {
    if (a(aLabel, aPainter, aStyle, aView, aApproximate, aContext) instanceof com.luciad.view.lightspeed.g.c.b_2 parentLabel) {
      // The label is attached to another label: place relative to that label.
      a parentLocation = e.a(parentLabel, aParams, aView.getView(), false);
      if (parentLocation == null) {
        throw aL.ffp();
      }
      if (parentLabel.getLayer() instanceof com.luciad.view.lightspeed.layer.o
          && ((com.luciad.view.lightspeed.layer.o) parentLabel.getLayer()).getPainter(parentLabel.dSs()) instanceof com.luciad.view.lightspeed.g.c.a_2 parentPainter) {
        com.luciad.shape.b.aj destination = new com.luciad.shape.b.aj();
        a(parentLabel, parentPainter, parentLocation, aParams, aStyle, aView, aApproximate, destination, aComputeShape);
        return destination;
      }
      // Also unplaceable when the parent's painter cannot be found through the parent's layer.
      throw aL.ffp();
    }

    Object resolved = c(aLabel, aPainter, aStyle, aView, aApproximate, aContext);
    boolean noModelReference = s(resolved, aView);

    com.luciad.shape.ILcdPoint position = a(aLabel, aPainter, resolved, aStyle, aView, aApproximate, aContext);
    com.luciad.shape.b.aj destination = new com.luciad.shape.b.aj();
    // noModelReference tells the transform whether the anchor has no model reference, as decided
    // by s(...) for the resolved object.
    e.a(position, aView, noModelReference, destination);
    return destination;
  }

  /**
   * Writes the anchor point of the resolved object into oDestination, with the resolved object
   * memoised in the same context.
   */
  public static void a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, com.luciad.shape.b.x oDestination, boolean aApproximate) throws aL {
    ac context = b(aLabel, aParp, aStyle, aView);
    try {
      oDestination.move3D(c(aLabel, aParp, c(aLabel, aParp, aStyle, aView, aApproximate, context), aStyle, aView, aApproximate, context));
    } finally {
      context.bUJ();
    }
  }

  /**
   * Attached labels have no anchor of their own, so aL is thrown. Callers must handle them through
   * the parent path first, as the placement helper above does.
   */
  private static com.luciad.shape.ILcdPoint c(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aPainter, Object aObject, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) throws aL {
    if (a(aLabel, aPainter, aStyle, aView, aApproximate, aContext) instanceof com.luciad.view.lightspeed.g.c.b_2) {
      throw aL.ffp();
    }
    return a(aLabel, aPainter, aObject, aStyle, aView, aApproximate, aContext);
  }

  /**
   * Resolves the style items through the context's dZU(). It returns null when resolution fails,
   * whereas the attached-object lookup throws aL in that case.
   */
  public static List<com.luciad.view.lightspeed.k.e> a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.style.styler.ILspStyler aRequest, com.luciad.view.lightspeed.TLspContext aView, ac aContext) {
    V resolved = aContext.dZU().a(aLabel.getDomainObject(), aRequest, aView);
    if (resolved == null) {
      return null;
    }
    return resolved.w(aLabel);
  }

  /**
   * The painter state supplies the labels when one exists. In non-approximate mode, a new Z
   * resolves them on every call. In approximate mode without a state, the result is an empty list.
   */
  public static Iterable<com.luciad.view.lightspeed.g.c.b_2> a(a_2 aParp, Object aObject, com.luciad.view.lightspeed.layer.S oState, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate) {
    ae state = aParp.a(aObject, oState.dSs(), oState.getPaintState(), aView);
    if (state != null) {
      return state.a(aObject, oState.dSs(), aView, aApproximate);
    } else if (!aApproximate) {
      // Can't use cached information, so find possible labels manually
      com.luciad.view.lightspeed.style.styler.ILspStyler request = aParp.a(oState.getPaintState());
      return new Z().a(aObject, request, aView).a(aObject, oState.dSs(), aView.getLayer());
    }
    return Collections.emptyList();
  }

  /**
   * Returns the label's style items, using a pooled context that is released in finally.
   */
  public static List<com.luciad.view.lightspeed.k.e> a(com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate) {
    ac context = b(aLabel, aParp, aStyle, aView);
    try {
      return a(aParp, aLabel, aStyle, aView, aApproximate, context);
    } finally {
      context.bUJ();
    }
  }

  /**
   * Memoised in sLu. Only a non-null list counts as computed, so a null result from styler
   * resolution is recomputed on the next call.
   */
  public static List<com.luciad.view.lightspeed.k.e> a(com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) {
    List list = aContext.sLu;
    if (list == null) {
      list = b(aParp, aLabel, aStyle, aView, aApproximate, aContext);
      aContext.sLu = list;
    }
    return list;
  }

  /**
   * Three sources in order: the painter state, then styler resolution in non-approximate mode, and
   * otherwise an empty list. In approximate mode the style is never resolved here.
   */
  private static List<com.luciad.view.lightspeed.k.e> b(com.luciad.view.lightspeed.g.c.a_2 aParp, com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate, ac aContext) {
    ae state = a(aLabel.getDomainObject(), aLabel.dSs(), aParp, aStyle, aView, aContext);
    if (state != null) {
      return state.b(aLabel, aView, aApproximate);
    } else if (!aApproximate) {
      // Can't use cached information, so find the style list manually
      return a(aLabel, aParp.a(aStyle), aView, aContext);
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Only a point-located label with an a.d painter is moved. Its cached location writes a delta
   * into aCanvas, and oAabb is translated by that delta. Every other combination leaves both
   * arguments unchanged.
   */
  public static void a(com.luciad.shape.b.x oAabb, com.luciad.view.lightspeed.g.c.b_2 aLabel, a aAnchorType, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.g.c.a_2 aPainter, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, com.luciad.shape.b.x aCanvas, ac aContext) throws aL {
    if (aAnchorType instanceof com.luciad.view.lightspeed.g.c.a.a && aPainter instanceof com.luciad.view.lightspeed.g.c.a.d) {
      com.luciad.view.lightspeed.g.c.a.a pointLoc = (com.luciad.view.lightspeed.g.c.a.a) aAnchorType;
      a(oAabb, a(aLabel, (com.luciad.view.lightspeed.g.c.a.d) aPainter, pointLoc, aParams, aStyle, aView, aContext), aCanvas);
    }
  }

  /**
   * oDelta is overwritten by C before it is used. Any value the caller placed there is lost, and
   * the caller can read the applied delta from it afterwards.
   */
  public static void a(com.luciad.shape.b.x aAabb, com.luciad.view.lightspeed.g.c.a.b aEstimate, com.luciad.shape.b.x oDelta) {
    aEstimate.C(oDelta);
    aAabb.translate3D(oDelta.getX(), oDelta.getY(), oDelta.getZ());
  }

  /**
   * aApproximate is passed to the context lookup in the aComputeAll position. The context is
   * released in finally.
   */
  public static boolean a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, a aLabelOptions, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, boolean aApproximate) {
    ac context = a(aLabel, aParp, aLabelOptions, aParams, aStyle, aApproximate, aView);
    try {
      return a(aLabel, aParp, aLabelOptions, aParams, aStyle, aView, context);
    } finally {
      context.bUJ();
    }
  }

  /**
   * True only when a point-located label with an a.d painter has a location whose fCK() is true.
   * An aL while computing that location gives false.
   */
  public static boolean a(com.luciad.view.lightspeed.g.c.b_2 aLabel, com.luciad.view.lightspeed.g.c.a_2 aParp, a aLabelOptions, com.luciad.view.lightspeed.f.b.b aParams, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aView, ac aContext) {
    if (aLabelOptions instanceof com.luciad.view.lightspeed.g.c.a.a && aParp instanceof com.luciad.view.lightspeed.g.c.a.d) {
      com.luciad.view.lightspeed.g.c.a.a pointLoc = (com.luciad.view.lightspeed.g.c.a.a) aLabelOptions;
      com.luciad.view.lightspeed.g.c.a.d geom = (com.luciad.view.lightspeed.g.c.a.d) aParp;
      try {
        com.luciad.view.lightspeed.g.c.a.b loc = a(aLabel, geom, pointLoc, aParams, aStyle, aView, aContext);
        return loc.fCK();
      } catch (aL ex) {
        return false;
      }
    } else {
      return false;
    }
  }
}

/*
 * Chooses a relation handler from the runtime shape types of two operands and hands the test to
 * it. There is one public method per calling convention: an int code gp, or a c_2 context plus a
 * mixed-geometry flag. Both run the same steps in order. A p operand goes straight to multi. Next,
 * a non-point i operand may be copied into the shared scratchCurve. An instanceof chain then picks
 * the handler, after that an N operand is converted to a p, and only then does b_2 get the call.
 * When a handler expects the opposite operand order, the operands are swapped, and in the int
 * version gp also goes through uC.
 */
package com.luciad.internal.e.a;

import com.luciad.internal.e.a_2;
import com.luciad.internal.e.b_2;
import com.luciad.internal.e.c_2;

/**
 * Holds one handler instance per pair of operand kinds. The constructor fills them, and the two
 * dispatch methods only read them; scratchCurve is the one field they change.
 */
public class a extends b_2 {
  /**
   * Each a_2 field here is the handler the dispatch uses for one combination of operand kinds,
   * whichever side each operand arrives on. For example, hF is called for an H with an f, hO for
   * an H with an o, n or m, and bB for two B operands that both pass c.
   */
  private a_2 hF;
  private a_2 hG;
  private a_2 iF;
  private a_2 iG;
  private a_2 jF;
  private a_2 jG;
  private a_2 fJK;
  private a_2 gJK;
  private a_2 fF;
  private a_2 fG;
  private a_2 gG;
  private a_2 hO;
  private a_2 iO;
  private a_2 jO;
  private a_2 oJK;
  private a_2 oF;
  private a_2 oO;
  private a_2 gO;
  private a_2 aO;
  private a_2 bO;
  private a_2 aJK;
  private a_2 aA;
  private a_2 fA;
  private a_2 gA;
  private a_2 jA;
  private a_2 iA;
  private a_2 hA;
  private a_2 fB;
  private a_2 gB;
  private a_2 bB;
  private a_2 bJK;
  private a_2 aB;
  private a_2 hB;
  private a_2 iB;
  private a_2 jB;
  /**
   * Handler for any pair where an operand is a p, or where an N converts to a p. It is the first
   * route the dispatch tries and, through the N conversion, the last before b_2.
   */
  private a_2 multi;
  /**
   * Reused buffer for a non-point i operand. Each dispatch call that copies into it overwrites
   * what the previous call left there.
   */
  private b scratchCurve = new b();

  /**
   * Fills the inherited AD* fields first, then every pair handler, then multi, and ADX last. The
   * scratchCurve initializer has already run before this body starts.
   */
  public a() {
    ADI = new c();
    ADJ = new Y();
    // N receives this dispatcher while the constructor is still running, before any pair handler
    // field below has been assigned.
    ADL = new N(this);
    ADM = new ai();
    ADN = new x();
    ADO = new y();
    ADP = new z();
    ADQ = new u();
    ADR = new F();
    ADS = new G();
    ADT = new C();
    ADU = new M();
    ADV = new J();
    ADK = new P();
    this.hO = new v();
    this.iO = new D();
    this.jO = new K();
    this.oJK = new ak();
    this.oF = new aj();
    this.oO = new al();
    this.gO = new U();
    this.aO = new am();
    this.bO = new ad();
    this.hF = new s();
    this.hG = new t();
    this.iF = new A();
    this.iG = new B();
    this.jF = new H();
    this.jG = new I();
    this.fJK = new W();
    this.gJK = new T();
    this.fF = new f();
    this.fG = new R();
    this.gG = new S();
    this.aJK = new an();
    this.aA = new ao();
    this.fA = new X();
    this.gA = new V();
    this.jA = new L();
    this.iA = new E();
    this.hA = new w();
    this.fB = new Z();
    this.gB = new aa();
    this.bB = new ab();
    this.bJK = new ac();
    this.aB = new ae();
    this.hB = new af();
    this.iB = new ag();
    this.jB = new ah();
    // multi is built only after every pair handler field above is set, and it also receives this
    // instance.
    this.multi = new h(this);
    ADX = new com.luciad.internal.e.g();
  }

  /**
   * Returns the relation result for se and sf under code gp. Example: with se an f and sf an H,
   * the f branch calls hF.a(sf, se, uC(gp)). So hF sees the H first, just as when se is the H and
   * the call is hF.a(se, sf, gp). Pairs with no branch below, such as two H operands, fall through
   * to the N conversion and then to b_2.
   */
  @Override
  public boolean a(com.luciad.shape.L se, com.luciad.shape.L sf, int gp) throws IllegalArgumentException {
    // A p on either side is tested before anything else, so a p is never copied into scratchCurve.
    // If both operands are p, se goes first and gp is left as it is.
    if (se instanceof com.luciad.shape.p || sf instanceof com.luciad.shape.p) {
      if (se instanceof com.luciad.shape.p) {
        return multi.a(se, sf, gp);
      } else {
        // Only sf is a p here, so the operands swap and gp goes through uC to match the swapped
        // order.
        return multi.a(sf, se, uC(gp));
      }
    }
    // if exactly one operand is an i that is not a D, copy it into the scratch b
    boolean doFlip = ((se instanceof com.luciad.shape.i && !(se instanceof com.luciad.shape.ILcdPoint)) ^ (sf instanceof com.luciad.shape.i && !(sf instanceof com.luciad.shape.ILcdPoint)));
    // Because doFlip is an exclusive or, at most one operand is copied per call, so a single
    // scratchCurve is enough. When both operands qualify, or neither does, both pass through
    // unchanged.
    if (doFlip) {
      if ((se instanceof com.luciad.shape.i && !(se instanceof com.luciad.shape.ILcdPoint))) {
        // After the Y call, the local se points at scratchCurve. The instanceof chain below
        // therefore tests scratchCurve's type, not the caller's object.
        scratchCurve.Y((com.luciad.shape.i) se);
        se = scratchCurve;
      } else {
        scratchCurve.Y((com.luciad.shape.i) sf);
        sf = scratchCurve;
      }
    }

    // The first test that matches wins, so an operand implementing several of these types is
    // handled as the earliest one in this chain. The order is H, then I, J, j or k, f, o/n/m, g, A
    // and finally B.
    if (se instanceof com.luciad.shape.H) {
      if (sf instanceof com.luciad.shape.f) {
        return hF.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return hO.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.g) {
        return hG.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.A) {
        return hA.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return hB.a(sf, se, uC(gp));
      }
    } else if (se instanceof com.luciad.shape.I) {
      if (sf instanceof com.luciad.shape.f) {
        return iF.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return iO.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.g) {
        return iG.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.A) {
        return iA.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return iB.a(sf, se, uC(gp));
      }
    } else if (se instanceof com.luciad.shape.J) {
      if (sf instanceof com.luciad.shape.f) {
        return jF.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return jO.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.g) {
        return jG.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.A) {
        return jA.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return jB.a(sf, se, uC(gp));
      }
    } else if (se instanceof com.luciad.shape.j || se instanceof com.luciad.shape.k) {
      if (sf instanceof com.luciad.shape.f) {
        // With se a j or k, every handler in this branch takes the other operand first, so each
        // call swaps and applies uC.
        return fJK.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return oJK.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.g) {
        return gJK.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.A) {
        return aJK.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return bJK.a(sf, se, uC(gp));
      }
    } else if (se instanceof com.luciad.shape.f) {
      if (sf instanceof com.luciad.shape.H) {
        return hF.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.I) {
        return iF.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.J) {
        return jF.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return fJK.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.f) {
        return fF.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return oF.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.g) {
        return fG.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.A) {
        return fA.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return fB.a(sf, se, uC(gp));
      }
    } else if (se instanceof com.luciad.shape.o || se instanceof com.luciad.shape.n || se instanceof com.luciad.shape.m) {
      // For an o, n or m on the left, the handler sets the order. hO, iO, jO, gO and bO take the
      // other type first, so those calls swap, while oJK, oF and aO keep this operand first.
      if (sf instanceof com.luciad.shape.H) {
        return hO.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.I) {
        return iO.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.J) {
        return jO.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return oJK.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.f) {
        return oF.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        // Two o, n or m operands are passed to oO in swapped order, with gp through uC.
        return oO.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.g) {
        return gO.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.A) {
        return aO.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return bO.a(sf, se, uC(gp));
      }
    } else if (se instanceof com.luciad.shape.g) {
      // With a g on the left, fG, gO, gG, gA and gJK keep the g first. hG, iG, jG and gB take the
      // other operand first, so those calls swap.
      if (sf instanceof com.luciad.shape.H) {
        return hG.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.I) {
        return iG.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.J) {
        return jG.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return gJK.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.f) {
        return fG.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return gO.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.g) {
        return gG.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.A) {
        return gA.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return gB.a(sf, se, uC(gp));
      }
    } else if (se instanceof com.luciad.shape.A) {
      // With an A on the left, only aJK and aA keep the A first; every other match here swaps and
      // applies uC.
      if (sf instanceof com.luciad.shape.H) {
        return hA.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.I) {
        return iA.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.J) {
        return jA.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return aJK.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.A) {
        return aA.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.f) {
        return fA.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return aO.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.g) {
        return gA.a(sf, se, uC(gp));
      } else if (sf instanceof com.luciad.shape.A) {
        return aA.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return aB.a(sf, se, uC(gp));
      }
    } else if (se instanceof com.luciad.shape.B && c((com.luciad.shape.B) se)) {
      // A B that passes c on the left is already in the order every B handler expects, so none of
      // these calls swap or change gp. A B that fails c skips this whole branch.
      if (sf instanceof com.luciad.shape.f) {
        return fB.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return bO.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.g) {
        return gB.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return bB.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return bJK.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.A) {
        return aB.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.H) {
        return hB.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.I) {
        return iB.a(se, sf, gp);
      } else if (sf instanceof com.luciad.shape.J) {
        return jB.a(se, sf, gp);
      }
    }

    // an N operand that converts to a p is handled by the p relation
    if (se instanceof com.luciad.shape.N || sf instanceof com.luciad.shape.N) {
      if (se instanceof com.luciad.shape.N) {
        // A null result from f.b skips the p route for this operand and leaves the other operand
        // to be tried.
        com.luciad.shape.p p = com.luciad.internal.e.f.b((com.luciad.shape.N) se);
        if (p != null) {
          return multi.a(p, sf, gp);
        }
      }
      if (sf instanceof com.luciad.shape.N) {
        com.luciad.shape.p p = com.luciad.internal.e.f.b((com.luciad.shape.N) sf);
        if (p != null) {
          // The converted sf becomes the first argument, so gp goes through uC as for any swap.
          return multi.a(p, se, uC(gp));
        }
      }
    }

    // Base-class fallback for every pair that neither the chain nor the N conversion handled.
    return super.a(se, sf, gp);
  }

  /**
   * Same dispatch as the int overload, but relationContext and handleMixedGeometries pass through
   * unchanged whichever way the operands go; a swap only changes the argument order. Example: se
   * an f and sf a g gives fG.a(sf, se, relationContext, handleMixedGeometries).
   */
  @Override
  public boolean a(com.luciad.shape.L se, com.luciad.shape.L sf, c_2 relationContext, boolean handleMixedGeometries) {
    if (se instanceof com.luciad.shape.p || sf instanceof com.luciad.shape.p) {
      if (se instanceof com.luciad.shape.p) {
        // If both operands are p, se stays first.
        return multi.a(se, sf, relationContext, handleMixedGeometries);
      } else {
        return multi.a(sf, se, relationContext, handleMixedGeometries);
      }
    }
    // if exactly one operand is an i that is not a D, copy it into the scratch b
    boolean doFlip = ((se instanceof com.luciad.shape.i && !(se instanceof com.luciad.shape.ILcdPoint)) ^ (sf instanceof com.luciad.shape.i && !(sf instanceof com.luciad.shape.ILcdPoint)));
    // Same single-copy rule as in the int overload: at most one operand goes into scratchCurve per
    // call.
    if (doFlip) {
      if ((se instanceof com.luciad.shape.i && !(se instanceof com.luciad.shape.ILcdPoint))) {
        scratchCurve.Y((com.luciad.shape.i) se);
        se = scratchCurve;
      } else {
        scratchCurve.Y((com.luciad.shape.i) sf);
        sf = scratchCurve;
      }
    }

    // Branch order and the handler chosen for each pair match the int overload. Only the extra
    // arguments differ.
    if (se instanceof com.luciad.shape.H) {
      if (sf instanceof com.luciad.shape.f) {
        return hF.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return hO.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.g) {
        return hG.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.A) {
        return hA.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return hB.a(sf, se, relationContext, handleMixedGeometries);
      }
    } else if (se instanceof com.luciad.shape.I) {
      if (sf instanceof com.luciad.shape.f) {
        return iF.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return iO.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.g) {
        return iG.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.A) {
        return iA.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return iB.a(sf, se, relationContext, handleMixedGeometries);
      }
    } else if (se instanceof com.luciad.shape.J) {
      if (sf instanceof com.luciad.shape.f) {
        return jF.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return jO.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.g) {
        return jG.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.A) {
        return jA.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return jB.a(sf, se, relationContext, handleMixedGeometries);
      }
    } else if (se instanceof com.luciad.shape.j || se instanceof com.luciad.shape.k) {
      if (sf instanceof com.luciad.shape.f) {
        return fJK.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return oJK.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.g) {
        return gJK.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.A) {
        return aJK.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return bJK.a(sf, se, relationContext, handleMixedGeometries);
      }
    } else if (se instanceof com.luciad.shape.f) {
      if (sf instanceof com.luciad.shape.H) {
        return hF.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.I) {
        return iF.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.J) {
        return jF.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return fJK.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.f) {
        return fF.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return oF.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.g) {
        return fG.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.A) {
        return fA.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return fB.a(sf, se, relationContext, handleMixedGeometries);
      }
    } else if (se instanceof com.luciad.shape.o || se instanceof com.luciad.shape.n || se instanceof com.luciad.shape.m) {
      if (sf instanceof com.luciad.shape.H) {
        return hO.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.I) {
        return iO.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.J) {
        return jO.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return oJK.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.f) {
        return oF.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        // Two o, n or m operands reach oO here in the order they were given.
        return oO.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.g) {
        return gO.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.A) {
        return aO.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return bO.a(sf, se, relationContext, handleMixedGeometries);
      }
    } else if (se instanceof com.luciad.shape.g) {
      if (sf instanceof com.luciad.shape.H) {
        return hG.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.I) {
        return iG.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.J) {
        return jG.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return gJK.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.f) {
        return fG.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return gO.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.g) {
        return gG.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.A) {
        return gA.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return gB.a(sf, se, relationContext, handleMixedGeometries);
      }
    } else if (se instanceof com.luciad.shape.A) {
      if (sf instanceof com.luciad.shape.H) {
        return hA.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.I) {
        return iA.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.J) {
        return jA.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return aJK.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.f) {
        return fA.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return aO.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.g) {
        return gA.a(sf, se, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.A) {
        return aA.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return aB.a(sf, se, relationContext, handleMixedGeometries);
      }
    } else if (se instanceof com.luciad.shape.B && c((com.luciad.shape.B) se)) {
      // A B that passes c is already first for its handler, so none of these calls swap.
      if (sf instanceof com.luciad.shape.f) {
        return fB.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.o || sf instanceof com.luciad.shape.n || sf instanceof com.luciad.shape.m) {
        return bO.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.g) {
        return gB.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.B && c((com.luciad.shape.B) sf)) {
        return bB.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.j || sf instanceof com.luciad.shape.k) {
        return bJK.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.A) {
        return aB.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.H) {
        return hB.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.I) {
        return iB.a(se, sf, relationContext, handleMixedGeometries);
      } else if (sf instanceof com.luciad.shape.J) {
        return jB.a(se, sf, relationContext, handleMixedGeometries);
      }
    }

    // an N operand that converts to a p is handled by the p relation
    if (se instanceof com.luciad.shape.N || sf instanceof com.luciad.shape.N) {
      if (se instanceof com.luciad.shape.N) {
        com.luciad.shape.p p = com.luciad.internal.e.f.b((com.luciad.shape.N) se);
        if (p != null) {
          return multi.a(p, sf, relationContext, handleMixedGeometries);
        }
      }
      if (sf instanceof com.luciad.shape.N) {
        com.luciad.shape.p p = com.luciad.internal.e.f.b((com.luciad.shape.N) sf);
        if (p != null) {
          return multi.a(p, se, relationContext, handleMixedGeometries);
        }
      }
    }

    // Base-class fallback for pairs left unhandled above, with the context and flag as received.
    return super.a(se, sf, relationContext, handleMixedGeometries);
  }

  /**
   * Overrides the base-class hook that returns a p for a B. The result is whatever
   * com.luciad.c.a.d.a returns for the shape; this class adds no logic of its own.
   */
  @Override
  protected com.luciad.shape.p b(com.luciad.shape.B shape) {
    return com.luciad.c.a.d.a(shape);
  }

}

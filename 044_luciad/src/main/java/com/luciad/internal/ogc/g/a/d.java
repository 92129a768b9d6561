/*
 * Collects the package's decoder factories in HgX. During class initialisation it fills the HgY
 * registry, pairing each factory's element name and argument names with a new companion object.
 */
package com.luciad.internal.ogc.g.a;

/**
 * Global decoder registry for GML elements that need custom parsing.
 */
@Deprecated
public class d {
  /**
   * The array keeps the order written here. D.Hhs is listed but gets no HgY registration below.
   */
  public final static com.luciad.internal.ogc.util.b.d[] HgX = new com.luciad.internal.ogc.util.b.d[] {
          y.Hhp,
          A.Hhq,
          D.Hhs,
          v.Hhl,
          s.Hhh,
          q.Hhg,
          n.Hhe,
  };

  public final static com.luciad.internal.ogc.util.binding.A HgY = new com.luciad.internal.ogc.util.binding.A();

  static {
    // Each of the six calls passes abL and dic (dic returns null for every one of them) together
    // with a new instance of one of e through j.
    HgY.b(
            y.Hhp.abL(),
            y.Hhp.dic(),
            new e()
    );
    HgY.b(
            A.Hhq.abL(),
            A.Hhq.dic(),
            new f()
    );
    HgY.b(
            v.Hhl.abL(),
            v.Hhl.dic(),
            new g()
    );
    HgY.b(
            s.Hhh.abL(),
            s.Hhh.dic(),
            new h()
    );
    HgY.b(
            q.Hhg.abL(),
            q.Hhg.dic(),
            new i()
    );
    HgY.b(
            n.Hhe.abL(),
            n.Hhe.dic(),
            new j()
    );
  }

}

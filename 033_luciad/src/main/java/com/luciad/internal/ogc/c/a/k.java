package com.luciad.internal.ogc.c.a;

import com.luciad.format.xml.bind.schema.aC;
import com.luciad.format.xml.bind.schema.aD;

import java.util.HashSet;

class k {

  /**
   * This must run before j's static block adds to j.pae. Each call replaces j.pae with a new empty
   * set.
   */
  static void initialize() {
    j.pae = new HashSet<aC>();
    j.FYO = new aC(aD.i(e.GbS), null);
    // The second argument is an aC created earlier in this method, so the field it names must be
    // assigned above. FYO is reused this way by six entries.
    j.FYP = new aC(aD.i(e.Gdp), j.FYO);
    j.Gez = new aC(aD.i(e.Gdg), j.FYO);
    j.FZa = new aC(aD.i(e.Gdn), null);
    j.FYW = new aC(aD.i(e.Gbo), null);
    j.FZm = new aC(aD.i(e.GbY), j.FYO);
    j.FZi = new aC(aD.i(e.GbV), null);
    j.FZh = new aC(aD.i(e.Gdf), null);
    j.FYH = new aC(aD.i(e.Gdj), null);
    // Reading a static field of com.luciad.internal.format.o.a.i here triggers that class's
    // initialization if it has not run yet.
    j.xUu = new aC(aD.i(e.GcG), com.luciad.internal.format.o.a.i.xSy);
    j.FYA = new aC(aD.i(e.GbJ), null);
    j.FZd = new aC(aD.i(e.Gdl), j.FYA);
    j.FYF = new aC(aD.i(e.Gce), j.FYA);
    j.FZu = new aC(aD.i(e.Gby), null);
    j.FZf = new aC(aD.i(e.Gde), null);
    j.FZj = new aC(aD.i(e.Gcc), j.FYO);
    j.FYZ = new aC(aD.i(e.Gdr), null);
    j.FYB = new aC(aD.i(e.GcS), j.FYA);
    j.FYE = new aC(aD.i(e.GcM), null);
    j.FYN = new aC(aD.i(e.Gbr), null);
    j.FYU = new aC(aD.i(e.Gcu), null);
    j.FYX = new aC(aD.i(e.Gbb), j.FYO);
    j.wqd = new aC(aD.i(e.Gcj), null);
    j.FZb = new aC(aD.i(e.Gci), null);
    j.GeA = new aC(aD.i(e.GcV), null);
    j.FYG = new aC(aD.i(e.GbA), null);
    j.GeB = new aC(aD.i(e.GcU), null);
    j.wph = new aC(aD.i(e.GcX), null);
    j.FYQ = new aC(aD.i(e.GaU), null);
    j.FYY = new aC(aD.i(e.GaT), j.FYO);
    j.FZq = new aC(aD.i(e.Gcm), null);
    // FYC references FYB, which in turn references FYA, so FYA, FYB and FYC must keep this
    // relative order.
    j.FYC = new aC(aD.i(e.Gdv), j.FYB);
    j.AiL = new aC(aD.i(e.GbB), com.luciad.internal.format.o.a.i.xSl);
    j.vPT = new aC(aD.i(e.Gco), null);
    j.FYS = new aC(aD.i(e.Gbl), null);
    j.FZo = new aC(aD.i(e.GaW), null);
    j.GeC = new aC(aD.i(e.Gcv), null);
    j.Aie = new aC(aD.i(e.GbU), null);
    j.FYT = new aC(aD.i(e.GcQ), j.FYS);
    j.FZr = new aC(aD.i(e.Gcy), j.FYQ);
    j.FYR = new aC(aD.i(e.Gdb), null);
    j.FZv = new aC(aD.i(e.Gbf), null);
    j.FYz = new aC(aD.i(e.Gcf), null);
    j.FYD = new aC(aD.i(e.Gcd), null);
  }
}

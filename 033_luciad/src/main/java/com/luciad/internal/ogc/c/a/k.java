/*
 * Constructs the schema types stored in j. It first allocates j.pae empty, then builds each type
 * from a global type identifier and a second argument. That argument is null, an earlier j field,
 * or a field of com.luciad.internal.format.o.a.i. It assigns fields only, and j's static
 * initializer adds them to the set afterwards.
 */
package com.luciad.internal.ogc.c.a;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import java.util.HashSet;

class k {

  /**
   * Expected to run from j's static initializer. If it is called on its own before j is
   * initialized, the first write to j triggers that initializer, which runs this method and fills
   * pae. This call then stores a new empty set in pae and rebuilds every field.
   */
  static void initialize() {
    // The set is created before any type so that j's static block, which adds to it right after
    // this returns, has somewhere to put them.
    j.pae = new HashSet<TLcdXMLSchemaType>();
    // FYO is built first, with a null second argument, because six later types (FYP, Gez, FZm,
    // FZj, FYX, FYY) pass it as theirs.
    j.FYO = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GbS), null);
    j.FYP = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gdp), j.FYO);
    j.Gez = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gdg), j.FYO);
    j.FZa = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gdn), null);
    j.FYW = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gbo), null);
    j.FZm = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GbY), j.FYO);
    j.FZi = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GbV), null);
    j.FZh = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gdf), null);
    j.FYH = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gdj), null);
    // The second argument comes from class i in another package. Reading xSy starts that class's
    // own static initialization if it has not yet run.
    j.xUu = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GcG), com.luciad.internal.format.o.a.i.xSy);
    // FYA must come before FZd, FYF and FYB, which all read it.
    j.FYA = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GbJ), null);
    j.FZd = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gdl), j.FYA);
    j.FYF = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gce), j.FYA);
    j.FZu = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gby), null);
    j.FZf = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gde), null);
    j.FZj = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gcc), j.FYO);
    j.FYZ = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gdr), null);
    j.FYB = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GcS), j.FYA);
    j.FYE = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GcM), null);
    j.FYN = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gbr), null);
    j.FYU = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gcu), null);
    j.FYX = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gbb), j.FYO);
    j.wqd = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gcj), null);
    j.FZb = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gci), null);
    j.GeA = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GcV), null);
    j.FYG = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GbA), null);
    j.GeB = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GcU), null);
    j.wph = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GcX), null);
    j.FYQ = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GaU), null);
    j.FYY = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GaT), j.FYO);
    j.FZq = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gcm), null);
    // This depends on a two-step chain: FYB, set earlier, was itself built from FYA, so FYC links
    // to FYA through FYB. Placing this line above FYB's would pass null.
    j.FYC = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gdv), j.FYB);
    j.AiL = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GbB), com.luciad.internal.format.o.a.i.xSl);
    j.vPT = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gco), null);
    j.FYS = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gbl), null);
    j.FZo = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GaW), null);
    j.GeC = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gcv), null);
    j.Aie = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GbU), null);
    j.FYT = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.GcQ), j.FYS);
    // FZr reads FYQ, which is assigned earlier, just as FYT on the line before reads FYS.
    j.FZr = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gcy), j.FYQ);
    j.FYR = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gdb), null);
    j.FZv = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gbf), null);
    j.FYz = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gcf), null);
    j.FYD = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(e.Gcd), null);
  }
}

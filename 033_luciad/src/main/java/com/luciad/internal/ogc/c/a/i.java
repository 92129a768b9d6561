/*
 * Fills h's static element fields in one straight-line pass, where the order of statements matters
 * because later entries read fields set by earlier ones. Entries built with newInstance are keyed
 * by a QName constant that k also passes to newGlobalTypeInstance, together with a one-entry QName
 * array. Entries built with newGlobalElementInstance carry a single QName. The method keeps no
 * state of its own, and all results live in h.
 */
package com.luciad.internal.ogc.c.a;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.l;

import javax.xml.namespace.QName;

/**
 * Fills the static az fields of h in one pass. Each entry pairs a name built by TLcdXMLSchemaElementIdentifier.newInstance or TLcdXMLSchemaElementIdentifier.newGlobalElementInstance with
 * a value from l or f, plus an optional third argument that is another h entry.
 */
class i {

  /**
   * Reading an h field that this sets, before it has run, gives null. A second call builds new
   * objects for every field, so references taken earlier keep pointing at the previous objects.
   */
  static void initialize() {
    // newInstance pairs the first QName with an array holding one more QName, here e.Gdn with
    // e.GbZ. The same first name returns later (e.Gdn with e.Gcs and with e.Gdk), and each pairing
    // gives its own identifier and field.
    h.FXM = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdn, new QName[]{e.GbZ}), l.jLn, null);
    // newGlobalElementInstance takes only the element QName, with no array of enclosing names.
    h.FXj = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gbg), f.GdE, null);
    h.FXl = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gbr, new QName[]{e.GbN}), f.GdM, null);
    // l.jLC is shared by twelve entries in this method, and l.jKX, l.jLF and l.jLn are also each
    // passed by more than one entry.
    h.FXT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gbb, new QName[]{e.GcP}), l.jLC, null);
    // FXr must be assigned here, ahead of the four entries that pass it as their third argument
    // (FYc, FXA, FYf and xox). Moving this line below any of them would hand that entry null
    // instead, because an unassigned static field reads as null.
    h.FXr = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gcn), f.GdJ, null);
    // This is the first entry whose third argument is not null, and it reads h.FXr, set on the
    // line above.
    h.FYc = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gdc), f.GdQ, h.FXr);
    h.Ger = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdg, new QName[]{e.GcN}), l.jLy, null);
    h.Ges = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcv, new QName[]{e.Gcl}), f.GdX, null);
    h.FYl = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GcZ), f.Gel, null);
    h.FXJ = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.GaT, new QName[]{e.GbX}), f.GdW, null);
    h.FYm = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gck), f.GdS, null);
    h.FXO = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GcF), f.GdA, null);
    h.FYn = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcf, new QName[]{e.GbK}), f.GdY, null);
    // e.Gbb is the first QName for five entries (FXT, FXw, FYr, FYx, FYg), which differ only in
    // the QName inside their array.
    h.FXw = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gbb, new QName[]{e.GaX}), l.jLi, null);
    h.FYs = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GbI), f.Geo, null);
    h.FXh = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.GaW, new QName[]{e.Gbw}), f.Gep, null);
    h.FXV = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcf, new QName[]{e.Gcx}), f.GdF, null);
    h.FXB = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcy, new QName[]{e.GbC}), l.jKX, null);
    h.FXA = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GbT), f.GdL, h.FXr);
    h.FYb = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdp, new QName[]{e.Gbp}), f.GdP, null);
    // e.Gcw appears again at FYh under e.GbV, so the same inner QName under a different first name
    // gives a different entry. GcL, GcP, Gbc, GbL and Gca are reused the same way, each under two
    // different first names.
    h.FXX = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcd, new QName[]{e.Gcw}), l.jLF, null);
    h.FXx = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdf, new QName[]{e.Gbc}), l.jLC, null);
    h.FXF = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gdx), f.Geq, null);
    h.FXP = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.GbA, new QName[]{e.Gcg}), l.jLC, null);
    h.FXG = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdp, new QName[]{e.GcJ}), f.Gea, null);
    h.FYr = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gbb, new QName[]{e.GbG}), l.jKX, null);
    h.FXv = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdb, new QName[]{e.GcK}), f.GdT, null);
    h.FXz = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gbo, new QName[]{e.GaV}), l.jLF, null);
    h.FYy = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GbE), f.Gen, null);
    h.FXn = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdn, new QName[]{e.Gcs}), l.jLn, null);
    h.Ads = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gdh), f.Gef, null);
    h.FYx = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gbb, new QName[]{e.Gdo}), l.jLC, null);
    // FXk is set immediately before AaT, the only entry that passes it as a third argument, so
    // these two lines must keep this order.
    h.FXk = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gbx), f.Geb, null);
    h.AaT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gbu), f.Gem, h.FXk);
    h.Get = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcc, new QName[]{e.GbL}), l.jLC, null);
    h.FYh = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.GbV, new QName[]{e.Gcw}), l.jLF, null);
    h.FXK = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.GbA, new QName[]{e.GcL}), l.jKX, null);
    h.FXu = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcf, new QName[]{e.GcI}), f.GdD, null);
    h.FXE = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.GcM, new QName[]{e.Gdq}), l.jKX, null);
    h.FYg = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gbb, new QName[]{e.Gcq}), l.jKX, null);
    h.FXZ = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gdi), f.Gei, null);
    h.Geu = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GbO), f.Gej, null);
    h.FXm = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdb, new QName[]{e.Gbj}), f.GdN, null);
    h.FXy = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.GaT, new QName[]{e.GcP}), l.jLC, null);
    h.FYf = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GcC), f.GdK, h.FXr);
    h.Gev = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdv, new QName[]{e.GcY}), f.GdH, null);
    h.FYk = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcc, new QName[]{e.Gca}), l.jLC, null);
    h.FXW = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GcO), f.GdR, null);
    h.FXY = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdn, new QName[]{e.Gdk}), l.jLn, null);
    h.Gew = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gcb), f.GdB, null);
    h.Gex = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GaY), f.GdZ, null);
    h.FXp = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.GbA, new QName[]{e.Gbq}), l.jLC, null);
    h.Gey = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcf, new QName[]{e.GbL}), l.jLC, null);
    h.FXs = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdp, new QName[]{e.Gbs}), f.GdV, null);
    h.FXR = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gda), f.GdO, null);
    h.FYa = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.GbY, new QName[]{e.Gbd}), l.jLC, null);
    h.FYu = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdb, new QName[]{e.Gbc}), l.jLC, null);
    h.FYw = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gbr, new QName[]{e.GcA}), f.GdC, null);
    // Like FYc, FXA and FYf, this entry takes h.FXr as its third argument, so it depends on FXr
    // having been assigned near the top of the method.
    h.xox = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gds), f.Gee, h.FXr);
    h.FXq = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gdu), f.GdG, null);
    h.FYd = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gbm), f.Gec, null);
    h.FYt = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcf, new QName[]{e.Gca}), l.jLC, null);
    h.FYo = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gcd, new QName[]{e.GcL}), l.jKX, null);
    h.FXC = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gbo, new QName[]{e.GcR}), l.jLF, null);
    h.FYv = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.GcH), f.GdU, null);
    h.FYj = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Gdf, new QName[]{e.Gbn}), f.Ged, null);
    // This is the last assignment. Once the method returns, every h field named here holds a newly
    // constructed element, because each statement stores the result of a constructor call.
    h.xTg = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Gdw), f.GdI, null);
  }
}

package com.luciad.internal.ogc.c.a;

import com.luciad.format.xml.bind.schema.aA;
import com.luciad.format.xml.bind.schema.az;
import com.luciad.format.xml.bind.schema.l;

import javax.xml.namespace.QName;

/**
 * Fills the static az fields of h in one pass. Each entry pairs a name built by aA.a or aA.f with
 * a value from l or f, plus an optional third argument that is another h entry.
 */
class i {

  /**
   * Order matters wherever the third argument names another h field. That field must already be
   * assigned above, or the constructor receives null, because an unassigned static reference field
   * holds null.
   */
  static void initialize() {
    h.FXM = new az(aA.a(e.Gdn, new QName[]{e.GbZ}), l.jLn, null);
    h.FXj = new az(aA.f(e.Gbg), f.GdE, null);
    h.FXl = new az(aA.a(e.Gbr, new QName[]{e.GbN}), f.GdM, null);
    // e.Gbb appears as the first name with five different second names, so the first QName alone
    // does not tell these entries apart.
    h.FXT = new az(aA.a(e.Gbb, new QName[]{e.GcP}), l.jLC, null);
    // h.FXr is passed as the third argument to four later entries (FYc, FXA, FYf, xox), so it must
    // stay above all of them.
    h.FXr = new az(aA.f(e.Gcn), f.GdJ, null);
    h.FYc = new az(aA.f(e.Gdc), f.GdQ, h.FXr);
    h.Ger = new az(aA.a(e.Gdg, new QName[]{e.GcN}), l.jLy, null);
    h.Ges = new az(aA.a(e.Gcv, new QName[]{e.Gcl}), f.GdX, null);
    h.FYl = new az(aA.f(e.GcZ), f.Gel, null);
    h.FXJ = new az(aA.a(e.GaT, new QName[]{e.GbX}), f.GdW, null);
    h.FYm = new az(aA.f(e.Gck), f.GdS, null);
    h.FXO = new az(aA.f(e.GcF), f.GdA, null);
    h.FYn = new az(aA.a(e.Gcf, new QName[]{e.GbK}), f.GdY, null);
    h.FXw = new az(aA.a(e.Gbb, new QName[]{e.GaX}), l.jLi, null);
    h.FYs = new az(aA.f(e.GbI), f.Geo, null);
    h.FXh = new az(aA.a(e.GaW, new QName[]{e.Gbw}), f.Gep, null);
    h.FXV = new az(aA.a(e.Gcf, new QName[]{e.Gcx}), f.GdF, null);
    h.FXB = new az(aA.a(e.Gcy, new QName[]{e.GbC}), l.jKX, null);
    h.FXA = new az(aA.f(e.GbT), f.GdL, h.FXr);
    h.FYb = new az(aA.a(e.Gdp, new QName[]{e.Gbp}), f.GdP, null);
    h.FXX = new az(aA.a(e.Gcd, new QName[]{e.Gcw}), l.jLF, null);
    h.FXx = new az(aA.a(e.Gdf, new QName[]{e.Gbc}), l.jLC, null);
    h.FXF = new az(aA.f(e.Gdx), f.Geq, null);
    h.FXP = new az(aA.a(e.GbA, new QName[]{e.Gcg}), l.jLC, null);
    h.FXG = new az(aA.a(e.Gdp, new QName[]{e.GcJ}), f.Gea, null);
    h.FYr = new az(aA.a(e.Gbb, new QName[]{e.GbG}), l.jKX, null);
    h.FXv = new az(aA.a(e.Gdb, new QName[]{e.GcK}), f.GdT, null);
    h.FXz = new az(aA.a(e.Gbo, new QName[]{e.GaV}), l.jLF, null);
    h.FYy = new az(aA.f(e.GbE), f.Gen, null);
    h.FXn = new az(aA.a(e.Gdn, new QName[]{e.Gcs}), l.jLn, null);
    h.Ads = new az(aA.f(e.Gdh), f.Gef, null);
    h.FYx = new az(aA.a(e.Gbb, new QName[]{e.Gdo}), l.jLC, null);
    // h.FXk must be assigned before the next line, which passes it to the AaT entry.
    h.FXk = new az(aA.f(e.Gbx), f.Geb, null);
    h.AaT = new az(aA.f(e.Gbu), f.Gem, h.FXk);
    h.Get = new az(aA.a(e.Gcc, new QName[]{e.GbL}), l.jLC, null);
    h.FYh = new az(aA.a(e.GbV, new QName[]{e.Gcw}), l.jLF, null);
    h.FXK = new az(aA.a(e.GbA, new QName[]{e.GcL}), l.jKX, null);
    h.FXu = new az(aA.a(e.Gcf, new QName[]{e.GcI}), f.GdD, null);
    h.FXE = new az(aA.a(e.GcM, new QName[]{e.Gdq}), l.jKX, null);
    h.FYg = new az(aA.a(e.Gbb, new QName[]{e.Gcq}), l.jKX, null);
    h.FXZ = new az(aA.f(e.Gdi), f.Gei, null);
    h.Geu = new az(aA.f(e.GbO), f.Gej, null);
    h.FXm = new az(aA.a(e.Gdb, new QName[]{e.Gbj}), f.GdN, null);
    h.FXy = new az(aA.a(e.GaT, new QName[]{e.GcP}), l.jLC, null);
    h.FYf = new az(aA.f(e.GcC), f.GdK, h.FXr);
    h.Gev = new az(aA.a(e.Gdv, new QName[]{e.GcY}), f.GdH, null);
    h.FYk = new az(aA.a(e.Gcc, new QName[]{e.Gca}), l.jLC, null);
    h.FXW = new az(aA.f(e.GcO), f.GdR, null);
    h.FXY = new az(aA.a(e.Gdn, new QName[]{e.Gdk}), l.jLn, null);
    h.Gew = new az(aA.f(e.Gcb), f.GdB, null);
    h.Gex = new az(aA.f(e.GaY), f.GdZ, null);
    h.FXp = new az(aA.a(e.GbA, new QName[]{e.Gbq}), l.jLC, null);
    h.Gey = new az(aA.a(e.Gcf, new QName[]{e.GbL}), l.jLC, null);
    h.FXs = new az(aA.a(e.Gdp, new QName[]{e.Gbs}), f.GdV, null);
    h.FXR = new az(aA.f(e.Gda), f.GdO, null);
    h.FYa = new az(aA.a(e.GbY, new QName[]{e.Gbd}), l.jLC, null);
    h.FYu = new az(aA.a(e.Gdb, new QName[]{e.Gbc}), l.jLC, null);
    h.FYw = new az(aA.a(e.Gbr, new QName[]{e.GcA}), f.GdC, null);
    h.xox = new az(aA.f(e.Gds), f.Gee, h.FXr);
    h.FXq = new az(aA.f(e.Gdu), f.GdG, null);
    h.FYd = new az(aA.f(e.Gbm), f.Gec, null);
    h.FYt = new az(aA.a(e.Gcf, new QName[]{e.Gca}), l.jLC, null);
    h.FYo = new az(aA.a(e.Gcd, new QName[]{e.GcL}), l.jKX, null);
    h.FXC = new az(aA.a(e.Gbo, new QName[]{e.GcR}), l.jLF, null);
    h.FYv = new az(aA.f(e.GcH), f.GdU, null);
    h.FYj = new az(aA.a(e.Gdf, new QName[]{e.Gbn}), f.Ged, null);
    h.xTg = new az(aA.f(e.Gdw), f.GdI, null);
  }
}

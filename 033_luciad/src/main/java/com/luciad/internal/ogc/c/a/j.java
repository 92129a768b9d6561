package com.luciad.internal.ogc.c.a;

import com.luciad.format.xml.bind.schema.aC;

import java.util.HashSet;

public class j {

  /**
   * Holds all 44 aC fields of this class once j is initialized. It is public and mutable.
   */
  public static HashSet<aC> pae;
  static aC FYO;
  static aC FYP;
  static aC Gez;
  static aC FZa;
  static aC FYW;
  static aC FZm;
  static aC FZi;
  static aC FZh;
  static aC FYH;
  static aC xUu;
  static aC FYA;
  static aC FZd;
  static aC FYF;
  static aC FZu;
  static aC FZf;
  static aC FZj;
  static aC FYZ;
  static aC FYB;
  static aC FYE;
  static aC FYN;
  static aC FYU;
  static aC FYX;
  static aC wqd;
  static aC FZb;
  static aC GeA;
  static aC FYG;
  static aC GeB;
  static aC wph;
  static aC FYQ;
  static aC FYY;
  static aC FZq;
  static aC FYC;
  static aC AiL;
  static aC vPT;
  static aC FYS;
  static aC FZo;
  static aC GeC;
  static aC Aie;
  static aC FYT;
  static aC FZr;
  static aC FYR;
  static aC FZv;
  static aC FYz;
  static aC FYD;

  static {
    // k.initialize() must run first because it creates pae and assigns every aC field. Without it,
    // the adds below would throw NullPointerException on a null pae. k writes these fields while j
    // is still initializing, which Java permits on the same thread.
    k.initialize();
    pae.add(FYO);
    pae.add(FYP);
    pae.add(Gez);
    pae.add(FZa);
    pae.add(FYW);
    pae.add(FZm);
    pae.add(FZi);
    pae.add(FZh);
    pae.add(FYH);
    pae.add(xUu);
    pae.add(FYA);
    pae.add(FZd);
    pae.add(FYF);
    pae.add(FZu);
    pae.add(FZf);
    pae.add(FZj);
    pae.add(FYZ);
    pae.add(FYB);
    pae.add(FYE);
    pae.add(FYN);
    pae.add(FYU);
    pae.add(FYX);
    pae.add(wqd);
    pae.add(FZb);
    pae.add(GeA);
    pae.add(FYG);
    pae.add(GeB);
    pae.add(wph);
    pae.add(FYQ);
    pae.add(FYY);
    pae.add(FZq);
    pae.add(FYC);
    pae.add(AiL);
    pae.add(vPT);
    pae.add(FYS);
    pae.add(FZo);
    pae.add(GeC);
    pae.add(Aie);
    pae.add(FYT);
    pae.add(FZr);
    pae.add(FYR);
    pae.add(FZv);
    pae.add(FYz);
    pae.add(FYD);
  }
}

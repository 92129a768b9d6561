/*
 * Holds the package's schema-type descriptors as static fields and gathers them into the public
 * set pae when the class is first initialized. The static block hands construction to k, which
 * creates the set and every field. Only after that does it add each field to the set, so the set
 * is filled before any outside code can read it.
 */
package com.luciad.internal.ogc.c.a;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

public class j {

  /**
   * Stays null until k.initialize assigns it. It is the only public member, so it is how code
   * outside the package reaches these types. As a HashSet it keeps no order and holds a value
   * once, however often that value is added.
   */
  public static HashSet<TLcdXMLSchemaType> pae;
  static TLcdXMLSchemaType FYO;
  static TLcdXMLSchemaType FYP;
  static TLcdXMLSchemaType Gez;
  static TLcdXMLSchemaType FZa;
  static TLcdXMLSchemaType FYW;
  static TLcdXMLSchemaType FZm;
  static TLcdXMLSchemaType FZi;
  static TLcdXMLSchemaType FZh;
  static TLcdXMLSchemaType FYH;
  static TLcdXMLSchemaType xUu;
  static TLcdXMLSchemaType FYA;
  static TLcdXMLSchemaType FZd;
  static TLcdXMLSchemaType FYF;
  static TLcdXMLSchemaType FZu;
  static TLcdXMLSchemaType FZf;
  static TLcdXMLSchemaType FZj;
  static TLcdXMLSchemaType FYZ;
  static TLcdXMLSchemaType FYB;
  static TLcdXMLSchemaType FYE;
  static TLcdXMLSchemaType FYN;
  static TLcdXMLSchemaType FYU;
  static TLcdXMLSchemaType FYX;
  static TLcdXMLSchemaType wqd;
  static TLcdXMLSchemaType FZb;
  static TLcdXMLSchemaType GeA;
  static TLcdXMLSchemaType FYG;
  static TLcdXMLSchemaType GeB;
  static TLcdXMLSchemaType wph;
  static TLcdXMLSchemaType FYQ;
  static TLcdXMLSchemaType FYY;
  static TLcdXMLSchemaType FZq;
  static TLcdXMLSchemaType FYC;
  static TLcdXMLSchemaType AiL;
  static TLcdXMLSchemaType vPT;
  static TLcdXMLSchemaType FYS;
  static TLcdXMLSchemaType FZo;
  static TLcdXMLSchemaType GeC;
  static TLcdXMLSchemaType Aie;
  static TLcdXMLSchemaType FYT;
  static TLcdXMLSchemaType FZr;
  static TLcdXMLSchemaType FYR;
  static TLcdXMLSchemaType FZv;
  static TLcdXMLSchemaType FYz;
  static TLcdXMLSchemaType FYD;

  static {
    // This call must come first, because pae and all 44 fields are null before it runs. Any add
    // placed ahead of it would throw a NullPointerException on pae.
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

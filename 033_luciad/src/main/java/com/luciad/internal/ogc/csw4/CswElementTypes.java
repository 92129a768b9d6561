package com.luciad.internal.ogc.csw4;

import com.luciad.format.xml.bind.schema.ElementDeclaration;

/**
 * This class declares the CSW 3.0 element declarations; the static block triggers their initialization.
 */
class CswElementTypes {

  static {
    // Reading any field below from outside triggers this class's initialization, so this call runs
    // first. If initialize() throws, the class fails with ExceptionInInitializerError, and every
    // later access throws NoClassDefFoundError.
    ElementInitializer.initialize();
  }

  /**
   * Non-final and package-private, so code in this package such as ElementInitializer can assign
   * them. They must stay without initializers: static initializers run in textual order after the
   * block above, so adding "= null" would erase what initialize() set.
   */
  static ElementDeclaration elementType01;
  static ElementDeclaration elementType02;
  static ElementDeclaration elementType03;
  static ElementDeclaration elementType04;
  static ElementDeclaration elementType05;
  static ElementDeclaration elementType06;
  static ElementDeclaration elementType07;
  static ElementDeclaration elementType08;
  static ElementDeclaration elementType09;
  static ElementDeclaration elementType10;
  static ElementDeclaration elementType11;
  static ElementDeclaration elementType12;
  static ElementDeclaration elementType13;
  static ElementDeclaration elementType14;
  static ElementDeclaration elementType15;
  static ElementDeclaration elementType16;
  static ElementDeclaration elementType17;
  static ElementDeclaration elementType18;
  static ElementDeclaration elementType19;
  static ElementDeclaration elementType20;
  static ElementDeclaration elementType21;
  static ElementDeclaration elementType22;
  static ElementDeclaration elementType23;
  static ElementDeclaration elementType24;
  static ElementDeclaration elementType25;
  static ElementDeclaration elementType26;
  static ElementDeclaration elementType27;
  static ElementDeclaration elementType28;
  static ElementDeclaration elementType29;
  static ElementDeclaration elementType30;
  static ElementDeclaration elementType31;
  static ElementDeclaration elementType32;
  static ElementDeclaration elementType33;
  static ElementDeclaration elementType34;
  static ElementDeclaration elementType35;
  static ElementDeclaration elementType36;
  static ElementDeclaration elementType37;
  static ElementDeclaration elementType38;
  static ElementDeclaration elementType39;
  static ElementDeclaration elementType40;
  static ElementDeclaration elementType41;
  static ElementDeclaration elementType42;
  static ElementDeclaration elementType43;
  static ElementDeclaration elementType44;
  static ElementDeclaration elementType45;
  static ElementDeclaration elementType46;
  static ElementDeclaration elementType47;
  static ElementDeclaration elementType48;
  static ElementDeclaration elementType49;
  static ElementDeclaration elementType50;
  static ElementDeclaration elementType51;
  static ElementDeclaration elementType52;
  static ElementDeclaration elementType53;
  static ElementDeclaration elementType54;
  static ElementDeclaration elementType55;
  static ElementDeclaration elementType56;
  static ElementDeclaration elementType57;
  static ElementDeclaration elementType58;
  static ElementDeclaration elementType59;
  static ElementDeclaration elementType60;
  static ElementDeclaration elementType61;
  static ElementDeclaration elementType62;
  static ElementDeclaration elementType63;
  static ElementDeclaration elementType64;
  static ElementDeclaration elementType65;
  static ElementDeclaration elementType66;
  static ElementDeclaration elementType67;
  static ElementDeclaration elementType68;
  static ElementDeclaration elementType69;
  static ElementDeclaration elementType70;
  static ElementDeclaration elementType71;
  static ElementDeclaration elementType72;
  static ElementDeclaration elementType73;
  static ElementDeclaration elementType74;
  static ElementDeclaration elementType75;

}

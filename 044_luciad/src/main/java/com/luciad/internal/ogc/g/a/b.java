package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

/**
 * Qualified names in the XLink namespace, each built by K.ab from the namespace URI and a local
 * name. Two groups are mixed in declaration order: link type names ending in Link, such as
 * simpleLink and arcLink, and XLink attributes such as href, role, from and to. All share one URI,
 * so only the local part distinguishes them.
 */
@Deprecated
public class b {

  /** Nom de type de lien */
  public static final K HgD = K.ab(
          "http://www.w3.org/1999/xlink",
          "titleLink"
  );

  /** Nom de type de lien */
  public static final K HgE = K.ab(
          "http://www.w3.org/1999/xlink",
          "simpleLink"
  );

  /** Propriete XLink */
  public static final K HgF = K.ab(
          "http://www.w3.org/1999/xlink",
          "type"
  );

  /** Propriete XLink */
  public static final K HgG = K.ab(
          "http://www.w3.org/1999/xlink",
          "label"
  );

  /** Propriete XLink */
  public static final K HgH = K.ab(
          "http://www.w3.org/1999/xlink",
          "from"
  );

  /** Propriete XLink */
  public static final K HgI = K.ab(
          "http://www.w3.org/1999/xlink",
          "role"
  );

  /** Propriete XLink */
  public static final K HgJ = K.ab(
          "http://www.w3.org/1999/xlink",
          "actuate"
  );

  /** Propriete XLink */
  public static final K HgK = K.ab(
          "http://www.w3.org/1999/xlink",
          "to"
  );

  /** Nom de type de lien */
  public static final K HgL = K.ab(
          "http://www.w3.org/1999/xlink",
          "arcLink"
  );

  /** Propriete XLink */
  public static final K HgM = K.ab(
          "http://www.w3.org/1999/xlink",
          "title"
  );

  /** Nom de type de lien */
  public static final K HgN = K.ab(
          "http://www.w3.org/1999/xlink",
          "locatorLink"
  );

  /** Propriete XLink */
  public static final K HgO = K.ab(
          "http://www.w3.org/1999/xlink",
          "show"
  );

  /** Nom de type de lien */
  public static final K HgP = K.ab(
          "http://www.w3.org/1999/xlink",
          "extendedLink"
  );

  /** Nom de type de lien */
  public static final K HgQ = K.ab(
          "http://www.w3.org/1999/xlink",
          "resourceLink"
  );

  /** Nom de type de lien */
  public static final K HgR = K.ab(
          "http://www.w3.org/1999/xlink",
          "emptyLink"
  );

  /** Propriete XLink */
  public static final K HgS = K.ab(
          "http://www.w3.org/1999/xlink",
          "arcrole"
  );

  /** Propriete XLink */
  public static final K HgT = K.ab(
          "http://www.w3.org/1999/xlink",
          "href"
  );
}

package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;

/**
 * Utility class to create various often used property trees
 */
public class PropertyTrees {

  /**
   * Both trees are built once at class load and the same instances are returned to every caller,
   * so callers must not modify them.
   */
  private static final TLinPropertyTree noneTree = TLinPropertyTree.create( "{ \"default\": { \"type\" : \"none\" } }" );
  private static final TLinPropertyTree solidTree = TLinPropertyTree.create( "{ \"type\" : \"solid\" }" );

  private PropertyTrees() {
  }

  /**
   * Creates a property tree with only a text property.
   *
   * @param aText the text
   *
   * @return a TLinPropertyTree having only a text property with the given text
   */
  public static TLinPropertyTree textTree( String aText ) {
    // The text is spliced into the JSON unescaped, so a quote or backslash in aText changes the
    // tree's structure or makes it invalid.
    return TLinPropertyTree.create( "{ \"text\" : \"" + aText + "\" }" );
  }

  /**
   * Returns a property tree which has only a none property.
   * It makes use of a shared instance of a TLinPropertyTree, so as not to have to recreate that
   * tree every time it is used
   *
   * @return a property tree which has only a none property.
   */
  public static TLinPropertyTree getNoneTree() {
    return noneTree;
  }

  /**
   * Returns a property tree which has only a solid property.
   * It makes use of a shared instance of a TLinPropertyTree, so as not to have to recreate that
   * tree every time it is used
   *
   * @return a property tree which has only a solid property.
   */
  public static TLinPropertyTree getSolidTree() {
    return solidTree;
  }
}

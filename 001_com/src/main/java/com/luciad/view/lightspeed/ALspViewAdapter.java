/*
 * A view listener implementation with no members, as ILspViewListener declares none here.
 */
package com.luciad.view.lightspeed;

public class ALspViewAdapter implements ILspViewListener {
}

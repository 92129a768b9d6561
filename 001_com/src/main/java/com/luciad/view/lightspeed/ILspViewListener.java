/*
 * Listener type accepted by ILspView.addViewListener; it declares no methods.
 */
package com.luciad.view.lightspeed;

public interface ILspViewListener {

}

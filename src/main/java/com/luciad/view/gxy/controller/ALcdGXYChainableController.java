/*
 * Builds a singly linked chain of controllers in which each link does its own work and then
 * forwards startInteraction, terminateInteraction and paint to the next link. On start and
 * terminate, the inherited base behaviour runs first, then the subclass hook, then the successor,
 * so the chain is walked head to tail. appendGXYController finds the tail by recursion.
 */
package com.luciad.view.gxy.controller;

import com.luciad.util.ILcdStatusListener;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;

public abstract class ALcdGXYChainableController extends ALcdGXYController implements ILcdGXYChainableController{

  private ILcdGXYChainableController nextGXYController;
  
  // Implementations for ILcdGXYChainableController.  

  public ILcdGXYChainableController getNextGXYController() {
    return nextGXYController;
  }
  
  public void setNextGXYController( ILcdGXYChainableController aNext ) {
    nextGXYController = aNext;
  }
  
  /**
   * Recurses until it reaches a link with no successor, so for A->B, appending C from A sets C as
   * B's next; recursion depth grows with chain length.
   */
  public void appendGXYController( ILcdGXYChainableController aEnd ) {
    if( getNextGXYController() == null ) {
      setNextGXYController( aEnd );          
    } else {
      getNextGXYController().appendGXYController( aEnd );
    }
  }
 
  // Overrides for ALcdGXYController.  
  
  public void addStatusListener (ILcdStatusListener aStatusListener ) {
    super.addStatusListener (aStatusListener);
  }
  
  public void removeStatusListener (ILcdStatusListener aStatusListener ) {
    super.removeStatusListener (aStatusListener); 
  }
  
  // Implementations for ILcdGXYController.  

  public void startInteraction( ILcdGXYView aGXYView ) {
    super.startInteraction( aGXYView );    
    startInteractionImpl( aGXYView );
    if( getNextGXYController() != null ) {
      getNextGXYController().startInteraction( aGXYView );
    }
  }
  
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    super.terminateInteraction( aGXYView );    
    terminateInteractionImpl( aGXYView );
    if( getNextGXYController() != null ) {
      getNextGXYController().terminateInteraction( aGXYView );
    }
  }
  
  public void paint( Graphics aGraphics ) {
    // This link paints before its successor, so later links draw over earlier ones.
    paintImpl( aGraphics );
    if( getNextGXYController() != null ) {
      getNextGXYController().paint( aGraphics );
    }
  }

  // Implementations for subclasses. 

  protected void startInteractionImpl(ILcdGXYView aGXYView){}
  protected void terminateInteractionImpl(ILcdGXYView aGXYView){}
  protected void paintImpl (Graphics aGraphics){}
    
}

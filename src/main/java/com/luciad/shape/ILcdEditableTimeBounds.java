package com.luciad.shape;

/**
 * <p>Interface for editable time bounds.</p>
 *
 */
public interface ILcdEditableTimeBounds extends ILcdTimeBounds {

  /**
   * Sets the state of the beginning of the time period.
   * @param aBoundednessOfBeginTime the state of the beginning time boundedness.
   * @see ILcdTimeBounds
   */
  public void setBeginTimeBoundedness( Boundedness aBoundednessOfBeginTime );

  /**
   * Sets the state of the ending of the time period.
   * @param aBoundednessOfEndTime the state of the ending time boundedness.
   * @see ILcdTimeBounds
   */
  public void setEndTimeBoundedness( Boundedness aBoundednessOfEndTime );

  /**
   * Sets the beginning time of the time period represented by this <code>ILcdTimeBounds</code>.
   *
   * @param aBeginTime the beginning time expressed in milliseconds.
   * @see ILcdTimeBounds
   */
  public void setBeginTime( long aBeginTime );
  
  /**
   * Sets the ending time of the time period represented by this <code>ILcdTimeBounds</code>.
   *
   * @param aEndTime the ending time expressed in milliseconds.
   * @see ILcdTimeBounds
   */
  public void setEndTime( long aEndTime );

}

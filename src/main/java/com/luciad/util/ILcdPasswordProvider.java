package com.luciad.util;

/**
 * The interface <code>ILcdPasswordProvider</code> defines methods to
 * provide a user and password for a server, resource, etc.  The
 * server, resource, etc. is identified with an URL.
 */
public interface ILcdPasswordProvider {

  /**
   * Returns the user name for a specific location.
   * @param aURL url of resource to retrieve user name for.
   * @return User name for a specific location. 
   */
  public String getUser(String aURL);


  /**
   * Returns the password for a specific user and location.
   * @param aURL url of resource to retrieve the password for.
   * @param aUser the user. 
   * @return password for a specific location.
   */
  public String getPassword(String aURL, String aUser);

  /**
   * Forget the password for a specific user and location,
   * if it was previously remembered.  A call to this method
   * indicates that a user and password did not work anymore.  Should
   * the {@link #getPassword} method be called later, it must behave
   * as if the password was never remembered.
   * @param aURL the url of the resource.
   * @param aUser the user
   */
  public void forgetPassword(String aURL, String aUser);

}

package com.tortenix.socialapp.photos;

/**
 * Outcome of one Graph request: whether it succeeded, its body on success, its body as the
 * error message otherwise.
 */
public class ServerResponse
{
  private boolean success;
  private String responseString;
  private String errorMessage;

  public void setSuccess(boolean success)
  {
    this.success = success;
  }

  public String getResponseString()
  {
    return responseString;
  }

  public void setResponseString(String responseString)
  {
    this.responseString = responseString;
  }

  public void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }
}

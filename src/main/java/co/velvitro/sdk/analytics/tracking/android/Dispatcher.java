package co.velvitro.sdk.analytics.tracking.android;

import java.util.List;

/**
 * This interface provides services for dispatching hits.
 */
interface Dispatcher {
  /**
   * Dispatches the given hits and returns an int result to the caller.
   */
  public int dispatchHits(List<Hit> hits);

  /**
   * Indicates whether it is okay to dispatch hits.
   */
  boolean okToDispatch();

  /**
   * @param urlStr the host URL to direct hits to.
   */
  void overrideHostUrl(String urlStr);
}

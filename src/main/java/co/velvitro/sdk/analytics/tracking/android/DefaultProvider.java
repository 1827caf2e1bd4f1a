package co.velvitro.sdk.analytics.tracking.android;

/**
 * An interface that exposes a method to look up default values.
 */
interface DefaultProvider {

  /**
   * Looks up a default value.
   *
   * @param key the default value you are looking for.
   * @return The default value for the key.
   */
  String getValue(String key);
}

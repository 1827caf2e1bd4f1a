package co.velvitro.sdk.analytics.tracking.android;

/**
 * A log with messages at several levels.
 */
public interface Logger {
  /**
   * Declared from least to most severe, so ordinal order follows severity.
   */
  public enum LogLevel {
    VERBOSE,
    INFO,
    WARNING,
    ERROR
  }
  
  public void error(String msg);

  public void warn(String msg);

  public void info(String msg);

  public void verbose(String msg);

  public LogLevel getLogLevel();
}

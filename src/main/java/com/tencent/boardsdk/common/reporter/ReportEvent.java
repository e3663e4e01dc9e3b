/*
 * Carries one event's name, code, message, extra, URL and cost. The setters return this object, so
 * calls can be chained, and toString includes every field for the line that Reporter logs.
 */
package com.tencent.boardsdk.common.reporter;

/**
 * One quality event of the SDK (init, a download ...), filled fluently.
 */
public class ReportEvent {
  private final String event;
  /**
   * Stays 0 unless it is set through a constructor or setCode.
   */
  private int code;
  private String message;
  private String extra;
  private String url;
  private long cost;

  public ReportEvent(String event) {
    this.event = event;
  }

  /**
   * Sets the common fields at once; the URL and cost can still be chained afterwards.
   */
  public ReportEvent(String event, int code, String message, String extra) {
    this(event);
    this.code = code;
    this.message = message;
    this.extra = extra;
  }

  public ReportEvent setCode(int code) {
    this.code = code;
    return this;
  }

  public ReportEvent setMessage(String message) {
    this.message = message;
    return this;
  }

  public ReportEvent setUrl(String url) {
    this.url = url;
    return this;
  }

  public ReportEvent setCost(long cost) {
    this.cost = cost;
    return this;
  }

  @Override
  public String toString() {
    return "ReportEvent{event=" + event + ", code=" + code + ", message=" + message + ", extra=" + extra
        + ", url=" + url + ", cost=" + cost + '}';
  }
}

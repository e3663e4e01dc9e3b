/*
 * Mutable settings with defaults for a black 4 px pen, black 36 px normal text and a white
 * background. Only the period, pen, font style, fill mode and user id have setters; text colour,
 * text size and background colour keep their defaults. Most setters return this so they can be
 * chained. WhiteboardManager reads the user id, font and text values when it builds actions and
 * the editor's TextConfig.
 */
package com.tencent.boardsdk.config;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Board settings: redraw period (ms), pen, text, background colour and fill mode, and the user
 * whose strokes these are. Sizes are pixels at zoom 1.
 */
public class WhiteboardConfig {
  /**
   * Exposed through getInvalidatePeriod, in milliseconds.
   */
  private int timePeriod = 100;
  private int paintSize = 4;
  private int paintColor = Color.BLACK;
  private int fontStyle = Typeface.NORMAL;
  private int textColor = Color.BLACK;
  private float textSize = 36;
  private int backgroundColor = Color.WHITE;
  private FillMode fillMode = FillMode.FILL_DEFAULT;
  /**
   * Until setUserId is called, actions carry an empty identifier.
   */
  private String userId = "";

  public WhiteboardConfig setTimePeriod(int timePeriod) {
    this.timePeriod = timePeriod;
    return this;
  }

  public WhiteboardConfig setPaintSize(int paintSize) {
    this.paintSize = paintSize;
    return this;
  }

  public WhiteboardConfig setFontStyle(int fontStyle) {
    this.fontStyle = fontStyle;
    return this;
  }

  public WhiteboardConfig setPaintColor(int paintColor) {
    this.paintColor = paintColor;
    return this;
  }

  public WhiteboardConfig setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  /**
   * Unlike the other setters this one returns void, so it ends a chain.
   */
  public void setFillMode(FillMode fillMode) {
    this.fillMode = fillMode;
  }

  public String getUserId() {
    return userId;
  }

  public int getInvalidatePeriod() {
    return timePeriod;
  }

  public int getPaintSize() {
    return paintSize;
  }

  public int getPaintColor() {
    return paintColor;
  }

  public int getFontStyle() {
    return fontStyle;
  }

  public int getTextColor() {
    return textColor;
  }

  public float getTextSize() {
    return textSize;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public FillMode getFillMode() {
    return fillMode;
  }

  @Override
  public String toString() {
    return "WhiteboardConfig{period=" + timePeriod + ", paintSize=" + paintSize + ", paintColor=" + paintColor
        + ", fontStyle=" + fontStyle + ", textColor=" + textColor + ", textSize=" + textSize
        + ", backgroundColor=" + backgroundColor + ", fillMode=" + fillMode + ", userId=" + userId + '}';
  }
}

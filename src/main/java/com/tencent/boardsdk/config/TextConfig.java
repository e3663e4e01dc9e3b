package com.tencent.boardsdk.config;

/**
 * Look of the text being edited: Typeface style, colour and size in view pixels.
 */
public class TextConfig {
  private final int fontStyle;
  private final int textColor;
  private final float textSize;

  public TextConfig(int fontStyle, int textColor, float textSize) {
    this.fontStyle = fontStyle;
    this.textColor = textColor;
    this.textSize = textSize;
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

  @Override
  public String toString() {
    return "TextConfig{fontStyle=" + fontStyle + ", textColor=" + textColor + ", textSize=" + textSize + '}';
  }
}

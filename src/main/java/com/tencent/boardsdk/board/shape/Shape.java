package com.tencent.boardsdk.board.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import java.util.Arrays;

/**
 * A shape on the board: a stroke through its points or, once text is set, a text box whose top-left
 * is the first point. Coordinates are board pixels; draw shows a point p at p * scale + (dx, dy).
 * The render thread draws while the main thread edits, hence the locking.
 */
public class Shape {
  private final ShapeId id;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float width;
  private float[] points = new float[16];
  private int count;
  private String text;
  private float textSize;
  private volatile boolean removed;

  public Shape(ShapeId id, int color, float width) {
    this.id = id;
    this.width = width;
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeJoin(Paint.Join.ROUND);
  }

  public ShapeId getId() {
    return id;
  }

  public synchronized void addPoint(float x, float y) {
    if (count == points.length) points = Arrays.copyOf(points, count * 2);
    points[count++] = x;
    points[count++] = y;
  }

  public synchronized void setText(String text, float x, float y, int color, int fontStyle, float textSize) {
    this.text = text;
    this.textSize = textSize;
    count = 0;
    addPoint(x, y);
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    paint.setTypeface(Typeface.defaultFromStyle(fontStyle));
  }

  public synchronized String getText() {
    return text;
  }

  public synchronized float getX() {
    return points[0];
  }

  public synchronized float getY() {
    return points[1];
  }

  /**
   * Whether a board point lies in this text's box.
   */
  public synchronized boolean contains(float x, float y) {
    if (text == null || count == 0) return false;
    paint.setTextSize(textSize);
    String[] lines = text.split("\n");
    float w = 0;
    for (String line : lines) w = Math.max(w, paint.measureText(line));
    return x >= points[0] && x <= points[0] + w && y >= points[1] && y <= points[1] + lines.length * paint.getFontSpacing();
  }

  public void setRemoved(boolean removed) {
    this.removed = removed;
  }

  public boolean isRemoved() {
    return removed;
  }

  /**
   * True when there is something to draw.
   */
  public synchronized boolean isVisible() {
    return count > 0 && (text == null || !text.isEmpty());
  }

  public synchronized void draw(Canvas canvas, float dx, float dy, float scale) {
    if (count == 0) return;
    float x = points[0] * scale + dx, y = points[1] * scale + dy;
    if (text != null) {
      paint.setTextSize(textSize * scale);
      y -= paint.ascent();
      for (String line : text.split("\n")) {
        canvas.drawText(line, x, y, paint);
        y += paint.getFontSpacing();
      }
      return;
    }
    paint.setStrokeWidth(width * scale);
    if (count == 2) {
      canvas.drawPoint(x, y, paint);
      return;
    }
    Path path = new Path();
    path.moveTo(x, y);
    for (int i = 2; i < count; i += 2) path.lineTo(points[i] * scale + dx, points[i + 1] * scale + dy);
    canvas.drawPath(path, paint);
  }
}

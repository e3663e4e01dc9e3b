/*
 * Holds one stroke point as integer coordinates plus the seq of the stroke it belongs to, and maps
 * it to and from JSON under the keys seq, belongSeq, x and y.
 */
package com.tencent.boardsdk.board.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One point of a stroke. A START, MOVE or END type sends action code 1, 2 or 3.
 */
public class PointAction
  extends BaseAction
{
  protected int x;
  protected int y;
  /**
   * Sent as "belongSeq"; it stays 0 when the four-argument constructor is used.
   */
  protected long shapeSeq;
  
  public PointAction() {}
  
  public PointAction(ActionType type, long seq, float x, float y)
  {
    super(type, seq);
    // The cast truncates toward zero: 12.7 becomes 12 and -0.5 becomes 0.
    this.x = ((int)x);
    this.y = ((int)y);
  }
  
  public PointAction(ActionType type, long seq, long shapeSeq, float x, float y)
  {
    super(type, seq);
    this.x = ((int)x);
    this.y = ((int)y);
    this.shapeSeq = shapeSeq;
  }
  
  @Override
  public JSONObject buildJson()
    throws JSONException
  {
    JSONObject json = new JSONObject();
    // The type must be non-null here, or the switch throws NullPointerException.
    switch (this.type)
    {
    case START:
      json.put("action", 1);
      break;
    case MOVE:
      json.put("action", 2);
      break;
    case END:
      json.put("action", 3);
      break;
    // Any other type writes no "action" key at all.
    default:
      break;
    }
    json.put("seq", this.seq);
    json.put("belongSeq", this.shapeSeq);
    json.put("x", this.x);
    json.put("y", this.y);
    return json;
  }
  
  public int getX()
  {
    return this.x;
  }
  
  public int getY()
  {
    return this.y;
  }
  
  public long getShapeSeq()
  {
    return this.shapeSeq;
  }
  
  @Override
  public void initFromJson(JSONObject json)
    throws JSONException
  {
    // Neither the base initFromJson nor "time" or "action" is read, so type and timestamp keep
    // their earlier values. Here seq, x and y are required, while a missing belongSeq gives 0.
    this.seq = json.getLong("seq");
    this.shapeSeq = json.optLong("belongSeq");
    this.x = json.getInt("x");
    this.y = json.getInt("y");
  }
  
  @Override
  public String toString()
  {
    return "PointAction{x=" + this.x + ", y=" + this.y + ", shapeSeq=" + this.shapeSeq + ", seq=" + this.seq + '}';
  }
}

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
  protected long shapeSeq;
  
  public PointAction() {}
  
  public PointAction(ActionType paramActionType, long paramLong, float paramFloat1, float paramFloat2)
  {
    super(paramActionType, paramLong);
    // The cast truncates toward zero: 12.7 becomes 12 and -0.5 becomes 0.
    this.x = ((int)paramFloat1);
    this.y = ((int)paramFloat2);
  }
  
  public PointAction(ActionType paramActionType, long paramLong1, long paramLong2, float paramFloat1, float paramFloat2)
  {
    super(paramActionType, paramLong1);
    this.x = ((int)paramFloat1);
    this.y = ((int)paramFloat2);
    this.shapeSeq = paramLong2;
  }
  
  @Override
  public JSONObject buildJson()
    throws JSONException
  {
    JSONObject localJSONObject = new JSONObject();
    switch (this.type)
    {
    case START:
      localJSONObject.put("action", 1);
      break;
    case MOVE:
      localJSONObject.put("action", 2);
      break;
    case END:
      localJSONObject.put("action", 3);
      break;
    // Any other type writes no "action" key at all.
    default:
      break;
    }
    localJSONObject.put("seq", this.seq);
    localJSONObject.put("belongSeq", this.shapeSeq);
    localJSONObject.put("x", this.x);
    localJSONObject.put("y", this.y);
    return localJSONObject;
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
  public void initFromJson(JSONObject paramJSONObject)
    throws JSONException
  {
    this.seq = paramJSONObject.getLong("seq");
    this.shapeSeq = paramJSONObject.optLong("belongSeq");
    this.x = paramJSONObject.getInt("x");
    this.y = paramJSONObject.getInt("y");
  }
  
  @Override
  public String toString()
  {
    return "PointAction{x=" + this.x + ", y=" + this.y + ", shapeSeq=" + this.shapeSeq + ", seq=" + this.seq + '}';
  }
}

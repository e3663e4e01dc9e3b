package com.tencent.boardsdk.board.action;

import com.tencent.boardsdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action that announces a file added to the board. It is sent as action code 501, with the
 * file's fields nested under "file".
 */
public class AddFileAction
  extends BaseAction
{
  String title;
  String downloadUrl;
  int pageCount;
  String uid;
  /**
   * This is separate from the inherited timestamp. It is written as "file.timestamp", while the
   * inherited one goes to the top-level "time".
   */
  long timestamp2;
  String platform;
  String fid;
  
  /**
   * Here seq stays 0 and fid stays null until they are set or parsed.
   */
  public AddFileAction()
  {
    type = ActionType.ADD_FILE;
  }
  
  public AddFileAction(long paramLong, String paramString)
  {
    super(ActionType.ADD_FILE, paramLong);
    fid = paramString;
  }
  
  /**
   * This sets only fid; seq and the action time stay 0.
   */
  public AddFileAction(String paramString)
  {
    fid = paramString;
    type = ActionType.ADD_FILE;
  }
  
  public AddFileAction setDownloadUrl(String paramString)
  {
    downloadUrl = paramString;
    return this;
  }
  
  public AddFileAction setFid(String paramString)
  {
    fid = paramString;
    return this;
  }
  
  public AddFileAction setPageCount(int paramInt)
  {
    pageCount = paramInt;
    return this;
  }
  
  public AddFileAction setPlatform(String paramString)
  {
    platform = paramString;
    return this;
  }
  
  public AddFileAction setTimestamp2(long paramLong)
  {
    timestamp2 = paramLong;
    return this;
  }
  
  public AddFileAction setTitle(String paramString)
  {
    title = paramString;
    return this;
  }
  
  public AddFileAction setUid(String paramString)
  {
    uid = paramString;
    return this;
  }
  
  @Override
  public JSONObject buildJson()
    throws JSONException
  {
    JSONObject localJSONObject1 = new JSONObject();
    localJSONObject1.put("action", 501);
    localJSONObject1.put("seq", seq);
    localJSONObject1.put("time", timestamp);
    JSONObject localJSONObject2 = new JSONObject();
    localJSONObject2.put("fid", fid);
    localJSONObject2.put("title", title);
    // The wire key is "downloadURL", not the field name, and initFromJson reads the same key.
    localJSONObject2.put("downloadURL", downloadUrl);
    localJSONObject2.put("pageCount", pageCount);
    localJSONObject2.put("uid", uid);
    localJSONObject2.put("timestamp", timestamp2);
    localJSONObject2.put("platform", platform);
    localJSONObject1.put("file", localJSONObject2);
    Logger.i(tag, "buildJsonData: " + localJSONObject1.toString());
    return localJSONObject1;
  }
  
  public String getDownloadUrl()
  {
    return downloadUrl;
  }
  
  public String getFid()
  {
    return fid;
  }
  
  public int getPageCount()
  {
    return pageCount;
  }
  
  public String getPlatform()
  {
    return platform;
  }
  
  /**
   * This returns the file timestamp; the inherited getTimestamp2 returns the action time.
   */
  public long getTimestamp3()
  {
    return timestamp2;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public String getUid()
  {
    return uid;
  }
  
  @Override
  public void initFromJson(JSONObject paramJSONObject)
    throws JSONException
  {
    super.initFromJson(paramJSONObject);
    Logger.i(tag, "initFromJsonData: " + paramJSONObject.toString());
    // The type is forced to ADD_FILE whatever the input says.
    type = ActionType.ADD_FILE;
    timestamp = paramJSONObject.getLong("time");
    seq = paramJSONObject.getLong("seq");
    paramJSONObject = paramJSONObject.getJSONObject("file");
    if (paramJSONObject == null)
    {
      Logger.e(tag, "JSON parse error: not found the 'file' key");
      return;
    }
    fid = paramJSONObject.getString("fid");
    title = paramJSONObject.getString("title");
    downloadUrl = paramJSONObject.getString("downloadURL");
    pageCount = paramJSONObject.getInt("pageCount");
    uid = paramJSONObject.optString("uid", "");
    timestamp2 = paramJSONObject.optLong("timestamp", -1L);
    platform = paramJSONObject.optString("platform", "");
    Logger.i(tag, "initFromJsonData: " + toString());
  }
  
  @Override
  public String toString()
  {
    return "AddFileAction{fid='" + fid + '\'' + ", title='" + title + '\'' + ", downloadUrl='" + downloadUrl + '\'' + ", pageCount='" + pageCount + '\'' + ", uid='" + uid + '\'' + ", genTimestamp='" + timestamp2 + '\'' + ", platform='" + platform + '\'' + ", seq=" + seq + '}';
  }
}

/*
 * Turns playlist-callback and cue operations into JavaScript call strings and hands each one to
 * the evaluator with the same two true flags. resolvePromise chooses between resolving with a
 * replacement item and resolving plainly. setCues serializes the cue list to JSON once and sends
 * it twice: as a literal array to the player instance and as a quoted string to a result handler.
 */
package com.longtailvideo.jwplayer.player;

import com.jwplayer.api.json.converters.CueMarkerJson;
import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;

import org.json.JSONObject;

public class JsPlaylistBridge
  implements PlaylistBridge
{
  private static final String TAG = "t";
  private final JsEvaluator evaluator;
  
  public JsPlaylistBridge(JsEvaluator paramJsEvaluator)
  {
    this.evaluator = paramJsEvaluator;
  }
  
  @Override
  public final void registerPlaylistItemCallback()
  {
    this.evaluator.evaluate("registerSDKPlaylistItemCallback()", true, true);
  }
  
  @Override
  public final void clearPlaylistItemCallback()
  {
    this.evaluator.evaluate("clearPlaylistItemCallback()", true, true);
  }
  
  @Override
  public final void rejectPromise()
  {
    this.evaluator.evaluate("rejectPromise()", true, true);
  }
  
  @Override
  public final void resolvePromise(String paramString)
  {
    // The argument is pasted in as raw script text, so it must already be a valid JavaScript
    // expression such as a JSON object. For example "{...}" gives
    // "resolvePromiseWithReplacement({...})", and null gives "resolvePromise()".
    String str = paramString != null ? "resolvePromiseWithReplacement(" + paramString + ")" : "resolvePromise()";
    

    this.evaluator.evaluate(str, true, true);
  }
  
  @Override
  public final void setCues(List<CueMarker> paramList)
  {
    CueMarkerJson localCueMarkerJson = new CueMarkerJson();
    
    String str = localCueMarkerJson.toJsonArray(paramList).toString();
    // The JSON array is inserted unquoted, so the script becomes e.g.
    // "playerInstance.setCues([...]);" with the cues as an array literal.
    this.evaluator.evaluate(String.format("playerInstance.%s", new Object[] { "setCues(" + str + ");" }), true, true);
    // Passed as a quoted literal so quotes inside cue texts cannot end the string
    this.evaluator.evaluate("WebResultHandler.getCues(" + JSONObject.quote(str) + ")", true, true);
  }
  
  @Override
  public final void setProperty(String paramString, boolean paramBoolean)
  {
    // For example setProperty("mute", true) yields "playerInstance.set('mute', true);". The name
    // goes inside single quotes as is, so it must not contain one.
    this.evaluator.evaluate(String.format("playerInstance.set('%s', %s);", new Object[] { paramString, Boolean.valueOf(paramBoolean) }), true, true);
  }
}

/*
 * Gathers the app name, package, SDK version string, device model, captioning and
 * touch-exploration state, the device's codec names and a numeric device type into a DeviceInfo.
 * Every value is read from the given Context, Build and MediaCodecList at the moment create is
 * called.
 */
package com.longtailvideo.jwplayer.telemetry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.BuildConfig;
import com.longtailvideo.jwplayer.util.DeviceHelper;

public final class DeviceInfoFactory {

  public static DeviceInfo create(Context context) {
    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo appInfo = null;
    try {
      String packageName = context.getPackageName();
      int flags = 0;
      appInfo = packageManager.getApplicationInfo(packageName, flags);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // If the package lookup failed, the label falls back to "Unknown" instead of failing the whole
    // call.
    String applicationName = appInfo != null ? packageManager.getApplicationLabel(appInfo).toString()
        : "Unknown";

    String packageName = context.getPackageName();
    String sdkVersion = "4.18.4+" + BuildConfig.GIT_SHA;
    String deviceName = Build.MODEL;
    new DeviceHelper();
    int type;
    // Models starting with "AFT" get type 6. A "KF" model gets 8 only when it ends in "WI" or
    // "WA", other models get 8 only on an exact name match, and the rest get 1.
    if (deviceName.startsWith("AFT")) {
      type = 6;
    } else {
      // Kindle Fire tablets get their own device type
      boolean isOtherDevice = deviceName.startsWith("KF")
          ? !deviceName.endsWith("WI") && !deviceName.endsWith("WA")
          : !deviceName.equals("Kindle Fire") && !deviceName.equals("KFOT") && !deviceName.equals("KFTT");
      type = isOtherDevice ? 1 : 8;
    }
    CaptioningManager captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
    AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    DeviceInfo deviceInfo = new DeviceInfo(
        applicationName,
        packageName,
        sdkVersion,
        deviceName,
        captioningManager.isEnabled(),
        accessibilityManager.isTouchExplorationEnabled(),
        getCodecNames(),
        type
    );
    return deviceInfo;
  }

  private static String getCodecNames() {
    // ALL_CODECS lists every codec, including ones not meant for normal playback, not just
    // REGULAR_CODECS.
    MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
    MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
    return joinCodecNames(codecInfos);
  }

  private static String joinCodecNames(MediaCodecInfo[] codecInfos) {
    // Names are joined with commas and no trailing separator, so [a, b] gives "a,b"; an empty
    // array gives an empty string.
    String joined = "";
    for (int i = 0; i < codecInfos.length; i++) {
      MediaCodecInfo codecInfo = codecInfos[i];
      if (i != codecInfos.length - 1) {
        joined += codecInfo.getName() + ",";
      } else {
        joined += codecInfo.getName();
      }
    }
    return joined;
  }
}

/*
 * Groups four player parts (player host, plugin host, provider source and overlay controller) into
 * one bundle whose fields are final.
 */
package com.longtailvideo.jwplayer.player;

import com.jwplayer.components.OverlayController;
import com.jwplayer.components.PluginHost;
import com.jwplayer.provider.ProviderSource;

public final class PlayerComponents
{
  public static final class ComponentBundle
  {
    public final PlayerHost core;
    public final PluginHost pluginHost;
    public final ProviderSource renderer;
    /**
     * Despite its name, this field holds the OverlayController passed in.
     */
    public final OverlayController logger;
    
    public ComponentBundle(PlayerHost paramPlayerHost, PluginHost paramPluginHost, ProviderSource paramProviderSource, OverlayController paramLogger)
    {
      this.core = paramPlayerHost;
      this.pluginHost = paramPluginHost;
      this.renderer = paramProviderSource;
      this.logger = paramLogger;
    }
  }
}

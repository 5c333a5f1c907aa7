// Stand-in for Umeng's social SDK, a service that can't be had here: what a share can carry.
package com.umeng.socialize.media;

public interface UMediaObject {
}

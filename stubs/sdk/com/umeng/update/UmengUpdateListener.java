// Stand-in for Umeng's update SDK, a service that can't be had here.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

// Stand-in for Umeng's social SDK, a service that can't be had here.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}

// Stand-in for Umeng's update SDK, a service that can't be had here: a check finds no update to
// describe.
package com.umeng.update;

public class UpdateResponse {
}

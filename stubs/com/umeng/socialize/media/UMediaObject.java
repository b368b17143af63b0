// Stand-in for the Umeng social SDK's media base type (what a share carries).
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
